/*
 * Holds the views of one saved-location row. Each child view is looked up once by id in the
 * constructor, so binding never searches the layout again. The holder also owns an embedded
 * MapView that is started at construction. It stores the GoogleMap delivered later, plus the id of
 * the location currently bound, which MapReadyCallback checks before drawing.
 */
package app.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import np.NPFog;

public final class LocationViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final TextView addressView;
    public final TextView noteView;
    public final TextView latitudeView;
    public final TextView longitudeView;
    public final TextView radiusView;
    public final TextView countView;
    public final ImageView thumbnail;
    public final View selectedOverlay;
    public final View clickOverlay;
    public final MapView mapView;
    /**
     * Stays null until MapReadyCallback assigns it once the map has loaded.
     */
    public GoogleMap map;
    /**
     * -1 means no location has been bound yet. MapReadyCallback draws only when this equals its
     * location's id, so a callback arriving after the holder was rebound to another row is
     * ignored.
     */
    public long locationId = -1;
    public final LocationListAdapter adapter;

    public LocationViewHolder(LocationListAdapter locationListAdapter, View view) {
        super(view);
        this.adapter = locationListAdapter;
        View mapContainer = view.findViewById(NPFog.d(2139096385));
        this.mapView = (MapView) mapContainer;
        View thumbnailView = view.findViewById(NPFog.d(2139095562));
        this.thumbnail = (ImageView) thumbnailView;
        View nameText = view.findViewById(NPFog.d(2139097520));
        this.nameView = (TextView) nameText;
        View addressText = view.findViewById(NPFog.d(2139097550));
        this.addressView = (TextView) addressText;
        View latitudeText = view.findViewById(NPFog.d(2139097489));
        this.latitudeView = (TextView) latitudeText;
        View longitudeText = view.findViewById(NPFog.d(2139097558));
        this.longitudeView = (TextView) longitudeText;
        View radiusText = view.findViewById(NPFog.d(2139097445));
        this.radiusView = (TextView) radiusText;
        this.noteView = (TextView) view.findViewById(NPFog.d(2139097497));
        View countText = view.findViewById(NPFog.d(2139095093));
        this.countView = (TextView) countText;
        View selectedView = view.findViewById(NPFog.d(2139095124));
        this.selectedOverlay = selectedView;
        View clickView = view.findViewById(NPFog.d(2139096056));
        this.clickOverlay = clickView;
        // MapView needs its lifecycle methods called to render. The null bundle means no saved
        // state, and resuming right away lets the map display inside the list.
        mapView.onCreate(null);
        mapView.onResume();
    }
}
