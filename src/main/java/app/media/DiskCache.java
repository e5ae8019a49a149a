/*
 * Key-addressed file cache: look a file up by key, or store one through a writer.
 */
package app.media;

import java.io.File;

import keys.CacheKey;

import app.media.DiskCacheWriter;

public interface DiskCache {
    File get(CacheKey key);

    void put(CacheKey key, DiskCacheWriter writer);
}
