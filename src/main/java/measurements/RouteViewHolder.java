/*
 * Looks up the title, subtitle, star and menu views once per inflated row, so RouteListAdapter
 * sets them on every bind without searching again. The casts expect the row layout to give a
 * TextView for the first two ids and an ImageView for the last two.
 */
package measurements;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import np.NPFog;

public final class RouteViewHolder extends RecyclerView.ViewHolder {

  public final TextView titleView;

  public final TextView subtitleView;

  public final ImageView starView;

  public final ImageView moreView;

  public RouteViewHolder(
      View itemView) {
    super(itemView);
    View findViewById = itemView.findViewById(NPFog.d(2139095671));
    titleView = (TextView) findViewById;
    View findViewById2 = itemView.findViewById(NPFog.d(2139095668));
    subtitleView = (TextView) findViewById2;
    View findViewById3 = itemView.findViewById(NPFog.d(2139095670));
    starView = (ImageView) findViewById3;
    View findViewById4 = itemView.findViewById(NPFog.d(2139095669));
    moreView = (ImageView) findViewById4;
  }

}
