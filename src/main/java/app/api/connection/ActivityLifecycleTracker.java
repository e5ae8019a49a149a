/*
 * Notifies listeners when the app's UI goes to the background and when an activity returns. One
 * shared instance is registered once with an Application as both activity and component callbacks.
 * A UI-hidden trim signal flips wentToBackground from false to true and notifies with true. The
 * next activity create or resume flips it back and notifies with false. Listener calls and
 * registration share the instance's lock.
 */
package app.api.connection;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public static final ActivityLifecycleTracker instance = new ActivityLifecycleTracker();

    /**
     * The compare-and-set on this flag lets each transition notify only once, however many
     * activities start or resume.
     */
    public final AtomicBoolean wentToBackground = new AtomicBoolean();
    public final AtomicBoolean visible = new AtomicBoolean();
    /**
     * Raw list of BackgroundStateListener entries, read only under the instance lock.
     */
    public final ArrayList listeners = new ArrayList();

    public boolean registered = false;

    /**
     * Passes true on entering the background and false on return, calling listeners in list order
     * on the caller's thread.
     */
    public final void notifyListeners(boolean background) {
        synchronized (instance) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                BackgroundStateListener listener = (BackgroundStateListener) iterator.next();
                listener.onBackgroundStateChanged(background);
            }

        }
    }


    /**
     * Repeat calls are no-ops: the registered flag is checked and set under the lock, so the
     * callbacks are never added twice.
     */
    public static void register(Application application) {
        synchronized (instance) {
            if (!instance.registered) {
                application.registerActivityLifecycleCallbacks(instance);
                application.registerComponentCallbacks(instance);
                instance.registered = true;
            }

        }
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only the first create after backgrounding wins this swap, so later activities do not
        // notify again.
        boolean changed = this.wentToBackground.compareAndSet(true, false);
        this.visible.set(true);
        if (changed) {
            notifyListeners(false);
        }
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        boolean changed = this.wentToBackground.compareAndSet(true, false);
        this.visible.set(true);
        if (changed) {
            notifyListeners(false);
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // Only an exact match counts: a higher trim level leaves the flag and listeners untouched.
        boolean changed = TRIM_MEMORY_UI_HIDDEN == level;
        if (changed && this.wentToBackground.compareAndSet(false, true)) {
            this.visible.set(true);
            this.notifyListeners(true);
        }

    }
}
