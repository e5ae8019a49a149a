package actions;

import android.view.View;

import app.callbacks.lookup.ProjectListAdapter;
import measurements.MeasurementAdapter;

/**
 * Click listener of a list row, carrying the row's item; kind picks the owner's handler: 12 and 16
 * are a trail or a photo-cluster row of a ProjectListAdapter, 14 a MeasurementAdapter row, each
 * handed to the adapter's callback.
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
        switch (kind) {
            case 12:
            case 16:
                ((ProjectListAdapter) owner).listener.invoke(item);
                return;
            default:
                ((MeasurementAdapter) owner).onItemClick.invoke(item);
        }
    }
}
