/*
 * Exercises the app's start sequence under Robolectric and holds the helpers other tests reuse.
 * next starts whatever screen an activity requested, walkToHome taps through the first run, and
 * openLanguage with pick drives the language list. Tests chain next calls, so the order of screens
 * is checked one hop at a time. State shared across screens and tests lives in PrefUtils
 * preferences, the default Locale and the process-wide uncaught-exception handler. resetLocale
 * puts Locale.US back after every test, whatever a language test left behind.
 */
package compass.flashlight.speedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.CrashGuardHandler;
import compass.flashlight.speedometer.presentation.HomeActivity;
import compass.flashlight.speedometer.presentation.SplashActivity;
import compass.flashlight.speedometer.presentation.WelcomeActivity;
import compass.flashlight.speedometer.presentation.language.LanguageActivity;
import compass.flashlight.speedometer.tools.DistanceMeasureActivity;
import compass.flashlight.speedometer.utils.LocaleManager;
import compass.flashlight.speedometer.utils.PrefUtils;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app's start: splash, language on the first run, welcome, home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void resetLocale() {
        Locale.setDefault(Locale.US);
    }

    /** Starts the next screen that the given one asked for, as Android would. */
    static Activity next(Activity from) {
        // Idling first runs any work the screen posted to the main looper before the queue is
        // read; without it, a screen started from posted work would be missed.
        ShadowLooper.idleMainLooper();
        // Pops the oldest started intent; the next call sees the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            // The message names the screen, e.g. "SplashActivity started no screen".
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, and passing the intent
            // keeps its extras and data.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapped so the test fails with an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** First run: the conditions, the language screen, back to splash, welcome, home. */
    static HomeActivity walkToHome() {
        // Built with no intent, as the launcher would on a fresh install with empty preferences.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btnGetStarted).performClick();
        Activity language = next(splash);
        assertTrue(language instanceof LanguageActivity);
        language.findViewById(R.id.btnContinue).performClick();
        // Confirming a language returns to splash, which then moves on to welcome.
        Activity splashAgain = next(language);
        assertTrue(splashAgain instanceof SplashActivity);
        Activity welcome = next(splashAgain);
        assertTrue(welcome instanceof WelcomeActivity);
        Activity home = next(welcome);
        assertTrue(home instanceof HomeActivity);
        return (HomeActivity) home;
    }

    @Test
    public void launcherReachesHome() {
        HomeActivity home = walkToHome();
        // isShown is true only when the view and all its ancestors are visible and attached.
        assertTrue(home.findViewById(R.id.btnCompass).isShown());
        // The start guards the process against the map renderer's thread crashes.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashGuardHandler);
    }

    @Test
    public void theFirstRunCountsOneLaunchAndEndsWithoutTheRating() {
        HomeActivity home = walkToHome();
        // The stored count is 1 even though splash opened twice during the walk.
        assertEquals(1, new PrefUtils(home).getIntFromPreference(PrefUtils.KEY_LAUNCH_COUNT, 0));
        home.getOnBackPressedDispatcher().onBackPressed();
        // Back on home must show some dialog, since getLatestDialog must not be null. It must not
        // be the rating one, recognised by the absence of rateStar5.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.rateStar5));
    }

    @Test
    public void aCompass360LinkOpensTheDistanceScreenThroughTheLauncher() {
        // Marking conditions accepted and a language chosen skips the first-run screens.
        PrefUtils prefs = new PrefUtils(RuntimeEnvironment.getApplication());
        prefs.saveBoolean(PrefUtils.KEY_CONDITIONS_ACCEPTED, true);
        prefs.saveBoolean(PrefUtils.KEY_LANGUAGE_CHOSEN, true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("compass360://open/distance"));
        // Resolving through the package manager checks that the manifest routes the compass360
        // scheme to SplashActivity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);

        // resolveActivity only reports the target; setClassName makes the intent explicit so next
        // can load it.
        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        // The inner next starts the screen splash requests, and the outer one starts the screen
        // that one requests, which must be home.
        Activity home = next(next(Robolectric.buildActivity(SplashActivity.class, link).setup().get()));
        assertTrue(home instanceof HomeActivity);
        // Home also asks for the location permission; the link's screen is among what it opens.
        java.util.List<String> opened = new java.util.ArrayList<>();
        // Intents without a component (permission requests) are skipped, and the list must then
        // hold exactly DistanceMeasureActivity and nothing else.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) opened.add(i.getComponent().getClassName());
        }
        assertEquals(java.util.Collections.singletonList(DistanceMeasureActivity.class.getName()), opened);
    }

    @Test
    public void onlyAMapRenderThreadsCrashIsSwallowed() {
        java.util.List<String> passedOn = new java.util.ArrayList<>();
        // The delegate records each thread name the guard passes on, so the list shows which
        // crashes were not swallowed.
        CrashGuardHandler guard = new CrashGuardHandler((thread, e) -> passedOn.add(thread.getName()));
        guard.uncaughtException(new Thread("GLThread 12"), new RuntimeException());
        guard.uncaughtException(new Thread("androidmapsapi-Worker"), new RuntimeException());
        // "glthread" is passed on while "GLThread 12" is swallowed, so the match is
        // case-sensitive. The test thread's crash must also reach the delegate, in call order.
        guard.uncaughtException(new Thread("glthread"), new RuntimeException());
        guard.uncaughtException(Thread.currentThread(), new RuntimeException());
        assertEquals(java.util.Arrays.asList("glthread", Thread.currentThread().getName()), passedOn);
    }

    /** Taps the language card whose English name is given. */
    static void pick(LanguageActivity language, String english) {
        RecyclerView list = language.findViewById(R.id.rvLanguages);
        ShadowLooper.idleMainLooper();
        // Measuring and laying out at 1080 by 20000 pixels makes the list lay out and bind far
        // more cards than a screen's height would; without a layout, RecyclerView has no holders
        // at all.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A position with no bound holder is skipped rather than failing.
            if (holder == null) {
                continue;
            }
            View card = holder.itemView;
            TextView name = card.findViewById(R.id.langEnglish);
            // Every card whose English name matches is clicked, not just the first.
            if (name != null && name.getText().toString().equals(english)) {
                card.performClick();
            }
        }
    }

    static LanguageActivity openLanguage() {
        // Only the conditions flag is set, so LanguageActivity opens as on a first run, without
        // going through splash.
        new PrefUtils(org.robolectric.RuntimeEnvironment.getApplication())
                .saveBoolean(PrefUtils.KEY_CONDITIONS_ACCEPTED, true);
        return Robolectric.buildActivity(LanguageActivity.class).setup().get();
    }

    @Test
    public void choosingALanguageAppliesIt() {
        LanguageActivity language = openLanguage();
        pick(language, "Deutsch");
        language.findViewById(R.id.btnContinue).performClick();

        // The stored tag is the language code "de", while KEY_LANGUAGE_SELECTED keeps the display
        // name "Deutsch".
        assertEquals("de", LocaleManager.INSTANCE.storedLanguageTag(language));
        assertEquals("Deutsch", new PrefUtils(language)
                .getStringFromPreference(PrefUtils.KEY_LANGUAGE_SELECTED, ""));
        Activity splash = next(language);
        // The splash started after Continue must have German as its first configured locale.
        assertEquals("de", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void autoCardReturnsToTheDeviceLanguage() {
        LanguageActivity language = openLanguage();
        pick(language, "Deutsch");
        // Tapping the auto card after picking Deutsch replaces that pick, so the stored tag
        // becomes the device language, English here.
        language.findViewById(R.id.cardAuto).performClick();
        language.findViewById(R.id.btnContinue).performClick();

        assertEquals("en", LocaleManager.INSTANCE.storedLanguageTag(language));
    }
}
