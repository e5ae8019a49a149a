package app.forecast;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import np.NPFog;

/**
 * Holds a row that wraps a container and a divider, so the binder can add child views and hide the
 * divider.
 */
public final class ContainerViewHolder extends RecyclerView.ViewHolder {

    public final ViewGroup container;
    public final View divider;

    public ContainerViewHolder(View itemView) {
        super(itemView);
        this.container = (ViewGroup) itemView.findViewById(NPFog.d(2139096412));
        this.divider = itemView.findViewById(NPFog.d(2139095232));
    }
}
