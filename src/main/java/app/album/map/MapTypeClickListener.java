/*
 * Switches the album map between normal, satellite and terrain views. Each branch records the new
 * type in the activity's mapType field, applies it to googleMap only if the map is already
 * available, and then passes the three buttons to updateMapTypeButtons.
 */
package app.album.map;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import compass.flashlight.speedometer.tools.peldetec.album.AlbumMapActivity;

public final class MapTypeClickListener implements View.OnClickListener {
	public final int action;
	public final AlbumMapActivity activity;
	public final TextView normalButton;
	public final TextView satelliteButton;
	public final TextView terrainButton;

	public MapTypeClickListener(AlbumMapActivity activity, TextView normalButton, TextView satelliteButton, TextView terrainButton, int action) {
		this.action = action;
		this.activity = activity;
		this.normalButton = normalButton;
		this.satelliteButton = satelliteButton;
		this.terrainButton = terrainButton;
	}

	@Override
	public void onClick(View view) {
		// action 0, 1 and any other value select map types 1, 2 and 3
		switch (this.action) {
			case 0: {
				// The type is stored even while googleMap is still null, so the field always holds
				// the last choice.
				this.activity.mapType = 1;
				final GoogleMap map = this.activity.googleMap;
				if (map != null) {
					// 1, 2 and 3 are GoogleMap.MAP_TYPE_NORMAL, MAP_TYPE_SATELLITE and
					// MAP_TYPE_TERRAIN.
					map.setMapType(1);
				}
				AlbumMapActivity.updateMapTypeButtons(this.normalButton, this.satelliteButton, this.terrainButton, this.activity);
				return;
			}
			case 1: {
				this.activity.mapType = 2;
				final GoogleMap map = this.activity.googleMap;
				if (map != null) {
					map.setMapType(2);
				}
				AlbumMapActivity.updateMapTypeButtons(this.normalButton, this.satelliteButton, this.terrainButton, this.activity);
				return;
			}
			default: {
				this.activity.mapType = 3;
				final GoogleMap map = this.activity.googleMap;
				if (map != null) {
					map.setMapType(3);
				}
				AlbumMapActivity.updateMapTypeButtons(this.normalButton, this.satelliteButton, this.terrainButton, this.activity);
				return;
			}
		}
	}
}
