/*
 * Draws map markers for photo cluster items as round photo pins. A single item shows its own
 * thumbnail, and a group of two or more shows its first item's thumbnail under a dimmed count
 * badge. Every icon is built by createClusterIcon from a bitmap supplied by loadBitmap, or null
 * for a placeholder, plus an optional count. loadBitmap keeps decoded thumbnails in an LRU cache
 * keyed by Uri, so redrawing markers does not read content again.
 */
package app.album.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.util.LruCache;
import android.util.Size;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import compass.flashlight.speedometer.tools.peldetec.album.AlbumMapActivity;

import java.io.InputStream;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

public final class PhotoClusterRenderer extends DefaultClusterRenderer<PhotoClusterItem> {
    public final AlbumMapActivity activity;
    /**
     * Maps Uri to Bitmap. LruCache's default sizeOf counts each entry as 1, so this holds at most
     * 40 thumbnails regardless of their pixel size.
     */
    public final LruCache bitmapCache;
    /**
     * 42dp in pixels, for example 126 at density 3.0. It is both the photo circle's size and the
     * size asked of loadThumbnail.
     */
    public final int iconSize;

    public PhotoClusterRenderer(AlbumMapActivity albumMapActivity, GoogleMap googleMap, ClusterManager<PhotoClusterItem> clusterManager) {
        super(albumMapActivity, googleMap, clusterManager);
        activity = albumMapActivity;
        iconSize = (int) (42 * albumMapActivity.getResources().getDisplayMetrics().density);
        bitmapCache = new LruCache(40);
    }

    @Override
    public final void onBeforeClusterItemRendered(PhotoClusterItem clusterItem, MarkerOptions options) {
        PhotoClusterItem item = (PhotoClusterItem) clusterItem;
        item.getClass();
        options.getClass();
        // Anchor (0.5, 1.0) puts the bottom centre, which is the pointer's tip, on the item's
        // position. A null count means no badge.
        options.icon(createClusterIcon(loadBitmap(item.uri), null)).anchor(0.5f, 1.0f);
    }

    @Override
    public final void onBeforeClusterRendered(Cluster<PhotoClusterItem> cluster, MarkerOptions options) {
        cluster.getClass();
        options.getClass();
        // A cluster shows its first item's photo. An empty cluster gives a null Uri, which falls
        // through to the placeholder circle.
        PhotoClusterItem representative = CollectionsKt.firstOrNull(cluster.getItems());
        Uri uri = representative != null ? representative.uri : null;
        options.icon(createClusterIcon(uri != null ? loadBitmap(uri) : null, Integer.valueOf(cluster.getSize()))).anchor(0.5f, 1.0f);
    }

    @Override
    public final void onClusterUpdated(Cluster<PhotoClusterItem> cluster, Marker marker) {
        cluster.getClass();
        marker.getClass();
        PhotoClusterItem representative = CollectionsKt.firstOrNull(cluster.getItems());
        Uri uri = representative != null ? representative.uri : null;
        // Rebuilds the icon when an existing cluster marker changes, so its count and photo stay
        // current without a new marker.
        marker.setIcon(createClusterIcon(uri != null ? loadBitmap(uri) : null, Integer.valueOf(cluster.getSize())));
    }

    @Override
    public final boolean shouldRenderAsCluster(Cluster<PhotoClusterItem> cluster) {
        cluster.getClass();
        // Any group of two or more becomes a cluster marker; a lone item is drawn through
        // onBeforeClusterItemRendered instead.
        return cluster.getSize() > 1;
    }

    // Draws a round photo pin with a pointer below it and, for clusters, a count badge.
    public final BitmapDescriptor createClusterIcon(Bitmap bitmap, Integer count) {
        float density = activity.getResources().getDisplayMetrics().density;
        float border = 2.5f * density;
        // Worked example at density 3.0: border 7.5 and iconSize 126 give a diameter of 141.
        // pointerHalfWidth is then 21.15 and height is 172.02, so the bitmap is 141 by 172 after
        // truncation.
        float diameter = (2 * border) + iconSize;
        float pointerHalfWidth = 0.15f * diameter;
        float height = (0.22f * diameter) + diameter;
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap iconBitmap = Bitmap.createBitmap((int) diameter, (int) height, config);
        Canvas canvas = new Canvas(iconBitmap);
        float radius = diameter / 2.0f;
        float innerRadius = radius - border;
        int parseColor = Color.parseColor("#EB3A3A");
        Paint pointerPaint = new Paint(1);
        pointerPaint.setColor(parseColor);
        Path path = new Path();
        // The triangle starts at 1.55 radii, inside the lower half of the circle, so the circle
        // drawn next covers its base. Its tip lands at the bitmap's bottom edge.
        float pointerTop = (0.55f * radius) + radius;
        path.moveTo(radius - pointerHalfWidth, pointerTop);
        path.lineTo(pointerHalfWidth + radius, pointerTop);
        path.lineTo(radius, height);
        path.close();
        canvas.drawPath(path, pointerPaint);
        Paint backgroundPaint = new Paint(1);
        backgroundPaint.setColor(-1);
        // Drawing order matters: pointer, then white disc, then photo or placeholder, then stroke,
        // then badge. Each layer paints over the one before.
        canvas.drawCircle(radius, radius, radius, backgroundPaint);
        if (bitmap != null) {
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float photoSize = 2 * innerRadius;
            // Using the larger ratio makes the photo cover the whole inner circle. A 200x100
            // thumbnail into 126 gives max(0.63, 1.26) = 1.26, so it becomes 252x126. The
            // translation aligns the image's top-left corner with the inner square, so the
            // overflow on the right or bottom is clipped by the circle.
            float max = Math.max(photoSize / bitmap.getWidth(), photoSize / bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(max, max);
            matrix.postTranslate(radius - innerRadius, radius - innerRadius);
            bitmapShader.setLocalMatrix(matrix);
            Paint photoPaint = new Paint(1);
            photoPaint.setShader(bitmapShader);
            canvas.drawCircle(radius, radius, innerRadius, photoPaint);
        } else {
            Paint placeholderPaint = new Paint(1);
            placeholderPaint.setColor(Color.parseColor("#3A4258"));
            canvas.drawCircle(radius, radius, innerRadius, placeholderPaint);
        }
        Paint strokePaint = new Paint(1);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.5f * density);
        strokePaint.setColor(parseColor);
        // The radius is inset by half the stroke width so the whole stroke stays inside the bitmap
        // instead of half of it being cut off.
        canvas.drawCircle(radius, radius, radius - (strokePaint.getStrokeWidth() / 2), strokePaint);
        // Only clusters pass a count; single items pass null and get no badge or dimming.
        if (count != null && count.intValue() > 1) {
            Paint overlayPaint = new Paint(1);
            overlayPaint.setColor(Color.parseColor("#66000000"));
            canvas.drawCircle(radius, radius, innerRadius, overlayPaint);
            String str = count.intValue() > 99 ? "99+" : count.toString();
            Paint textPaint = new Paint(1);
        textPaint.setColor(-1);
            textPaint.setTextSize(13 * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setFakeBoldText(true);
            // Baseline is radius - (descent + ascent) / 2. Ascent is negative, so with ascent -30
            // and descent 8 the baseline sits at radius + 11, which centres the glyphs vertically.
            canvas.drawText(str, radius, radius - ((textPaint.descent() + textPaint.ascent()) / 2), textPaint);
        }
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(iconBitmap);
        descriptor.getClass();
        return descriptor;
    }

    /**
     * Returns a cached bitmap when present; otherwise it decodes one. It returns null on a null
     * stream, a null decode or any exception. Failures are not cached, so they are retried on the
     * next render.
     */
    public final Bitmap loadBitmap(Uri uri) {
        Object cached = bitmapCache.get(uri);
        if (cached instanceof Bitmap) {
            return (Bitmap) cached;
        }
        Bitmap bitmap;
        try {
            // From API 29, loadThumbnail is asked for an iconSize square. Older versions decode
            // the full stream with inSampleSize 4, which is a quarter of the width and height with
            // no target size.
            if (Build.VERSION.SDK_INT >= 29) {
                bitmap = activity.getContentResolver().loadThumbnail(uri, new Size(iconSize, iconSize), null);
            } else {
                InputStream inputStream = activity.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 4;
                        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    } catch (Throwable throwable) {
                        // Closes the stream while keeping the original exception, then rethrows it
                        // to the outer catch, which turns it into a null result.
                        CloseableKt.closeFinally(inputStream, throwable);
                        throw throwable;
                    }
                    inputStream.close();
                } else {
                    bitmap = null;
                }
            }
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            return null;
        }
        bitmapCache.put(uri, bitmap);
        return bitmap;
    }
}
