/*
 * Gathers thin static wrappers over platform APIs, each forwarding its arguments to one framework
 * call: notification channels, audio focus, broadcast receivers, media metrics, vibration, display
 * HDR, WebView renderer loss and mobile data state. The audio focus helpers chain together:
 * newAudioFocusRequestBuilder starts a builder for full focus gain, and the set helpers return
 * that builder. buildAudioFocusRequest then produces the request, and the same request object goes
 * to requestAudioFocus and later to abandonAudioFocusRequest. The channel helpers work by fixed
 * channel id, so a get helper finds the channel made by the matching create helper only after it
 * has been registered with createNotificationChannel.
 */
package app.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.VibrationEffect;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.ar.core.InstallActivity;

public abstract class PlatformApiCompat {

    /**
     * The manager returns null while no channel with this id has been registered.
     */
    public static NotificationChannel getOfflineNotificationChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("offline_notification_channel");
    }

    public static NotificationChannel createOfflineNotificationChannel(int importance) {
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", importance);
    }

    public static NotificationChannel getAvailabilityNotificationChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * Importance 4 is NotificationManager.IMPORTANCE_HIGH.
     */
    public static NotificationChannel createAvailabilityNotificationChannel(String name) {
        return new NotificationChannel("com.google.android.gms.availability", name, 4);
    }

    public static void noOp() {
    }

    public static void hideChannelBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    public static void setChannelName(NotificationChannel notificationChannel, String name) {
        notificationChannel.setName(name);
    }

    public static CharSequence getChannelName(NotificationChannel notificationChannel) {
        return notificationChannel.getName();
    }

    public static void createNotificationChannel(NotificationManager notificationManager, NotificationChannel notificationChannel) {
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * With false, the system lowers this app's volume itself when ducking instead of sending a
     * focus loss to the listener.
     */
    public static AudioFocusRequest.Builder setWillNotPauseWhenDucked(AudioFocusRequest.Builder builder) {
        return builder.setWillPauseWhenDucked(false);
    }

    public static AudioFocusRequest.Builder setAudioAttributes(AudioFocusRequest.Builder builder, AudioAttributes audioAttributes) {
        return builder.setAudioAttributes(audioAttributes);
    }

    public static AudioFocusRequest.Builder setOnAudioFocusChangeListener(AudioFocusRequest.Builder builder, AudioManager.OnAudioFocusChangeListener listener, Handler handler) {
        return builder.setOnAudioFocusChangeListener(listener, handler);
    }

    public static AudioFocusRequest buildAudioFocusRequest(AudioFocusRequest.Builder builder) {
        return builder.build();
    }

    /**
     * Once delayed gain is accepted, build() throws IllegalStateException unless a focus change
     * listener was also set, since a delayed grant arrives only through that listener.
     */
    public static AudioFocusRequest.Builder setAcceptsDelayedFocusGain(AudioFocusRequest.Builder builder) {
        return builder.setAcceptsDelayedFocusGain(true);
    }

    public static int getImportance(NotificationChannel notificationChannel) {
        return notificationChannel.getImportance();
    }

    public static int getVolumeControlStream(AudioAttributes audioAttributes) {
        return audioAttributes.getVolumeControlStream();
    }

    /**
     * Result is AUDIOFOCUS_REQUEST_GRANTED, AUDIOFOCUS_REQUEST_FAILED or, for a request that
     * accepts delayed gain, AUDIOFOCUS_REQUEST_DELAYED.
     */
    public static int requestAudioFocus(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        return audioManager.requestAudioFocus(audioFocusRequest);
    }

    // Flag 4: receiver not exported
    public static Intent registerStickyReceiver(Context context, IntentFilter intentFilter) {
        // With a null receiver nothing is registered; the call only returns the current sticky
        // broadcast matching the filter, or null if there is none.
        return context.registerReceiver(null, intentFilter, 4);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, 4);
    }

    // Flag 2: receiver exported
    public static void registerInstallReceiver(InstallActivity installActivity, BroadcastReceiver receiver, IntentFilter intentFilter) {
        installActivity.registerReceiver(receiver, intentFilter, 2);
    }

    public static PersistableBundle getMetrics(MediaPlayer mediaPlayer) {
        return mediaPlayer.getMetrics();
    }

    /**
     * Needs the same request object that was passed to requestAudioFocus.
     */
    public static void abandonAudioFocusRequest(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    /**
     * Throws ClassCastException for any other non-null type; null passes through.
     */
    public static AudioFocusRequest castToAudioFocusRequest(Object focusObj) {
        return (AudioFocusRequest) focusObj;
    }

    /**
     * Vibrates once for the given number of milliseconds; -1 is VibrationEffect.DEFAULT_AMPLITUDE,
     * the device's default strength.
     */
    public static VibrationEffect createOneShotVibration(long timings) {
        return VibrationEffect.createOneShot(timings, -1);
    }

    public static boolean isHdr(Display display) {
        return display.isHdr();
    }

    /**
     * False means the system killed the renderer, for example to reclaim memory, rather than the
     * renderer crashing.
     */
    public static boolean isRenderProcessCrashed(RenderProcessGoneDetail detail) {
        return detail.didCrash();
    }

    public static int getRendererPriorityAtExit(RenderProcessGoneDetail detail) {
        return detail.rendererPriorityAtExit();
    }

    /**
     * A false result from the client tells the WebView framework the loss was not handled, and the
     * app process is then killed.
     */
    public static boolean onRenderProcessGone(WebViewClient client, WebView webView, RenderProcessGoneDetail detail) {
        return client.onRenderProcessGone(webView, detail);
    }

    public static boolean isDataEnabled(TelephonyManager telephonyManager) {
        return telephonyManager.isDataEnabled();
    }
}
