package app.album.map;

import android.view.View;

/**
 * Long click on a photo cell: runs the cell's long-click action and consumes the click.
 */
public final class PhotoLongClickListener implements View.OnLongClickListener {
	public final PhotoItemLongClickAction action;

	public PhotoLongClickListener(final PhotoItemLongClickAction action) {
		this.action = action;
	}

	@Override
	public boolean onLongClick(View view) {
		// Only a non-zero kind returns a Boolean, so handing this listener a kind 0 action fails
		// the cast.
		return (Boolean) this.action.invoke();
	}
}
