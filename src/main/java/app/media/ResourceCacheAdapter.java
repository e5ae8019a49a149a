/*
 * Supplies per-entry sizes and a removal callback to its base class, whose constructor receives
 * the long argument.
 */
package app.media;

import com.google.android.gms.internal.ads.ha_2;

import engine.CacheEngine;
import engine.Resource;

import keys.CacheKey;

public final class ResourceCacheAdapter extends ha_2 {

    public CacheEngine resourceRemovedListener;

    @Override
    public final int d(Object obj) {
        Resource resource = (Resource) obj;
        // A null entry still counts as 1, never 0.
        if (resource == null) {
            return 1;
        }
        return resource.getSize();
    }

    @Override
    public final void f(Object obj, Object obj2) {
        CacheKey key = (CacheKey) obj;
        Resource oldValue = (Resource) obj2;
        CacheEngine resourceRemovedListener = this.resourceRemovedListener;
        // Removed values go back to the engine's recycler, but only when a listener has been set
        // and the old value is not null.
        if (resourceRemovedListener != null && oldValue != null) {
            resourceRemovedListener.recycler.recycle(oldValue, true);
        }
    }

    public ResourceCacheAdapter(long j) {
        super(j);
    }
}
