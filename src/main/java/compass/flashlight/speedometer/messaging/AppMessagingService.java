/*
 * Turns an incoming Firebase Cloud Messaging message into a local notification whose tap opens
 * SplashActivity. The title and the body are each read from the message's notification part first
 * and from its data map second. A missing title falls back to a string resource, while a message
 * with no body anywhere is dropped. The data key "feature" sets the deep-link extra and both ids,
 * so a newer message with the same feature replaces the older notification.
 */
package compass.flashlight.speedometer.messaging;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import compass.flashlight.speedometer.presentation.SplashActivity;
import compass.flashlight.speedometer.utils.DeepLinks;
import compass.flashlight.speedometer.utils.LocaleManager;

import np.NPFog;

public final class AppMessagingService extends FirebaseMessagingService {
    public static final int STABLE = 0;

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public final void onMessageReceived(RemoteMessage message) {
        // Runs before any getString call below, so every resource string here is read after
        // LocaleManager.applyStored has run on this service.
        LocaleManager.INSTANCE.applyStored(this);
        RemoteMessage.Notification notificationPayload = message.getNotification();
        String title;
        // The assignment inside the condition reads the title only when a notification part
        // exists; a null part or a null title both fall through to the data map.
        if (notificationPayload == null || (title = notificationPayload.getTitle()) == null) {
            title = message.getData().get("title");
            if (title == null) {
                // This last fallback gives the notification a title even when neither part of the
                // message carries one.
                title = getString(NPFog.d(2140733724));
            }
        }
        RemoteMessage.Notification bodyPayload = message.getNotification();
        String body;
        if (bodyPayload == null || (body = bodyPayload.getBody()) == null) {
            body = message.getData().get("body");
            if (body == null) {
                // Unlike a missing title, a missing body ends the method, so no notification is
                // posted.
                return;
            }
        }
        // Below API 33 no runtime check is made. From 33 on, the check must return 0, Android's
        // granted value, or the message is dropped without any notice.
        if (Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == 0) {
            Intent intent = new Intent(this, (Class<?>) SplashActivity.class);
            intent.setFlags(335544320);
            String feature = DeepLinks.INSTANCE.featureFor(message.getData().get("feature"));
            // The extra is set only when DeepLinks maps the raw value to a non-null feature;
            // otherwise the splash screen still opens, just without the extra.
            if (feature != null) intent.putExtra("extra_deeplink_feature", feature);
            String requestFeature = message.getData().get("feature");
            // The request code is the hash of the raw feature, or of "" (which hashes to 0) when
            // it is absent, so messages with the same feature share one PendingIntent slot.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (requestFeature == null ? "" : requestFeature).hashCode(), intent, 201326592);
            // Posts to the "general_updates" channel, made here on first use (API 26 and later).
            NotificationManagerCompat manager = NotificationManagerCompat.from(this);
            manager.createNotificationChannel(new NotificationChannelCompat.Builder("general_updates",
                    NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(getString(compass.flashlight.speedometer.R.string.notif_channel_general)).build());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "general_updates");
            builder.setSmallIcon(compass.flashlight.speedometer.R.drawable.ic_home_compass);
            builder.setContentTitle(title);
            builder.setContentText(body);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(body);
            builder.setStyle(style);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            String notificationFeature = message.getData().get("feature");
            // Uses the same hash as the request code: a second message with feature "speed"
            // replaces the first one's notification, and all messages without a feature share id
            // 0.
            manager.notify((notificationFeature != null ? notificationFeature : "").hashCode(), notification);
        }
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public final void onNewToken(String token) {
    }
}
