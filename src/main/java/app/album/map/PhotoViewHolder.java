package app.album.map;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import compass.flashlight.speedometer.R;

import np.NPFog;

/**
 * Holds one photo cell of the album grid: the clickable cell, its thumbnail and its selection marks.
 */
public final class PhotoViewHolder extends RecyclerView.ViewHolder {
	public final View container;
	public final ImageView thumbnail;
	public final View selectedOverlay;
	public final View checkIcon;

	public PhotoViewHolder(final View view) {
		super(view);
		// The cell's root view is the click target and holds the thumbnail and both selection
		// marks.
		this.container = view;
		this.thumbnail = view.findViewById(NPFog.d(2139095554));
		// A lookup gives null if the layout lacks the id, and that only shows once the adapter
		// uses the view.
		this.selectedOverlay = view.findViewById(R.id.album_photo_selected);
		this.checkIcon = view.findViewById(R.id.album_photo_check);
	}
}
