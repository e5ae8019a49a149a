/*
 * Marker data for one geotagged photo: its content URI, map position and timestamp. The
 * ClusterItem methods return the position, no title or snippet, and z-index 0.
 */
package app.album.map;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public final class PhotoClusterItem implements ClusterItem {
	public final LatLng position;
	public final long timestamp;
	public final Uri uri;

	public PhotoClusterItem(final Uri uri, final LatLng position, final long timestamp) {
		// Throws NullPointerException for a null uri; position is not checked.
		uri.getClass();
		this.uri = uri;
		this.position = position;
		this.timestamp = timestamp;
	}

	@Override
	public final LatLng getPosition() {
		return position;
	}

	@Override
	public final String getSnippet() {
		return null;
	}

	@Override
	public final String getTitle() {
		return null;
	}

	@Override
	public final Float getZIndex() {
		return 0.0f;
	}
}
