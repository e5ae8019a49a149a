/*
 * Looks up the projects hub screen's thirteen views by id once and keeps them as typed fields,
 * together with the root. Callers either go through inflate, which ends in bind, or call bind on a
 * view they already have. bind checks every id before the private constructor casts the found
 * views in array order.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import compass.flashlight.speedometer.R;

/** View binding for activity_projects_hub: the projects hub screen. */
public final class ProjectsHubBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MaterialToolbar toolbar;
    @NonNull
    public final EditText search;
    @NonNull
    public final ImageButton filterBtn;
    @NonNull
    public final Chip chipAll;
    @NonNull
    public final Chip chipActive;
    @NonNull
    public final Chip chipClosed;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final LinearLayout emptyState;
    @NonNull
    public final TextView emptyTitle;
    @NonNull
    public final TextView emptyMsg;
    @NonNull
    public final MaterialButton emptyAction;
    @NonNull
    public final FloatingActionButton fabNew;
    @NonNull
    public final AdView projectsAdView;

    /**
     * views must follow the ids array in bind exactly, with position 0 the toolbar and 12 the ad
     * view; a shifted order makes these casts throw.
     */
    private ProjectsHubBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.toolbar = (MaterialToolbar) views[0];
        this.search = (EditText) views[1];
        this.filterBtn = (ImageButton) views[2];
        this.chipAll = (Chip) views[3];
        this.chipActive = (Chip) views[4];
        this.chipClosed = (Chip) views[5];
        this.list = (RecyclerView) views[6];
        this.emptyState = (LinearLayout) views[7];
        this.emptyTitle = (TextView) views[8];
        this.emptyMsg = (TextView) views[9];
        this.emptyAction = (MaterialButton) views[10];
        this.fabNew = (FloatingActionButton) views[11];
        this.projectsAdView = (AdView) views[12];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent, so the root gets no layout params from a container and is not attached.
     */
    @NonNull
    public static ProjectsHubBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProjectsHubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached and adds the view afterwards; with attachToParent true the
        // parent must be non-null.
        View root = inflater.inflate(R.layout.activity_projects_hub, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws when a view the screen uses is missing from the layout. */
    @NonNull
    public static ProjectsHubBinding bind(@NonNull View rootView) {
        // This order fixes each view's index in the constructor, so adding a view means extending
        // both places in step.
        int[] ids = {R.id.toolbar, R.id.search, R.id.filter_btn, R.id.chip_all, R.id.chip_active, R.id.chip_closed, R.id.list, R.id.empty_state, R.id.empty_title, R.id.empty_msg, R.id.empty_action, R.id.fab_new, R.id.projects_ad_view};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findChildViewById searches below the root, not the root itself; the first missing id
            // stops the loop and its resource name goes into the exception.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // The root must itself be a LinearLayout, or this cast throws.
        return new ProjectsHubBinding((LinearLayout) rootView, views);
    }
}
