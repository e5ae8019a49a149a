/*
 * Looks up the six child views of a segment row when the holder is built, so SegmentListAdapter's
 * bind step only sets text and listeners. The first five ids are cast to TextView and the sixth to
 * ImageView, so the row layout must give those types or the constructor throws ClassCastException.
 */
package measurements;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import np.NPFog;

public final class SegmentViewHolder extends RecyclerView.ViewHolder {

  public final TextView indexView;

  public final TextView labelView;

  public final TextView nextLabelView;

  public final TextView distanceView;

  public final TextView bearingView;

  public final ImageView menuView;

  public SegmentViewHolder(
      @NonNull View itemView) {
    super(itemView);
    View findViewById = itemView.findViewById(NPFog.d(2139096084));
    indexView = (TextView) findViewById;
    View findViewById2 = itemView.findViewById(NPFog.d(2139096085));
    labelView = (TextView) findViewById2;
    View findViewById3 = itemView.findViewById(NPFog.d(2139097069));
    nextLabelView = (TextView) findViewById3;
    View findViewById4 = itemView.findViewById(NPFog.d(2139096091));
    distanceView = (TextView) findViewById4;
    View findViewById5 = itemView.findViewById(NPFog.d(2139096090));
    bearingView = (TextView) findViewById5;
    View findViewById6 = itemView.findViewById(NPFog.d(2139096087));
    menuView = (ImageView) findViewById6;
  }

}
