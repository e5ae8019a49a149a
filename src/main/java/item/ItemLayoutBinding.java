/*
 * Wraps an inflated stat row so callers set its value and label texts through two fields instead
 * of looking the views up.
 */
package item;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import compass.flashlight.speedometer.R;

/** View binding for item_project_stat: one stat (value over its label) of the project header. */
public final class ItemLayoutBinding implements ViewBinding {
    private final View rootView;
    public final TextView statValue;
    public final TextView statLabel;

    private ItemLayoutBinding(View rootView, TextView statValue, TextView statLabel) {
        this.rootView = rootView;
        this.statValue = statValue;
        this.statLabel = statLabel;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Both ids are searched below rootView; if both are missing, the exception names only the
     * value id, and names the label id only when the value view was found.
     */
    public static ItemLayoutBinding bind(View rootView) {
        TextView statValue = ViewBindings.findChildViewById(rootView, R.id.stat_value);
        TextView statLabel = ViewBindings.findChildViewById(rootView, R.id.stat_label);
        if (statValue == null || statLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(statValue == null ? R.id.stat_value : R.id.stat_label));
        }
        return new ItemLayoutBinding(rootView, statValue, statLabel);
    }
}
