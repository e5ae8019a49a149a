// Stand-in for Google Play services location's LocationListener (the listener of the older
// FusedLocationApi), which needs the Play services host app.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
