// Stand-in for Google Maps (play-services-maps), a map renderer that needs Google Play services.
// A tile overlay the stand-in map keeps until remove() or GoogleMap.clear(); no tile is drawn.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class TileOverlay {
    private final Collection<TileOverlay> owner;
    private final TileProvider tileProvider;

    /** Made by the stand-in GoogleMap, which passes the collection that keeps its overlays. */
    public TileOverlay(TileOverlayOptions options, Collection<TileOverlay> owner) {
        this.owner = owner;
        tileProvider = options.tileProvider;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    /**
     * Empty here; the library drops cached tiles.
     */
    public void clearTileCache() {}

    public void remove() {
        owner.remove(this);
    }
}
