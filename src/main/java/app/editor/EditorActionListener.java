/*
 * Handles the keyboard's done action (IME action id 6, EditorInfo.IME_ACTION_DONE) by calling the
 * data fragment's commitInput and consuming the event. Any other action returns false, so the
 * default handling runs.
 */
package app.editor;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final EditDataFragment targetFragment;

    public EditorActionListener(EditDataFragment editDataFragment) {
        this.targetFragment = editDataFragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 6) {
            targetFragment.commitInput();
            return true;
        }
        return false;
    }
}
