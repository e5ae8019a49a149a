/*
 * Holds typed references to the views of the language picker layout, whose root is a LinearLayout.
 * inflate builds the view tree without a parent and passes it to bind, which looks up all eight
 * child views and only then calls the private constructor, so a returned binding always has every
 * field filled. A single id variable, updated before each lookup, lets the one error path at the
 * end report whichever view was missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import compass.flashlight.speedometer.R;

/** View binding for activity_language: the language picker screen. */
public final class ActivityLanguageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View autoCheck;
    @NonNull
    public final MaterialButton btnContinue;
    @NonNull
    public final View cardAuto;
    @NonNull
    public final View chipRecommended;
    @NonNull
    public final EditText etSearch;
    @NonNull
    public final RecyclerView rvLanguages;
    @NonNull
    public final TextView tvCurrentLang;
    @NonNull
    public final TextView tvLangFooterHint;

    /**
     * Only bind calls this constructor, after every view has been found; the arguments are stored
     * without further checks.
     */
    private ActivityLanguageBinding(@NonNull LinearLayout rootView, @NonNull View autoCheck,
            @NonNull MaterialButton btnContinue, @NonNull View cardAuto,
            @NonNull View chipRecommended, @NonNull EditText etSearch,
            @NonNull RecyclerView rvLanguages, @NonNull TextView tvCurrentLang,
            @NonNull TextView tvLangFooterHint) {
        this.rootView = rootView;
        this.autoCheck = autoCheck;
        this.btnContinue = btnContinue;
        this.cardAuto = cardAuto;
        this.chipRecommended = chipRecommended;
        this.etSearch = etSearch;
        this.rvLanguages = rvLanguages;
        this.tvCurrentLang = tvCurrentLang;
        this.tvLangFooterHint = tvLangFooterHint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the layout root is not attached to any container; the caller adds it
        // to the window itself.
        return bind(inflater.inflate(R.layout.activity_language, null, false));
    }

    /** Throws when a view the screen uses is missing from the layout. */
    @NonNull
    public static ActivityLanguageBinding bind(@NonNull View rootView) {
        // id is set just before each lookup, so when a lookup returns null the nested ifs fall
        // through with id still naming that view. Example: if autoCheck and btnContinue are found
        // but cardAuto is not, id stays R.id.cardAuto, the message names that entry, and the later
        // views are never searched.
        int id = R.id.autoCheck;
        View autoCheck = ViewBindings.findChildViewById(rootView, id);
        if (autoCheck != null) {
            id = R.id.btnContinue;
            MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
            if (btnContinue != null) {
                id = R.id.cardAuto;
                View cardAuto = ViewBindings.findChildViewById(rootView, id);
                if (cardAuto != null) {
                    id = R.id.chipRecommended;
                    View chipRecommended = ViewBindings.findChildViewById(rootView, id);
                    if (chipRecommended != null) {
                        id = R.id.etSearch;
                        EditText etSearch = ViewBindings.findChildViewById(rootView, id);
                        if (etSearch != null) {
                            id = R.id.rvLanguages;
                            RecyclerView rvLanguages = ViewBindings.findChildViewById(rootView, id);
                            if (rvLanguages != null) {
                                id = R.id.tvCurrentLang;
                                TextView tvCurrentLang = ViewBindings.findChildViewById(rootView, id);
                                if (tvCurrentLang != null) {
                                    id = R.id.tvLangFooterHint;
                                    TextView tvLangFooterHint = ViewBindings.findChildViewById(rootView, id);
                                    if (tvLangFooterHint != null) {
                                        // Reached only when all eight lookups succeeded; the cast
                                        // requires the root to be a LinearLayout and throws
                                        // ClassCastException otherwise.
                                        return new ActivityLanguageBinding((LinearLayout) rootView,
                                                autoCheck, btnContinue, cardAuto, chipRecommended,
                                                etSearch, rvLanguages, tvCurrentLang, tvLangFooterHint);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup ends here; getResourceName turns the remembered id into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
