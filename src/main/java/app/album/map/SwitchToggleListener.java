/*
 * Flips the activity's clusterEnabled flag for action 0, or its heatmapEnabled flag for any other
 * action. It then sets the switch to the new value and calls refreshMarkers, which runs only after
 * the flag is updated.
 */
package app.album.map;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import compass.flashlight.speedometer.tools.peldetec.album.AlbumMapActivity;

public final class SwitchToggleListener implements View.OnClickListener {
	public final int action;
	public final AlbumMapActivity activity;
	public final SwitchCompat toggle;

	public SwitchToggleListener(AlbumMapActivity activity, SwitchCompat toggle, int action) {
		this.action = action;
		this.activity = activity;
		this.toggle = toggle;
	}

	@Override
	public void onClick(View view) {
		switch (this.action) {
			case 0:
				boolean isClusterEnabled = !this.activity.clusterEnabled;
				this.activity.clusterEnabled = isClusterEnabled;
				// The switch is set from the flag rather than toggled on its own, so the two stay
				// in step.
				this.toggle.setChecked(isClusterEnabled);
				this.activity.refreshMarkers();
				break;
			default:
				boolean isHeatmapEnabled = !this.activity.heatmapEnabled;
				this.activity.heatmapEnabled = isHeatmapEnabled;
				this.toggle.setChecked(isHeatmapEnabled);
				this.activity.refreshMarkers();
				break;
		}
	}
}
