/*
 * Robolectric tests for the flashlight activity against a shadow camera manager that holds one
 * back-facing camera with a flash. A torch callback registered in @Before stamps every torch
 * change with uptime. phases turns those stamps into the lengths between changes, so blink
 * patterns can be checked in milliseconds after idling the main looper for a set time. Tests cover
 * the power button, SOS, strobe and its stop, Morse from typed text, and the screen light, whose
 * overlay leaves the torch untouched. A further test checks a one-minute timer that switches the
 * torch off.
 */
package compass.flashlight.speedometer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import compass.flashlight.speedometer.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

/**
 * The flashlight drives the camera torch in each mode, shows a screen light, and keeps a timer.
 * Its classes are instrumented so that their System.currentTimeMillis follows the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.measure", "compass.flashlight.speedometer.tools"})
public class FlashlightTest {

    private CameraManager cameraManager;
    // This is the shadow of the same manager, used to add the camera and to read its torch mode by
    // id.
    private ShadowCameraManager torch;
    /** Times (uptime ms) at which the torch changed, with the new state. */
    private final List<long[]> changes = new ArrayList<>();

    @Before
    public void addBackCameraWithFlash() {
        cameraManager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        torch = shadowOf(cameraManager);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Camera "0" is given a flash and a back-facing lens and is the only camera the shadow
        // manager holds.
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        torch.addCamera("0", back);
        // The callback runs through a main-looper handler, so changes are recorded as the test
        // idles the looper, and uptimeMillis moves with that simulated time.
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                // The second slot holds the new state, 1 for on and 0 for off.
                changes.add(new long[] {SystemClock.uptimeMillis(), enabled ? 1 : 0});
            }
        }, new Handler(Looper.getMainLooper()));
    }

    private static void idle(long ms) {
        // Runs every task due within the given span of simulated time and advances the clock by
        // that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lengths of the torch's on and off phases after the first switch-on, in ms. */
    private List<Long> phases() {
        List<Long> lengths = new ArrayList<>();
        // Each gap between consecutive changes is one phase, so n changes give n − 1 lengths;
        // stamps 0, 200 and 400 give [200, 200].
        for (int i = 1; i < changes.size(); i++) {
            lengths.add(changes.get(i)[0] - changes.get(i - 1)[0]);
        }
        return lengths;
    }

    /** A step can wait for the screen's next frame, up to about 10 ms. */
    private void assertPhases(List<Long> expected) {
        List<Long> actual = phases();
        // A run may record more phases than expected; only the leading ones are compared, each
        // within 15 ms.
        assertTrue(actual.toString(), actual.size() >= expected.size());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(actual.toString(), expected.get(i), actual.get(i), 15);
        }
    }

    @Test
    public void powerButtonTurnsTorchOnAndOff() {
        FlashlightActivity flashlight = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
        TextView status = flashlight.findViewById(R.id.tv_flash_status);

        flashlight.findViewById(R.id.power_button).performClick();
        // A short idle lets the click's posted work run before the torch mode is read.
        idle(10);
        assertTrue(torch.getTorchMode("0"));
        assertEquals(flashlight.getString(R.string.flash_status_on), status.getText().toString());

        flashlight.findViewById(R.id.power_button).performClick();
        idle(10);
        assertFalse(torch.getTorchMode("0"));
        assertEquals(flashlight.getString(R.string.flash_status_off), status.getText().toString());
    }

    @Test
    public void sosBlinksDotsAndDashes() {
        FlashlightActivity flashlight = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
        flashlight.findViewById(R.id.mode_sos).performClick();
        flashlight.findViewById(R.id.power_button).performClick();
        idle(5000);

        // S: three 200 ms dots 200 ms apart, 600 ms between letters, O: three 600 ms dashes.
        assertEquals(1, changes.get(0)[1]);
        // The phases alternate on and off, starting with the first dot's on time.
        assertPhases(List.of(200L, 200L, 200L, 200L, 200L, 600L, 600L, 200L, 600L, 200L, 600L, 600L));
    }

    @Test
    public void strobeBlinksAtTheChosenRate() {
        FlashlightActivity flashlight = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
        flashlight.findViewById(R.id.mode_strobe).performClick();
        flashlight.findViewById(R.id.power_button).performClick();
        // Two seconds at 280 ms per phase allow about seven phases, enough for the four that are
        // checked.
        idle(2000);

        // The starting rate: 280 ms on, 280 ms off.
        assertPhases(List.of(280L, 280L, 280L, 280L));

        flashlight.findViewById(R.id.power_button).performClick();
        idle(10);
        // The change count is taken after stopping, so two more seconds of idling can show that no
        // blink was left scheduled.
        int count = changes.size();
        idle(2000);
        assertFalse(torch.getTorchMode("0"));
        assertEquals(count, changes.size());
    }

    @Test
    public void morseSendsTheTypedText() {
        FlashlightActivity flashlight = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
        flashlight.findViewById(R.id.mode_morse).performClick();
        ((EditText) flashlight.findViewById(R.id.morse_input)).setText("e t");
        // The preview turns each letter into Morse and each space into " / ": E is a dot and T is
        // a dash.
        assertEquals(". / -", ((TextView) flashlight.findViewById(R.id.morse_text)).getText().toString());

        flashlight.findViewById(R.id.power_button).performClick();
        // With a 200 ms unit a dot lasts 1 unit, a dash 3 units (600 ms) and the word gap 7 units
        // (1400 ms).
        idle(4000);

        // E (dot), a word gap of 7 units, T (dash), then the pause before the repeat.
        assertPhases(List.of(200L, 1400L, 600L, 1400L));
    }

    @Test
    public void screenLightShowsWhiteScreenUntilTapped() {
        FlashlightActivity flashlight = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
        View overlay = flashlight.findViewById(R.id.screen_light_overlay);
        flashlight.findViewById(R.id.mode_screen).performClick();
        flashlight.findViewById(R.id.power_button).performClick();

        // Screen mode shows the overlay and sets the window brightness to full (1.0), and the
        // torch callback records no change.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(1f, flashlight.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(changes.isEmpty());

        // Tapping the overlay hides it and sets the status back to off.
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(flashlight.getString(R.string.flash_status_off),
                ((TextView) flashlight.findViewById(R.id.tv_flash_status)).getText().toString());
    }

    @Test
    public void timerTurnsTheTorchOff() {
        FlashlightActivity flashlight = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
        TextView timer = flashlight.findViewById(R.id.timer_text);
        // One click on the timer text sets it to one minute.
        timer.performClick();
        assertEquals(flashlight.getString(R.string.flash_timer_minutes, 1), timer.getText().toString());

        flashlight.findViewById(R.id.power_button).performClick();
        // Halfway through the minute the torch is still on, and the label counts down to 0:30.
        idle(30_000);
        assertTrue(torch.getTorchMode("0"));
        assertEquals(flashlight.getString(R.string.flash_timer_remaining, "0:30"), timer.getText().toString());

        // Another 31 s passes the 60 s mark, so the timer has fired and the torch is off.
        idle(31_000);
        assertFalse(torch.getTorchMode("0"));
        assertEquals(flashlight.getString(R.string.flash_status_off),
                ((TextView) flashlight.findViewById(R.id.tv_flash_status)).getText().toString());
    }
}
