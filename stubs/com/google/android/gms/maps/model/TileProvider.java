// Stand-in for Google Maps (play-services-maps), a map renderer that needs Google Play services.
// What a tile overlay asks for its tiles (maps-utils' heat map implements it).
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
