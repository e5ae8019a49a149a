/*
 * Caches one app-open ad and shows it when the app returns to the foreground or when a caller asks
 * at launch. register must run first to store the application context and hook the activity and
 * process lifecycles, and onAdsInitialized then enables loading. Cache and show state sit in
 * static fields shared with the separate load and show callback classes, which store the ad, clear
 * the flags and reload after each show. currentActivity, tracked from activity callbacks, is the
 * target for foreground shows.
 */
package compass.flashlight.speedometer.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import np.NPFog;

import kotlin.text.StringsKt;

/**
 * App Open Ad lifecycle manager.
 *
 * Behaviour:
 *  - preloads an ad once ads are initialized (see [onAdsInitialized])
 *  - keeps another ad loaded after each one is dismissed / fails
 *  - shows the cached ad whenever the app comes from background to foreground
 *    (skipped during the very first foreground after process start, and any time
 *     a full-screen ad is already showing)
 *  - never shows when ad-free is active
 *
 * Wired via [register] and the process lifecycle hook.
 */
public final class AppOpenAdManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    public static final AppOpenAdManager INSTANCE = new AppOpenAdManager();

    private AppOpenAdManager() {}

    // ── Init ──────────────────────────
    private static boolean skippedFirstForeground;

    private static final boolean hasAdAvailable() {
        return INSTANCE.isAdAvailable();
    }

    // Entry points for the wait dialog's readiness check and completion.
    public static boolean isAdReady() {
        return hasAdAvailable();
    }

    /**
     * Run by the wait dialog once waiting ends; it shows the ad if one is cached by then or else
     * just calls onComplete.
     */
    public static Unit showAfterWait(Activity activity, Function0<Unit> onComplete) {
        return completeAfterWait(onComplete, activity);
    }

    private static final Unit completeAfterWait(Function0<Unit> onComplete, Activity activity) {
        showThenComplete(onComplete, activity);
        return Unit.INSTANCE;
    }

    /**
     * Must be called before ads can load, since loadAd returns early while appContext is null.
     */
    public final void register(Application app) {
        app.getClass();
        appContext = app.getApplicationContext();
        app.registerActivityLifecycleCallbacks(INSTANCE);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(INSTANCE);
    }

    /**
     * Loading is refused until this runs, so loadAd calls made earlier are dropped rather than
     * queued.
     */
    public final void onAdsInitialized() {
        adsReady = true;
        loadAd();
    }

    // ── Lifecycle: foreground/background ───
    @Override
    public void onStart(LifecycleOwner owner) {
        owner.getClass();
        // The process lifecycle delivers onStart when the app as a whole comes to the foreground,
        // not per activity.
        if (!skippedFirstForeground) {
            skippedFirstForeground = true;
            return;
        }
        showIfAvailable();
    }

    @Override
    public void onStop(LifecycleOwner owner) { owner.getClass(); }

    @Override
    public void onCreate(LifecycleOwner owner) { owner.getClass(); }

    @Override
    public void onResume(LifecycleOwner owner) { owner.getClass(); }

    @Override
    public void onPause(LifecycleOwner owner) { owner.getClass(); }

    @Override
    public void onDestroy(LifecycleOwner owner) { owner.getClass(); }

    // ── Show ─────────────────────────────
    private final void showIfAvailable() {
        Activity activity = currentActivity;
        if (activity == null) return;
        if (AdFreeManager.INSTANCE.isActive()) return;
        // Case-insensitive match, so any activity whose simple class name contains "splash" is
        // skipped.
        if (StringsKt.contains(activity.getClass().getSimpleName(), "Splash", true)) return;
        if (isShowingAd) return;   // never resume mid-show
        // lastShownMs starts at 0, so the first show passes; after a dismissal at time T the next
        // foreground show needs T + 60,000 ms in STANDARD or T + 120,000 ms in REDUCED.
        if (System.currentTimeMillis() - lastShownMs < AdLoadPolicy.INSTANCE.appOpenMinIntervalMs(activity)) return;

        AppOpenAd ad = appOpenAd;
        // A missing or expired ad starts a load for a later foreground instead of showing.
        if (!isAdAvailable() || ad == null) {
            loadAd();
            return;
        }

        ad.setFullScreenContentCallback(new AppOpenAdManager$showIfAvailable$1());
        ad.show(activity);
    }

    // ── Activity lifecycle hooks ───────────────────
    @Override
    public void onActivityCreated(Activity a, Bundle s) { a.getClass(); }

    @Override
    public void onActivityStarted(Activity a) { a.getClass();
        // Not updated while an ad is showing, so activities started during a show are not recorded
        // as the target.
        if (!isShowingAd) currentActivity = a;
    }

    @Override
    public void onActivityResumed(Activity a) { a.getClass();
        if (!isShowingAd) currentActivity = a;
    }

    @Override
    public void onActivityPaused(Activity a) { a.getClass(); }

    @Override
    public void onActivityStopped(Activity a) { a.getClass(); }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle s) { a.getClass(); s.getClass(); }

    @Override
    public void onActivityDestroyed(Activity a) { a.getClass();
        // Cleared only when the destroyed activity is the stored one, so a destroyed activity is
        // not kept as the show target.
        if (currentActivity == a) currentActivity = null;
    }

    private static final long RETRY_BASE_DELAY_MS = 2000L;

    // ── Public: explicit show from a specific Activity ─────────────────

    private static final void showThenComplete(final Function0<Unit> onComplete, Activity activity) {
        final AppOpenAd ad = appOpenAd;
        // With nothing fresh cached a load is started and onComplete runs at once, so the caller
        // continues without an ad.
        if (!INSTANCE.isAdAvailable() || ad == null) {
            INSTANCE.loadAd();
            onComplete.invoke();
            return;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override public void onAdShowedFullScreenContent() { isShowingAd = true; }
            // onComplete runs only after dismissal or a failed show, so the caller's next step
            // follows the ad.
            @Override public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                lastShownMs = System.currentTimeMillis();
                INSTANCE.loadAd();
                onComplete.invoke();
            }
            @Override public void onAdFailedToShowFullScreenContent(AdError error) {
                error.getClass();
                appOpenAd = null;
                isShowingAd = false;
                INSTANCE.loadAd();
                onComplete.invoke();
            }
        });
        ad.show(activity);
    }

    public final void showAdIfAvailable(Activity activity, Function0<Unit> onComplete) {
        activity.getClass();
        onComplete.getClass();
        // Ad-free or an ad already on screen skips straight to onComplete.
        if (AdFreeManager.INSTANCE.isActive()) { onComplete.invoke(); return; }
        if (isShowingAd) { onComplete.invoke(); return; }

        if (isAdAvailable()) {
            showThenComplete(onComplete, activity);
            return;
        }

        // Not cached — load on demand and wait up to COLD_START_AD_WAIT_MS for it.
        loadAd();
        AdWaitDialog.INSTANCE.await(
            activity,
            COLD_START_AD_WAIT_MS,
            AppOpenAdManager::isAdReady,
            () -> showAfterWait(activity, onComplete)
        );
    }

    /**
     * 4 h = 14,400,000 ms; older cached ads count as absent and are replaced on the next load.
     */
    private static final long AD_EXPIRY_MS = 4L * 60 * 60 * 1000;

    // ── Cache state ─────────────────────────────
    static AppOpenAd appOpenAd;

    static boolean isLoadingAd;

    static boolean isShowingAd;

    static long loadTimeMs;

    static long lastShownMs;

    static int loadRetryCount;

    private static final int MAX_LOAD_RETRIES = 3;

    private static final long COLD_START_AD_WAIT_MS = 1500L;

    private static final String TAG = "AppOpenAdManager";

    private static Context appContext;

    private static Activity currentActivity;

    private static boolean adsReady;

    private final boolean isAdAvailable() {
        // Example: an ad loaded at time L stays usable while now − L < 14,400,000 ms; a null ad is
        // never available.
        return appOpenAd != null && System.currentTimeMillis() - loadTimeMs < AD_EXPIRY_MS;
    }

    // ── Load ─────────────────────────────
    final void loadAd() {
        // Returns early when not initialized, when a load is in flight, or when a fresh ad is
        // cached, so one request runs at a time and a usable ad is not replaced.
        if (!adsReady) return;
        if (isLoadingAd || isAdAvailable()) return;
        Context ctx = appContext;
        if (ctx == null) return;

        isLoadingAd = true;
        // The unit id is read as a string resource through the application context.
        String unitId = ctx.getString(NPFog.d(2140733795));

        // isLoadingAd stays true until the load callback clears it on success or failure.
        AppOpenAd.load(ctx, unitId, new AdRequest.Builder().build(), new AppOpenAdManager$loadAd$1());
    }
}
