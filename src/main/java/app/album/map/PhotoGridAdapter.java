/*
 * Feeds a three-column photo grid from a ListAdapter list of ListItem rows. Each HeaderItem
 * becomes a full-width date header with a photo count, and each PhotoItem becomes a thumbnail
 * cell. getItemViewType, onCreateViewHolder and onBindViewHolder agree on view type 0 for headers
 * and 1 for photos, and HeaderSpanSizeLookup reads the same current list to widen headers. When
 * binding a photo, the adapter asks selectionProvider and itemUriProvider for the two flags that
 * control the selection overlay, and wires click and long click to PhotoItemLongClickAction.
 */
package app.album.map;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;

import app.actions.LocationDiffCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import compass.flashlight.speedometer.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;

import java.util.Objects;

public final class PhotoGridAdapter extends ListAdapter {
	/**
	 * A single diff callback is shared by every instance; ListAdapter uses it to work out row
	 * changes when a new list is submitted.
	 */
	public static final LocationDiffCallback itemDiffCallback = new LocationDiffCallback(2);
	public final Function1 itemUriProvider;
	public final PhotoClickHandler items;
	public final DeferredTask selectionProvider;
	public final PhotoClickHandler dateLabels;
	public final HeaderSpanSizeLookup spanSizeLookup;
	public final int spanCount;

	public PhotoGridAdapter(final DeferredTask deferredTask, final Function1 imageHost, final PhotoClickHandler photoClickHandler, final PhotoClickHandler layer) {
		super(itemDiffCallback);
		// 3 is also the column count that GridSpacingDecoration divides by.
		this.spanCount = 3;
		this.selectionProvider = deferredTask;
		this.itemUriProvider = imageHost;
		this.dateLabels = photoClickHandler;
		this.items = layer;
		this.spanSizeLookup = new HeaderSpanSizeLookup(this);
	}

	@Override
	public int getItemViewType(int position) {
		return this.getCurrentList().get(position) instanceof HeaderItem ? 0 : 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		holder.getClass();
		final ListItem listItem = (ListItem) this.getCurrentList().get(position);
		if (listItem instanceof HeaderItem) {
			final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
			final HeaderItem headerItem = (HeaderItem) listItem;
			headerViewHolder.dateLabel.setText(headerItem.label);
			final TextView countLabel = headerViewHolder.countLabel;
			final Resources resources = countLabel.getResources();
			final int count = headerItem.count;
			// count both picks the plural form and fills the number into the string.
			countLabel.setText(resources.getQuantityString(R.plurals.album_photo_count, count, count));
		} else if (listItem instanceof PhotoItem) {
			final PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
			final PhotoItem photoItem = (PhotoItem) listItem;
			final PhotoItem2 item = photoItem.item;
			final boolean selectable = (Boolean) this.selectionProvider.invoke();
			final boolean selected = (Boolean) this.itemUriProvider.invoke(item);
			// Action 0 serves plain clicks and action 1 serves long clicks; both capture this
			// row's item and holder.
			final PhotoItemLongClickAction clickAction = new PhotoItemLongClickAction(this, photoItem, holder, 0);
			final PhotoItemLongClickAction longClickAction = new PhotoItemLongClickAction(this, photoItem, holder, 1);
			final View view = photoViewHolder.container;
			item.getClass();
			final ImageView imageView = photoViewHolder.thumbnail;
			Glide.with(imageView).load(item.uri).centerCrop().into(imageView);
			// Both overlay views show only when selectable and selected are both true; 0 is
			// VISIBLE and 8 is GONE. Visibility is set either way because a recycled holder may
			// still show an earlier row's overlay.
			photoViewHolder.selectedOverlay.setVisibility(selectable && selected ? 0 : 8);
			photoViewHolder.checkIcon.setVisibility(selectable && selected ? 0 : 8);
			// Listeners are replaced on every bind, so a recycled view never triggers the item it
			// showed before.
			view.setOnClickListener(v -> clickAction.invoke());
			view.setOnLongClickListener(new PhotoLongClickListener(longClickAction));
		} else {
			// Any other ListItem subtype is rejected.
			throw new NoWhenBranchMatchedException();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		viewGroup.getClass();
		final LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
		// Any viewType other than 0 inflates the photo layout.
		return (RecyclerView.ViewHolder) (viewType == 0 ? new HeaderViewHolder((View) Objects.requireNonNull(from.inflate(R.layout.item_album_date_header, viewGroup, false))) : new PhotoViewHolder((View) Objects.requireNonNull(from.inflate(R.layout.item_album_photo, viewGroup, false))));
	}
}
