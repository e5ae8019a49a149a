package app.forecast;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import np.NPFog;

public final class DetailViewHolder extends RecyclerView.ViewHolder {

    public final TextView timeLabel;
    public final TextView windLabel;
    public final TextView humidityLabel;
    public final TextView pressureLabel;
    public final TextView cloudsLabel;
    public final TextView visibilityLabel;
    /**
     * The dividers are plain Views, so code using them can change visibility or layout but not
     * text.
     */
    public final View divider1;
    public final View divider2;
    public final View divider3;

    public DetailViewHolder(View itemView) {
         super(itemView);
         this.timeLabel = (TextView) itemView.findViewById(NPFog.d(2139096603));
         this.windLabel = (TextView) itemView.findViewById(NPFog.d(2139096643));
         this.humidityLabel = (TextView) itemView.findViewById(NPFog.d(2139096600));
         this.pressureLabel = (TextView) itemView.findViewById(NPFog.d(2139096741));
         this.cloudsLabel = (TextView) itemView.findViewById(NPFog.d(2139096804));
         this.visibilityLabel = (TextView) itemView.findViewById(NPFog.d(2139097582));
         this.divider1 = itemView.findViewById(NPFog.d(2139095184));
         this.divider2 = itemView.findViewById(NPFog.d(2139095179));
         this.divider3 = itemView.findViewById(NPFog.d(2139095595));
    }
}
