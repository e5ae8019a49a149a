/*
 * Keeps the views of the speedometer screen as public final fields on an abstract ViewDataBinding
 * subclass that serves both the portrait and landscape layouts. Each subclass finds its layout's
 * views and passes them up through the one protected constructor, which stores them without
 * lookups, casts or checks. Code that handles both orientations can therefore work with a single
 * set of fields and needs to guard only the landscape-only ones before use.
 */
package app.databinding;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;

import compass.flashlight.speedometer.customview.SpeedoDialView;

/**
 * Fields of the speedometer layouts (portrait and landscape), one per bound view id, in the order
 * of the constructor that SpeedoPortraitBinding and SpeedoLandscapeBinding call.
 */
public abstract class SpeedoBindingBase extends ViewDataBinding {
    public final FrameLayout bottomAdContainer;
    /**
     * Like the other btn fields, this is typed as a LinearLayout, not a Button subclass, so only
     * View and ViewGroup methods are reachable through it.
     */
    public final LinearLayout btnDigitalSpeedo;
    public final LinearLayout btnFuelSetup;
    public final LinearLayout btnHud;
    public final LinearLayout btnNightMode;
    public final LinearLayout btnSpeedLimit;
    public final LinearLayout btnSpeedSave;
    public final LinearLayout btnTripHistory;
    public final LinearLayout btnVoice;
    public final FrameLayout digitalSpeedoContainer;
    public final TextView digitalSpeedoOverlay;
    public final LinearLayout durationChip;
    public final LinearLayout fixedActionBar;
    public final View gpsDotInline;
    /** Only in the landscape layout: null in portrait. */
    public final View gpsStatusPill;
    public final LinearLayout gpsWarning;
    public final ImageView ivDigitalIcon;
    public final ImageView ivDurationIcon;
    public final ImageView ivNightIcon;
    public final ImageView ivPlayPauseIcon;
    public final LinearLayout ivSpeedReset;
    public final LinearLayout ivSpeedStart;
    /** Only in the landscape layout: null in portrait. */
    public final ConstraintLayout leftPanel;
    public final LinearLayout modeSection;
    public final LinearLayout modeStrip;
    public final SpeedoDialView pointerSpeedometer;
    /** Only in the landscape layout: null in portrait. */
    public final ConstraintLayout rightPanel;
    public final LinearLayout rowAutoTripDetection;
    public final View speedLimitOverlay;
    public final LinearLayout speedReadout;
    public final LinearLayout statsSection;
    /**
     * This switch and rowAutoTripDetection belong to the speedometer layout. They are different
     * view objects from the fields of the same names in SettingsBindingBase, so changing one
     * screen's switch does not touch the other's.
     */
    public final SwitchCompat swAutoTripDetection;
    public final FrameLayout topAdContainer;
    /**
     * An AdView from Google Mobile Ads, kept as its own field beside topAdContainer so code can
     * reach the ad view directly instead of searching the container.
     */
    public final AdView topAdView;
    public final TextView tvAltitude;
    public final TextView tvAutoTripProBadge;
    public final TextView tvAvgSpeedUnit;
    public final TextView tvAvgSpeedVal;
    public final TextView tvDigitalLabel;
    public final TextView tvDistanceUnit;
    public final TextView tvDistanceVal;
    public final TextView tvDurationValue;
    public final TextView tvElevGainShort;
    public final TextView tvFuelCost;
    public final TextView tvFuelPriceShort;
    public final TextView tvGpsDetail;
    public final TextView tvGpsInline;
    public final TextView tvGpsWarning;
    public final TextView tvHudLabel;
    public final TextView tvLimitBtnLabel;
    public final TextView tvMaxSpeedUnit;
    public final TextView tvMaxSpeedVal;
    public final TextView tvNightLabel;
    public final TextView tvPlayPauseLabel;
    public final TextView tvSpeedLimitBadge;
    public final TextView tvSpeedUnit;
    public final TextView tvSpeedValue;
    /**
     * Typed Chronometer although it sits among the TextView fields. A Chronometer shows time
     * elapsed since its base on the elapsedRealtime clock and refreshes itself once started, so it
     * is driven with setBase, start and stop. While it runs, text set directly is replaced on the
     * next tick.
     */
    public final Chronometer tvTime;
    public final TextView tvTripCount;
    public final TextView tvVoiceLabel;
    public final LinearLayout unitStrip;
    /** Only in the landscape layout: null in portrait. */
    public final View verticalDivider;

    /**
     * The parameter list runs in alphabetical order of field names, with sixty-two views after
     * root, so a view added to the layout goes at its alphabetical slot here and in every caller.
     * Long runs share a type, above all the eight btn LinearLayouts and the TextViews from
     * tvAltitude to tvSpeedValue, so a shifted argument still compiles and only shows as a wrong
     * label at run time. A null passed for leftPanel, rightPanel, gpsStatusPill or verticalDivider
     * is stored without complaint, so any code reading those must check for null first.
     */
    protected SpeedoBindingBase(View root, FrameLayout bottomAdContainer,
            LinearLayout btnDigitalSpeedo, LinearLayout btnFuelSetup, LinearLayout btnHud,
            LinearLayout btnNightMode, LinearLayout btnSpeedLimit, LinearLayout btnSpeedSave,
            LinearLayout btnTripHistory, LinearLayout btnVoice, FrameLayout digitalSpeedoContainer,
            TextView digitalSpeedoOverlay, LinearLayout durationChip, LinearLayout fixedActionBar,
            View gpsDotInline, View gpsStatusPill, LinearLayout gpsWarning, ImageView ivDigitalIcon,
            ImageView ivDurationIcon, ImageView ivNightIcon, ImageView ivPlayPauseIcon,
            LinearLayout ivSpeedReset, LinearLayout ivSpeedStart, ConstraintLayout leftPanel,
            LinearLayout modeSection, LinearLayout modeStrip, SpeedoDialView pointerSpeedometer,
            ConstraintLayout rightPanel, LinearLayout rowAutoTripDetection, View speedLimitOverlay,
            LinearLayout speedReadout, LinearLayout statsSection, SwitchCompat swAutoTripDetection,
            FrameLayout topAdContainer, AdView topAdView, TextView tvAltitude,
            TextView tvAutoTripProBadge, TextView tvAvgSpeedUnit, TextView tvAvgSpeedVal,
            TextView tvDigitalLabel, TextView tvDistanceUnit, TextView tvDistanceVal,
            TextView tvDurationValue, TextView tvElevGainShort, TextView tvFuelCost,
            TextView tvFuelPriceShort, TextView tvGpsDetail, TextView tvGpsInline,
            TextView tvGpsWarning, TextView tvHudLabel, TextView tvLimitBtnLabel,
            TextView tvMaxSpeedUnit, TextView tvMaxSpeedVal, TextView tvNightLabel,
            TextView tvPlayPauseLabel, TextView tvSpeedLimitBadge, TextView tvSpeedUnit,
            TextView tvSpeedValue, Chronometer tvTime, TextView tvTripCount, TextView tvVoiceLabel,
            LinearLayout unitStrip, View verticalDivider) {
        // Registers no binding component and no observed local fields with the base class, so
        // nothing is observed and the fields only hold what the subclass passes in.
        super(null, root, 0);
        this.bottomAdContainer = bottomAdContainer;
        this.btnDigitalSpeedo = btnDigitalSpeedo;
        this.btnFuelSetup = btnFuelSetup;
        this.btnHud = btnHud;
        this.btnNightMode = btnNightMode;
        this.btnSpeedLimit = btnSpeedLimit;
        this.btnSpeedSave = btnSpeedSave;
        this.btnTripHistory = btnTripHistory;
        this.btnVoice = btnVoice;
        this.digitalSpeedoContainer = digitalSpeedoContainer;
        this.digitalSpeedoOverlay = digitalSpeedoOverlay;
        this.durationChip = durationChip;
        this.fixedActionBar = fixedActionBar;
        this.gpsDotInline = gpsDotInline;
        this.gpsStatusPill = gpsStatusPill;
        this.gpsWarning = gpsWarning;
        this.ivDigitalIcon = ivDigitalIcon;
        this.ivDurationIcon = ivDurationIcon;
        this.ivNightIcon = ivNightIcon;
        this.ivPlayPauseIcon = ivPlayPauseIcon;
        this.ivSpeedReset = ivSpeedReset;
        this.ivSpeedStart = ivSpeedStart;
        this.leftPanel = leftPanel;
        this.modeSection = modeSection;
        this.modeStrip = modeStrip;
        this.pointerSpeedometer = pointerSpeedometer;
        this.rightPanel = rightPanel;
        this.rowAutoTripDetection = rowAutoTripDetection;
        this.speedLimitOverlay = speedLimitOverlay;
        this.speedReadout = speedReadout;
        this.statsSection = statsSection;
        this.swAutoTripDetection = swAutoTripDetection;
        this.topAdContainer = topAdContainer;
        this.topAdView = topAdView;
        this.tvAltitude = tvAltitude;
        this.tvAutoTripProBadge = tvAutoTripProBadge;
        this.tvAvgSpeedUnit = tvAvgSpeedUnit;
        this.tvAvgSpeedVal = tvAvgSpeedVal;
        this.tvDigitalLabel = tvDigitalLabel;
        this.tvDistanceUnit = tvDistanceUnit;
        this.tvDistanceVal = tvDistanceVal;
        this.tvDurationValue = tvDurationValue;
        this.tvElevGainShort = tvElevGainShort;
        this.tvFuelCost = tvFuelCost;
        this.tvFuelPriceShort = tvFuelPriceShort;
        this.tvGpsDetail = tvGpsDetail;
        this.tvGpsInline = tvGpsInline;
        this.tvGpsWarning = tvGpsWarning;
        this.tvHudLabel = tvHudLabel;
        this.tvLimitBtnLabel = tvLimitBtnLabel;
        this.tvMaxSpeedUnit = tvMaxSpeedUnit;
        this.tvMaxSpeedVal = tvMaxSpeedVal;
        this.tvNightLabel = tvNightLabel;
        this.tvPlayPauseLabel = tvPlayPauseLabel;
        this.tvSpeedLimitBadge = tvSpeedLimitBadge;
        this.tvSpeedUnit = tvSpeedUnit;
        this.tvSpeedValue = tvSpeedValue;
        this.tvTime = tvTime;
        this.tvTripCount = tvTripCount;
        this.tvVoiceLabel = tvVoiceLabel;
        this.unitStrip = unitStrip;
        this.verticalDivider = verticalDivider;
    }
}
