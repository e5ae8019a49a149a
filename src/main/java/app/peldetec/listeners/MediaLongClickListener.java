package app.peldetec.listeners;

import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.h1_2;

import app.forecast.TimezoneAdapter;
import app.forecast.TimezoneViewHolder;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;

/**
 * Long-click listener: kind 0 passes the media item to the adapter's edit callback, any other kind
 * starts dragging the view holder with the adapter's item touch helper.
 */
public final class MediaLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final h1_2 holder;
    public final Object media;

    public MediaLongClickListener(h1_2 holder, Object media, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.media = media;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Every branch returns true, so the long click is always consumed.
        switch (kind) {
            case 0 -> {
                var adapter = (MediaAdapter) holder;
                var m = (ProjectMediaEntity) media;
                adapter.editHandler.invoke(m);
                return true;
            }
            default -> {
                var adapter = (TimezoneAdapter) holder;
                var vh = (TimezoneViewHolder) media;
                var helper = adapter.layoutManager;
                if (helper == null) {
                    return true;
                }
                // Drag is refused unless the callback allows dragging this holder; returning true
                // still consumes the long click.
                if (!helper.m.hasDragFlag(helper.r, vh)) {
                    Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
                    return true;
                }
                // Only a holder whose item view is a direct child of the controlled RecyclerView
                // can be dragged.
                if (vh.itemView.getParent() != helper.r) {
                    Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
                    return true;
                }
                // Any tracker left from an earlier gesture is recycled before a fresh one is
                // obtained, so two trackers are never held at once.
                VelocityTracker velocityTracker = helper.t;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                helper.t = VelocityTracker.obtain();
                // Drag offsets restart at zero for the new gesture.
                helper.i = 0f;
                helper.h = 0f;
                // State 2 starts the drag for this holder.
                helper.o(vh, 2);
                return true;
            }
        }
    }
}
