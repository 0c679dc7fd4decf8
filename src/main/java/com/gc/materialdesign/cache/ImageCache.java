/*
 * Keeps decoded bitmaps by URL in two layers: a strong LRU layer and a map of soft references that
 * the garbage collector may clear. put writes to both layers. get tries the LRU layer first, then
 * the soft layer, and moves a soft hit that is still alive back into the LRU layer.
 */
package com.gc.materialdesign.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Two-level bitmap cache: a small LRU cache backed by soft references.
 */
public class ImageCache {

    private final LruCache<String, Bitmap> cache;
    private final HashMap<String, SoftReference<Bitmap>> hashCache;
    private static ImageCache ourInstance;
    
    public static ImageCache getInstance() {
    	if (ourInstance == null) {
    		ourInstance = new ImageCache();
    	}
    	return ourInstance;
    }

    private ImageCache() {
        // With the default sizeOf, the capacity of 30 counts entries, not bytes. The 31st distinct
        // URL evicts the least recently used bitmap from this layer only.
        cache = new LruCache<String, Bitmap>(30);
        hashCache = new LinkedHashMap<String, SoftReference<Bitmap>>();
    }

    public Bitmap get(String url) {
    	Bitmap ret = null;
    	
    	if (url != null) {
            ret = cache.get(url);

            if (ret == null) {
                SoftReference<Bitmap> reference = hashCache.get(url);
                if (reference != null) {
                    ret = reference.get();
                    if (ret == null) {
                        // The bitmap was reclaimed, so the dead entry is dropped and null is
                        // returned.
                        hashCache.remove(url);
                    } else {
                        cache.put(url, ret);
                    }
                }
            }
        }
        return ret;
    }

    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
            hashCache.put(url, new SoftReference<Bitmap>(bitmap));
        }
    }
}
