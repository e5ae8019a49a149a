/*
 * Concrete home-screen binding. A static table maps each layout view id to a slot in a 97-entry
 * array, ViewDataBinding.mapBindings walks the inflated root and fills those slots, and the
 * private constructor casts the slots and hands them to the abstract base in its parameter order.
 * After wiring, the binding tags the root with itself and starts with one dirty bit set. The
 * binding has no variables and no observable fields, so the rebind pass only clears the dirty
 * word, and setVariable and onFieldChange always report that nothing was handled.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import compass.flashlight.speedometer.R;

/**
 * The slot numbers in the static table and the indices cast in the private constructor are both
 * fixed here and must stay in step.
 */
public final class HomeFragmentBindingImpl extends HomeFragmentBinding {
    // view ids mapped to their index in the bindings array
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts with all 64 bits set, so the binding counts as having pending work from the moment
     * the field is initialised, and the constructor then narrows it to bit 0. Every later read and
     * write of this field happens inside synchronized (this).
     */
    public long mDirtyFlags = -1L;

    static {
        // Slot numbers run from 1 to 96 without gaps, and slot 0 is left for the root, so the
        // array filled by mapBindings needs 97 entries. Example: R.id.navCompass maps to 96, the
        // last slot, which the constructor casts to FrameLayout for navCompass.
        sViewsWithIds.put(R.id.mNestedScrollView, 1);
        sViewsWithIds.put(R.id.tvSubtitle, 2);
        sViewsWithIds.put(R.id.cardLanguage, 3);
        sViewsWithIds.put(R.id.tvLangCurrent, 4);
        sViewsWithIds.put(R.id.tvHomeGreeting, 5);
        sViewsWithIds.put(R.id.tvHomeProSuffix, 6);
        sViewsWithIds.put(R.id.chipHomeCoords, 7);
        sViewsWithIds.put(R.id.tvHomeCoordLat, 8);
        sViewsWithIds.put(R.id.tvHomeCoordLng, 9);
        sViewsWithIds.put(R.id.chipHomePlace, 10);
        sViewsWithIds.put(R.id.tvHomePlace, 11);
        sViewsWithIds.put(R.id.chipGoPro, 12);
        sViewsWithIds.put(R.id.ivGoProIcon, 13);
        sViewsWithIds.put(R.id.tvGoProLabel, 14);
        sViewsWithIds.put(R.id.cardHomeHero, 15);
        sViewsWithIds.put(R.id.ivHomeHeroBg, 16);
        sViewsWithIds.put(R.id.heroContent, 17);
        sViewsWithIds.put(R.id.llQuickStats, 18);
        sViewsWithIds.put(R.id.tvQuickAltitude, 19);
        sViewsWithIds.put(R.id.llHeading, 20);
        sViewsWithIds.put(R.id.tvQuickMagnetic, 21);
        sViewsWithIds.put(R.id.tvQuickDeclination, 22);
        sViewsWithIds.put(R.id.tvHomeSensorAccuracy, 23);
        sViewsWithIds.put(R.id.tvHomeSensorGps, 24);
        sViewsWithIds.put(R.id.tvHomeSensorTilt, 25);
        sViewsWithIds.put(R.id.btnCompass, 26);
        sViewsWithIds.put(R.id.btnPeldeTec, 27);
        sViewsWithIds.put(R.id.btnMyLocation, 28);
        sViewsWithIds.put(R.id.btnAreaCalc, 29);
        sViewsWithIds.put(R.id.btnSpeedometer, 30);
        sViewsWithIds.put(R.id.btnAltimeter, 31);
        sViewsWithIds.put(R.id.nativeAdContainer2, 32);
        sViewsWithIds.put(R.id.btnWeather, 33);
        sViewsWithIds.put(R.id.btnTimeZones, 34);
        sViewsWithIds.put(R.id.cardBubbleLevel, 35);
        sViewsWithIds.put(R.id.cardArMeasure, 36);
        sViewsWithIds.put(R.id.btnDistanceMeasure, 37);
        sViewsWithIds.put(R.id.cardFlashlight, 38);
        sViewsWithIds.put(R.id.cardGoldenHour, 39);
        sViewsWithIds.put(R.id.cardTrailRetrace, 40);
        sViewsWithIds.put(R.id.cardProjects, 41);
        sViewsWithIds.put(R.id.tvSunDate, 42);
        sViewsWithIds.put(R.id.cardSunTimes, 43);
        sViewsWithIds.put(R.id.tvSunGreeting, 44);
        sViewsWithIds.put(R.id.tvSunSunriseTime, 45);
        sViewsWithIds.put(R.id.tvSunSunsetTime, 46);
        sViewsWithIds.put(R.id.tvSunGoldenTime, 47);
        sViewsWithIds.put(R.id.pbSunDaylight, 48);
        sViewsWithIds.put(R.id.tvSunDaylightLeft, 49);
        sViewsWithIds.put(R.id.tvSunPercent, 50);
        sViewsWithIds.put(R.id.tvMoonPhaseName, 51);
        sViewsWithIds.put(R.id.tvMoonIllumination, 52);
        sViewsWithIds.put(R.id.tvMoonriseTime, 53);
        sViewsWithIds.put(R.id.tvMoonsetTime, 54);
        sViewsWithIds.put(R.id.tvMoonNextPhase, 55);
        sViewsWithIds.put(R.id.tvSunSubtitle, 56);
        sViewsWithIds.put(R.id.llPermissionPrompt, 57);
        sViewsWithIds.put(R.id.btnGrantLocation, 58);
        sViewsWithIds.put(R.id.cardEarthFact, 59);
        sViewsWithIds.put(R.id.pillEarthDay, 60);
        sViewsWithIds.put(R.id.pillEarthStreak, 61);
        sViewsWithIds.put(R.id.tvEarthStreak, 62);
        sViewsWithIds.put(R.id.tvEarthEvent, 63);
        sViewsWithIds.put(R.id.pbEarthEvent, 64);
        sViewsWithIds.put(R.id.tvEarthHeroValue, 65);
        sViewsWithIds.put(R.id.tvEarthHeroUnit, 66);
        sViewsWithIds.put(R.id.tvEarthSubtitle, 67);
        sViewsWithIds.put(R.id.groupEarthCompare, 68);
        sViewsWithIds.put(R.id.tvEarthCompareLabel, 69);
        sViewsWithIds.put(R.id.tvEarthComparePercent, 70);
        sViewsWithIds.put(R.id.pbEarthCompare, 71);
        sViewsWithIds.put(R.id.tvEarthChip1Label, 72);
        sViewsWithIds.put(R.id.tvEarthChip1Value, 73);
        sViewsWithIds.put(R.id.tvEarthChip2Label, 74);
        sViewsWithIds.put(R.id.tvEarthChip2Value, 75);
        sViewsWithIds.put(R.id.tvEarthChip3Label, 76);
        sViewsWithIds.put(R.id.tvEarthChip3Value, 77);
        sViewsWithIds.put(R.id.tvEarthFact, 78);
        sViewsWithIds.put(R.id.dotsEarthFacts, 79);
        sViewsWithIds.put(R.id.btnEarthShare, 80);
        sViewsWithIds.put(R.id.homeNavWrap, 81);
        sViewsWithIds.put(R.id.navHome, 82);
        sViewsWithIds.put(R.id.navHomeIcon, 83);
        sViewsWithIds.put(R.id.navHomeLabel, 84);
        sViewsWithIds.put(R.id.navHomeTick, 85);
        sViewsWithIds.put(R.id.navLocation, 86);
        sViewsWithIds.put(R.id.navLocationLabel, 87);
        sViewsWithIds.put(R.id.navLocationTick, 88);
        sViewsWithIds.put(R.id.navTools, 89);
        sViewsWithIds.put(R.id.navToolsIcon, 90);
        sViewsWithIds.put(R.id.navToolsLabel, 91);
        sViewsWithIds.put(R.id.navToolsTick, 92);
        sViewsWithIds.put(R.id.navSettings, 93);
        sViewsWithIds.put(R.id.navSettingsLabel, 94);
        sViewsWithIds.put(R.id.navSettingsTick, 95);
        sViewsWithIds.put(R.id.navCompass, 96);
    }

    /**
     * Public entry point. The caller supplies an already inflated root view, and this finds and
     * casts its children.
     */
    public HomeFragmentBindingImpl(View root) {
        // 97 is the slot count, one more than the highest index, 96. The two nulls are the binding
        // component and the include table, so with no includes, sViewsWithIds alone decides which
        // view lands in which slot.
        this(root, mapBindings(null, root, 97, null, sViewsWithIds));
    }

    /**
     * Each cast index must match the sViewsWithIds entry for the view of the same name, and each
     * cast type must match the view class in the layout, or construction fails with a
     * ClassCastException. Example: btnAltimeter is mapped to 31, so the first argument is
     * bindings[31] cast to LinearLayout, which fills the base's first view parameter.
     */
    private HomeFragmentBindingImpl(View root, Object[] bindings) {
        super(root,
            (LinearLayout) bindings[31],
            (LinearLayout) bindings[29],
            (LinearLayout) bindings[26],
            (LinearLayout) bindings[37],
            (LinearLayout) bindings[80],
            (LinearLayout) bindings[27],
            (TextView) bindings[58],
            (LinearLayout) bindings[28],
            (LinearLayout) bindings[30],
            (LinearLayout) bindings[34],
            (LinearLayout) bindings[33],
            (LinearLayout) bindings[36],
            (LinearLayout) bindings[35],
            (LinearLayout) bindings[59],
            (LinearLayout) bindings[38],
            (LinearLayout) bindings[39],
            (ConstraintLayout) bindings[15],
            (LinearLayout) bindings[3],
            (LinearLayout) bindings[41],
            (LinearLayout) bindings[40],
            (LinearLayout) bindings[12],
            (LinearLayout) bindings[7],
            (LinearLayout) bindings[10],
            (LinearLayout) bindings[79],
            (LinearLayout) bindings[68],
            (FrameLayout) bindings[81],
            (LinearLayout) bindings[20],
            (LinearLayout) bindings[57],
            (LinearLayout) bindings[18],
            (NestedScrollView) bindings[1],
            (FrameLayout) bindings[32],
            (FrameLayout) bindings[96],
            (LinearLayout) bindings[82],
            (ImageView) bindings[83],
            (TextView) bindings[84],
            (View) bindings[85],
            (LinearLayout) bindings[86],
            (TextView) bindings[87],
            (View) bindings[88],
            (LinearLayout) bindings[93],
            (TextView) bindings[94],
            (View) bindings[95],
            (LinearLayout) bindings[89],
            (TextView) bindings[91],
            (View) bindings[92],
            (ProgressBar) bindings[71],
            (ProgressBar) bindings[64],
            (ProgressBar) bindings[48],
            (TextView) bindings[60],
            (LinearLayout) bindings[61],
            (TextView) bindings[72],
            (TextView) bindings[73],
            (TextView) bindings[74],
            (TextView) bindings[75],
            (TextView) bindings[76],
            (TextView) bindings[77],
            (TextView) bindings[69],
            (TextView) bindings[70],
            (TextView) bindings[63],
            (TextView) bindings[78],
            (TextView) bindings[66],
            (TextView) bindings[65],
            (TextView) bindings[62],
            (TextView) bindings[67],
            (TextView) bindings[14],
            (TextView) bindings[8],
            (TextView) bindings[9],
            (TextView) bindings[5],
            (TextView) bindings[11],
            (TextView) bindings[23],
            (TextView) bindings[24],
            (TextView) bindings[25],
            (TextView) bindings[4],
            (TextView) bindings[52],
            (TextView) bindings[55],
            (TextView) bindings[51],
            (TextView) bindings[53],
            (TextView) bindings[54],
            (TextView) bindings[19],
            (TextView) bindings[22],
            (TextView) bindings[21],
            (TextView) bindings[2],
            (TextView) bindings[42],
            (TextView) bindings[49],
            (TextView) bindings[47],
            (TextView) bindings[44],
            (TextView) bindings[50],
            (TextView) bindings[56],
            (TextView) bindings[45],
            (TextView) bindings[46]
        );
        ((LinearLayout) bindings[0]).setTag(null);
        // Stores this binding on the root under R.id.dataBinding so it can be found from the view
        // later. The line above clears the tag on the slot 0 LinearLayout.
        root.setTag(R.id.dataBinding, this);
        // Sets only bit 0 under the lock, marking a single pending pass before invalidateAll() is called.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Marks the binding dirty and asks for a rebind, so the first pass is scheduled right
        // after construction.
        invalidateAll();
    }

    /**
     * Clears every dirty bit under the same lock that the constructor and hasPendingBindings() use.
     */
    @Override
    protected final void executeBindings() {
        synchronized (this) {
            // No view is written here. With no variables and no observable fields there is nothing
            // to copy, so clearing the word completes the pass.
            mDirtyFlags = 0L;
            return;
        }
    }

    /**
     * Returns true whenever any bit of mDirtyFlags is set. Only the read is locked, so a
     * concurrent executeBindings() may clear the flags just after a true result is returned.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets only bit 0, overwriting any other bits rather than OR-ing them in. The lock is released
     * before requestRebind, so the monitor is not held while the rebind is scheduled.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Always false. With a local field count of 0, no observable is ever registered, so no field
     * change can mark this binding dirty.
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Always false, so no variable id is accepted and the value is ignored. A caller that sets a
     * variable on this binding gets no effect and can tell only from the result.
     */
    @Override
    public final boolean setVariable(int variableId, Object value) {
        return false;
    }
}
