/*
 * Feeds two push messages straight into the messaging service, then checks the outcome. Only the
 * message with a body produces a notification, and that notification carries the title and body.
 * Its content intent targets SplashActivity. That intent then launches splash, and the test walks
 * the first run (conditions, language, splash again, welcome) with StartTest.next until home
 * appears. Home must then start WeatherActivity, the screen the message's "forecast" data names.
 */
package compass.flashlight.speedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import compass.flashlight.speedometer.messaging.AppMessagingService;
import compass.flashlight.speedometer.presentation.HomeActivity;
import compass.flashlight.speedometer.presentation.SplashActivity;
import compass.flashlight.speedometer.presentation.WeatherActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message posts a notification; its tap starts the app, which opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void aMessagePostsANotificationWhoseTapOpensItsScreen() {
        // Grants the notification permission up front, so a missing runtime permission cannot be
        // why nothing is posted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // create() runs the service's onCreate; onMessageReceived is then called directly, as the
        // messaging library would on delivery.
        AppMessagingService service = Robolectric.buildService(AppMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("title", "Rain at noon").addData("body", "Take a coat").addData("feature", "forecast").build());
        // A message with no body posts nothing.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("title", "Empty").build());

        // The shadow manager records every posted notification, so a count of 1 shows the bodyless
        // message was dropped.
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Rain at noon", notification.extras.getString(Notification.EXTRA_TITLE));
        // EXTRA_TEXT is read as a CharSequence and converted, since the stored text need not be a
        // plain String.
        assertEquals("Take a coat", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent returns the intent wrapped in the PendingIntent, which is what a tap
        // would send.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // The first run's way to home: conditions, language, welcome; then home opens the weather.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        // These are the same taps as StartTest.walkToHome, but splash starts from the
        // notification's intent, so its extras travel with it.
        splash.findViewById(R.id.btnGetStarted).performClick();
        Activity language = StartTest.next(splash);
        language.findViewById(R.id.btnContinue).performClick();
        // The three hops start splash again, welcome and home in that order; each hop throws if
        // the previous screen started nothing.
        Activity home = StartTest.next(StartTest.next(StartTest.next(language)));
        assertTrue(home instanceof HomeActivity);
        // Among what home starts (the permission prompts too) is the weather screen.
        boolean weather = false;
        // Each getNextStartedActivity call pops one queued intent and returns null once the queue
        // is empty, so the loop drains every start home made. Implicit intents such as permission
        // prompts have no component, hence the null check.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            // The |= keeps the flag true once any started screen matches.
            weather |= next.getComponent() != null && next.getComponent().getClassName().equals(WeatherActivity.class.getName());
        }
        assertTrue(weather);
    }
}
