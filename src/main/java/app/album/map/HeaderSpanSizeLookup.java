/*
 * Tells the grid that header rows take the adapter's full spanCount and every other row takes one
 * column, by checking the type of the item at that position in the adapter's current list.
 */
package app.album.map;

import androidx.recyclerview.widget.GridLayoutManager;

public final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
	public final PhotoGridAdapter adapter;

	public HeaderSpanSizeLookup(final PhotoGridAdapter photoGridAdapter) {
		this.adapter = photoGridAdapter;
	}

	@Override
	public int getSpanSize(int position) {
		return this.adapter.getCurrentList().get(position) instanceof HeaderItem ? this.adapter.spanCount : 1;
	}
}
