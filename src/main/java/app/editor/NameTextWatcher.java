/*
 * Text watcher bound to one EditableField of the data fragment. After each edit it trims the text
 * and sends it, with the field, to the host editor sheet as a state update built by DispatchLambda
 * with 11. The before and on callbacks do nothing.
 */
package app.editor;

import android.text.Editable;
import android.text.TextWatcher;

import actions.DispatchLambda;
import app.stamp.template.EditableField;
import kotlin.text.StringsKt;

import java.util.Set;

public final class NameTextWatcher implements TextWatcher {
    public final EditDataFragment targetFragment;
    public final EditableField item;

    public NameTextWatcher(EditDataFragment editDataFragment, EditableField formField) {
        this.targetFragment = editDataFragment;
        this.item = formField;
    }

    @Override
    public final void afterTextChanged(Editable text) {
        String raw = text != null ? text.toString() : null;
        // Null text becomes an empty string before trimming, so " North gate " is stored as "North
        // gate" and a cleared field as "".
        String value = StringsKt.trim((CharSequence) (raw == null ? "" : raw)).toString();
        EditDataFragment editDataFragment = targetFragment;
        EditableField formField = item;
        Set set = EditDataFragment.presetTypes;
        EditTemplateSheet host = editDataFragment.findHost();
        // Without a host editor sheet, the edit is not stored anywhere.
        if (host == null) {
            return;
        }
        host.updateState(new DispatchLambda(value, 11, formField));
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
