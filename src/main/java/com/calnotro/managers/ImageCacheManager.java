package com.calnotro.managers;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * The app's image loader: Volley's ImageLoader on RequestManager's queue (so it also loads file
 * paths and content Uris), keeping decoded bitmaps in memory up to an eighth of the heap.
 */
public class ImageCacheManager {

    private static ImageCacheManager instance;

    private final ImageLoader imageLoader;

    private ImageCacheManager(RequestQueue queue) {
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static void init(RequestQueue queue) {
        instance = new ImageCacheManager(queue);
    }

    public static ImageCacheManager getInstance() {
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
