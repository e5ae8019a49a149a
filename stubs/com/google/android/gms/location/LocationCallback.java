// Stand-in for Google Play services location LocationCallback, which needs the Play services host
// app: FusedLocationProviderClient.requestLocationUpdates calls it with each platform fix.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {}
}
