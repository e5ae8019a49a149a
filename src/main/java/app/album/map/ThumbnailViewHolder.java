/*
 * Holds the thumbnail ImageView found in an item view. The lookup throws NullPointerException if
 * the view has no child with that id, and ClassCastException if the view found is not an
 * ImageView.
 */
package app.album.map;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import np.NPFog;

public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
	public final ImageView thumbnail;

	public ThumbnailViewHolder(final View view) {
		super(view);
		final View viewById = view.findViewById(NPFog.d(2139095554));
		viewById.getClass();
		this.thumbnail = (ImageView) viewById;
	}
}
