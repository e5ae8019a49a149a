package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import binding.DataBindingInflater;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import compass.flashlight.speedometer.customview.CalibrationOverlayView;
import compass.flashlight.speedometer.customview.CompassView;

/**
 * Abstract holder for every view in the compass layout that code reaches by field. Each field is
 * final and set exactly once in the constructor, so a binding always refers to the same view
 * objects for its whole life.
 */
public abstract class CompassBindingBase extends DataBindingInflater {

    /**
     * Assigned in the static block below rather than at the declaration, so it is not a
     * compile-time constant and readers see the value at run time.
     */
    public static final int DEFAULT_VALUE;

    /**
     * Fields are marked non-null, but the constructor does not check its arguments. Whoever
     * constructs this class must pass a real view for every slot, or later calls through these
     * fields will throw.
     */
    @NonNull
    public final BottomNavigationView bottomNav;
    @NonNull
    public final TextView addWaypointButton;
    @NonNull
    public final TextView bearingAButton;
    @NonNull
    public final TextView bearingBButton;
    @NonNull
    public final TextView bearingClearButton;
    @NonNull
    public final TextView clearWaypointButton;
    @NonNull
    public final TextView nightModeButton;
    @NonNull
    public final Button setWaypointButton;
    @NonNull
    public final TextView themeButton;
    @NonNull
    public final CalibrationOverlayView calibrationOverlay;
    @NonNull
    public final LinearLayout bearingCard;
    @NonNull
    public final LinearLayout bearingCardBody;
    @NonNull
    public final LinearLayout bearingCardHeader;
    @NonNull
    public final LinearLayout inclinometerCard;
    @NonNull
    public final LinearLayout inclinometerCardBody;
    @NonNull
    public final LinearLayout inclinometerCardHeader;
    @NonNull
    public final LinearLayout locationCard;
    @NonNull
    public final LinearLayout locationCardBody;
    @NonNull
    public final LinearLayout locationCardHeader;
    @NonNull
    public final LinearLayout qiblaCard;
    @NonNull
    public final LinearLayout qiblaCardBody;
    @NonNull
    public final LinearLayout qiblaCardHeader;
    @NonNull
    public final LinearLayout sunMoonCard;
    @NonNull
    public final LinearLayout sunMoonCardBody;
    @NonNull
    public final LinearLayout sunMoonCardHeader;
    @NonNull
    public final CompassView compassView;
    @NonNull
    public final ImageView copyAddressButton;
    @NonNull
    public final EditText targetLatitudeInput;
    @NonNull
    public final EditText targetLongitudeInput;
    @NonNull
    public final ImageView targetArrowImage;
    @NonNull
    public final LinearLayout addressLayout;
    @NonNull
    public final LinearLayout waypointResultLayout;
    @NonNull
    public final ImageView shareLocationButton;
    @NonNull
    public final SwitchMaterial hapticSwitch;
    @NonNull
    public final SwitchMaterial trueNorthSwitch;
    /**
     * Ad container and ad view are held separately so the container can be shown or hidden without
     * touching the ad view itself.
     */
    @NonNull
    public final FrameLayout topAdContainer;
    @NonNull
    public final AdView topAdView;
    @NonNull
    public final TextView accuracyText;
    @NonNull
    public final TextView addressText;
    @NonNull
    public final TextView altitudeText;
    @NonNull
    public final TextView azimuthDegreeText;
    @NonNull
    public final TextView azimuthText;
    @NonNull
    public final TextView bearingAngleText;
    @NonNull
    public final TextView bearingArrowText;
    @NonNull
    public final TextView bearingDeltaText;
    @NonNull
    public final TextView bearingSummaryText;
    @NonNull
    public final TextView currentPhaseText;
    @NonNull
    public final TextView declinationText;
    @NonNull
    public final TextView eveningBlueText;
    @NonNull
    public final TextView eveningGoldenText;
    @NonNull
    public final TextView gpsHeadingText;
    @NonNull
    public final TextView inclinometerArrowText;
    @NonNull
    public final TextView inclinometerSummaryText;
    @NonNull
    public final TextView latitudeText;
    @NonNull
    public final TextView levelText;
    @NonNull
    public final TextView locationArrowText;
    @NonNull
    public final TextView locationSummaryText;
    @NonNull
    public final TextView longitudeText;
    @NonNull
    public final TextView magneticLabelText;
    @NonNull
    public final TextView magneticFieldText;
    @NonNull
    public final TextView mapLocationText;
    @NonNull
    public final TextView moonriseText;
    @NonNull
    public final TextView morningBlueText;
    @NonNull
    public final TextView morningGoldenText;
    @NonNull
    public final TextView nextPhaseText;
    @NonNull
    public final TextView pitchText;
    @NonNull
    public final TextView qiblaArrowText;
    @NonNull
    public final TextView qiblaBearingText;
    @NonNull
    public final TextView qiblaDistanceText;
    @NonNull
    public final TextView qiblaStatusText;
    @NonNull
    public final TextView qiblaSummaryText;
    @NonNull
    public final TextView rollText;
    @NonNull
    public final TextView speedText;
    @NonNull
    public final TextView sunAzimuthText;
    @NonNull
    public final TextView sunMoonArrowText;
    @NonNull
    public final TextView sunMoonSummaryText;
    @NonNull
    public final TextView sunriseText;
    @NonNull
    public final TextView sunsetText;
    @NonNull
    public final TextView targetBearingText;
    @NonNull
    public final TextView targetDistanceText;
    @NonNull
    public final TextView turnDirectionText;
    @NonNull
    public final TextView wpActiveNameText;
    @NonNull
    public final TextView wpArrowText;
    @NonNull
    public final TextView wpBearingText;
    @NonNull
    public final TextView wpDistanceText;
    @NonNull
    public final TextView wpEmptyText;
    @NonNull
    public final LinearLayout wpHeroLayout;
    @NonNull
    public final LinearLayout wpListContainer;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Parameter order is the contract with subclasses: CompassBinding passes array entries
     * positionally in exactly this order. Inserting, removing or reordering a parameter means
     * updating every positional argument there too. Two neighbours of the same type, such as two
     * TextViews, can be swapped with no compile or cast error, silently binding the wrong view.
     */
    public CompassBindingBase(@NonNull final View root,
            final BottomNavigationView bottomNav, final TextView addWaypointButton,
            final TextView bearingAButton, final TextView bearingBButton,
            final TextView bearingClearButton, final TextView clearWaypointButton,
            final TextView nightModeButton, final Button setWaypointButton,
            final TextView themeButton, final CalibrationOverlayView calibrationOverlay,
            final LinearLayout bearingCard, final LinearLayout bearingCardBody,
            final LinearLayout bearingCardHeader, final LinearLayout inclinometerCard,
            final LinearLayout inclinometerCardBody, final LinearLayout inclinometerCardHeader,
            final LinearLayout locationCard, final LinearLayout locationCardBody,
            final LinearLayout locationCardHeader, final LinearLayout qiblaCard,
            final LinearLayout qiblaCardBody, final LinearLayout qiblaCardHeader,
            final LinearLayout sunMoonCard, final LinearLayout sunMoonCardBody,
            final LinearLayout sunMoonCardHeader, final CompassView compassView,
            final ImageView copyAddressButton, final EditText targetLatitudeInput,
            final EditText targetLongitudeInput, final ImageView targetArrowImage,
            final LinearLayout addressLayout, final LinearLayout waypointResultLayout,
            final ImageView shareLocationButton, final SwitchMaterial hapticSwitch,
            final SwitchMaterial trueNorthSwitch, final FrameLayout topAdContainer,
            final AdView topAdView, final TextView accuracyText, final TextView addressText,
            final TextView altitudeText, final TextView azimuthDegreeText,
            final TextView azimuthText, final TextView bearingAngleText,
            final TextView bearingArrowText, final TextView bearingDeltaText,
            final TextView bearingSummaryText, final TextView currentPhaseText,
            final TextView declinationText, final TextView eveningBlueText,
            final TextView eveningGoldenText, final TextView gpsHeadingText,
            final TextView inclinometerArrowText, final TextView inclinometerSummaryText,
            final TextView latitudeText, final TextView levelText,
            final TextView locationArrowText, final TextView locationSummaryText,
            final TextView longitudeText, final TextView magneticLabelText,
            final TextView magneticFieldText, final TextView mapLocationText,
            final TextView moonriseText, final TextView morningBlueText,
            final TextView morningGoldenText, final TextView nextPhaseText,
            final TextView pitchText, final TextView qiblaArrowText,
            final TextView qiblaBearingText, final TextView qiblaDistanceText,
            final TextView qiblaStatusText, final TextView qiblaSummaryText,
            final TextView rollText, final TextView speedText,
            final TextView sunAzimuthText, final TextView sunMoonArrowText,
            final TextView sunMoonSummaryText, final TextView sunriseText,
            final TextView sunsetText, final TextView targetBearingText,
            final TextView targetDistanceText, final TextView turnDirectionText,
            final TextView wpActiveNameText, final TextView wpArrowText,
            final TextView wpBearingText, final TextView wpDistanceText,
            final TextView wpEmptyText, final LinearLayout wpHeroLayout,
            final LinearLayout wpListContainer) {
        // The base gets a null first argument, the layout root and 0. Every view this class
        // exposes comes in through the parameters below, not from the base.
        super(null, root, 0);
        // Plain one-to-one copies follow. Keep them in step with the field list; a missed
        // assignment of a final field fails to compile, but a crossed one compiles.
        this.bottomNav = bottomNav;
        this.addWaypointButton = addWaypointButton;
        this.bearingAButton = bearingAButton;
        this.bearingBButton = bearingBButton;
        this.bearingClearButton = bearingClearButton;
        this.clearWaypointButton = clearWaypointButton;
        this.nightModeButton = nightModeButton;
        this.setWaypointButton = setWaypointButton;
        this.themeButton = themeButton;
        this.calibrationOverlay = calibrationOverlay;
        this.bearingCard = bearingCard;
        this.bearingCardBody = bearingCardBody;
        this.bearingCardHeader = bearingCardHeader;
        this.inclinometerCard = inclinometerCard;
        this.inclinometerCardBody = inclinometerCardBody;
        this.inclinometerCardHeader = inclinometerCardHeader;
        this.locationCard = locationCard;
        this.locationCardBody = locationCardBody;
        this.locationCardHeader = locationCardHeader;
        this.qiblaCard = qiblaCard;
        this.qiblaCardBody = qiblaCardBody;
        this.qiblaCardHeader = qiblaCardHeader;
        this.sunMoonCard = sunMoonCard;
        this.sunMoonCardBody = sunMoonCardBody;
        this.sunMoonCardHeader = sunMoonCardHeader;
        this.compassView = compassView;
        this.copyAddressButton = copyAddressButton;
        this.targetLatitudeInput = targetLatitudeInput;
        this.targetLongitudeInput = targetLongitudeInput;
        this.targetArrowImage = targetArrowImage;
        this.addressLayout = addressLayout;
        this.waypointResultLayout = waypointResultLayout;
        this.shareLocationButton = shareLocationButton;
        this.hapticSwitch = hapticSwitch;
        this.trueNorthSwitch = trueNorthSwitch;
        this.topAdContainer = topAdContainer;
        this.topAdView = topAdView;
        this.accuracyText = accuracyText;
        this.addressText = addressText;
        this.altitudeText = altitudeText;
        this.azimuthDegreeText = azimuthDegreeText;
        this.azimuthText = azimuthText;
        this.bearingAngleText = bearingAngleText;
        this.bearingArrowText = bearingArrowText;
        this.bearingDeltaText = bearingDeltaText;
        this.bearingSummaryText = bearingSummaryText;
        this.currentPhaseText = currentPhaseText;
        this.declinationText = declinationText;
        this.eveningBlueText = eveningBlueText;
        this.eveningGoldenText = eveningGoldenText;
        this.gpsHeadingText = gpsHeadingText;
        this.inclinometerArrowText = inclinometerArrowText;
        this.inclinometerSummaryText = inclinometerSummaryText;
        this.latitudeText = latitudeText;
        this.levelText = levelText;
        this.locationArrowText = locationArrowText;
        this.locationSummaryText = locationSummaryText;
        this.longitudeText = longitudeText;
        this.magneticLabelText = magneticLabelText;
        this.magneticFieldText = magneticFieldText;
        this.mapLocationText = mapLocationText;
        this.moonriseText = moonriseText;
        this.morningBlueText = morningBlueText;
        this.morningGoldenText = morningGoldenText;
        this.nextPhaseText = nextPhaseText;
        this.pitchText = pitchText;
        this.qiblaArrowText = qiblaArrowText;
        this.qiblaBearingText = qiblaBearingText;
        this.qiblaDistanceText = qiblaDistanceText;
        this.qiblaStatusText = qiblaStatusText;
        this.qiblaSummaryText = qiblaSummaryText;
        this.rollText = rollText;
        this.speedText = speedText;
        this.sunAzimuthText = sunAzimuthText;
        this.sunMoonArrowText = sunMoonArrowText;
        this.sunMoonSummaryText = sunMoonSummaryText;
        this.sunriseText = sunriseText;
        this.sunsetText = sunsetText;
        this.targetBearingText = targetBearingText;
        this.targetDistanceText = targetDistanceText;
        this.turnDirectionText = turnDirectionText;
        this.wpActiveNameText = wpActiveNameText;
        this.wpArrowText = wpArrowText;
        this.wpBearingText = wpBearingText;
        this.wpDistanceText = wpDistanceText;
        this.wpEmptyText = wpEmptyText;
        this.wpHeroLayout = wpHeroLayout;
        this.wpListContainer = wpListContainer;
    }
}
