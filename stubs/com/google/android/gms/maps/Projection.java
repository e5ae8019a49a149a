// Stand-in for Google Maps (play-services-maps), a map renderer that needs Google Play services.
// Maps a position to the point of the map's view where the kept camera would show it: Web
// Mercator at the camera's zoom (256 px tiles), the camera target at the view's centre, no tilt
// or bearing.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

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

    private static double worldX(LatLng p) {
        return (p.longitude + 180.0) / 360.0;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }
}
