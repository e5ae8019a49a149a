/*
 * Data binding for the settings screen. A static table gives each settings view id a slot, 1 to
 * 28, covering the back and upgrade buttons, the pro card, each settings row, three switches and
 * their value labels, and the version text. The constructor receives every view already found and
 * forwards them unchanged, in one call, to its base class. The constructor never sets mDirtyFlags,
 * so it stays at its default of 0. As a result, hasPendingBindings reports false from construction
 * on, and invalidateAll keeps it there.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import compass.flashlight.speedometer.R;

public final class SettingsBinding extends SettingsBindingBase {

    /**
     * Maps each view id to a slot index; indexes must be unique.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        // Indexes run 1 to 28, so an array built from this table by mapBindings would need 29
        // slots, with slot 0 for the root. For example, R.id.tvSettingsVersion holds 28, the
        // highest.
        SparseIntArray sparseInt = new SparseIntArray();
        sViewsWithIds = sparseInt;
        int backButtonId = R.id.btnSettingsBack;
        sparseInt.put(backButtonId, 1);
        int proCardId = R.id.cardSettingsPro;
        sparseInt.put(proCardId, 2);
        int upgradeButtonId = R.id.btnSettingsUpgrade;
        sparseInt.put(upgradeButtonId, 3);
        int languageRowId = R.id.rowLanguage;
        sparseInt.put(languageRowId, 4);
        int languageValueId = R.id.tvLanguageValue;
        sparseInt.put(languageValueId, 5);
        int appearanceRowId = R.id.rowAppearance;
        sparseInt.put(appearanceRowId, 6);
        int appearanceValueId = R.id.tvAppearanceValue;
        sparseInt.put(appearanceValueId, 7);
        int keepScreenOnRowId = R.id.rowKeepScreenOn;
        sparseInt.put(keepScreenOnRowId, 8);
        int keepScreenOnSwitchId = R.id.swKeepScreenOn;
        sparseInt.put(keepScreenOnSwitchId, 9);
        int notificationsRowId = R.id.rowNotifications;
        sparseInt.put(notificationsRowId, 10);
        int notificationsSwitchId = R.id.swNotifications;
        sparseInt.put(notificationsSwitchId, 11);
        int autoTripRowId = R.id.rowAutoTripDetection;
        sparseInt.put(autoTripRowId, 12);
        int autoTripBadgeId = R.id.tvAutoTripProBadge;
        sparseInt.put(autoTripBadgeId, 13);
        int autoTripSwitchId = R.id.swAutoTripDetection;
        sparseInt.put(autoTripSwitchId, 14);
        int measurementRowId = R.id.rowMeasurementSystem;
        sparseInt.put(measurementRowId, 15);
        int metricId = R.id.tvMeasurementMetric;
        sparseInt.put(metricId, 16);
        int imperialId = R.id.tvMeasurementImperial;
        sparseInt.put(imperialId, 17);
        int calibrateRowId = R.id.rowCalibrate;
        sparseInt.put(calibrateRowId, 18);
        int compassThemeRowId = R.id.rowCompassTheme;
        sparseInt.put(compassThemeRowId, 19);
        int compassThemeValueId = R.id.tvCompassThemeValue;
        sparseInt.put(compassThemeValueId, 20);
        int whatsNewRowId = R.id.rowWhatsNew;
        sparseInt.put(whatsNewRowId, 21);
        int rateRowId = R.id.rowRate;
        sparseInt.put(rateRowId, 22);
        int shareRowId = R.id.rowShare;
        sparseInt.put(shareRowId, 23);
        int supportRowId = R.id.rowSupport;
        sparseInt.put(supportRowId, 24);
        int privacyRowId = R.id.rowPrivacy;
        sparseInt.put(privacyRowId, 25);
        int termsRowId = R.id.rowTerms;
        sparseInt.put(termsRowId, 26);
        int deleteDataRowId = R.id.rowDeleteMyData;
        sparseInt.put(deleteDataRowId, 27);
        int versionId = R.id.tvSettingsVersion;
        sparseInt.put(versionId, 28);
    }

    /**
     * A Java long field starts at 0, and this class only ever writes 0 to it, in invalidateAll.
     */
    public long mDirtyFlags;

    /**
     * Parameters go straight through by position. btnSettingsBack, btnSettingsUpgrade and the
     * value and badge TextViews share a type, and so do the sixteen LinearLayout rows and three
     * SwitchCompat switches. A misordered argument still compiles but wires the wrong view.
     * Nothing here checks for null.
     */
    public SettingsBinding(View v, TextView btnSettingsBack, TextView btnSettingsUpgrade, LinearLayout cardSettingsPro, NestedScrollView nestedScrollView, LinearLayout rowLanguage, LinearLayout rowAppearance, LinearLayout rowKeepScreenOn, LinearLayout rowNotifications, LinearLayout rowAutoTripDetection, LinearLayout rowMeasurementSystem, LinearLayout rowCalibrate, LinearLayout rowCompassTheme, LinearLayout rowWhatsNew, LinearLayout rowRate, LinearLayout rowShare, LinearLayout rowSupport, LinearLayout rowPrivacy, LinearLayout rowTerms, LinearLayout rowDeleteMyData, SwitchCompat swKeepScreenOn, SwitchCompat swNotifications, SwitchCompat swAutoTripDetection, TextView tvLanguageValue, TextView tvAppearanceValue, TextView tvAutoTripProBadge, TextView tvMeasurementMetric, TextView tvMeasurementImperial, TextView tvCompassThemeValue, TextView tvSettingsVersion) {
        super(v, btnSettingsBack, btnSettingsUpgrade, cardSettingsPro, nestedScrollView, rowLanguage, rowAppearance, rowKeepScreenOn, rowNotifications, rowAutoTripDetection, rowMeasurementSystem, rowCalibrate, rowCompassTheme, rowWhatsNew, rowRate, rowShare, rowSupport, rowPrivacy, rowTerms, rowDeleteMyData, swKeepScreenOn, swNotifications, swAutoTripDetection, tvLanguageValue, tvAppearanceValue, tvAutoTripProBadge, tvMeasurementMetric, tvMeasurementImperial, tvCompassThemeValue, tvSettingsVersion);
    }

  @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
            return;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }
}
