package app.album.map;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import compass.flashlight.speedometer.R;

/**
 * Holds the day label and photo count of one date header row.
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
	public final TextView dateLabel;
	public final TextView countLabel;

	public HeaderViewHolder(final View view) {
		super(view);
		// These ids must exist in the header row layout; findViewById gives null for a missing
		// one.
		this.dateLabel = view.findViewById(R.id.album_header_date);
		this.countLabel = view.findViewById(R.id.album_header_count);
	}
}
