package actions;

import android.view.View;

import measurements.MeasurementAdapter;

/**
 * Click listener of a list row, carrying the row's item; kind picks the owner's handler. Kind 14 is
 * a MeasurementAdapter row, handed to the adapter's item callback.
 */
public final class ClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;
    public final Object item;

    public ClickListener(Object owner, int kind, Object item) {
        this.owner = owner;
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        ((MeasurementAdapter) owner).onItemClick.invoke(item);
    }
}
