/*
 * Adapter with two list modes fixed by the constructor. Trail mode binds project entities into
 * rows showing a name plus either a distance or a fallback text. Photo mode loads each cluster
 * item's thumbnail with Glide. In both modes each row gets a ClickListener built from the adapter,
 * a mode code and the bound item. The viewType field picks the branch in every callback, so items
 * must match the mode's entity type or binding throws a ClassCastException.
 */
package app.callbacks.lookup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import actions.ClickListener;
import actions.ResultActionHandler;

import app.album.map.PhotoClusterItem;
import app.album.map.ThumbnailViewHolder;

import com.bumptech.glide.Glide;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;

import route.RouteFormat;

import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.Objects;

import np.NPFog;


public final class ProjectListAdapter extends RecyclerView.Adapter {
    /**
     * Kept as given, not copied, so changes to its contents appear only after the usual notify
     * calls.
     */
    public final List items;
    public final Function1 listener;
    /**
     * Mode flag, 0 for trails and 1 for photos; it has nothing to do with the view type argument
     * RecyclerView passes to onCreateViewHolder, which is ignored.
     */
    public final int viewType;

    public ProjectListAdapter(List list, TrailClickHandler trailClickHandler) {
        super();
        this.items = list;
        this.listener = trailClickHandler;
        this.viewType = 0;
    }

    public ProjectListAdapter(List list, ResultActionHandler resultActionHandler) {
        super();
        this.viewType = 1;
        this.items = list;
        this.listener = resultActionHandler;
    }

    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        switch (this.viewType) {
            case 0:
                TrailViewHolder trailViewHolder = (TrailViewHolder) holder;
                trailViewHolder.getClass();
                ProjectEntity entity = (ProjectEntity) this.items.get(i);
                trailViewHolder.nameView.setText(entity.getName());
                Context context = trailViewHolder.itemView.getContext();
                TextView textView = trailViewHolder.detailView;
                // A project with at least one route point shows its formatted distance; any other
                // project gets a fixed text.
                if (entity.getRoutePointCount() > 0) {
                    Object[] os = {RouteFormat.formatDistance(entity.getDistanceMeters())};
                    String string = context.getString(NPFog.d(2140734881), os);
                    textView.setText(string);
                    // The click listener is set again on every bind, so a recycled row never keeps
                    // the listener of an earlier item.
                    trailViewHolder.itemView.setOnClickListener(new ClickListener(this, 12, entity));
                    return;
                }

                String string = context.getString(NPFog.d(2140735826));
                textView.setText(string);
                trailViewHolder.itemView.setOnClickListener(new ClickListener(this, 12, entity));
                return;

            default:
                ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
                thumbnailViewHolder.getClass();
                PhotoClusterItem photoClusterItem = (PhotoClusterItem) this.items.get(i);
                ImageView imageView = thumbnailViewHolder.thumbnail;
                // Glide is bound to the image view, so loading into a recycled view replaces that
                // view's earlier request.
                Glide.with(imageView).load(photoClusterItem.uri).centerCrop().into(imageView);
                thumbnailViewHolder.itemView.setOnClickListener(new ClickListener(this, 16, photoClusterItem));
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (this.viewType) {
            case 0:
                viewGroup.getClass();
                LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
                // attachToRoot is false because RecyclerView attaches the row itself; the parent
                // is passed so the row's layout params are applied.
                Object inflate = from.inflate(R.layout.item_trail, viewGroup, false);
                inflate.getClass();
                return new TrailViewHolder((View) inflate);
            default:
                viewGroup.getClass();
                LayoutInflater from2 = LayoutInflater.from(viewGroup.getContext());
                View inflate2 = from2.inflate(R.layout.item_album_photo, viewGroup, false);
                return new ThumbnailViewHolder(Objects.requireNonNull(inflate2));
        }
    }
}
