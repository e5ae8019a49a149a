/*
 * A single Function1 whose behaviour is picked by kind. Kind 2 forwards a non-null Location to
 * activity.onLocationChanged. Kinds 0, 1 and every other value treat the argument as a Bitmap for
 * the activity's overlay stamp. Each path returns Unit.
 */
package app.callbacks.live;

import android.graphics.Bitmap;
import android.location.Location;

import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.stamp.DraggableStampView;

// Main activity callback that handles bitmap display and location updates
public final class PeldeTecCallback implements Function1 {
    public final GeoPhotoActivity activity;
    public final int kind;

    // Creates callback with target activity and action type
    public PeldeTecCallback(GeoPhotoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    // Routes to appropriate handler based on kind
    @Override
    public final Object invoke(Object obj) {
        int k = this.kind;
        Unit unit = Unit.INSTANCE;
        GeoPhotoActivity activity = this.activity;
        switch (k) {
            case 0:
                // The cast is not checked against kind, so passing a Location to a bitmap kind
                // throws ClassCastException. A null bitmap is passed on to setMapBitmap as it is.
                Bitmap bitmap = (Bitmap) obj;
                DraggableStampView stamp = activity.overlayView;
                // If there is no overlay yet, the bitmap is dropped, not kept for later.
                if (stamp != null) stamp.setMapBitmap(bitmap);
                return unit;
            case 1:
                Bitmap bmp = (Bitmap) obj;
                DraggableStampView v = activity.overlayView;
                if (v != null) v.setMapBitmap(bmp);
                return unit;
            case 2:
                Location loc = (Location) obj;
                // A null location is ignored instead of being forwarded.
                if (loc != null) activity.onLocationChanged(loc);
                return unit;
            default:
                Bitmap mb = (Bitmap) obj;
                DraggableStampView sv = activity.overlayView;
                if (sv != null) sv.setMapBitmap(mb);
                return unit;
        }
    }
}
