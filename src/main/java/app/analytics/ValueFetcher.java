/*
 * Runnable that reads one config value for the current app into a shared AtomicReference so
 * another thread can wait on that reference for the answer. Mode 0 stores the boolean from
 * isEnabled for FETCHED_FLAG; every other mode stores the result of getSetting for
 * FETCHED_SETTING. Both lookups use the app id from the owner's app info.
 */
package app.analytics;

import java.util.concurrent.atomic.AtomicReference;

public final class ValueFetcher implements Runnable {
    public final int mode;
    public final AtomicReference result;
    public final AnalyticsContext owner;

    public ValueFetcher(AnalyticsContext owner, AtomicReference result, int mode) {
        this.mode = mode;
        this.result = result;
        this.owner = owner;
    }

    // Stores the looked-up value in result and wakes any thread waiting on it.
    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Holding the reference's monitor is required for notify to work; the waiting
                // thread must wait on this same object.
                synchronized (this.result) {
                    try {
                        AtomicReference atomicReference = this.result;
                        AnalyticsApp app = (AnalyticsApp) this.owner.app;
                        AnalyticsConfigStore configStore = app.configStore;
                        String appId = app.appInfo().appId();
                        atomicReference.set(configStore.isEnabled(appId, ConfigKeys.FETCHED_FLAG));
                    } finally {
                        // In finally so a waiter is woken even if the lookup throws, in which case
                        // result keeps its previous value; notify wakes only one waiting thread.
                        this.result.notify();
                    }
                }
                return;
            default:
                synchronized (this.result) {
                    try {
                        AtomicReference atomicReference = this.result;
                        AnalyticsApp app = (AnalyticsApp) this.owner.app;
                        atomicReference.set(app.configStore.getSetting(app.appInfo().appId(), ConfigKeys.FETCHED_SETTING));
                    } finally {
                        this.result.notify();
                    }
                }
                return;
        }
    }

}
