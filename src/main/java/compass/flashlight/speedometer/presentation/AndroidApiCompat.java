/*
 * Gathers one-line static wrappers around Android framework and java.time calls, such as
 * notification channel creation, job constraints, receiver registration, location speed accuracy,
 * StrictMode policy and vibration. No method holds state or adds logic beyond the forwarded call
 * and a few fixed arguments, so callers get the platform behaviour as is, exceptions included.
 * Being abstract with only static members, the class is used without instances.
 */
package compass.flashlight.speedometer.presentation;

import android.animation.Animator;
import android.app.NotificationChannel;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.location.Location;
import android.os.StrictMode;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.textfield.TextInputLayout;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Date;

public abstract class AndroidApiCompat {
    public static void setWalkRecordingChannelDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Shows status while recording walk boundaries");
    }

    public static void setRequiresStorageNotLow(JobInfo.Builder builder, boolean z) {
        builder.setRequiresStorageNotLow(z);
    }

    /**
     * The int is passed through as the receiver flags argument, so export behaviour is decided by
     * the caller.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter, int i) {
        context.registerReceiver(receiver, intentFilter, i);
    }

    /**
     * Importance 4 is NotificationManager.IMPORTANCE_HIGH; the id must stay stable, since the
     * system keeps user settings per channel id.
     */
    public static NotificationChannel createWaypointProximityChannel() {
        return new NotificationChannel("waypoint_proximity", "Waypoint proximity", 4);
    }

    /**
     * Only meaningful after hasSpeedAccuracy has returned true for the same Location.
     */
    public static float getSpeedAccuracy(Location location) {
        return location.getSpeedAccuracyMetersPerSecond();
    }

    public static int getColorMode(Configuration configuration) {
        return configuration.colorMode;
    }

    /**
     * Importance 2 is IMPORTANCE_LOW, so the notification is shown without sound.
     */
    public static NotificationChannel createSpeedoServiceChannel() {
        return new NotificationChannel("speedo_service_channel", "Speedometer", 2);
    }

    /**
     * Unlike the other channel factories, this one takes its visible name from the caller while
     * keeping a fixed id.
     */
    public static NotificationChannel createAutoTripChannel(String str) {
        return new NotificationChannel("auto_trip_channel", str, 2);
    }

    public static PackageInfo getCurrentWebViewPackage() {
        return WebView.getCurrentWebViewPackage();
    }

    public static StrictMode.ThreadPolicy.Builder permitUnbufferedIo(StrictMode.ThreadPolicy.Builder builder) {
        return builder.permitUnbufferedIo();
    }

    public static WebViewClient getWebViewClient(WebView webView) {
        return webView.getWebViewClient();
    }

    public static Instant toInstant(Date date) {
        return date.toInstant();
    }

    public static LocalDateTime toLocalDateTime(OffsetDateTime offsetDateTime) {
        return offsetDateTime.toLocalDateTime();
    }

    /**
     * Both this and utc() use UTC, so a LocalDateTime taken from the result shows UTC wall-clock
     * time, not device local time.
     */
    public static OffsetDateTime atUtcOffset(Instant instant) {
        return instant.atOffset(ZoneOffset.UTC);
    }

    public static ZoneOffset utc() {
        return ZoneOffset.UTC;
    }

    /**
     * Forwards to the overload that carries the isReverse flag; z says whether the animation is
     * playing in reverse.
     */
    public static void onAnimationStart(Animator.AnimatorListener animatorListener, Animator animator, boolean z) {
        animatorListener.onAnimationStart(animator, z);
    }

    public static void onAnimationEnd(Animator.AnimatorListener animatorListener, Animator animator, boolean z) {
        animatorListener.onAnimationEnd(animator, z);
    }

    public static void setSpeedoChannelDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Live speed tracking");
    }

    public static void setRequiresBatteryNotLow(JobInfo.Builder builder, boolean z) {
        builder.setRequiresBatteryNotLow(z);
    }

    /**
     * Only senders holding the Play billing broadcast permission can deliver to this receiver, and
     * the null scheduler makes onReceive run on the main thread.
     */
    public static void registerBillingReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter, int i) {
        context.registerReceiver(receiver, intentFilter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, i);
    }

    /**
     * Writes the field directly, so the caller's Configuration object itself is changed.
     */
    public static void setColorMode(Configuration configuration, int i) {
        configuration.colorMode = i;
    }

    public static void clipOutRect(Canvas canvas, RectF rectF) {
        canvas.clipOutRect(rectF);
    }

    public static void detectUnbufferedIo(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static void vibrate(Vibrator vibrator, VibrationEffect vibrationEffect) {
        vibrator.vibrate(vibrationEffect);
    }

    /**
     * The value 1 is View.IMPORTANT_FOR_AUTOFILL_YES, which marks the layout as relevant to
     * autofill.
     */
    public static void setImportantForAutofill(TextInputLayout textInputLayout) {
        textInputLayout.setImportantForAutofill(1);
    }

    /**
     * The started service must call startForeground soon after it starts, or the system stops it
     * with an error.
     */
    public static void startForegroundService(SpeedoMeterActivity speedoMeterActivity, Intent intent) {
        speedoMeterActivity.startForegroundService(intent);
    }

    public static boolean isInstantApp(PackageManager packageManager) {
        return packageManager.isInstantApp();
    }

    public static boolean isInstantAppPackage(PackageManager packageManager, String str) {
        return packageManager.isInstantApp(str);
    }

    public static boolean hasSpeedAccuracy(Location location) {
        return location.hasSpeedAccuracy();
    }

    public static NotificationChannel createWalkRecordingChannel() {
        return new NotificationChannel("walk_recording_channel", "Walk Recording", 2);
    }
}
