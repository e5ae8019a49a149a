/*
 * Keeps the views of the settings layout as public final fields on a ViewDataBinding subclass and
 * answers the base class's binding callbacks with no-ops. A subclass locates the views and passes
 * all twenty-nine through the protected constructor, which stores them without checks. Because no
 * variables are bound and executeBindings is empty, nothing in this class ever writes to the
 * views.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

/** Fields of the settings layout, one per bound view id. */
public abstract class SettingsBindingBase extends ViewDataBinding {
    public final TextView btnSettingsBack;
    public final TextView btnSettingsUpgrade;
    public final LinearLayout cardSettingsPro;
    public final NestedScrollView nestedScrollView;
    public final LinearLayout rowLanguage;
    public final LinearLayout rowAppearance;
    public final LinearLayout rowKeepScreenOn;
    public final LinearLayout rowNotifications;
    public final LinearLayout rowAutoTripDetection;
    public final LinearLayout rowMeasurementSystem;
    public final LinearLayout rowCalibrate;
    public final LinearLayout rowCompassTheme;
    public final LinearLayout rowWhatsNew;
    public final LinearLayout rowRate;
    public final LinearLayout rowShare;
    public final LinearLayout rowSupport;
    public final LinearLayout rowPrivacy;
    public final LinearLayout rowTerms;
    public final LinearLayout rowDeleteMyData;
    public final SwitchCompat swKeepScreenOn;
    public final SwitchCompat swNotifications;
    public final SwitchCompat swAutoTripDetection;
    public final TextView tvLanguageValue;
    public final TextView tvAppearanceValue;
    public final TextView tvAutoTripProBadge;
    public final TextView tvMeasurementMetric;
    public final TextView tvMeasurementImperial;
    public final TextView tvCompassThemeValue;
    public final TextView tvSettingsVersion;

    /**
     * The parameters follow the field order, not alphabetical order. The fifteen row LinearLayouts
     * come as one run of the same type, as do the three SwitchCompats and the trailing TextViews,
     * so a misplaced argument compiles and simply binds the wrong row.
     */
    protected SettingsBindingBase(View root, TextView btnSettingsBack, TextView btnSettingsUpgrade,
            LinearLayout cardSettingsPro, NestedScrollView nestedScrollView, LinearLayout rowLanguage,
            LinearLayout rowAppearance, LinearLayout rowKeepScreenOn, LinearLayout rowNotifications,
            LinearLayout rowAutoTripDetection, LinearLayout rowMeasurementSystem,
            LinearLayout rowCalibrate, LinearLayout rowCompassTheme, LinearLayout rowWhatsNew,
            LinearLayout rowRate, LinearLayout rowShare, LinearLayout rowSupport,
            LinearLayout rowPrivacy, LinearLayout rowTerms, LinearLayout rowDeleteMyData,
            SwitchCompat swKeepScreenOn, SwitchCompat swNotifications,
            SwitchCompat swAutoTripDetection, TextView tvLanguageValue, TextView tvAppearanceValue,
            TextView tvAutoTripProBadge, TextView tvMeasurementMetric,
            TextView tvMeasurementImperial, TextView tvCompassThemeValue,
            TextView tvSettingsVersion) {
        // Zero local fields tells the base class there is nothing to observe, which matches
        // onFieldChange below reporting no change.
        super(null, root, 0);
        this.btnSettingsBack = btnSettingsBack;
        this.btnSettingsUpgrade = btnSettingsUpgrade;
        this.cardSettingsPro = cardSettingsPro;
        this.nestedScrollView = nestedScrollView;
        this.rowLanguage = rowLanguage;
        this.rowAppearance = rowAppearance;
        this.rowKeepScreenOn = rowKeepScreenOn;
        this.rowNotifications = rowNotifications;
        this.rowAutoTripDetection = rowAutoTripDetection;
        this.rowMeasurementSystem = rowMeasurementSystem;
        this.rowCalibrate = rowCalibrate;
        this.rowCompassTheme = rowCompassTheme;
        this.rowWhatsNew = rowWhatsNew;
        this.rowRate = rowRate;
        this.rowShare = rowShare;
        this.rowSupport = rowSupport;
        this.rowPrivacy = rowPrivacy;
        this.rowTerms = rowTerms;
        this.rowDeleteMyData = rowDeleteMyData;
        this.swKeepScreenOn = swKeepScreenOn;
        this.swNotifications = swNotifications;
        this.swAutoTripDetection = swAutoTripDetection;
        this.tvLanguageValue = tvLanguageValue;
        this.tvAppearanceValue = tvAppearanceValue;
        this.tvAutoTripProBadge = tvAutoTripProBadge;
        this.tvMeasurementMetric = tvMeasurementMetric;
        this.tvMeasurementImperial = tvMeasurementImperial;
        this.tvCompassThemeValue = tvCompassThemeValue;
        this.tvSettingsVersion = tvSettingsVersion;
    }

    /**
     * Left empty: with no variables or observed fields there is no expression to evaluate when the
     * base class runs its pending bindings.
     */
    @Override
    protected void executeBindings() {
    }

    /**
     * Returning false for any field id tells the base class that no change needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Rejects every variable id by returning false, the base class's sign that the variable does
     * not belong to this layout; a value passed here has no effect.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
