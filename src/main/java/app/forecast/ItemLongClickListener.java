package app.forecast;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final SavedAreasAdapter host;
    public final RecyclerView.ViewHolder holder;
    public final SavedArea entry;

    public ItemLongClickListener(SavedAreasAdapter host, RecyclerView.ViewHolder holder, SavedArea entry) {
        this.host = host;
        this.holder = holder;
        this.entry = entry;
    }

    @Override
    public final boolean onLongClick(View v) {
        // The holder must be a LocationViewHolder or the cast throws ClassCastException. Returning
        // true consumes the press, so no click follows it.
        host.showPopupMenu(((LocationViewHolder) holder).menuButton, entry);
        return true;
    }
}
