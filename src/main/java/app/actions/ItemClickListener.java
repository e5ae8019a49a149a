/*
 * Handles clicks on one row of the location list, with the action chosen when the row is bound.
 * Action 0 edits the row, 1 deletes it, and any other value uses the location. Edit and use first
 * mark the row as selected in the adapter by its location id, then pass the item to the matching
 * adapter callback. Delete only calls its callback, leaving the selection as it was.
 */
package app.actions;

import android.view.View;

import app.database.schema.LocationItem;

public final class ItemClickListener implements View.OnClickListener {
    public final int action;
    public final LocationListAdapter adapter;
    public final LocationItem item;

    public ItemClickListener(LocationListAdapter locationListAdapter, LocationItem locationItem, int action) {
        this.action = action;
        this.adapter = locationListAdapter;
        this.item = locationItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        LocationItem locationItem = this.item;
        LocationListAdapter locationListAdapter = this.adapter;
        switch (action) {
            case 0:
                locationListAdapter.setSelectedId(locationItem.location.getId());
                locationListAdapter.onEdit.invoke(locationItem);
                return;
            case 1:
                locationListAdapter.onDelete.invoke(locationItem);
                return;
            default:
                locationListAdapter.setSelectedId(locationItem.location.getId());
                locationListAdapter.onUse.invoke(locationItem);
                return;
        }
    }
}
