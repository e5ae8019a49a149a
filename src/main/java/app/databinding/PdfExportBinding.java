/*
 * Holds typed references to the export screen's views under a LinearLayout root. inflate is the
 * only way in: it builds the layout without a parent, looks up fourteen ids in a fixed order into
 * a View array, and hands that array to the private constructor, which casts each slot to its
 * field's type. The ids array and the constructor's indexes form one ordered list, so they have to
 * change together.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import compass.flashlight.speedometer.R;

/** View binding for activity_pdf_export: the project report and export screen. */
public final class PdfExportBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    public final MaterialToolbar toolbar;
    public final TextView projectName;
    public final TextView projectSubtitle;
    public final CheckBox includeCover;
    public final CheckBox includeMetadata;
    public final CheckBox includePhotos;
    public final CheckBox includeGpsCoords;
    public final LinearLayout walkLogOptionRow;
    public final CheckBox includeRouteMap;
    public final Spinner photosPerPage;
    public final MaterialButton generateBtn;
    public final MaterialButton shareBtn;
    public final MaterialButton packageBtn;
    public final View loadingOverlay;

    /**
     * Views are read by position: index 0 is the toolbar and index 13 the loading overlay,
     * matching the ids array in inflate. If an id moves in one place but not the other, a slot
     * lands in a field of another type and the cast throws ClassCastException. When the types
     * happen to agree, the field silently holds the wrong view.
     */
    private PdfExportBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.toolbar = (MaterialToolbar) views[0];
        this.projectName = (TextView) views[1];
        this.projectSubtitle = (TextView) views[2];
        this.includeCover = (CheckBox) views[3];
        this.includeMetadata = (CheckBox) views[4];
        this.includePhotos = (CheckBox) views[5];
        this.includeGpsCoords = (CheckBox) views[6];
        this.walkLogOptionRow = (LinearLayout) views[7];
        this.includeRouteMap = (CheckBox) views[8];
        this.photosPerPage = (Spinner) views[9];
        this.generateBtn = (MaterialButton) views[10];
        this.shareBtn = (MaterialButton) views[11];
        this.packageBtn = (MaterialButton) views[12];
        this.loadingOverlay = views[13];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Throws when a view the screen uses is missing from the layout. */
    @NonNull
    public static PdfExportBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_pdf_export, null, false);
        int[] ids = {R.id.toolbar, R.id.project_name, R.id.project_subtitle, R.id.include_cover, R.id.include_metadata,
                R.id.include_photos, R.id.include_gps_coords, R.id.walk_log_option_row, R.id.include_route_map,
                R.id.photos_per_page, R.id.generate_btn, R.id.share_btn, R.id.package_btn, R.id.loading_overlay};
        View[] views = new View[ids.length];
        // The loop stops at the first id with no view, so the constructor never sees a null slot;
        // this is why the fields without @NonNull are still always set.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        return new PdfExportBinding((LinearLayout) root, views);
    }
}
