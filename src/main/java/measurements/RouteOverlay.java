/*
 * Keeps an ordered list of route points and mirrors it onto a GoogleMap as numbered pin markers,
 * one geodesic polyline, and a distance and bearing label at each segment's midpoint. Each change
 * through setPoints or addPoint first snapshots the points with pushUndo and then calls redraw.
 * Redraw removes every map object added earlier, rebuilds them from the points list and then fires
 * onRouteChanged. Both entry points filter coordinates through GeoValidation and cap the route at
 * 50 points. The editable and locked flags decide whether pins can be dragged and whether taps are
 * accepted.
 */
package measurements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import compass.flashlight.speedometer.utils.GeoValidation;



import app.measure.DistanceMeasureAction;
import app.measure.DistanceMeasureCallback2;

import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

/**
 * Draws the route on the map using numbered pin markers, a polyline and a
 * label marker at the midpoint of each segment.
 */
public final class RouteOverlay {

  public final GoogleMap map;

  public final Context context;

  public final int color;
  public final float density;

  /**
   * The source of truth for the route; markers, polylines and segmentMarkers only hold map objects
   * built from it and are emptied on every redraw.
   */
  public final ArrayList<LatLng> points = new ArrayList<>();
  public final ArrayList<Marker> markers = new ArrayList<>();
  public final ArrayList<Polyline> polylines = new ArrayList<>();
  public final ArrayList<Marker> segmentMarkers = new ArrayList<>();
  /**
   * Each entry is a separate list copy of points; undoStack holds at most maxUndo (60) entries.
   */
  public final ArrayDeque<List<LatLng>> undoStack = new ArrayDeque<>();
  public final ArrayDeque<List<LatLng>> redoStack = new ArrayDeque<>();
  public final int maxUndo = 60;

  /**
   * Read only when pins are built or setMarkersDraggable runs, so changing these flags does not
   * affect pins already on the map until one of those happens.
   */
  public boolean editable = false;
  public boolean locked = false;
  public DistanceUnit unit = DistanceUnit.AUTO;

  public @Nullable DistanceMeasureAction onRouteChanged;
  public @Nullable DistanceMeasureAction onLimitReached;
  public @Nullable DistanceMeasureCallback2 onSegmentTap;

  public RouteOverlay(
      @NonNull GoogleMap map, int color,
      @NonNull Context context
  ) {
    this.map = map;
    this.color = color;
    this.context = context;
    this.density = context.getResources().getDisplayMetrics().density;
  }

  public void setPoints(@NonNull List<LatLng> newPoints) {
    // The snapshot is taken before clearing, so undo restores the previous route even if every new
    // point is rejected.
    pushUndo();
    points.clear();
    // Skips invalid coordinates silently and enforces the point-count cap (50).
    ArrayList<LatLng> filtered = new ArrayList<>();
    for (LatLng it : newPoints) {
      if (GeoValidation.INSTANCE.isValidLatLng(it.latitude, it.longitude)) {
        filtered.add(it);
      }
    }
    // Keeps the first 50 valid points in input order. With 60 valid inputs, points 51 to 60 are
    // dropped and onLimitReached is not called.
    List<LatLng> valid = CollectionsKt.take(filtered, 50);
    points.addAll(valid);
    redraw();
  }

  public boolean addPoint(@NonNull LatLng latLng) {
    // Drops the tap silently when the route is locked or the coordinate
    // fails geographic validation.
    if (
        locked
        || !GeoValidation.INSTANCE.isValidLatLng(
            latLng.latitude, latLng.longitude)
    ) return false;

    // At the cap the limit callback fires and nothing is pushed, so a refused tap leaves both the
    // undo and redo stacks unchanged.
    if (points.size() >= 50) {
      DistanceMeasureAction limit = onLimitReached;
      if (limit != null) limit.invoke();
      return false;
    }
    pushUndo();
    points.add(latLng);
    redraw();
    return true;
  }

  public void setMarkersDraggable() {
    boolean draggable = editable && !locked;
    for (Marker m : markers) m.setDraggable(draggable);
  }

  public void pushUndo() {
    List<LatLng> snapshot = CollectionsKt.toList(points);
    undoStack.addLast(snapshot);
    // The 61st snapshot evicts the oldest one; redo is cleared because a new edit replaces any
    // undone branch.
    if (undoStack.size() > maxUndo) undoStack.removeFirst();
    redoStack.clear();
  }

  public void redraw() {
    // Map objects are removed before the lists are cleared; clearing first would leave them
    // orphaned on the map.
    for (Marker m : markers) m.remove();
    for (Polyline p : polylines) p.remove();
    for (Marker m : segmentMarkers) m.remove();
    markers.clear();
    polylines.clear();
    segmentMarkers.clear();

    int index = 0;
    for (LatLng p : points) {
      // Labels count from 1, so the point at index 0 shows "1".
      int number = index + 1;
      MarkerOptions opts =
          new MarkerOptions()
              .position(p)
              .anchor(0.5f, 1f) // bottom of the pin is the tip
              .icon(BitmapDescriptorFactory.fromBitmap(numberedPin(number)))
              .draggable(editable && !locked);
      Marker marker = map.addMarker(opts);
      // addMarker may return null; only markers it actually returns are tracked for later removal.
      if (marker != null) markers.add(marker);
      index++;
    }
    drawSegments();
    DistanceMeasureAction cb = onRouteChanged;
    if (cb != null) cb.invoke();
  }

  private @NonNull Bitmap numberedPin(int number) {
    // Map-pin teardrop in the route color with a white outline and a white
    // number.
    float w = 30f * density;
    float h = 40f * density;
    Bitmap bmp = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);

    float cx = w / 2f;
    float cy = w / 2f; // head center at the top square portion
    float r = (w / 2f) - (2f * density);

    Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    pinPaint.setColor(color);
    pinPaint.setStyle(Paint.Style.FILL);
    // Teardrop path.
    Path pin = new Path();
    // The tail starts 0.72r either side of centre and 0.7r below it. At density 2 that is x =
    // 11.28 and 48.72, y = 48.2, and it curves down to the tip at y = 78.
    float tailLeft = cx - r * 0.72f;
    float tailRight = cx + r * 0.72f;
    float tailTop = cy + r * 0.7f;
    float tip = h - 1f * density;
    pin.moveTo(tailLeft, tailTop);
    pin.quadTo(cx - r * 0.3f, h - 2f * density, cx, tip);
    pin.quadTo(cx + r * 0.3f, h - 2f * density, tailRight, tailTop);
    pin.close();
    canvas.drawPath(pin, pinPaint);
    canvas.drawCircle(cx, cy, r, pinPaint);

    // White outline around the head.
    Paint white = new Paint(Paint.ANTI_ALIAS_FLAG);
    white.setColor(0xFFFFFFFF);
    white.setStyle(Paint.Style.STROKE);
    white.setStrokeWidth(2f * density);
    canvas.drawCircle(cx, cy, r, white);

    Paint numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    numPaint.setColor(0xFFFFFFFF);
    numPaint.setTextSize(13f * density);
    numPaint.setTextAlign(Paint.Align.CENTER);
    numPaint.setTypeface(Typeface.DEFAULT_BOLD);
    // Ascent is negative and descent positive, so subtracting their average from cy puts the
    // glyphs' vertical middle at the head centre.
    float ty = cy - (numPaint.getFontMetrics().ascent
        + numPaint.getFontMetrics().descent) / 2f;
    canvas.drawText(String.valueOf(number), cx, ty, numPaint);
    return bmp;
  }

  public void drawSegments() {
    // With fewer than two points no polyline or labels are drawn; the pins are still shown.
    if (points.size() < 2) return;
    PolylineOptions opts =
        new PolylineOptions()
            .addAll(points)
            .color(color)
            .width(5 * density)
            .geodesic(true);
    Polyline poly = map.addPolyline(opts);
    if (poly != null) polylines.add(poly);

    for (int i = 1; i < points.size(); i++) {
      LatLng prev = points.get(i - 1);
      LatLng cur = points.get(i);
      // A plain average of latitude and longitude rather than a point taken along the geodesic
      // line.
      double mx = (prev.latitude + cur.latitude) / 2.0;
      double my = (prev.longitude + cur.longitude) / 2.0;
      LatLng mid = new LatLng(mx, my);
      double metres = MeasurementUtils.distanceMeters(prev, cur);
      double bearing = MeasurementUtils.bearingDegrees(prev, cur);
      String text =
          MeasurementUtils.formatDistance(context, metres, unit)
              + "  •  "
              + MeasurementUtils.formatBearing(context, bearing);

      // Build a pill bitmap for this segment's midpoint.
      MarkerOptions options =
          new MarkerOptions()
              .position(mid)
              .anchor(0.5f, 0.5f);
      Bitmap pill = labelPill(text);
      options
        .icon(BitmapDescriptorFactory.fromBitmap(pill))
        .flat(true)
        .zIndex(1f);
      Marker segMarker = map.addMarker(options);
      if (segMarker != null) {
        segmentMarkers.add(segMarker);
      }
    }
  }

  private @NonNull Bitmap labelPill(@NonNull String text) {
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setColor(context.getColor(NPFog.d(2139881774)));
    textPaint.setTextSize(11f * density);
    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    float pad = 9f * density;
    // Width is the measured text plus 9dp of padding on each side. At density 2, text 100 px wide
    // gives w = 136 and h = 40, and a corner radius of 20 makes fully round ends. Clamping to at
    // least 1 keeps createBitmap from getting a zero width.
    int w = (int) (textPaint.measureText(text) + (pad * 2));
    if (w < 1) w = 1;
    int h = (int) (20f * density);
    android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
    android.graphics.Canvas canvas = new android.graphics.Canvas(bmp);
    // Rounded background.
    RectF rect = new RectF(0, 0, w, h);
    Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
    bg.setColor(context.getColor(NPFog.d(2139881772)));
    canvas.drawRoundRect(rect, h / 2f, h / 2f, bg);
    // Subtle border.
    Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    border.setColor(context.getColor(NPFog.d(2139881775)));
    border.setStyle(Paint.Style.STROKE);
    border.setStrokeWidth(1f * density);
    // Inset by half the stroke width so the 1dp border stays inside the bitmap.
    RectF inset = new RectF(0.5f * density, 0.5f * density, w - 0.5f * density, h - 0.5f * density);
    canvas.drawRoundRect(inset, h / 2f, h / 2f, border);
    // Text.
    float ty = (h / 2f) - (textPaint.getFontMetrics().ascent
        + textPaint.getFontMetrics().descent) / 2f;
    canvas.drawText(text, pad, ty, textPaint);
    return bmp;
  }

  public @NonNull ArrayList<Double> getSegmentDistances() {
    // Entry i is the distance from point i to point i+1. Three points give two entries, and zero
    // or one point gives an empty list.
    ArrayList<Double> out = new ArrayList<>(Math.max(0, points.size() - 1));
    for (int i = 1; i < points.size(); i++) {
      out.add(
          MeasurementUtils.distanceMeters(
              points.get(i - 1), points.get(i)));
    }
    return out;
  }

}
