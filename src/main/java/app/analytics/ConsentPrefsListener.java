/*
 * Watches SharedPreferences for changes to IAB TCF consent keys and, when a relevant key changes,
 * logs it and schedules the owner's delayed task with 500 as the delay. With the extended-keys
 * config flag on it reacts to three keys, otherwise only to IABTCF_TCString; owner must be set
 * before the first callback.
 */
package app.analytics;

import android.content.SharedPreferences;

import com.google.android.gms.common.internal.f0_2;

import java.util.Objects;

public final class ConsentPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public AnalyticsContext owner;

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        AnalyticsContext analyticsContext = owner;
        boolean watchAllTcfKeys = ((AnalyticsApp) analyticsContext.app).configStore.isEnabled(null, ConfigKeys.EXTENDED_TCF_KEYS);

        boolean shouldUpdate = watchAllTcfKeys
                ? Objects.equals(key, "IABTCF_TCString") || Objects.equals(key, "IABTCF_gdprApplies") || Objects.equals(key, "IABTCF_EnableAdvertiserConsentMode")
                : Objects.equals(key, "IABTCF_TCString");

        if (!shouldUpdate) {
            return;
        }

        analyticsContext.diagnostics().infoLogger.log("IABTCF_TCString change picked up in listener.");
        DelayedTask delayedTask = analyticsContext.delayedTask;
        f0_2.i(delayedTask);
        delayedTask.schedule(500L);
    }
}
