package app.forecast;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import np.NPFog;

public final class LocationViewHolder extends RecyclerView.ViewHolder {

    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final TextView timeLabel;
    public final TextView detailLabel;
    public final TextView statusLabel;
    public final ImageView menuButton;

    public LocationViewHolder(View itemView) {
        super(itemView);
        this.icon = (ImageView) itemView.findViewById(NPFog.d(2139095608));

        this.title = (TextView) itemView.findViewById(NPFog.d(2139097547));

        this.subtitle = (TextView) itemView.findViewById(NPFog.d(2139097440));

        this.timeLabel = (TextView) itemView.findViewById(NPFog.d(2139097546));

        this.detailLabel = (TextView) itemView.findViewById(NPFog.d(2139097544));

        this.statusLabel = (TextView) itemView.findViewById(NPFog.d(2139097455));

        // ItemLongClickListener uses this view, not the pressed row, as the popup menu anchor on a
        // long press.
        this.menuButton = (ImageView) itemView.findViewById(NPFog.d(2139095552));
    }
}
