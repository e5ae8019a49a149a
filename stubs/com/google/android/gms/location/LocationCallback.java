// Stand-in for Google Play services location's LocationCallback, which needs the Play services host
// app. The stand-in FusedLocationProviderClient calls it with each platform fix.
package com.google.android.gms.location;

/**
 * Unlike the real class, this has no onLocationAvailability.
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {}
}
