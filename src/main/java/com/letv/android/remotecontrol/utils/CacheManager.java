package com.letv.android.remotecontrol.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * Image cache of ImageUtils, keyed by URL: bitmaps in memory, PNGs in the cache folder (L2) named
 * by the URL's hash, and PNGs in the files folder named "hash.expiry" that ImageUtils drops once
 * expired.
 */
public class CacheManager {

    /** How long a files-folder image is kept: a week. */
    private static final long FILE_KEEP_MS = 7L * 24 * 60 * 60 * 1000;

    private static CacheManager instance;

    private final Context context;
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private CacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    public void clearFromMemory(Context context) {
        memory.evictAll();
    }

    public Bitmap getDrawableFromCache(Context context, String url) {
        return url == null ? null : memory.get(url);
    }

    /** True when the cache folder holds the image of url. */
    public boolean existsDrawable(String url) {
        return getFileName(url) != null;
    }

    /** Keeps bmp in memory and in the cache folder; a null bmp is not kept. */
    public void cacheDrawable(Context context, String url, Bitmap bmp) {
        if (url == null || bmp == null) {
            return;
        }
        memory.put(url, bmp);
        if (!existsDrawable(url)) {
            cacheDrawableToL2(context, url, bmp);
        }
    }

    public void cacheDrawableToL2(Context context, String url, Bitmap bmp) {
        ImageUtils.saveBitmapToSdcard(context, l2Name(url), bmp);
    }

    public void cacheDrawableToFile(Context context, String url, Bitmap bmp) {
        ImageUtils.saveBitmapToFile(context, url.hashCode() + "." + (System.currentTimeMillis() + FILE_KEEP_MS), bmp);
    }

    /** Name of url's image in the cache folder, or null when it is not there. */
    public String getFileName(String url) {
        if (url == null) {
            return null;
        }
        String name = l2Name(url);
        return new File(context.getCacheDir(), name).exists() ? name : null;
    }

    private static String l2Name(String url) {
        return String.valueOf(url.hashCode());
    }
}
