package app.forecast;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import np.NPFog;

public final class DailyViewHolder extends RecyclerView.ViewHolder {

    public final TextView dayLabel;
    public final TextView maxTemp;
    public final TextView minTemp;
    public final TextView conditionLabel;
    /**
     * Shown only when the truncated precipitation percentage is above zero; DailyAdapter sets it
     * to GONE otherwise.
     */
    public final TextView precipLabel;
    public final ImageView icon;

    public DailyViewHolder(DailyAdapter adapter, View itemView) {
        super(itemView);
        this.dayLabel = (TextView) itemView.findViewById(NPFog.d(2139097564));
        this.icon = (ImageView) itemView.findViewById(NPFog.d(2139095606));
        this.maxTemp = (TextView) itemView.findViewById(NPFog.d(2139097567));
        this.minTemp = (TextView) itemView.findViewById(NPFog.d(2139097561));
        this.conditionLabel = (TextView) itemView.findViewById(NPFog.d(2139097565));
        this.precipLabel = (TextView) itemView.findViewById(NPFog.d(2139097560));
    }
}
