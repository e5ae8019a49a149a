package actions;

import android.view.View;

import kotlin.jvm.functions.Function0;

/** Click listener of a chip or button that runs its action; kind 5 is the before/after mode buttons. */
public final class ChipClickListener implements View.OnClickListener {
    public final int kind;
    public final Function0<?> action;

    public ChipClickListener(int kind, Function0<?> action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // The kind is never read here; every chip just runs its action and ignores what it
        // returns.
        action.invoke();
    }
}
