/*
 * Holds the four child views of a measurement row, found once when the holder is created.
 * MeasurementAdapter reads these fields on every bind.
 */
package measurements;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import np.NPFog;

public final class MeasurementViewHolder extends RecyclerView.ViewHolder {

    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final ImageView check;

    /**
     * Each lookup is cast straight to its field type, so a layout whose views differ in type fails
     * here with a ClassCastException.
     */
    public MeasurementViewHolder(View itemView) {
        super(itemView);
        View view = itemView.findViewById(NPFog.d(2139095975));
        this.icon = (ImageView) view;
        view = itemView.findViewById(NPFog.d(2139095968));
        this.title = (TextView) view;
        view = itemView.findViewById(NPFog.d(2139095974));
        this.subtitle = (TextView) view;
        view = itemView.findViewById(NPFog.d(2139095969));
        this.check = (ImageView) view;
    }
}
