/*
 * Keeps banner AdViews and a countdown TextView in step with the ad-free state from AdFreeManager
 * and the consent state from ConsentManager. applyAdFree pauses and hides banners while ad-free is
 * active and posts a one-shot main-thread timer that reshows them when the remaining time runs
 * out; otherwise it shows and loads them if ads may be requested. startAdFreeCountdown runs a
 * once-per-second tick that writes the remaining time and restores the banners itself on expiry.
 * Pending timers live in static maps keyed by view id, so a new start or apply for the same id
 * replaces the earlier timer.
 */
package compass.flashlight.speedometer.ads;

import compass.flashlight.speedometer.presentation.TextFormatter;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Small wiring layer that ties [AdFreeManager] to the banner + countdown views.
 *
 * Each caller supplies its own views (banner [AdView], [TextView] counter). We:
 *  - hide ads + banner while ad-free is active
 *  - show "Ad-free mm:ss" countdown while active
 *  - fire a one-shot timer so we restore the banner when ad-free expires
 *  - expose a tiny helper to gate interstitial ads
 */
public final class AdFreeHelperKt {

    // ── Interstitial gate ────────────────────────────────────────

    /** True when interstitial ads should NOT be shown (e.g. user is in ad-free mode). */
    public static final boolean shouldSkipInterstitial(AdFreeManager $this$shouldSkipInterstitial) {
        // getClass() on the receiver throws NullPointerException for a null manager before
        // isActive is read.
        $this$shouldSkipInterstitial.getClass();
        // Reads the manager passed in, while the banner methods below always read
        // AdFreeManager.INSTANCE.
        return $this$shouldSkipInterstitial.isActive();
    }

    // ── Banner wiring ─────────────────────────────────────────────

    public static final void applyAdFree(AdView $this$applyAdFree) {
        $this$applyAdFree.getClass();

        // While ad-free is active the banner is paused and set to GONE (8), and a restore is
        // scheduled for when the remaining time ends; no ad request is made.
        if (AdFreeManager.INSTANCE.isActive()) {
            $this$applyAdFree.pause();
            $this$applyAdFree.setVisibility(8);
            scheduleRestore($this$applyAdFree);
            return;
        }

        // Ad-free is over, so a restore timer still pending for this view id is dropped before the
        // banner is handled here; otherwise it could fire later and resume and load it again.
        cancelRestore($this$applyAdFree);

        // Without consent the banner stays GONE and nothing is loaded.
        if (!ConsentManager.INSTANCE.canRequestAds()) {
            $this$applyAdFree.setVisibility(8);
            return;
        }

        // Visibility 0 is VISIBLE; the banner is resumed before a fresh AdRequest is loaded.
        $this$applyAdFree.setVisibility(0);
        $this$applyAdFree.resume();
        AdView $this$loadAd$iv = $this$applyAdFree;
        $this$loadAd$iv.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Applies the single-banner rules to each banner in order; an empty array does nothing.
     */
    public static final void applyAdFree(AdView... banners) {
        banners.getClass();
        for (AdView banner : banners) {
            applyAdFree(banner);
        }
    }

    // ── Countdown pill ────────────────────────────────────────────

    private static final Map<Integer, Handler> countdownHandlers = new LinkedHashMap();

    /**
     * Paired with countdownHandlers by the counter view's id; stopAdFreeCountdown needs both
     * entries to remove the pending tick.
     */
    private static final Map<Integer, Runnable> countdownRunnables = new LinkedHashMap();

    /**
     * Starts (or restarts) a per-view countdown. When it finishes, pill hides and
     * banner is restored. If ad-free is already expired the pill hides immediately.
     */
    public static final void startAdFreeCountdown(final TextView $this$startAdFreeCountdown, final AdView... banners) {
        $this$startAdFreeCountdown.getClass();
        banners.getClass();
        // Stopping first keeps at most one tick loop per counter id, even when this is called
        // repeatedly.
        stopAdFreeCountdown($this$startAdFreeCountdown);

        // Pending restore timers for these banners are cancelled because the countdown now decides
        // when they reappear.
        for (AdView banner : banners) {
            cancelRestore(banner);
        }

        // Already expired: hide the counter and show or hide each banner by consent, as
        // applyAdFree does, without starting a tick.
        if (!AdFreeManager.INSTANCE.isActive()) {
            $this$startAdFreeCountdown.setVisibility(8);
            for (AdView banner2 : banners) {
                if (ConsentManager.INSTANCE.canRequestAds()) {
                    banner2.setVisibility(0);
                    banner2.resume();
                    banner2.loadAd(new AdRequest.Builder().build());
                } else {
                    banner2.setVisibility(8);
                }
            }
            return;
        }

        $this$startAdFreeCountdown.setVisibility(0);
        // A main-looper handler keeps the view updates on the UI thread whichever thread calls
        // this.
        final Handler handler = new Handler(Looper.getMainLooper());
        final int viewId = $this$startAdFreeCountdown.getId();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Expiry check on each tick: restores the banners, drops this view's map entries,
                // then returns without reposting, which ends the loop.
                if (!AdFreeManager.INSTANCE.isActive()) {
                    $this$startAdFreeCountdown.setVisibility(8);
                    for (AdView banner3 : banners) {
                        if (ConsentManager.INSTANCE.canRequestAds()) {
                            banner3.setVisibility(0);
                            banner3.resume();
                            banner3.loadAd(new AdRequest.Builder().build());
                        } else {
                            banner3.setVisibility(8);
                        }
                    }
                    AdFreeHelperKt.countdownHandlers.remove(Integer.valueOf(viewId));
                    AdFreeHelperKt.countdownRunnables.remove(Integer.valueOf(viewId));
                    return;
                }

                // Integer division truncates, e.g. 125,400 ms gives 125 s, min 2 and sec 5, which
                // the %02d pattern renders as 02:05; the final partial second shows as 00:00.
                final long remainingSec = AdFreeManager.INSTANCE.remainingMs() / 1000L;
                final long min = remainingSec / 60;
                final long sec = remainingSec % 60;
                TextFormatter.format(new Object[]{min, sec}, 2, "Ad-free  %02d:%02d", $this$startAdFreeCountdown);
                // Reposting itself every 1000 ms keeps the loop running until expiry or until
                // stopAdFreeCountdown removes it.
                handler.postDelayed(this, 1000L);
            }
        };
        countdownHandlers.put(Integer.valueOf(viewId), handler);
        countdownRunnables.put(Integer.valueOf(viewId), runnable);
        // The first tick runs as soon as the main queue reaches it, so the text appears without a
        // one-second wait.
        handler.post(runnable);
    }

    /**
     * Removes the pending tick for this counter's id; with no countdown running only the removals
     * of absent map keys run.
     */
    public static final void stopAdFreeCountdown(TextView $this$stopAdFreeCountdown) {
        $this$stopAdFreeCountdown.getClass();
        int viewId = $this$stopAdFreeCountdown.getId();
        Handler handler = countdownHandlers.get(Integer.valueOf(viewId));
        if (handler != null) {
            Runnable localRunnable = countdownRunnables.get(Integer.valueOf(viewId));
            if (localRunnable == null) {
                return;
            }
            handler.removeCallbacks(localRunnable);
        }
        countdownHandlers.remove(Integer.valueOf(viewId));
        countdownRunnables.remove(Integer.valueOf(viewId));
    }

    /** Map from AdView id → handler for the per-view "restore when ad-free expires" timer. */
    private static final Map<Integer, Handler> restoreHandlers = new LinkedHashMap();

    /**
     * Paired with restoreHandlers by banner id; both entries are removed together when the timer
     * fires or is cancelled.
     */
    private static final Map<Integer, Runnable> restoreRunnables = new LinkedHashMap();

    /**
     * Cancels the pending restore for this banner's id and forgets it; when nothing is pending
     * only the removals of absent keys run.
     */
    private static final void cancelRestore(AdView $this$cancelRestore) {
        int viewId = $this$cancelRestore.getId();
        Handler handler = restoreHandlers.get(Integer.valueOf(viewId));
        if (handler != null) {
            Runnable localRunnable = restoreRunnables.get(Integer.valueOf(viewId));
            if (localRunnable == null) {
                return;
            }
            handler.removeCallbacks(localRunnable);
        }
        restoreHandlers.remove(Integer.valueOf(viewId));
        restoreRunnables.remove(Integer.valueOf(viewId));
    }

    private static final void scheduleRestore(final AdView $this$scheduleRestore) {
        // Replaces any earlier restore for the same id, so one timer per banner id is pending at
        // most.
        cancelRestore($this$scheduleRestore);
        long ms = AdFreeManager.INSTANCE.remainingMs();
        // With no time left no timer is posted and the banner stays hidden until applyAdFree or
        // the countdown shows it.
        if (ms <= 0) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        final int viewId = $this$scheduleRestore.getId();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // When the timer fires the banner is shown and loaded only if consent allows;
                // otherwise it stays GONE.
                if (ConsentManager.INSTANCE.canRequestAds()) {
                    $this$scheduleRestore.setVisibility(0);
                    $this$scheduleRestore.resume();
                    $this$scheduleRestore.loadAd(new AdRequest.Builder().build());
                }

                restoreHandlers.remove(Integer.valueOf(viewId));
                restoreRunnables.remove(Integer.valueOf(viewId));
            }
        };
        restoreHandlers.put(Integer.valueOf(viewId), handler);
        restoreRunnables.put(Integer.valueOf(viewId), runnable);
        // The delay is the remaining time when scheduled, e.g. 90,000 ms restores the banner 90
        // seconds later; the runnable does not recheck AdFreeManager when it fires.
        handler.postDelayed(runnable, ms);
    }
}
