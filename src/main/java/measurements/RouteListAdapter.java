/*
 * Binds a list of saved Measurement routes to rows inflated into RouteViewHolder. Each row shows
 * the route's name, its total path length, its point count, a time string made from its id, and a
 * star that reflects its favourite flag. Each bind attaches three new SegmentClickListener
 * instances (modes 0, 1 and 2), which send star, menu and row taps back to the callbacks this
 * adapter holds. The adapter reads the routes list directly, so changes to that list appear only
 * after the caller notifies the adapter.
 */
package measurements;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import compass.flashlight.speedometer.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import app.measure.DistanceActionCallback;

import java.util.List;
import java.util.Objects;

import np.NPFog;

/**
 * List of saved routes. Row, star and menu taps are passed on to the
 * callbacks.
 */
public final class RouteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public final @NonNull DistanceActionCallback onItemClick;

  public final @NonNull DistanceActionCallback onStarClick;

  /**
   * Invoked with two arguments: the tapped route and the clicked menu view.
   */
  public final @NonNull Function2 onMenuClick;

  public final @NonNull DistanceUnit unit;

  /**
   * Given the route's id rather than any other field, and its result becomes the third subtitle
   * format argument.
   */
  public final @NonNull Function1 timeFormatter;

  public final @NonNull List<Measurement> routes;

  public RouteListAdapter(@NonNull List<Measurement> routes,
      @NonNull DistanceUnit unit,
      @NonNull Function1 timeFormatter,
      @NonNull DistanceActionCallback onItemClick,
      @NonNull DistanceActionCallback onStarClick,
      @NonNull Function2 onMenuClick) {
    super();
    this.routes = routes;
    this.unit = unit;
    this.timeFormatter = timeFormatter;
    this.onItemClick = onItemClick;
    this.onStarClick = onStarClick;
    this.onMenuClick = onMenuClick;
  }

  @Override
  public int getItemCount() {
    return this.routes.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    RouteViewHolder holder2 = (RouteViewHolder) holder;
    ImageView starView = holder2.starView;
    Measurement m = this.routes.get(position);
    Context ctx = holder2.itemView.getContext();
    String name = m.name;
    // A name that is empty or only whitespace is replaced by a string resource, so the title is
    // never blank.
    String unnamed =
        StringsKt.isBlank(name)
            ? ctx.getString(NPFog.d(2140734292))
            : name;
    holder2.titleView.setText(unnamed);
    List points = m.points;
    // Sums the ellipsoidal distance between each consecutive pair of points. For points A, B and C
    // the total is d(A,B) + d(B,C), and a route with zero or one point gives 0.0.
    double total = 0.0;
    for (int i = 1; i < points.size(); i++) {
      LatLng prev = (LatLng) points.get(i - 1);
      LatLng cur = (LatLng) points.get(i);
      float[] result = new float[1];
      Location.distanceBetween(prev.latitude, prev.longitude, cur.latitude, cur.longitude, result);
      total += (double) result[0];
    }
    String distance = MeasurementUtils.formatDistance(ctx, total, this.unit);
    // Boxed because getString takes its format arguments as objects; the count is the number of
    // points, not the number of segments.
    Integer count = points.size();
    Object date = this.timeFormatter.invoke(m.id);
    holder2.subtitleView.setText(ctx.getString(NPFog.d(2140734311), distance, count, date));

    boolean starred = m.favourite;
    starView.setImageResource(starred ? R.drawable.ic_dm_star_filled : R.drawable.ic_dm_star);
    starView.setColorFilter(ctx.getColor(starred ? R.color.dm_accent : NPFog.d(2139881763)));
    // New listeners are created on every bind so each one captures the route now shown; a recycled
    // row would otherwise report taps for the item it held before.
    starView.setOnClickListener(new SegmentClickListener(this, m, 0));
    holder2.moreView.setOnClickListener(new SegmentClickListener(this, m, 1));
    holder2.itemView.setOnClickListener(new SegmentClickListener(this, m, 2));
  }

  @Override
  public @NonNull RecyclerView.ViewHolder onCreateViewHolder(
      @NonNull ViewGroup parent, int viewType) {
    return new RouteViewHolder(Objects.requireNonNull(LayoutInflater
      .from(parent.getContext())
        .inflate(NPFog.d(2139554175), parent, false)));
  }

}
