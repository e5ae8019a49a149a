/*
 * Binds the compass screen's layout to typed view references. A fixed table maps each view id to a
 * slot, and the public constructor has the data binding library fill a 90-slot array from the
 * inflated tree. The private constructor casts each slot and hands it to CompassBindingBase. A
 * single dirty flag, guarded by the object's monitor, records whether a binding pass is pending:
 * construction and invalidateAll set it and schedule a rebind, and executeBindings clears it. No
 * variables or observable fields are bound, so the binding holds views and nothing more.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import compass.flashlight.speedometer.customview.CalibrationOverlayView;
import compass.flashlight.speedometer.customview.CompassView;

public final class CompassBinding extends CompassBindingBase  {

    /**
     * Maps each view id in the layout to its slot in the bindings array. Slots run from 1 to 89
     * with no gaps and no repeats, and slot 0 is left for the root view, which the constructor
     * reads as a CoordinatorLayout.
     */
    public static final SparseIntArray viewIdToIndex;
    static {
        // Built once when the class loads, so every CompassBinding instance shares this one table.
        viewIdToIndex = new SparseIntArray();
        // Changing an index here means the matching bindings[n] cast in the private constructor
        // must change with it; for example topAdContainer sits in slot 1 and reaches the base as
        // the topContainer FrameLayout.
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.topAdContainer, 1);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.topAdView, 2);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.switchTrueNorth, 3);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.btnTheme, 4);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.btnNightMode, 5);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.switchHaptic, 6);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.compassView, 7);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.ivTargetArrow, 8);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvAzimuthDegree, 9);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvAzimuthText, 10);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvDeclination, 11);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvBearingDelta, 12);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.calibrationOverlay, 13);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvLatitude, 14);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvLongitude, 15);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvSpeed, 16);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvAltitude, 17);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvAccuracy, 18);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.llCardsContainer, 19);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.cardBearing, 20);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.cardBearingHeader, 21);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvBearingSummary, 22);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvBearingArrow, 23);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.cardBearingBody, 24);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.wpHero, 25);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvWpArrow, 26);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvWpActiveName, 27);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvWpDistance, 28);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvWpBearing, 29);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.wpListContainer, 30);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvWpEmpty, 31);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.btnAddWaypoint, 32);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.btnBearingA, 33);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.btnBearingB, 34);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.btnBearingClear, 35);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvBearingAngle, 36);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.etTargetLat, 37);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.etTargetLng, 38);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.btnSetWaypoint, 39);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.llWaypointResult, 40);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvTargetBearing, 41);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvTargetDistance, 42);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvTurnDirection, 43);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.btnClearWaypoint, 44);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.cardQibla, 45);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.cardQiblaHeader, 46);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvQiblaSummary, 47);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvQiblaArrow, 48);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.cardQiblaBody, 49);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvQiblaBearing, 50);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvQiblaDistance, 51);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvQiblaStatus, 52);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.cardSunMoon, 53);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.cardSunMoonHeader, 54);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvSunMoonSummary, 55);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvSunMoonArrow, 56);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.cardSunMoonBody, 57);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvSunrise, 58);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvSunset, 59);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvSunAzimuth, 60);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvMoonrise, 61);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvCurrentPhase, 62);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvNextPhase, 63);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvMorningBlue, 64);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvMorningGolden, 65);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvEveningGolden, 66);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvEveningBlue, 67);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.cardInclinometer, 68);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.cardInclinometerHeader, 69);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvInclinometerSummary, 70);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvInclinometerArrow, 71);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.cardInclinometerBody, 72);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvPitch, 73);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvRoll, 74);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvLevel, 75);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.cardLocation, 76);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.cardLocationHeader, 77);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvLocationSummary, 78);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvLocationArrow, 79);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.cardLocationBody, 80);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvMagneticLabel, 81);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvMagneticfield, 82);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvGpsHeading, 83);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvMapLocation, 84);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.llAddress, 85);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.tvAddress, 86);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.copyAddress, 87);
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.shareLocation, 88);
        // bottomNav takes the highest slot, 89, which is why the public constructor asks
        // mapBindings for 90 slots (0 to 89).
        viewIdToIndex.put(compass.flashlight.speedometer.R.id.bottomNav, 89);
    }

    /**
     * Nonzero means a binding pass is pending. The initializer's -1 is replaced by 1 in the
     * constructor body, so after construction the value stays 1 until executeBindings resets it.
     */
    public long dirtyFlags = -1L;

    /**
     * Wraps an already inflated compass layout; root must be the layout's top view so that the
     * tree walk can reach every id listed in viewIdToIndex.
     */
    public CompassBinding(@NonNull View root) {
        // mapBindings walks root and returns an array with one entry per slot, 90 in all, using
        // viewIdToIndex to decide where each found view goes; no binding component and no included
        // layouts are passed.
        this(root, mapBindings(null, root, 90, null, viewIdToIndex));
    }

    // The layout's views are mapped once and handed to the base constructor.
    private CompassBinding(@NonNull View root, Object[] bindings) {
        // Argument order must match the base constructor's parameter order exactly, and each cast
        // must match the view's type in the layout or construction throws ClassCastException.
        // Swapping two same-typed arguments still runs but puts views in the wrong fields. A slot
        // may feed a field with another name: slot 20 (cardBearing) becomes waypointsSection and
        // slot 9 (tvAzimuthDegree) becomes tvAzimuth.
        super(root, (BottomNavigationView) bindings[89],
                (TextView) bindings[32],
                (TextView) bindings[33],
                (TextView) bindings[34],
                (TextView) bindings[35],
                (TextView) bindings[44],
                (TextView) bindings[5],
                (Button) bindings[39],
                (TextView) bindings[4],
                (CalibrationOverlayView) bindings[13],
                (LinearLayout) bindings[20],
                (LinearLayout) bindings[24],
                (LinearLayout) bindings[21],
                (LinearLayout) bindings[68],
                (LinearLayout) bindings[72],
                (LinearLayout) bindings[69],
                (LinearLayout) bindings[76],
                (LinearLayout) bindings[80],
                (LinearLayout) bindings[77],
                (LinearLayout) bindings[45],
                (LinearLayout) bindings[49],
                (LinearLayout) bindings[46],
                (LinearLayout) bindings[53],
                (LinearLayout) bindings[57],
                (LinearLayout) bindings[54],
                (CompassView) bindings[7],
                (ImageView) bindings[87],
                (EditText) bindings[37],
                (EditText) bindings[38],
                (ImageView) bindings[8],
                (LinearLayout) bindings[85],
                (LinearLayout) bindings[40],
                (ImageView) bindings[88],
                (SwitchMaterial) bindings[6],
                (SwitchMaterial) bindings[3],
                (FrameLayout) bindings[1],
                (AdView) bindings[2],
                (TextView) bindings[18],
                (TextView) bindings[86],
                (TextView) bindings[17],
                (TextView) bindings[9],
                (TextView) bindings[10],
                (TextView) bindings[36],
                (TextView) bindings[23],
                (TextView) bindings[12],
                (TextView) bindings[22],
                (TextView) bindings[62],
                (TextView) bindings[11],
                (TextView) bindings[67],
                (TextView) bindings[66],
                (TextView) bindings[83],
                (TextView) bindings[71],
                (TextView) bindings[70],
                (TextView) bindings[14],
                (TextView) bindings[75],
                (TextView) bindings[79],
                (TextView) bindings[78],
                (TextView) bindings[15],
                (TextView) bindings[81],
                (TextView) bindings[82],
                (TextView) bindings[84],
                (TextView) bindings[61],
                (TextView) bindings[64],
                (TextView) bindings[65],
                (TextView) bindings[63],
                (TextView) bindings[73],
                (TextView) bindings[48],
                (TextView) bindings[50],
                (TextView) bindings[51],
                (TextView) bindings[52],
                (TextView) bindings[47],
                (TextView) bindings[74],
                (TextView) bindings[16],
                (TextView) bindings[60],
                (TextView) bindings[56],
                (TextView) bindings[55],
                (TextView) bindings[58],
                (TextView) bindings[59],
                (TextView) bindings[41],
                (TextView) bindings[42],
                (TextView) bindings[43],
                (TextView) bindings[27],
                (TextView) bindings[26],
                (TextView) bindings[29],
                (TextView) bindings[28],
                (TextView) bindings[31],
                (LinearLayout) bindings[25],
                (LinearLayout) bindings[30]);
        ((CoordinatorLayout) bindings[0]).setTag(null);
        // Stores this binding on the root under the dataBinding tag id, the key the data binding
        // library uses to find an existing binding for a view. The line before clears slot 0's
        // plain tag, which mapBindings no longer needs.
        root.setTag(compass.flashlight.speedometer.R.id.dataBinding, this);
        // The flag is set under the monitor before requestRebind, so a pass scheduled by that call
        // sees pending work.
        synchronized (this) {
            dirtyFlags = 1L;
        }
        // Schedules a binding pass through the base class; since executeBindings only resets the
        // flag, that pass changes no view content.
        requestRebind();
    }

    /**
     * Returns true from construction until the first executeBindings, and again after each
     * invalidateAll.
     */
    @Override
    public final boolean hasPendingBindings() {
        // Reads the flag under the same lock that executeBindings and invalidateAll write it
        // under, so the check sees a completed write.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only resets the flag to 0 and writes no view, because the binding holds no variables or
     * expressions; afterwards hasPendingBindings returns false until invalidateAll runs.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    /**
     * Repeats the constructor's last two steps: set the flag to 1 under the lock, then schedule a
     * pass. Calling it twice before the pass runs still leaves the flag at 1, so only one pending
     * state is recorded.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * Returns false for every id because the base was built with zero local observable fields, so
     * no field change can ever require a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Rejects every variable id and value, including null; the false result tells callers the
     * layout declares no variable this binding can set.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
