/*
 * Binds the item_project_card layout to typed fields. bind looks up nine child views by id in a
 * fixed order, fails on the first id it cannot find, and hands the array to the private
 * constructor, which casts each slot to its field's type. Both inflate overloads inflate the
 * layout without attaching it, add it to the parent only when asked, and then bind it. getRoot
 * returns the card the binding was made from.
 */
package compass.flashlight.speedometer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import compass.flashlight.speedometer.R;

/** View binding for item_project_card: one project card of the hub list. */
public final class ItemProjectCardBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;
    @NonNull
    public final TextView avatar;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView badge;
    @NonNull
    public final TextView usageBadge;
    @NonNull
    public final TextView photoCount;
    @NonNull
    public final TextView updated;
    @NonNull
    public final MaterialButton closeBtn;
    @NonNull
    public final MaterialButton captureBtn;

    /**
     * The array slots follow the order of the ids array in bind, so index 0 is avatar and index 8
     * is captureBtn; reordering either side alone would put views into the wrong fields or fail a
     * cast.
     */
    private ItemProjectCardBinding(@NonNull MaterialCardView rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.avatar = (TextView) views[0];
        this.title = (TextView) views[1];
        this.subtitle = (TextView) views[2];
        this.badge = (TextView) views[3];
        this.usageBadge = (TextView) views[4];
        this.photoCount = (TextView) views[5];
        this.updated = (TextView) views[6];
        this.closeBtn = (MaterialButton) views[7];
        this.captureBtn = (MaterialButton) views[8];
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemProjectCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemProjectCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attachToParent false so that the parent only provides
        // layout params, and the view is added explicitly below when the caller asked for it.
        View root = inflater.inflate(R.layout.item_project_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws when a view the screen uses is missing from the layout. */
    @NonNull
    public static ItemProjectCardBinding bind(@NonNull View rootView) {
        // The order of this array decides which view lands in which field of the constructor, so
        // both must change together.
        int[] ids = {R.id.avatar, R.id.title, R.id.subtitle, R.id.badge, R.id.usage_badge, R.id.photo_count, R.id.updated, R.id.close_btn, R.id.capture_btn};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // The message names the first id not found under the root, so a layout missing
                // several views reports only one of them.
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // The cast assumes the layout's root is a MaterialCardView; any other root type throws
        // here.
        return new ItemProjectCardBinding((MaterialCardView) rootView, views);
    }
}
