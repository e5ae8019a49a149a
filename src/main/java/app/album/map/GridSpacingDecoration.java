/*
 * Sets the gap around each RecyclerView item. Mode 0 puts the same spacing on all four sides. Any
 * other mode assumes a three-column GridLayoutManager: rows that span all three columns get only a
 * top gap, and the horizontal gap is split among the columns so every cell loses the same width.
 */
package app.album.map;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	public final int mode;
	public final int spacing;

	public GridSpacingDecoration(final int spacing, final int mode) {
		this.mode = mode;
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Each getClass call throws NullPointerException on a null argument before any offset is
		// written.
		outRect.getClass();
		view.getClass();
		state.getClass();
		switch (this.mode) {
			case 0: {
				// uniform spacing on every side
				final int spacing = this.spacing;
				outRect.set(spacing, spacing, spacing, spacing);
				return;
			}
			default: {
				final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
				final GridLayoutManager gridLayoutManager = layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
				// Without a GridLayoutManager, outRect is left untouched.
				if (gridLayoutManager == null) {
					return;
				}
				final RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
				final int absoluteAdapterPosition;
				if (viewHolder != null) {
					absoluteAdapterPosition = viewHolder.getAbsoluteAdapterPosition();
				} else {
					absoluteAdapterPosition = -1;
				}
				// An item with no adapter position gets no offsets.
				if (absoluteAdapterPosition == -1) {
					return;
				}
				final int spanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(absoluteAdapterPosition);
				final int spacing = this.spacing;
				// A span size of 3 fills the whole row, as header rows do under
				// HeaderSpanSizeLookup with spanCount 3, so only the top gap applies.
				if (spanSize == 3) {
					outRect.top = spacing;
					outRect.bottom = 0;
					outRect.left = 0;
					outRect.right = 0;
				} else {
					final int spanIndex = gridLayoutManager.getSpanSizeLookup().getSpanIndex(absoluteAdapterPosition, 3);
					// With spacing 12, column 0 gets left 0 and right 8, column 1 gets left 4 and
					// right 4, and column 2 gets left 8 and right 0. Each cell loses 8, and both
					// inner gaps are 12. Integer division rounds when spacing is not a multiple of
					// 3.
					outRect.left = spacing * spanIndex / 3;
					outRect.right = spacing - ((spanIndex + 1) * spacing) / 3;
					outRect.top = spacing;
					outRect.bottom = 0;
				}
				return;
			}
		}
	}
}
