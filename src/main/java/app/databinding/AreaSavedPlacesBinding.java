/*
 * Keeps the views of the saved places list layout as public final fields on a ViewDataBinding
 * subclass. The class is abstract and overrides none of the ViewDataBinding callbacks, so a
 * subclass has to supply them, and it is the subclass that locates the views and passes them in.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Fields of the saved areas list layout (areacal_saved_places), one per bound view id. */
public abstract class AreaSavedPlacesBinding extends ViewDataBinding {
    public final ImageView backButton;
    public final LinearLayout filterContainer;
    public final EditText searchInput;
    public final ImageView searchButton;
    public final LinearLayout topBar;
    public final RecyclerView contentContainer;
    public final FrameLayout topAdContainer;

    protected AreaSavedPlacesBinding(View root, ImageView backButton, LinearLayout filterContainer,
            EditText searchInput, ImageView searchButton, LinearLayout topBar,
            RecyclerView contentContainer, FrameLayout topAdContainer) {
        // Passes no binding component and zero observed fields, so the base class has no data to
        // watch for this layout.
        super(null, root, 0);
        this.backButton = backButton;
        this.filterContainer = filterContainer;
        this.searchInput = searchInput;
        this.searchButton = searchButton;
        this.topBar = topBar;
        this.contentContainer = contentContainer;
        this.topAdContainer = topAdContainer;
    }
}
