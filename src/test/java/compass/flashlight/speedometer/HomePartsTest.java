package compass.flashlight.speedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.billing.ProBenefitsSheet;
import app.weather.DashboardState;
import compass.flashlight.speedometer.presentation.home.viewmodel.HomeViewModel;
import compass.flashlight.speedometer.presentation.rating.InAppRatingDialog;
import compass.flashlight.speedometer.utils.PremiumSheet;
import compass.flashlight.speedometer.utils.SunMoonCalculator;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The home parts: sun and moon, the view model's state, the rating dialog and the sheets. */
@RunWith(RobolectricTestRunner.class)
public class HomePartsTest {

    static AppCompatActivity host() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        a.setTheme(R.style.AppTheme);
        return a;
    }

    @Test
    public void sunAndMoonAreConsistent() {
        SunMoonCalculator.SunData sun = SunMoonCalculator.INSTANCE.computeSunData(51.5, -0.12);
        assertTrue(sun.getSunriseMillis() < sun.getSunsetMillis());
        assertTrue(sun.getGoldenHourStartMillis() < sun.getSunsetMillis());
        assertTrue(sun.getDaylightMinutes() > 7 * 60 && sun.getDaylightMinutes() < 17 * 60);
        SunMoonCalculator.MoonData moon = SunMoonCalculator.INSTANCE.computeMoonData(51.5, -0.12);
        assertTrue(moon.getIlluminationPercent() >= 0 && moon.getIlluminationPercent() <= 100);
        assertTrue(moon.getDaysToNewMoon() <= 30 && moon.getDaysToFullMoon() <= 30);
    }

    @Test
    public void viewModelFillsTheDashboard() {
        Application app = RuntimeEnvironment.getApplication();
        HomeViewModel vm = new HomeViewModel(app);
        vm.onPressureUpdate(1013f, "steady");
        vm.onCityResolved("London");
        DashboardState s = vm.getState().getValue();
        assertNotNull(s);
        assertFalse(s.getGreeting().isEmpty());
        assertEquals(Float.valueOf(1013f), s.getPressureHpa());
        assertEquals("steady", s.getPressureTrend());
        assertEquals("London", s.getCityName());
    }

    @Test
    public void ratingDialogShowsFiveStars() {
        AppCompatActivity a = host();
        InAppRatingDialog.INSTANCE.show(a, false, null, null, null);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.rateStar2).performClick();
        // A low rating turns the second button into "send feedback".
        assertEquals(View.VISIBLE, d.findViewById(R.id.rateNeverAsk).getVisibility());
    }

    @Test
    public void sheetsShow() {
        AppCompatActivity a = host();
        boolean[] confirmed = {false};
        PremiumSheet.INSTANCE.chooseOption(a, "Pick", Arrays.asList("One", "Two"), null, 0, "Cancel", i -> Unit.INSTANCE);
        PremiumSheet.INSTANCE.confirm(a, R.drawable.ic_check, "Title", "Message", "OK", "Cancel", () -> { confirmed[0] = true; return Unit.INSTANCE; });
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        PremiumSheet.onConfirmClicked(sheet, () -> { confirmed[0] = true; return Unit.INSTANCE; }, new View(a));
        assertTrue(confirmed[0]);

        ProBenefitsSheet.showProSheet(a, "test");
        ShadowLooper.idleMainLooper();
        BottomSheetDialog pro = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        LinearLayout list = pro.findViewById(R.id.proBenefitsList);
        assertEquals(4, list.getChildCount());
        // The stand-in billing answers unpaid, so the upgrade button stays.
        assertEquals(View.VISIBLE, pro.findViewById(R.id.proUpgradeButton).getVisibility());
    }

    @Test
    public void highRatingFallsBackToTheStoreListing() {
        AppCompatActivity a = host();
        InAppRatingDialog.INSTANCE.show(a, false, null, null, null);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.rateStar5).performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        // Without the Play Store the real review request fails, and the store listing opens instead.
        assertFalse(d.isShowing());
        assertNotNull(next);
        assertEquals("com.android.vending", next.getPackage());
    }
}
