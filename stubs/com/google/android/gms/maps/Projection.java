// Stand-in for Google Maps (play-services-maps), a map renderer that needs Google Play services.
// Maps a position to the point of the map's view where the kept camera would show it: Web
// Mercator at the camera's zoom (256 px tiles), the camera target at the view's centre, no tilt
// or bearing. The visible region is the part of the world the view's corners show.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng position) {
        double scale = 256.0 * Math.pow(2.0, camera.zoom);
        double x = worldX(position) - worldX(camera.target);
        double y = worldY(position) - worldY(camera.target);
        return new Point((int) Math.round(width / 2.0 + x * scale), (int) Math.round(height / 2.0 + y * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = 256.0 * Math.pow(2.0, camera.zoom);
        double x = worldX(camera.target) + (point.x - width / 2.0) / scale;
        double y = worldY(camera.target) + (point.y - height / 2.0) / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y))));
        return new LatLng(lat, x * 360.0 - 180.0);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180.0) / 360.0;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }
}
