// Stand-in for Google Maps (play-services-maps), a map renderer that needs Google Play services.
// Named by maps-utils' marker collections (addMarker(AdvancedMarkerOptions)); the app adds none.
package com.google.android.gms.maps.model;

public class AdvancedMarkerOptions extends MarkerOptions {
}
