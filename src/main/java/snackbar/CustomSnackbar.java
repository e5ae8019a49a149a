/*
 * Snackbar subclass that keeps the accessibility service of its parent's context, plus a paused
 * flag and its two style attributes.
 */
package snackbar;

import android.content.Context;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.snackbar.SnackbarContentLayout;

import compass.flashlight.speedometer.R;

public final class CustomSnackbar extends BaseTransientBar {

    public final AccessibilityManager accessibilityManager;

    public boolean paused;

    /**
     * Button style first, then text view style; index order follows this array.
     */
    public static final int[] STYLE_ATTRS = {
            R.attr.snackbarButtonStyle,
            R.attr.snackbarTextViewStyle
    };

    public CustomSnackbar(
            Context context,
            ViewGroup parent,
            SnackbarContentLayout content,
            SnackbarContentLayout contentLayout
    ) {
        super(context, parent, content, contentLayout);
        // Looked up from the parent's context rather than the constructor's context argument.
        accessibilityManager = (AccessibilityManager) parent.getContext().getSystemService("accessibility");
    }
}
