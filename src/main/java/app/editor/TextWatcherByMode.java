/*
 * Text watcher for two inputs of the data fragment, chosen by mode. Mode 0 trims the text and
 * writes it into the editor sheet's state through Command with 8. Any other mode calls the
 * fragment's commitInput as soon as the text ends in a space or comma. The before and on callbacks
 * do nothing.
 */
package app.editor;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.text.StringsKt;

import compass.flashlight.speedometer.utils.Command;

import java.util.Set;

public final class TextWatcherByMode implements TextWatcher {
    public final int mode;
    public final EditDataFragment targetFragment;

    public TextWatcherByMode(EditDataFragment editDataFragment, int i) {
        this.mode = i;
        this.targetFragment = editDataFragment;
    }

    @Override
    public final void afterTextChanged(Editable text) {
        switch (mode) {
            case 0:
                String raw = text != null ? text.toString() : null;
                // Null text becomes an empty string before trimming, so a cleared input is stored
                // as "".
                String value = StringsKt.trim((CharSequence) (raw == null ? "" : raw)).toString();
                EditDataFragment editDataFragment2 = targetFragment;
                Set set2 = EditDataFragment.presetTypes;
                EditTemplateSheet host = editDataFragment2.findHost();
                // Without a host editor sheet, the edit is dropped.
                if (host == null) {
                    return;
                }
                host.updateState(new Command(value, 8));
                return;
            default:
                if (text != null) {
                    String str = text.toString();
                    // Empty text returns before StringsKt.last, which throws
                    // NoSuchElementException on an empty string.
                    if (str != null && str.length() > 0) {
                        // Typing "park," or "park " commits at once, while "park" waits; the check
                        // runs after every edit, pasted text included.
                        if (StringsKt.last(str) == ' ' || StringsKt.last(str) == ',') {
                            EditDataFragment editDataFragment = targetFragment;
                            Set set = EditDataFragment.presetTypes;
                            editDataFragment.commitInput();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int i, int i2, int i3) {

    }

    @Override
    public final void onTextChanged(CharSequence text, int i, int i2, int i3) {

    }
}
