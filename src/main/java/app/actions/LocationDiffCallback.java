/*
 * Serves as a DiffUtil item callback for three kinds of list, picking the comparison by viewType.
 * Type 0 compares location items, 1 stamp templates, and any other value album rows made of
 * headers and photos. Identity uses stable keys: location id, template id, header label or photo
 * item id. Content uses equals, so RecyclerView can animate moves and rebind only the rows that
 * changed.
 */
package app.actions;

import androidx.recyclerview.widget.DiffUtil;

import app.album.map.HeaderItem;
import app.album.map.ListItem;
import app.album.map.PhotoItem;
import app.database.schema.LocationItem;
import app.stamp.template.StampTemplate;

public final class LocationDiffCallback extends DiffUtil.ItemCallback<Object> {
    public final int viewType;

    public LocationDiffCallback(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public final boolean areItemsTheSame(Object first, Object second) {
        switch (this.viewType) {
            case 0:
                LocationItem oldItem = (LocationItem) first;
                LocationItem newItem = (LocationItem) second;
                return oldItem.location.getId() == newItem.location.getId();
            case 1:
                return ((StampTemplate) first).templateId == ((StampTemplate) second).templateId;
            default:
                ListItem old = (ListItem) first;
                ListItem itemNew = (ListItem) second;
                // A header matches a header with an equal label, and a photo matches a photo with
                // the same item id. A header paired with a photo never matches, and neither do any
                // other row types.
                if (old instanceof HeaderItem && itemNew instanceof HeaderItem) {
                    return ((HeaderItem) old).label.equals(((HeaderItem) itemNew).label);
                } else if (!(old instanceof PhotoItem) || !(itemNew instanceof PhotoItem) || ((PhotoItem) old).item.id != ((PhotoItem) itemNew).item.id) {
                    return false;
                } else {
                    return true;
                }
        }
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        switch (this.viewType) {
            case 0:
                return ((LocationItem) oldItem).equals((LocationItem) newItem);
            case 1:
                return ((StampTemplate) oldItem).equals((StampTemplate) newItem);
            default:
                // Album rows of any type fall back to their own equals.
                return oldItem.equals(newItem);
        }
    }
}
