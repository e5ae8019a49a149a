/*
 * Binds a list of MeasurementListItem rows to RecyclerView holders, showing each row's icon, title
 * and optional subtitle, with a check mark only on the row whose id equals selectedId.
 * onCreateViewHolder inflates the row layout and wraps it in a MeasurementViewHolder.
 * onBindViewHolder fills that holder from items by position and attaches a ClickListener built
 * from the adapter and the row item. The list, selection and callback are final, so changing the
 * selection needs a new adapter.
 */
package measurements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import actions.ClickListener;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import np.NPFog;

/** Rows with a trailing selection check. */
public final class MeasurementAdapter extends RecyclerView.Adapter {

    public final List items;
    /**
     * When null, no row is treated as selected and every check stays transparent.
     */
    public final Integer selectedId;
    public final Function1 onItemClick;

    public MeasurementAdapter(List items, Integer selectedId, Function1 onItemClick) {
        this.items = items;
        this.selectedId = selectedId;
        this.onItemClick = onItemClick;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        boolean checked;
        MeasurementViewHolder viewHolder = (MeasurementViewHolder) holder;
        ImageView checkView = viewHolder.check;
        final MeasurementListItem item = (MeasurementListItem) this.items.get(position);
        viewHolder.icon.setImageResource(item.icon);
        viewHolder.title.setText(item.title);
        TextView subtitleText = viewHolder.subtitle;
        String subtitle = item.subtitle;

        // A null subtitle is set as empty text so a recycled holder does not keep the previous
        // row's subtitle.
        subtitleText.setText(subtitle == null ? "" : subtitle);
        // Blank or missing subtitles use GONE, which removes the view from the layout.
        subtitleText.setVisibility(subtitle != null && !StringsKt.isBlank(subtitle) ? View.VISIBLE : View.GONE);
        // Rows that cannot be checked hide the icon with INVISIBLE, so it still keeps its space in
        // the layout.
        checkView.setVisibility(item.check ? View.VISIBLE : View.INVISIBLE);
        checked = false;
        if (item.check) {
            int id = item.id;
            Integer selected = this.selectedId;
            if (selected != null && id == selected.intValue()) {
                checked = true;
            }
        }

        // A checkable row keeps the check visible and only changes alpha, so selection never
        // shifts the layout; with selectedId 7, item 7 gets alpha 1 and item 8 gets alpha 0.
        checkView.setAlpha(checked ? 1.0F : 0.0F);
        viewHolder.itemView.setOnClickListener(new ClickListener(this, 14, item));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(NPFog.d(2139554173), parent, false);

        return new MeasurementViewHolder(Objects.requireNonNull(view));
    }
}
