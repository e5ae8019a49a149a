// Stand-in for Google Maps (play-services-maps), a map renderer that needs Google Play services.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
