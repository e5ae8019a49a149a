// Stand-in for Google Maps (play-services-maps), a map renderer that needs Google Play services.
// A camera change; the stand-in GoogleMap applies it to the camera it keeps.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
