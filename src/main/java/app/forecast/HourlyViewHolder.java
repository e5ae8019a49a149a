package app.forecast;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import np.NPFog;

public final class HourlyViewHolder extends RecyclerView.ViewHolder {

    public final TextView timeLabel;
    public final TextView temperature;
    public final TextView precipLabel;
    public final ImageView icon;
    /**
     * Set from the adapter that created this holder, so the holder stays tied to that adapter for
     * its whole life.
     */
    public final HourlyAdapter adapter;

    public HourlyViewHolder(HourlyAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.timeLabel = (TextView) itemView.findViewById(NPFog.d(2139097528));
        this.icon = (ImageView) itemView.findViewById(NPFog.d(2139095561));
        this.temperature = (TextView) itemView.findViewById(NPFog.d(2139097529));
        this.precipLabel = (TextView) itemView.findViewById(NPFog.d(2139097534));
    }
}
