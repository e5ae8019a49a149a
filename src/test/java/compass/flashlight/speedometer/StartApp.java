package compass.flashlight.speedometer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import compass.flashlight.speedometer.presentation.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part for the README's start command: launches the app's launcher screen under
 * Robolectric, walks into home as a first-run user does, and prints the texts home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        HomeActivity home = StartTest.walkToHome();
        System.out.println("Home screen shows:");
        print(home.getWindow().getDecorView());
    }

    /**
     * Prints each visible, non-empty text depth-first, indented two spaces. A hidden view returns
     * at once, so nothing under it is printed.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
