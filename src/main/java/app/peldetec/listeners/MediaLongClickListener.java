package app.peldetec.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.forecast.TimezoneAdapter;
import app.forecast.TimezoneViewHolder;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;

/**
 * Long-click listener: kind 0 passes the media item to the adapter's edit callback, any other kind
 * starts dragging the view holder with the adapter's item touch helper.
 */
public final class MediaLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final RecyclerView.Adapter holder;
    public final Object media;

    public MediaLongClickListener(RecyclerView.Adapter holder, Object media, int kind) {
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
                // The item touch helper refuses the drag (and logs why) unless dragging is enabled
                // for this holder and its view is a child of the list it controls.
                if (helper != null) {
                    helper.startDrag(vh);
                }
                return true;
            }
        }
    }
}
