/*
 * Declares the abstract binding for the home screen layout. It holds one public final reference
 * per view that the screen's code reads or updates, and all of them are set once in the
 * constructor. A concrete subclass finds the views, casts each to its type and hands them to the
 * constructor in the order of its parameter list. The constructor then passes the root view on to
 * ViewDataBinding. No observable data fields are tracked, because the local field count given to
 * the superclass is zero, so these references are the whole contract between layout and code.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

/**
 * Kept abstract so that instances come only from a subclass that supplies the views. Each field is
 * final and assigned exactly once in the constructor, so a reference never changes for the
 * lifetime of the binding.
 */
public abstract class HomeFragmentBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Number of observable local fields. The constructor passes the literal 0 to the superclass
     * rather than this field, so the two must be kept equal by hand if either changes.
     */
    public static final int LOCAL_FIELD_COUNT;
    /**
     * Most btn and card entries are LinearLayout containers rather than Button widgets, so click
     * handling is attached to the container, and any text or icon inside must be reached through
     * its child views.
     */
    public final LinearLayout btnAltimeter;
    public final LinearLayout btnAreaCalc;
    public final LinearLayout btnCompass;
    public final LinearLayout btnDistanceMeasure;
    public final LinearLayout btnEarthShare;
    public final LinearLayout btnPeldeTec;
    /**
     * Unlike the other btn fields this one is a TextView, so its text can be set directly without
     * looking up a child.
     */
    public final TextView btnGrantLocation;
    public final LinearLayout btnMyLocation;
    public final LinearLayout btnSpeedometer;
    public final LinearLayout btnTimeZones;
    public final LinearLayout btnWeather;
    public final LinearLayout cardArMeasure;
    public final LinearLayout cardBubbleLevel;
    public final LinearLayout cardEarthFact;
    public final LinearLayout cardFlashlight;
    public final LinearLayout cardGoldenHour;
    /**
     * The only ConstraintLayout among the fields. The other card fields are LinearLayout, so code
     * that casts card fields to one common type must treat this one separately.
     */
    public final ConstraintLayout cardHomeHero;
    public final LinearLayout cardLanguage;
    public final LinearLayout cardProjects;
    public final LinearLayout cardTrailRetrace;
    public final LinearLayout chipGoPro;
    public final LinearLayout chipHomeCoords;
    public final LinearLayout chipHomePlace;
    public final LinearLayout dotsEarthFacts;
    public final LinearLayout groupEarthCompare;
    public final FrameLayout homeNavWrap;
    public final LinearLayout llHeading;
    public final LinearLayout llPermissionPrompt;
    public final LinearLayout llQuickStats;
    /**
     * Typed as NestedScrollView, so that class's scroll methods and listeners are available
     * without a cast.
     */
    public final NestedScrollView mNestedScrollView;
    /**
     * A FrameLayout slot that can receive child views at run time. It has no child fields of its
     * own in this class.
     */
    public final FrameLayout nativeAdContainer2;
    /**
     * navCompass is a FrameLayout with no label or tick field. The four other nav entries each
     * pair a LinearLayout container with a label TextView and a tick View.
     */
    public final FrameLayout navCompass;
    /**
     * navHome is the only nav entry that also exposes its icon, as an ImageView.
     */
    public final LinearLayout navHome;
    public final ImageView navHomeIcon;
    public final TextView navHomeLabel;
    /**
     * The tick fields are plain View, so only View methods such as visibility or background apply
     * without a cast.
     */
    public final View navHomeTick;
    public final LinearLayout navLocation;
    public final TextView navLocationLabel;
    public final View navLocationTick;
    public final LinearLayout navSettings;
    public final TextView navSettingsLabel;
    public final View navSettingsTick;
    public final LinearLayout navTools;
    public final TextView navToolsLabel;
    public final View navToolsTick;
    /**
     * Three progress bars: one for the compare group, one beside the event text and one for
     * daylight.
     */
    public final ProgressBar pbEarthCompare;
    public final ProgressBar pbEarthEvent;
    public final ProgressBar pbSunDaylight;
    public final TextView pillEarthDay;
    public final LinearLayout pillEarthStreak;
    /**
     * Three label and value TextView pairs, numbered 1 to 3, each of which can be filled on its
     * own.
     */
    public final TextView tvEarthChip1Label;
    public final TextView tvEarthChip1Value;
    public final TextView tvEarthChip2Label;
    public final TextView tvEarthChip2Value;
    public final TextView tvEarthChip3Label;
    public final TextView tvEarthChip3Value;
    public final TextView tvEarthCompareLabel;
    public final TextView tvEarthComparePercent;
    public final TextView tvEarthEvent;
    public final TextView tvEarthFact;
    public final TextView tvEarthHeroUnit;
    public final TextView tvEarthHeroValue;
    public final TextView tvEarthStreak;
    public final TextView tvEarthSubtitle;
    public final TextView tvGoProLabel;
    public final TextView tvHomeCoordLat;
    public final TextView tvHomeCoordLng;
    public final TextView tvHomeGreeting;
    public final TextView tvHomePlace;
    public final TextView tvHomeSensorAccuracy;
    public final TextView tvHomeSensorGps;
    public final TextView tvHomeSensorTilt;
    public final TextView tvLangCurrent;
    public final TextView tvMoonIllumination;
    public final TextView tvMoonNextPhase;
    public final TextView tvMoonPhaseName;
    public final TextView tvMoonriseTime;
    public final TextView tvMoonsetTime;
    public final TextView tvQuickAltitude;
    public final TextView tvQuickDeclination;
    public final TextView tvQuickMagnetic;
    public final TextView tvSubtitle;
    public final TextView tvSunDate;
    public final TextView tvSunDaylightLeft;
    public final TextView tvSunGoldenTime;
    public final TextView tvSunGreeting;
    public final TextView tvSunPercent;
    public final TextView tvSunSubtitle;
    public final TextView tvSunSunriseTime;
    public final TextView tvSunSunsetTime;

    static {
        // Assigned in a static block rather than inline, so the value is not a compile-time
        // constant. Other classes therefore read it at run time instead of inlining 0.
        LOCAL_FIELD_COUNT = 0;
    }

    /**
     * Parameters follow the field declaration order exactly, and many neighbouring ones share a
     * type such as TextView or LinearLayout. Swapping two arguments of the same type still
     * compiles but binds the wrong view to a field, so callers must keep their argument order in
     * step with this list.
     */
    public HomeFragmentBinding(View view, LinearLayout btnAltimeter, LinearLayout btnAreaCalc,
            LinearLayout btnCompass, LinearLayout btnDistanceMeasure, LinearLayout btnEarthShare,
            LinearLayout btnPeldeTec, TextView btnGrantLocation, LinearLayout btnMyLocation,
            LinearLayout btnSpeedometer, LinearLayout btnTimeZones, LinearLayout btnWeather,
            LinearLayout cardArMeasure, LinearLayout cardBubbleLevel, LinearLayout cardEarthFact,
            LinearLayout cardFlashlight, LinearLayout cardGoldenHour, ConstraintLayout cardHomeHero,
            LinearLayout cardLanguage, LinearLayout cardProjects, LinearLayout cardTrailRetrace,
            LinearLayout chipGoPro, LinearLayout chipHomeCoords, LinearLayout chipHomePlace,
            LinearLayout dotsEarthFacts, LinearLayout groupEarthCompare, FrameLayout homeNavWrap,
            LinearLayout llHeading, LinearLayout llPermissionPrompt, LinearLayout llQuickStats,
            NestedScrollView mNestedScrollView, FrameLayout nativeAdContainer2, FrameLayout navCompass,
            LinearLayout navHome, ImageView navHomeIcon, TextView navHomeLabel, View navHomeTick,
            LinearLayout navLocation, TextView navLocationLabel, View navLocationTick, LinearLayout navSettings,
            TextView navSettingsLabel, View navSettingsTick, LinearLayout navTools, TextView navToolsLabel,
            View navToolsTick, ProgressBar pbEarthCompare, ProgressBar pbEarthEvent, ProgressBar pbSunDaylight,
            TextView pillEarthDay, LinearLayout pillEarthStreak, TextView tvEarthChip1Label,
            TextView tvEarthChip1Value, TextView tvEarthChip2Label, TextView tvEarthChip2Value,
            TextView tvEarthChip3Label, TextView tvEarthChip3Value, TextView tvEarthCompareLabel,
            TextView tvEarthComparePercent, TextView tvEarthEvent, TextView tvEarthFact, TextView tvEarthHeroUnit,
            TextView tvEarthHeroValue, TextView tvEarthStreak, TextView tvEarthSubtitle, TextView tvGoProLabel,
            TextView tvHomeCoordLat, TextView tvHomeCoordLng, TextView tvHomeGreeting, TextView tvHomePlace,
            TextView tvHomeSensorAccuracy, TextView tvHomeSensorGps, TextView tvHomeSensorTilt,
            TextView tvLangCurrent, TextView tvMoonIllumination, TextView tvMoonNextPhase,
            TextView tvMoonPhaseName, TextView tvMoonriseTime, TextView tvMoonsetTime, TextView tvQuickAltitude,
            TextView tvQuickDeclination, TextView tvQuickMagnetic, TextView tvSubtitle, TextView tvSunDate,
            TextView tvSunDaylightLeft, TextView tvSunGoldenTime, TextView tvSunGreeting, TextView tvSunPercent,
            TextView tvSunSubtitle, TextView tvSunSunriseTime, TextView tvSunSunsetTime) {
        // Passes no binding component and 0 local fields to ViewDataBinding, matching
        // LOCAL_FIELD_COUNT, and the given view becomes the binding's root.
        super(null, view, 0);
        // From here each argument is stored in the field of the same name. Nothing is checked for
        // null, so a missing view only shows up when code later uses that field.
        this.btnAltimeter = btnAltimeter;
        this.btnAreaCalc = btnAreaCalc;
        this.btnCompass = btnCompass;
        this.btnDistanceMeasure = btnDistanceMeasure;
        this.btnEarthShare = btnEarthShare;
        this.btnPeldeTec = btnPeldeTec;
        this.btnGrantLocation = btnGrantLocation;
        this.btnMyLocation = btnMyLocation;
        this.btnSpeedometer = btnSpeedometer;
        this.btnTimeZones = btnTimeZones;
        this.btnWeather = btnWeather;
        this.cardArMeasure = cardArMeasure;
        this.cardBubbleLevel = cardBubbleLevel;
        this.cardEarthFact = cardEarthFact;
        this.cardFlashlight = cardFlashlight;
        this.cardGoldenHour = cardGoldenHour;
        this.cardHomeHero = cardHomeHero;
        this.cardLanguage = cardLanguage;
        this.cardProjects = cardProjects;
        this.cardTrailRetrace = cardTrailRetrace;
        this.chipGoPro = chipGoPro;
        this.chipHomeCoords = chipHomeCoords;
        this.chipHomePlace = chipHomePlace;
        this.dotsEarthFacts = dotsEarthFacts;
        this.groupEarthCompare = groupEarthCompare;
        this.homeNavWrap = homeNavWrap;
        this.llHeading = llHeading;
        this.llPermissionPrompt = llPermissionPrompt;
        this.llQuickStats = llQuickStats;
        this.mNestedScrollView = mNestedScrollView;
        this.nativeAdContainer2 = nativeAdContainer2;
        this.navCompass = navCompass;
        this.navHome = navHome;
        this.navHomeIcon = navHomeIcon;
        this.navHomeLabel = navHomeLabel;
        this.navHomeTick = navHomeTick;
        this.navLocation = navLocation;
        this.navLocationLabel = navLocationLabel;
        this.navLocationTick = navLocationTick;
        this.navSettings = navSettings;
        this.navSettingsLabel = navSettingsLabel;
        this.navSettingsTick = navSettingsTick;
        this.navTools = navTools;
        this.navToolsLabel = navToolsLabel;
        this.navToolsTick = navToolsTick;
        this.pbEarthCompare = pbEarthCompare;
        this.pbEarthEvent = pbEarthEvent;
        this.pbSunDaylight = pbSunDaylight;
        this.pillEarthDay = pillEarthDay;
        this.pillEarthStreak = pillEarthStreak;
        this.tvEarthChip1Label = tvEarthChip1Label;
        this.tvEarthChip1Value = tvEarthChip1Value;
        this.tvEarthChip2Label = tvEarthChip2Label;
        this.tvEarthChip2Value = tvEarthChip2Value;
        this.tvEarthChip3Label = tvEarthChip3Label;
        this.tvEarthChip3Value = tvEarthChip3Value;
        this.tvEarthCompareLabel = tvEarthCompareLabel;
        this.tvEarthComparePercent = tvEarthComparePercent;
        this.tvEarthEvent = tvEarthEvent;
        this.tvEarthFact = tvEarthFact;
        this.tvEarthHeroUnit = tvEarthHeroUnit;
        this.tvEarthHeroValue = tvEarthHeroValue;
        this.tvEarthStreak = tvEarthStreak;
        this.tvEarthSubtitle = tvEarthSubtitle;
        this.tvGoProLabel = tvGoProLabel;
        this.tvHomeCoordLat = tvHomeCoordLat;
        this.tvHomeCoordLng = tvHomeCoordLng;
        this.tvHomeGreeting = tvHomeGreeting;
        this.tvHomePlace = tvHomePlace;
        this.tvHomeSensorAccuracy = tvHomeSensorAccuracy;
        this.tvHomeSensorGps = tvHomeSensorGps;
        this.tvHomeSensorTilt = tvHomeSensorTilt;
        this.tvLangCurrent = tvLangCurrent;
        this.tvMoonIllumination = tvMoonIllumination;
        this.tvMoonNextPhase = tvMoonNextPhase;
        this.tvMoonPhaseName = tvMoonPhaseName;
        this.tvMoonriseTime = tvMoonriseTime;
        this.tvMoonsetTime = tvMoonsetTime;
        this.tvQuickAltitude = tvQuickAltitude;
        this.tvQuickDeclination = tvQuickDeclination;
        this.tvQuickMagnetic = tvQuickMagnetic;
        this.tvSubtitle = tvSubtitle;
        this.tvSunDate = tvSunDate;
        this.tvSunDaylightLeft = tvSunDaylightLeft;
        this.tvSunGoldenTime = tvSunGoldenTime;
        this.tvSunGreeting = tvSunGreeting;
        this.tvSunPercent = tvSunPercent;
        this.tvSunSubtitle = tvSunSubtitle;
        this.tvSunSunriseTime = tvSunSunriseTime;
        // This is the last assignment. Every final field must be set before the constructor
        // returns, so adding a field means adding both a parameter and a line in this list.
        this.tvSunSunsetTime = tvSunSunsetTime;
    }
}
