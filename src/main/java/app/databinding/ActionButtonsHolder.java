/*
 * Keeps direct references to a root LinearLayout, a FrameLayout container and two MaterialButtons
 * so callers can reach them without repeated lookups. Every field is final and is set once in the
 * constructor.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class ActionButtonsHolder {
    public final LinearLayout rootLayout;
    public final FrameLayout container;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;

    public ActionButtonsHolder(LinearLayout rootLayout, MaterialButton primaryButton, MaterialButton secondaryButton, FrameLayout container, TextView textView) {
        this.rootLayout = rootLayout;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.container = container;
    }
}
