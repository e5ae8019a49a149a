package compass.flashlight.speedometer.messaging;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;

import compass.flashlight.speedometer.presentation.SplashActivity;
import compass.flashlight.speedometer.utils.DeepLinks;

import e0.m_2;

import j1.c_2;
import j1.l_2;
import j1.n_2;
import j1.z;

import np.NPFog;

import app.location.client.e0_2;

import ta.f_2;
import ta.o_2;

import x0.e_2;

/**
 * Receives push messages and posts them as a notification that opens SplashActivity, optionally
 * carrying a deep-link feature.
 */
public final class AppMessagingService extends FirebaseMessagingService {
    public static final int STABLE = 0;

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public final void c(o_2 message) {
        m_2.f(this);
        Bundle extras = message.a;
        // Lazily builds the notification payload from the message extras
        if (message.t == null && e0_2.w(extras)) {
            message.t = new f_2(new e0_2(extras));
        }
        f_2 notificationPayload = message.t;
        String title;
        // The payload title wins; the "title" data key is only the fallback.
        if (notificationPayload == null || (title = (String) notificationPayload.a) == null) {
            title = (String) ((e_2) message.x()).get("title");
            if (title == null) {
                title = getString(NPFog.d(2140733724));
            }
        }
        // Repeats the lazy build so the body lookup does not depend on the title branch having
        // run.
        if (message.t == null && e0_2.w(extras)) {
            message.t = new f_2(new e0_2(extras));
        }
        f_2 bodyPayload = message.t;
        String body;
        // With no body in either the payload or the data, the method returns before any permission
        // check or intent is built.
        if (bodyPayload == null || (body = (String) bodyPayload.b) == null) {
            body = (String) ((e_2) message.x()).get("body");
            if (body == null) {
                return;
            }
        }
        // Before API 33 no runtime permission is needed to post. From API 33 on, without
        // POST_NOTIFICATIONS the message is dropped silently.
        if (Build.VERSION.SDK_INT < 33 || c_2.a(this, "android.permission.POST_NOTIFICATIONS") == 0) {
            Intent intent = new Intent(this, (Class<?>) SplashActivity.class);
            // NEW_TASK | CLEAR_TOP, because the service has no activity task of its own.
            intent.setFlags(335544320);
            String feature = DeepLinks.INSTANCE.featureFor((String) ((e_2) message.x()).get("feature"));
            // The extra is set only when DeepLinks maps the raw "feature" to a known value;
            // unknown features just open the splash screen.
            if (feature != null) intent.putExtra("extra_deeplink_feature", feature);
            String requestFeature = (String) ((e_2) message.x()).get("feature");
            // The request code comes from the feature string, so messages with different features
            // keep separate PendingIntents. UPDATE_CURRENT | IMMUTABLE refreshes the extras of one
            // that matches.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (requestFeature == null ? "" : requestFeature).hashCode(), intent, 201326592);
            // Posts to the "general_updates" channel, which must already exist on API 26 and
            // later.
            n_2 builder = new n_2(this, "general_updates");
            builder.v.icon = compass.flashlight.speedometer.R.drawable.ic_home_compass;
            builder.e = n_2.c(title);
            builder.f = n_2.c(body);
            // Big-text style so long bodies are not cut off at one line.
            l_2 style = new l_2(0);
            style.t = n_2.c(body);
            builder.f(style);
            // Auto-cancel: tapping dismisses the notification.
            builder.d(16, true);
            builder.j = 0;
            builder.g = pendingIntent;
            Notification notification = builder.b();
            String notificationFeature = (String) ((e_2) message.x()).get("feature");
            // The notification id is the feature's hash, so a new message with the same feature
            // replaces the earlier one instead of stacking.
            new z(this).a((notificationFeature != null ? notificationFeature : "").hashCode(), notification);
        }
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public final void d(String token) {
    }
}
