package app.album.map;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;

/**
 * A tap on a photo cell, handed to the adapter's handlers with the cell's position: kind 0 is the
 * click (open or select), any other kind the long click (toggle the selection), which reports the
 * long click as consumed.
 */
public final class PhotoItemLongClickAction implements Function0<Object> {
	public final PhotoGridAdapter adapter;
	public final PhotoItem photoItem;
	public final RecyclerView.ViewHolder holder;
	public final int kind;

	public PhotoItemLongClickAction(final PhotoGridAdapter adapter, final PhotoItem photoItem, final RecyclerView.ViewHolder holder, final int kind) {
		this.adapter = adapter;
		this.photoItem = photoItem;
		this.holder = holder;
		this.kind = kind;
	}

	@Override
	public Object invoke() {
		// The position is read at tap time, not at bind time. It is NO_POSITION (-1) while the
		// holder is not bound to the adapter.
		final int position = this.holder.getBindingAdapterPosition();
		if (this.kind == 0) {
			this.adapter.dateLabels.invoke(this.photoItem.item, position);
			return kotlin.Unit.INSTANCE;
		}
		this.adapter.items.invoke(this.photoItem.item, position);
		// TRUE tells the long-click listener that the event is consumed, whereas kind 0 returns
		// Unit.
		return Boolean.TRUE;
	}
}
