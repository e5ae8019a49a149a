/*
 * Reacts to finished edits in five unrelated text inputs from one TextWatcher class, choosing the
 * reaction by kind. Kind 0 applies a typed radius on the manual-location screen. Kind 1 launches
 * an ExportAction coroutine with trimmed text on the projects hub. Kinds 2 and 3 push a template
 * name, capped at 50 characters, or a logo text into the editor sheet as Command objects with
 * codes 10 and 11. Any other kind drives the flashlight screen. Only afterTextChanged does work,
 * and the source object is cast per kind, so every constructor call must pair a kind with its
 * matching owner type.
 */
package app.actions;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import androidx.lifecycle.LifecycleOwnerKt;
import actions.ExportAction;
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectsHubActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.measure.FlashlightMode;

import com.google.android.gms.maps.model.LatLng;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.tools.FlashlightActivity;
import compass.flashlight.speedometer.tools.peldetec.location.AddLocationsManually;

import java.util.Arrays;
import java.util.List;

import kotlin.text.StringsKt;

import app.editor.EditFieldsFragment;
import app.editor.EditTemplateSheet;
import app.editor.LogoEditFragment;
import compass.flashlight.speedometer.utils.Command;

public final class InputTextWatcher implements android.text.TextWatcher {
    /**
     * Values 0 to 3 pick explicit branches; every other value falls through to the flashlight
     * branch.
     */
    public final int kind;
    public final Object source;

    public InputTextWatcher(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    private final void ignoreChange1(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreChange2(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreChange3(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreChange4(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreChange5(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreChange6(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreChange7(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreChange8(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreChange9(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreChange10(int start, int count, int after, CharSequence s) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        int kind = this.kind;
        // Defaults to empty so kinds 2 and 3 send "" rather than null when the editable or its
        // text is missing.
        String str = "";
        Integer radius = null;
        String raw;
        Object source = this.source;
        switch (kind) {
            case 0:
                AddLocationsManually locationActivity = (AddLocationsManually) source;
                if (s != null) {
                    String value = s.toString();
                    if (value != null) {
                        // toIntOrNull yields null for non-numeric or out-of-range text, such as
                        // "abc" or "99999999999". Radius then stays null and the edit is ignored.
                        radius = StringsKt.toIntOrNull(value);
                    }
                }
                // Zero and negative values are skipped. For a valid entry such as "75", radius
                // becomes 75 and all four preset chips are restyled as unselected, because a typed
                // value replaces any preset. The circle is then redrawn around the current
                // lat/lng.
                if (radius != null && radius.intValue() > 0) {
                    locationActivity.radius = radius;
                    for (TextView textView : Arrays.asList(locationActivity.getBinding().chip30m, locationActivity.getBinding().chip50m, locationActivity.getBinding().chip100m, locationActivity.getBinding().chip200m)) {
                        textView.setBackgroundResource(R.drawable.bg_chip_unselected);
                        textView.setTextColor(Color.parseColor("#6b7280"));
                    }
                    locationActivity.drawRadiusCircle(new LatLng(locationActivity.lat, locationActivity.lng));
                    return;
                }
                return;
            case 1:
                ProjectsHubActivity hubActivity = (ProjectsHubActivity) source;
                // A null editable gives null here, which becomes "" when the action is built, so
                // the coroutine always gets a non-null string. For example, "  abc " is passed as
                // "abc".
                String trim = (s == null || (raw = s.toString()) == null) ? null : StringsKt.trim(raw).toString();
                // Runs in the hub's lifecycle scope, so the launched work is cancelled when that
                // lifecycle is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(hubActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExportAction(hubActivity, trim == null ? "" : trim, null, null, 13));
                return;
            case 2:
                EditFieldsFragment fragment = (EditFieldsFragment) source;
                View view = fragment.nameInput;
                // Only edits made while the name field has focus are sent to the sheet. Text set
                // from code while focus is elsewhere produces no update.
                if (view != null && view.hasFocus()) {
                    String truncated = null;
                    if (!(s == null || (raw = s.toString()) == null)) {
                        // Only the string sent is capped, not the field itself. A 60-character
                        // entry sends its first 50 characters, and shorter text passes unchanged.
                        truncated = StringsKt.take(raw, 50);
                    }
                    if (truncated != null) {
                        str = truncated;
                    }
                    EditTemplateSheet parentHost = fragment.getParentHost();
                    // If the fragment has no host sheet, the edit is dropped.
                    if (parentHost != null) {
                        parentHost.updateState(new Command(str, 10));
                        return;
                    }
                    return;
                }
                return;
            case 3:
                String entered = null;
                if (s != null) {
                    entered = s.toString();
                }
                // Unlike kind 2, there is no focus check and no length cap here.
                if (entered != null) {
                    str = entered;
                }
                EditTemplateSheet logoEditor = ((LogoEditFragment) source).getLogoEditor();
                if (logoEditor != null) {
                    logoEditor.updateState(new Command(str, 11));
                    return;
                }
                return;
            default:
                // onInputChanged runs on every edit. The signal is restarted only while active and
                // in MORSE mode, so the new text is signalled from its start; other modes keep
                // running untouched.
                FlashlightActivity flashlightActivity = (FlashlightActivity) source;
                flashlightActivity.onInputChanged();
                if (!flashlightActivity.isActive) return;
                if (flashlightActivity.mode == FlashlightMode.MORSE) {
                    flashlightActivity.stopSignal();
                    flashlightActivity.startSignal();
                    return;
                }
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        int kind = this.kind;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int kind = this.kind;
    }
}
