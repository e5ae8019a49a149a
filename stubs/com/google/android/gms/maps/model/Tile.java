// Stand-in for Google Maps (play-services-maps), a map renderer that needs Google Play services.
// One tile image of a tile overlay, as encoded bytes.
package com.google.android.gms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
