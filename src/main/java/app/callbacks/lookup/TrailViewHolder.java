/*
 * Finds a trail row's name and detail text views once, when the holder is created, so binding does
 * not search the view tree again. If either view is missing, the getClass checks fail at once with
 * a NullPointerException.
 */
package app.callbacks.lookup;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import np.NPFog;

public final class TrailViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView detailView;

    public TrailViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(NPFog.d(2139097466));
        findViewById.getClass();
        this.nameView = (TextView) findViewById;
        View findViewById2 = view.findViewById(NPFog.d(2139097467));
        findViewById2.getClass();
        this.detailView = (TextView) findViewById2;
    }
}
