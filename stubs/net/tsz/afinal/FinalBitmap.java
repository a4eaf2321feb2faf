/*
 * One shared instance serves the whole process, and its config setters act on later calls only;
 * the thread count counts only until the first network load, which makes the pool. Each display
 * first drops the view's pending url, so a later memory-cache hit or an empty url discards an
 * earlier load when it arrives. Only the main thread touches views and the view-to-url map, and a
 * load reaches the memory cache only if its view still wants it. Disk files are named from the
 * url's hash and length, written as ".part" and then renamed, and the folder is trimmed after each
 * download.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for afinal's image loader (afinal is not served by a registry): display(view, url)
 * shows the loading image, fetches the picture (memory cache, then the disk cache folder, then
 * the network) on a pool and puts it into the view (an ImageView's image, any other view's
 * background), or the fail image. The disk cache is trimmed, oldest first, to its size.
 */
public class FinalBitmap {
    private static FinalBitmap sInstance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** The url each view waits for (main thread only), so a reused view shows its latest one. */
    private static final Map<View, String> TARGETS = new WeakHashMap<View, String>();

    private final Context mContext;
    private ExecutorService mPool;
    private int mThreadSize = 3;
    private File mDiskCache;
    private long mDiskCacheSize = 10 * 1024 * 1024;
    private int mLoadingImage;
    private int mLoadFailImage;

    private FinalBitmap(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDiskCache = new File(mContext.getCacheDir(), "afinal");
    }

    public static synchronized FinalBitmap create(Context context) {
        if (sInstance == null) {
            sInstance = new FinalBitmap(context);
        }
        return sInstance;
    }

    public FinalBitmap configBitmapLoadThreadSize(int size) {
        mThreadSize = size;
        return this;
    }

    /** afinal frees a bitmap as soon as its view lets go of it; this loader leaves that to the memory cache. */
    public FinalBitmap configRecycleImmediately(boolean recycleImmediately) {
        return this;
    }

    public FinalBitmap configDiskCachePath(String path) {
        mDiskCache = new File(path, "afinal");
        return this;
    }

    public FinalBitmap configDiskCacheSize(int size) {
        mDiskCacheSize = size;
        return this;
    }

    public FinalBitmap configLoadingImage(int resId) {
        mLoadingImage = resId;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        mLoadFailImage = resId;
        return this;
    }

    public void display(final View view, final String url) {
        TARGETS.remove(view);
        Bitmap cached = url == null ? null : MEMORY.get(url);
        if (cached != null) {
            show(view, cached);
            return;
        }
        showResource(view, mLoadingImage);
        if (url == null || url.isEmpty()) {
            showResource(view, mLoadFailImage);
            return;
        }
        synchronized (this) {
            if (mPool == null) {
                mPool = Executors.newFixedThreadPool(mThreadSize);
            }
        }
        TARGETS.put(view, url);
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(TARGETS.get(view))) {
                            return;
                        }
                        if (bitmap != null) {
                            MEMORY.put(url, bitmap);
                            show(view, bitmap);
                        } else {
                            showResource(view, mLoadFailImage);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        File file = new File(mDiskCache, Integer.toHexString(url.hashCode()) + "_" + url.length());
        try {
            if (!file.exists()) {
                mDiskCache.mkdirs();
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (conn.getResponseCode() / 100 != 2) {
                    return null;
                }
                File part = new File(file.getPath() + ".part");
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
                part.renameTo(file);
                trimDiskCache();
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized void trimDiskCache() {
        File[] files = mDiskCache.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > mDiskCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
        }
    }

    private void showResource(View view, int resId) {
        if (resId == 0) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
    }
}
