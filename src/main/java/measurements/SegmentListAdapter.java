/*
 * Shows a list of SegmentRow values in rows inflated into SegmentViewHolder. The rows list starts
 * empty and callers fill it through the public field. The distance unit is read from
 * route.activity at bind time, so a unit change appears only when rows are bound again. Menu and
 * row taps go through SegmentRowClickListener to onSegmentMenu or onSegmentSelected.
 */
package measurements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import np.NPFog;

import callbacks.ActivityCallback;

import app.measure.DistanceMeasureAction;
import app.measure.DistanceMeasureCallback2;

/**
 * List of route segments. Each row shows the index badge, two point
 * labels, bearing and distance, and a per-segment menu button.
 */
public final class SegmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public final @NonNull DistanceMeasureAction route;

  public final @NonNull DistanceMeasureCallback2 onSegmentSelected;

  public final @NonNull ArrayList<SegmentRow> rows;

  public final @NonNull ActivityCallback onSegmentMenu;

  public SegmentListAdapter(
      @NonNull DistanceMeasureAction route,
      @NonNull ActivityCallback onSegmentMenu,
      @NonNull DistanceMeasureCallback2 onSegmentSelected) {
    super();
    this.route = route;
    this.onSegmentMenu = onSegmentMenu;
    this.onSegmentSelected = onSegmentSelected;
    this.rows = new ArrayList<>();
  }

  @Override
  public int getItemCount() {
    return this.rows.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    SegmentViewHolder holder2 = (SegmentViewHolder) holder;
    SegmentRow row = this.rows.get(position);
    Context ctx = holder2.itemView.getContext();

    holder2.indexView.setText(String.valueOf(row.index));

    // One label resource formats both endpoints: a row with index 2 labels its points with 2 and
    // 3.
    int labelRes = NPFog.d(2140734277);
    holder2.labelView.setText(ctx.getString(
        labelRes, row.index));
    holder2.nextLabelView.setText(ctx.getString(
        labelRes, row.index + 1));

    String bearingStr = MeasurementUtils.formatBearing(ctx, row.bearing);
    holder2.bearingView.setText(bearingStr);

    DistanceUnit unit = route.activity.unit;
    String distanceStr =
        MeasurementUtils.formatDistance(ctx, row.metres, unit);
    holder2.distanceView.setText(distanceStr);

    // Recreated on each bind so the captured row matches the row now shown in a recycled view.
    holder2.menuView.setOnClickListener(new SegmentRowClickListener(this, row, 0));

    holder2.itemView.setOnClickListener(new SegmentRowClickListener(this, row, 1));
  }

  @Override
  public @NonNull RecyclerView.ViewHolder
  onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new SegmentViewHolder(
        Objects.requireNonNull(
            LayoutInflater
            .from(parent.getContext())
        .inflate(NPFog.d(2139554174), parent, false)));
  }

}
