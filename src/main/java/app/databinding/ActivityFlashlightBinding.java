/*
 * Holds typed references to each view of the flashlight layout that the screen works with, under a
 * FrameLayout root. inflate builds the layout with no parent and passes it to bind, which casts
 * the root and hands it to the private constructor, where each field is resolved through find.
 * Every field is looked up before the object is returned, so a caller never gets a binding with a
 * missing view: the first absent id ends construction with an exception.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.tools.TorchLevelView;

/** View binding for activity_flashlight: the flashlight screen. */
public final class ActivityFlashlightBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, which the ViewBinding interface requires; it
     * is the same view that bind received.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View btnFlashBack;
    @NonNull
    public final ImageView powerButton;
    @NonNull
    public final TextView tvFlashStatus;
    @NonNull
    public final TextView modeTorch;
    @NonNull
    public final TextView modeSos;
    @NonNull
    public final TextView modeStrobe;
    @NonNull
    public final TextView modeMorse;
    @NonNull
    public final TextView modeScreen;
    @NonNull
    public final TextView timerText;
    @NonNull
    public final LinearLayout flashlightContent;
    @NonNull
    public final View torchPanel;
    @NonNull
    public final TorchLevelView torchLevelView;
    @NonNull
    public final TextView torchBrightnessText;
    @NonNull
    public final SeekBar torchBrightnessSeek;
    @NonNull
    public final View strobePanel;
    @NonNull
    public final TextView strobeRateText;
    @NonNull
    public final SeekBar strobeSeek;
    @NonNull
    public final View morsePanel;
    @NonNull
    public final EditText morseInput;
    @NonNull
    public final TextView morseText;
    @NonNull
    public final View screenPanel;
    @NonNull
    public final TextView screenBrightnessText;
    @NonNull
    public final SeekBar screenBrightnessSeek;
    @NonNull
    public final View screenLightOverlay;

    /**
     * Views are looked up in the order the fields are declared, so when several ids are missing
     * the error names the one highest in this list. Each result of find is cast to the field's
     * type at the assignment, so an id that points to a view of another class fails here with a
     * ClassCastException rather than the missing-view error.
     */
    private ActivityFlashlightBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.btnFlashBack = find(rootView, R.id.btn_flash_back);
        this.powerButton = find(rootView, R.id.power_button);
        this.tvFlashStatus = find(rootView, R.id.tv_flash_status);
        this.modeTorch = find(rootView, R.id.mode_torch);
        this.modeSos = find(rootView, R.id.mode_sos);
        this.modeStrobe = find(rootView, R.id.mode_strobe);
        this.modeMorse = find(rootView, R.id.mode_morse);
        this.modeScreen = find(rootView, R.id.mode_screen);
        this.timerText = find(rootView, R.id.timer_text);
        this.flashlightContent = find(rootView, R.id.flashlight_content);
        this.torchPanel = find(rootView, R.id.torch_panel);
        this.torchLevelView = find(rootView, R.id.torch_level_view);
        this.torchBrightnessText = find(rootView, R.id.torch_brightness_text);
        this.torchBrightnessSeek = find(rootView, R.id.torch_brightness_seek);
        this.strobePanel = find(rootView, R.id.strobe_panel);
        this.strobeRateText = find(rootView, R.id.strobe_rate_text);
        this.strobeSeek = find(rootView, R.id.strobe_seek);
        this.morsePanel = find(rootView, R.id.morse_panel);
        this.morseInput = find(rootView, R.id.morse_input);
        this.morseText = find(rootView, R.id.morse_text);
        this.screenPanel = find(rootView, R.id.screen_panel);
        this.screenBrightnessText = find(rootView, R.id.screen_brightness_text);
        this.screenBrightnessSeek = find(rootView, R.id.screen_brightness_seek);
        this.screenLightOverlay = find(rootView, R.id.screen_light_overlay);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFlashlightBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with false means the inflated tree is attached to nothing; the caller
        // still has to put getRoot() on screen itself.
        return bind(inflater.inflate(R.layout.activity_flashlight, null, false));
    }

    @NonNull
    public static ActivityFlashlightBinding bind(@NonNull View rootView) {
        // The cast requires the layout's root to be a FrameLayout; any other root class throws
        // ClassCastException before a single child is looked up.
        return new ActivityFlashlightBinding((FrameLayout) rootView);
    }

    /** Throws when a view the screen uses is missing from the layout. */
    private static <T extends View> T find(View rootView, int id) {
        // Searches the views below the given root for the id and yields null when none has it.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName gives the full resource name of the id, so the message points at the
            // exact entry in the layout.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }
}
