/*
 * Holds one public, final, typed reference to each view of the compass screen, so screen code
 * reads fields instead of looking ids up. The constructor takes the views in a fixed order, the
 * order in which CompassBinding passes them, and stores each under a field name that may differ
 * from its layout id. inflate is the entry point: it inflates the compass layout without a parent
 * and returns the CompassBinding built on it, which does the id-to-slot mapping and the flag
 * handling. The class declares zero observable fields to ViewDataBinding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import compass.flashlight.speedometer.customview.CalibrationOverlayView;
import compass.flashlight.speedometer.customview.CompassView;

public abstract class CompassBindingBase extends ViewDataBinding {

    /**
     * Assigned 0 in the static block further down rather than at this declaration.
     */
    public static final int DEFAULT_VALUE;

    @NonNull
    public final BottomNavigationView bottomNav;
    @NonNull
    public final TextView btnAddWaypoint;
    @NonNull
    public final TextView btnBearingA;
    @NonNull
    public final TextView btnBearingB;
    @NonNull
    public final TextView btnBearingClear;
    @NonNull
    public final TextView btnClearWaypoint;
    @NonNull
    public final TextView btnNightMode;
    /**
     * This is the only Button-typed field; the other btn-prefixed fields are TextViews or
     * ImageViews, and the cast in CompassBinding has to stay in step with the layout's element
     * type.
     */
    @NonNull
    public final Button btnSetWaypoint;
    @NonNull
    public final TextView btnTheme;
    @NonNull
    public final CalibrationOverlayView calibrationOverlay;
    /**
     * Holds the view with id cardBearing (slot 20). The next two fields take its body,
     * cardBearingBody (slot 24), and its header, cardBearingHeader (slot 21).
     */
    @NonNull
    public final LinearLayout waypointsSection;
    @NonNull
    public final LinearLayout waypointsCardBody;
    @NonNull
    public final LinearLayout waypointsCardHeader;
    /**
     * Holds cardInclinometer (slot 68); levelCardBody and levelCardHeader take
     * cardInclinometerBody (slot 72) and cardInclinometerHeader (slot 69).
     */
    @NonNull
    public final LinearLayout toolsSection;
    @NonNull
    public final LinearLayout levelCardBody;
    @NonNull
    public final LinearLayout levelCardHeader;
    /**
     * Holds cardLocation (slot 76), with locationCardBody from slot 80 and locationCardHeader from
     * slot 77.
     */
    @NonNull
    public final LinearLayout locationSection;
    @NonNull
    public final LinearLayout locationCardBody;
    @NonNull
    public final LinearLayout locationCardHeader;
    /**
     * Holds cardQibla (slot 45), with qiblaCardBody from slot 49 and qiblaCardHeader from slot 46.
     */
    @NonNull
    public final LinearLayout qiblaSection;
    @NonNull
    public final LinearLayout qiblaCardBody;
    @NonNull
    public final LinearLayout qiblaCardHeader;
    /**
     * Holds cardSunMoon (slot 53), with sunMoonCardBody from slot 57 and sunMoonCardHeader from
     * slot 54.
     */
    @NonNull
    public final LinearLayout skySection;
    @NonNull
    public final LinearLayout sunMoonCardBody;
    @NonNull
    public final LinearLayout sunMoonCardHeader;
    @NonNull
    public final CompassView compassView;
    /**
     * An ImageView with id copyAddress (slot 87); btnShareAddress below is likewise the ImageView
     * shareLocation (slot 88).
     */
    @NonNull
    public final ImageView btnCopyAddress;
    @NonNull
    public final EditText etTargetLat;
    @NonNull
    public final EditText etTargetLng;
    /**
     * Holds ivTargetArrow (slot 8).
     */
    @NonNull
    public final ImageView targetArrow;
    /**
     * Holds llAddress (slot 85); targetInfoLayout below holds llWaypointResult (slot 40).
     */
    @NonNull
    public final LinearLayout addressLayout;
    @NonNull
    public final LinearLayout targetInfoLayout;
    @NonNull
    public final ImageView btnShareAddress;
    /**
     * Holds switchHaptic (slot 6); trueNorthSwitch below holds switchTrueNorth (slot 3).
     */
    @NonNull
    public final SwitchMaterial hapticSwitch;
    @NonNull
    public final SwitchMaterial trueNorthSwitch;
    /**
     * Holds topAdContainer (slot 1); adView below holds topAdView (slot 2).
     */
    @NonNull
    public final FrameLayout topContainer;
    @NonNull
    public final AdView adView;
    @NonNull
    public final TextView tvAccuracy;
    @NonNull
    public final TextView tvAddress;
    @NonNull
    public final TextView tvAltitude;
    /**
     * Holds tvAzimuthDegree (slot 9); tvCardinal below holds tvAzimuthText (slot 10).
     */
    @NonNull
    public final TextView tvAzimuth;
    @NonNull
    public final TextView tvCardinal;
    @NonNull
    public final TextView tvBearingAngle;
    /**
     * Holds tvBearingArrow (slot 23). levelCardTitle, locationCardTitle, qiblaCardTitle and
     * sunMoonCardTitle likewise hold their card's Arrow view (slots 71, 79, 48 and 56).
     */
    @NonNull
    public final TextView waypointsCardTitle;
    /**
     * Holds tvBearingDelta (slot 12).
     */
    @NonNull
    public final TextView tvTargetDirectionShort;
    /**
     * Holds tvBearingSummary (slot 22).
     */
    @NonNull
    public final TextView waypointsCardSummary;
    /**
     * Holds tvCurrentPhase (slot 62).
     */
    @NonNull
    public final TextView tvGoldenPhase;
    @NonNull
    public final TextView tvDeclination;
    @NonNull
    public final TextView tvEveningBlue;
    @NonNull
    public final TextView tvEveningGolden;
    @NonNull
    public final TextView tvGpsHeading;
    @NonNull
    public final TextView levelCardTitle;
    @NonNull
    public final TextView levelCardSummary;
    @NonNull
    public final TextView tvLatitude;
    /**
     * Holds tvLevel (slot 75).
     */
    @NonNull
    public final TextView tvLevelStatus;
    @NonNull
    public final TextView locationCardTitle;
    @NonNull
    public final TextView locationCardSummary;
    @NonNull
    public final TextView tvLongitude;
    /**
     * Holds tvMagneticLabel (slot 81); tvSensorDetail holds tvMagneticfield (slot 82) and
     * tvMapHeading holds tvMapLocation (slot 84).
     */
    @NonNull
    public final TextView magneticLabelText;
    @NonNull
    public final TextView tvSensorDetail;
    @NonNull
    public final TextView tvMapHeading;
    @NonNull
    public final TextView tvMoonrise;
    @NonNull
    public final TextView tvMorningBlue;
    @NonNull
    public final TextView tvMorningGolden;
    @NonNull
    public final TextView tvNextPhase;
    @NonNull
    public final TextView tvPitch;
    @NonNull
    public final TextView qiblaCardTitle;
    @NonNull
    public final TextView tvQiblaBearing;
    @NonNull
    public final TextView tvQiblaDistance;
    @NonNull
    public final TextView tvQiblaStatus;
    @NonNull
    public final TextView qiblaCardSummary;
    @NonNull
    public final TextView tvRoll;
    @NonNull
    public final TextView tvSpeed;
    @NonNull
    public final TextView tvSunAzimuth;
    @NonNull
    public final TextView sunMoonCardTitle;
    @NonNull
    public final TextView sunMoonCardSummary;
    @NonNull
    public final TextView tvSunrise;
    @NonNull
    public final TextView tvSunset;
    @NonNull
    public final TextView tvTargetBearing;
    @NonNull
    public final TextView tvTargetDistance;
    /**
     * Holds tvTurnDirection (slot 43).
     */
    @NonNull
    public final TextView tvTargetDirection;
    /**
     * Holds tvWpActiveName (slot 27); heroArrow, tvHeroBearing and tvHeroDistance hold tvWpArrow
     * (26), tvWpBearing (29) and tvWpDistance (28).
     */
    @NonNull
    public final TextView tvHeroName;
    @NonNull
    public final TextView heroArrow;
    @NonNull
    public final TextView tvHeroBearing;
    @NonNull
    public final TextView tvHeroDistance;
    /**
     * Holds tvWpEmpty (slot 31); waypointHero holds wpHero (slot 25) and waypointList holds
     * wpListContainer (slot 30).
     */
    @NonNull
    public final TextView waypointsEmptyView;
    @NonNull
    public final LinearLayout waypointHero;
    @NonNull
    public final LinearLayout waypointList;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * CompassBinding supplies the arguments positionally, so inserting or reordering a parameter
     * shifts every later argument and must be mirrored there.
     */
    public CompassBindingBase(@NonNull final View root,
            final BottomNavigationView bottomNav, final TextView btnAddWaypoint,
            final TextView btnBearingA, final TextView btnBearingB,
            final TextView btnBearingClear, final TextView btnClearWaypoint,
            final TextView btnNightMode, final Button btnSetWaypoint,
            final TextView btnTheme, final CalibrationOverlayView calibrationOverlay,
            final LinearLayout waypointsSection, final LinearLayout waypointsCardBody,
            final LinearLayout waypointsCardHeader, final LinearLayout toolsSection,
            final LinearLayout levelCardBody, final LinearLayout levelCardHeader,
            final LinearLayout locationSection, final LinearLayout locationCardBody,
            final LinearLayout locationCardHeader, final LinearLayout qiblaSection,
            final LinearLayout qiblaCardBody, final LinearLayout qiblaCardHeader,
            final LinearLayout skySection, final LinearLayout sunMoonCardBody,
            final LinearLayout sunMoonCardHeader, final CompassView compassView,
            final ImageView btnCopyAddress, final EditText etTargetLat,
            final EditText etTargetLng, final ImageView targetArrow,
            final LinearLayout addressLayout, final LinearLayout targetInfoLayout,
            final ImageView btnShareAddress, final SwitchMaterial hapticSwitch,
            final SwitchMaterial trueNorthSwitch, final FrameLayout topContainer,
            final AdView adView, final TextView tvAccuracy, final TextView tvAddress,
            final TextView tvAltitude, final TextView tvAzimuth,
            final TextView tvCardinal, final TextView tvBearingAngle,
            final TextView waypointsCardTitle, final TextView tvTargetDirectionShort,
            final TextView waypointsCardSummary, final TextView tvGoldenPhase,
            final TextView tvDeclination, final TextView tvEveningBlue,
            final TextView tvEveningGolden, final TextView tvGpsHeading,
            final TextView levelCardTitle, final TextView levelCardSummary,
            final TextView tvLatitude, final TextView tvLevelStatus,
            final TextView locationCardTitle, final TextView locationCardSummary,
            final TextView tvLongitude, final TextView magneticLabelText,
            final TextView tvSensorDetail, final TextView tvMapHeading,
            final TextView tvMoonrise, final TextView tvMorningBlue,
            final TextView tvMorningGolden, final TextView tvNextPhase,
            final TextView tvPitch, final TextView qiblaCardTitle,
            final TextView tvQiblaBearing, final TextView tvQiblaDistance,
            final TextView tvQiblaStatus, final TextView qiblaCardSummary,
            final TextView tvRoll, final TextView tvSpeed,
            final TextView tvSunAzimuth, final TextView sunMoonCardTitle,
            final TextView sunMoonCardSummary, final TextView tvSunrise,
            final TextView tvSunset, final TextView tvTargetBearing,
            final TextView tvTargetDistance, final TextView tvTargetDirection,
            final TextView tvHeroName, final TextView heroArrow,
            final TextView tvHeroBearing, final TextView tvHeroDistance,
            final TextView waypointsEmptyView, final LinearLayout waypointHero,
            final LinearLayout waypointList) {
        // No binding component and a local observable field count of 0, so the base has nothing to
        // watch.
        super(null, root, 0);
        // Only references are stored, and every field is final, so the set of views is fixed for
        // the binding's life; a freshly inflated layout needs a new binding.
        this.bottomNav = bottomNav;
        this.btnAddWaypoint = btnAddWaypoint;
        this.btnBearingA = btnBearingA;
        this.btnBearingB = btnBearingB;
        this.btnBearingClear = btnBearingClear;
        this.btnClearWaypoint = btnClearWaypoint;
        this.btnNightMode = btnNightMode;
        this.btnSetWaypoint = btnSetWaypoint;
        this.btnTheme = btnTheme;
        this.calibrationOverlay = calibrationOverlay;
        this.waypointsSection = waypointsSection;
        this.waypointsCardBody = waypointsCardBody;
        this.waypointsCardHeader = waypointsCardHeader;
        this.toolsSection = toolsSection;
        this.levelCardBody = levelCardBody;
        this.levelCardHeader = levelCardHeader;
        this.locationSection = locationSection;
        this.locationCardBody = locationCardBody;
        this.locationCardHeader = locationCardHeader;
        this.qiblaSection = qiblaSection;
        this.qiblaCardBody = qiblaCardBody;
        this.qiblaCardHeader = qiblaCardHeader;
        this.skySection = skySection;
        this.sunMoonCardBody = sunMoonCardBody;
        this.sunMoonCardHeader = sunMoonCardHeader;
        this.compassView = compassView;
        this.btnCopyAddress = btnCopyAddress;
        this.etTargetLat = etTargetLat;
        this.etTargetLng = etTargetLng;
        this.targetArrow = targetArrow;
        this.addressLayout = addressLayout;
        this.targetInfoLayout = targetInfoLayout;
        this.btnShareAddress = btnShareAddress;
        this.hapticSwitch = hapticSwitch;
        this.trueNorthSwitch = trueNorthSwitch;
        this.topContainer = topContainer;
        this.adView = adView;
        this.tvAccuracy = tvAccuracy;
        this.tvAddress = tvAddress;
        this.tvAltitude = tvAltitude;
        this.tvAzimuth = tvAzimuth;
        this.tvCardinal = tvCardinal;
        this.tvBearingAngle = tvBearingAngle;
        this.waypointsCardTitle = waypointsCardTitle;
        this.tvTargetDirectionShort = tvTargetDirectionShort;
        this.waypointsCardSummary = waypointsCardSummary;
        this.tvGoldenPhase = tvGoldenPhase;
        this.tvDeclination = tvDeclination;
        this.tvEveningBlue = tvEveningBlue;
        this.tvEveningGolden = tvEveningGolden;
        this.tvGpsHeading = tvGpsHeading;
        this.levelCardTitle = levelCardTitle;
        this.levelCardSummary = levelCardSummary;
        this.tvLatitude = tvLatitude;
        this.tvLevelStatus = tvLevelStatus;
        this.locationCardTitle = locationCardTitle;
        this.locationCardSummary = locationCardSummary;
        this.tvLongitude = tvLongitude;
        this.magneticLabelText = magneticLabelText;
        this.tvSensorDetail = tvSensorDetail;
        this.tvMapHeading = tvMapHeading;
        this.tvMoonrise = tvMoonrise;
        this.tvMorningBlue = tvMorningBlue;
        this.tvMorningGolden = tvMorningGolden;
        this.tvNextPhase = tvNextPhase;
        this.tvPitch = tvPitch;
        this.qiblaCardTitle = qiblaCardTitle;
        this.tvQiblaBearing = tvQiblaBearing;
        this.tvQiblaDistance = tvQiblaDistance;
        this.tvQiblaStatus = tvQiblaStatus;
        this.qiblaCardSummary = qiblaCardSummary;
        this.tvRoll = tvRoll;
        this.tvSpeed = tvSpeed;
        this.tvSunAzimuth = tvSunAzimuth;
        this.sunMoonCardTitle = sunMoonCardTitle;
        this.sunMoonCardSummary = sunMoonCardSummary;
        this.tvSunrise = tvSunrise;
        this.tvSunset = tvSunset;
        this.tvTargetBearing = tvTargetBearing;
        this.tvTargetDistance = tvTargetDistance;
        this.tvTargetDirection = tvTargetDirection;
        this.tvHeroName = tvHeroName;
        this.heroArrow = heroArrow;
        this.tvHeroBearing = tvHeroBearing;
        this.tvHeroDistance = tvHeroDistance;
        this.waypointsEmptyView = waypointsEmptyView;
        this.waypointHero = waypointHero;
        this.waypointList = waypointList;
    }

    /** Inflates the compass layout and binds it. */
    public static CompassBindingBase inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false leaves the root unattached and without layout
        // params taken from a parent, so the caller must place the root itself. The object
        // returned is always a CompassBinding, typed as the base.
        return new CompassBinding(inflater.inflate(compass.flashlight.speedometer.R.layout.activity_compass, null, false));
    }
}
