/*
 * Loads, caches, transforms and saves bitmaps for image views. The download entry points show a
 * cached bitmap at once, or else a default drawable that holds a weak link to a
 * BitmapDownloaderTask. That task reads a file or calls getImageFromUrl in the background and
 * hands the result to CacheManager. Its onPostExecute sets the bitmap only if the view still
 * carries that same task. DrawableDownloaderTask does the same for installed app icons looked up
 * by package name. The remaining helpers write or read PNGs in the app's cache or files directory,
 * sample photos down toward 1024 by 1024, and encode them as Base64 JPEG.
 */
package com.letv.android.remotecontrol.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.commons_utils.CommStringUtil;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.transaction.net.HttpClientFactory;
import com.letv.comm.video.biz.util.ShowNetImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class ImageUtils {
    /**
     * Request types passed as the third task parameter. They choose where BitmapDownloaderTask
     * looks for and stores a bitmap, whether decoding halves it, and how onPostExecute shows it.
     * The only execute call here passes TYPE_NORAML.
     */
    private static final int TYPE_NORAML = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_SCREENSHOT = 3;
    private static final int TYPE_TOP = 4;
    private static final int TYPE_CPA = 5;

    /**
     * Fetches url with a blocking GET on the factory's client and decodes the whole body. Returns
     * null on an empty url, a non-200 status, any Exception or an OutOfMemoryError. With compress
     * set, inSampleSize 2 halves each side, so an 800x600 image decodes as 400x300.
     */
    public static Bitmap getImageFromUrl(Context context, String url, boolean compress) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            HttpGet httpRequest = null;
            try {
                // Splits at the last slash so only the file name is percent-encoded. A url ending
                // in "/my pic.png" becomes ".../my%20pic.png", because URLEncoder writes a space
                // as a plus sign, which is then replaced.
                int tmpIndex = url.lastIndexOf("/") + 1;
                String dir = url.substring(0, tmpIndex);
                String file = url.substring(tmpIndex);
                String fileName = dir + URLEncoder.encode(file, "UTF-8").replace("+", "%20");

                // The raw url is tried first. HttpGet throws IllegalArgumentException for text
                // that isn't a valid URI, and only then is the encoded form used.
                try {
                    httpRequest = new HttpGet(url);
                } catch (IllegalArgumentException e) {
                    httpRequest = new HttpGet(fileName);
                }
            } catch (UnsupportedEncodingException e) {
                LogUtil.E("Error when parsing url", e);
                return null;
            } catch (IllegalArgumentException e) {
                LogUtil.E("Error when parsing url", e);
                return null;
            }

            HttpClient httpClient = HttpClientFactory.get().getHttpClient();
            try {
                LogUtil.d("Image", "1--" + System.currentTimeMillis());
                HttpResponse response = httpClient.execute(httpRequest);
                LogUtil.d("Image", "2--" + System.currentTimeMillis());
                int statusCode = response.getStatusLine().getStatusCode();
                // Returning here still runs the finally below, so the request is aborted even on
                // an error status.
                if (statusCode != HttpStatus.SC_OK) {
                    LogUtil.W("Error " + statusCode + " while retrieving bitmap from " + url);
                    return null;
                }
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = entity.getContent();
                        LogUtil.d("Image", "3--" + System.currentTimeMillis());
                        // The whole body is buffered in memory before decoding, so for a moment
                        // both the bytes and the bitmap are held.
                        byte[] data = readStream(inputStream);
                        LogUtil.d("Image", "4--" + System.currentTimeMillis());
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        if (compress) {
                            o.inSampleSize = 2;
                        }
                        // decodeByteArray returns null for bytes it can't read as an image, so a
                        // 200 response can still yield null.
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, o);
                        LogUtil.d("Image", "5--" + System.currentTimeMillis() + " bmp=" + entity);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        // Runs in the finally so the entity is released even when reading or
                        // decoding throws.
                        entity.consumeContent();
                    }
                }
            } catch (ClientProtocolException e) {
                LogUtil.W("ClientProtocolException " + url, e);

                bitmap = null;
            } catch (IOException e) {
                LogUtil.W("IOException " + url, e);

                bitmap = null;
            } catch (Exception e) {
                LogUtil.W("other exception when download images from " + url, e);

                bitmap = null;
            } catch (OutOfMemoryError e) {
                LogUtil.W("OutOfMemoryError when download images from " + url, e);

                bitmap = null;
            } finally {
                httpRequest.abort();
                HttpClientFactory.get().close();
            }
        }
        return bitmap;
    }

    /**
     * Reports low memory when the native heap plus a 3 MB margin has reached the VM's max memory
     * and allocations plus the same margin fill that heap. When true, it also clears
     * CacheManager's memory cache and requests a GC. Example: heap 62 MB, max 64 MB, allocated 60
     * MB gives 65 >= 64 and 63 >= 62, so true.
     */
    private static boolean isNoMoreMemory(Context context) {
        boolean noMore = false;
        long heapSize = Debug.getNativeHeapSize();
        long heapAllocated = Debug.getNativeHeapAllocatedSize();
        long heapMaxSize = Runtime.getRuntime().maxMemory();
        int BUFFER = 3 * 1024 * 1024;
        if (heapSize + BUFFER >= heapMaxSize && heapAllocated + BUFFER >= heapSize) {
            noMore = true;
            CacheManager.getInstance(context).clearFromMemory(context);
            System.gc();
        }
        return noMore;
    }

    /**
     * @Title: rotateImage
     * @Description: 旋转图片
     */
    public static Bitmap rotateImage(Bitmap bmpOriginal) {
        // For null input, or for a bitmap taller than wide, the original comes back unchanged.
        Bitmap result = bmpOriginal;
        if (bmpOriginal != null) {
            int originWidth = bmpOriginal.getWidth();
            int originHeight = bmpOriginal.getHeight();
            // only images that are not taller than wide get rotated
            if (!((float) originHeight / (float) originWidth > 1)) {
                Matrix mtx = new Matrix();
                // A positive angle turns clockwise, so a 400x300 bitmap becomes 300x400; a square
                // one is also rotated because its ratio of 1 is not above 1.
                mtx.postRotate(90);
                // Cleared first so an OutOfMemoryError returns null rather than the unrotated
                // original.
                result = null;
                try {
                    result = Bitmap.createBitmap(bmpOriginal, 0, 0, originWidth, originHeight,
                            mtx, false);
                } catch (OutOfMemoryError e) {
                }
            }
        }
        return result;
    }

    /**
     * @Title: scaleBitmap
     * @Description: scale bitmap to fit the screen
     */
    public static Bitmap scaleBitmap(Context context, Bitmap origin) {
        // Sets the width to the screen width and scales the height by the same factor, keeping the
        // aspect ratio. On a 1080-pixel screen, a 540x400 bitmap gets factor 2.0 and becomes
        // 1080x800. Returns null for null input or on OutOfMemoryError.
        Bitmap result = null;
        if (origin == null) {
            return null;
        }
        int origin_width = origin.getWidth();
        int origin_height = origin.getHeight();

        Resources res = context.getResources();
        DisplayMetrics metric = res.getDisplayMetrics();
        int screen_width = metric.widthPixels;
        float scaleFactor = (float) screen_width / (float) origin_width;
        // The cast truncates, so a height of 800.9 becomes 800.
        int new_height = (int) (scaleFactor * origin_height);

        try {
            result = Bitmap.createScaledBitmap(origin, screen_width, new_height, true);
        } catch (OutOfMemoryError e) {
        }
        return result;
    }

    /**
     * Uses R.drawable.app_default as the placeholder and passes false for mask_icon.
     */
    public static void download(Context context, String url, ImageView imageView, boolean isMask) {
        download(context, url, imageView, R.drawable.app_default, false, isMask);
    }

    /**
     * Synchronously shows a cache hit; otherwise shows defRes and starts a TYPE_NORAML task for
     * url. Must run on the UI thread, since it touches the view and starts the task.
     */
    public static void download(Context context, String url, ImageView imageView, int defRes,
            boolean mask_icon, boolean isMask) {
        CacheManager cacheManager = CacheManager.getInstance(context);
        Bitmap bmp = cacheManager.getDrawableFromCache(context, url);
        Drawable old_drawable = imageView.getDrawable();
        // Detaching the callback stops the replaced drawable from invalidating this view.
        if (old_drawable != null) {
            old_drawable.setCallback(null);
        }
        if (bmp != null) {
            LogUtil.d("imageUtils", "bmp not null");
            imageView.setImageBitmap(bmp);
        } else {
            // defRes must resolve to a BitmapDrawable, because DownloadedDrawable1 casts it and
            // would throw ClassCastException otherwise.
            Drawable drawable = context.getResources().getDrawable(defRes);
            imageView.setImageDrawable(drawable);
            BitmapDownloaderTask bitmapDownloaderTask = new BitmapDownloaderTask(imageView);
            // Wrapping stores the task on the view itself, so onPostExecute can confirm through
            // getBitmapDownloaderTask that the view has not since been given another task.
            DownloadedDrawable1 downloadedDrawable = new DownloadedDrawable1(drawable,
                    bitmapDownloaderTask);
            imageView.setImageDrawable(downloadedDrawable);
            // If the executor refuses the task, the error is logged and the default image stays in
            // place.
            try {
                LogUtil.d("imageUtils", "task excutes");
                bitmapDownloaderTask.execute(context, url, TYPE_NORAML);
            } catch (RejectedExecutionException e) {
                LogUtil.E("RejectedExecutionException when download image", e);
            }
        }
    }

    /**
     * Returns false when the view's current task already loads the same url, so no duplicate needs
     * starting. Otherwise it cancels that task with interruption and returns true; it also returns
     * true when the view has no task. The task's url is set only inside doInBackground, so a task
     * not yet running has a null url and is cancelled.
     */
    private static boolean cancelPotentialBitmapDownload(String url, ImageView imageView) {
        boolean start = true;
        BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

        if (bitmapDownloaderTask != null) {
            String bitmapUrl = bitmapDownloaderTask.url;
            if ((bitmapUrl != null) && (bitmapUrl.equals(url))) {
                start = false;
            } else {
                bitmapDownloaderTask.cancel(true);
            }
        }
        return start;
    }

    /**
     * Returns null for a null view, for a drawable that isn't a DownloadedDrawable1, or once the
     * weakly held task has been collected.
     */
    private static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if ((drawable != null) && (drawable instanceof DownloadedDrawable1)) {
                DownloadedDrawable1 downloadedDrawable = (DownloadedDrawable1) drawable;
                return downloadedDrawable.getBitmapDownloaderTask();
            }
        }
        return null;
    }

    /**
     * Same lookup on the view's background. TYPE_IMAGE tasks are found here, held by a
     * DownloadedDrawable2.
     */
    private static BitmapDownloaderTask getBackgroundBitmapDownloaderTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getBackground();

            if ((drawable != null) && (drawable instanceof DownloadedDrawable2)) {
                DownloadedDrawable2 downloadedDrawable = (DownloadedDrawable2) drawable;
                return downloadedDrawable.getBitmapDownloaderTask();
            }
        }
        return null;
    }

    /**
     * Same lookup for icon tasks held by a DownloadedDrawable3 image drawable.
     */
    private static DrawableDownloaderTask getDrawableDownloaderTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();

            if ((drawable != null) && (drawable instanceof DownloadedDrawable3)) {
                DownloadedDrawable3 downloadedDrawable = (DownloadedDrawable3) drawable;
                return downloadedDrawable.getDrawableDownloaderTask();
            }
        }
        return null;
    }

    /**
     * Placeholder that shows the default bitmap while loading. It refers to its task only weakly,
     * so the drawable does not keep a finished task alive.
     */
    static class DownloadedDrawable1 extends BitmapDrawable {
        private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

        public DownloadedDrawable1(Drawable defaultBitmap,
                BitmapDownloaderTask bitmapDownloaderTask) {
            // The cast requires the default drawable to be a BitmapDrawable.
            super(((BitmapDrawable) defaultBitmap).getBitmap());
            bitmapDownloaderTaskReference = new WeakReference<BitmapDownloaderTask>(
                    bitmapDownloaderTask);
        }

        public BitmapDownloaderTask getBitmapDownloaderTask() {
            return bitmapDownloaderTaskReference.get();
        }
    }

    /**
     * Animated placeholder for backgrounds. It copies every frame and its duration from the
     * default animation and loops, since one-shot is false.
     */
    static class DownloadedDrawable2 extends AnimationDrawable {
        private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

        public DownloadedDrawable2(Drawable defaultAnimation,
                BitmapDownloaderTask bitmapDownloaderTask) {
            AnimationDrawable animDrawable = (AnimationDrawable) defaultAnimation;
            int frameCounter = animDrawable.getNumberOfFrames();
            for (int i = 0; i < frameCounter; i++) {
                super.addFrame(animDrawable.getFrame(i), animDrawable.getDuration(i));
            }
            super.setOneShot(false);
            bitmapDownloaderTaskReference = new WeakReference<BitmapDownloaderTask>(
                    bitmapDownloaderTask);
        }

        public BitmapDownloaderTask getBitmapDownloaderTask() {
            return bitmapDownloaderTaskReference.get();
        }
    }

    /**
     * Bitmap placeholder that links an image view to the DrawableDownloaderTask loading its icon.
     */
    static class DownloadedDrawable3 extends BitmapDrawable {
        private final WeakReference<DrawableDownloaderTask> drawableDownloaderTaskReference;

        public DownloadedDrawable3(Drawable defaultBitmap,
                DrawableDownloaderTask bitmapDownloaderTask) {
            super(((BitmapDrawable) defaultBitmap).getBitmap());
            drawableDownloaderTaskReference = new WeakReference<DrawableDownloaderTask>(
                    bitmapDownloaderTask);
        }

        public DrawableDownloaderTask getDrawableDownloaderTask() {
            return drawableDownloaderTaskReference.get();
        }
    }

    /**
     * Expects execute parameters in the order Context, url String, Integer type. Its fields are
     * filled in doInBackground and read in onPostExecute, which relies on them being set.
     */
    static class BitmapDownloaderTask extends AsyncTaskEx<Object, Void, Bitmap> {

        /**
         * Weak, so a view dropped from the screen can be collected while its download runs.
         */
        private final WeakReference<ImageView> imageViewReference;
        private String url;
        private int type;
        private Context context;

        public BitmapDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            context = (Context) params[0];
            this.url = (String) params[1];
            type = (Integer) params[2];

            CacheManager cacheManager = CacheManager.getInstance(context);
            // The url itself is the cache key for memory, L2 and file lookups.
            String cacheKey = url;
            if (null != imageViewReference) {
                ImageView imageView = imageViewReference.get();
            }
            Bitmap bmp = null;
            // TYPE_TOP reads from the files directory, where getDrawableFromFile also deletes
            // expired entries. Other types read the cache directory only when CacheManager reports
            // the key exists.
            if (type == TYPE_TOP) {
                LogUtil.d("imageUtils", "cached===" + cacheKey);
                bmp = getDrawableFromFile(context, cacheKey);
            } else {
                boolean cached = cacheManager.existsDrawable(cacheKey);
                if (cached) {
                    // Under memory pressure it returns null, so nothing is shown and nothing is
                    // cached.
                    if (ImageUtils.isNoMoreMemory(context)) {
                        return null;
                    }
                    // Screenshot and CPA images are decoded at half size to save memory.
                    if (type == TYPE_SCREENSHOT || type == TYPE_CPA) {
                        bmp = getBitmapFromSdcard(context, cacheKey, true);
                    } else {
                        bmp = getBitmapFromSdcard(context, cacheKey, false);
                    }
                }
            }

            // A cache miss or a failed decode both lead to a download.
            if (bmp == null) {

                if (type == TYPE_SCREENSHOT || type == TYPE_CPA) {
                    // The memory check before downloading applies only to the two half-size types.
                    if (ImageUtils.isNoMoreMemory(context)) {
                        LogUtil.d("imageUtils", "low memo");
                        return null;
                    }
                    bmp = getImageFromUrl(context, url, true);
                    LogUtil.d("ImageUtils", "bmp== " + bmp);
                } else {
                    LogUtil.d("imageUtils", "download bmp");
                    bmp = getImageFromUrl(context, url, false);
                }

                if (bmp != null) {
                    // These types store the bitmap in L2 or in a file and return at once, skipping
                    // the final cacheDrawable. TYPE_NORAML, other types and every cache hit fall
                    // through to it.
                    if (type == TYPE_IMAGE || type == TYPE_SCREENSHOT || type == TYPE_CPA) {
                        cacheManager.cacheDrawableToL2(context, cacheKey, bmp);
                        return bmp;
                    } else if (type == TYPE_TOP) {
                        cacheManager.cacheDrawableToFile(context, cacheKey, bmp);
                        return bmp;
                    } else {
                        if (null != imageViewReference) {
                            ImageView imageView = imageViewReference.get();
                        }
                    }
                }
            }

            // Also reached when the download failed, so cacheDrawable can receive a null bitmap.
            cacheManager.cacheDrawable(context, cacheKey, bmp);
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task's result is dropped, so nothing is set on the view.
            if (isCancelled()) {
                bitmap = null;
            }

            if (null != imageViewReference) {
                ImageView imageView = imageViewReference.get();
                BitmapDownloaderTask bitmapDownloaderTask = null;
                // TYPE_IMAGE tasks are attached to the view's background; all others to its image
                // drawable.
                if (type == TYPE_IMAGE) {
                    bitmapDownloaderTask = getBackgroundBitmapDownloaderTask(imageView);
                } else {
                    bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
                }

                // if this download process is still associated with this image
                // view
                if ((this == bitmapDownloaderTask) && (bitmap != null)) {
                    // imageView is non-null here: a collected view yields a null task, which fails
                    // the identity check above.
                    Drawable old = imageView.getDrawable();
                    if (old != null) {
                        old.setCallback(null);
                    }
                    // TYPE_IMAGE clears the loading background, turns landscape to portrait, then
                    // fits the width to the screen. Screenshots are only rotated; the other types
                    // are shown as decoded.
                    if (type == TYPE_IMAGE) {
                        imageView.setBackgroundDrawable(null);
                        imageView.setImageBitmap(scaleBitmap(context, rotateImage(bitmap)));
                    } else if (type == TYPE_SCREENSHOT) {
                        imageView.setImageBitmap(rotateImage(bitmap));
                    } else if (type == TYPE_CPA) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                    // Plays the show_in animation each time a downloaded image is set.
                    imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.show_in));
                }
            }
        }
    }

    /**
     * Loads an installed app's icon by package name; execute parameters are Context then package
     * name String. It follows the same view-identity check as BitmapDownloaderTask before showing
     * the icon.
     */
    static class DrawableDownloaderTask extends AsyncTaskEx<Object, Void, Drawable> {

        private final WeakReference<ImageView> imageViewReference;

        private Context context;

        public DrawableDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Drawable doInBackground(Object... params) {
            this.context = (Context) params[0];
            CacheManager cacheManager = CacheManager.getInstance(context);
            String pkgName = (String) params[1];
            Drawable drawable = null;
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo == null) {
                drawable = null;
            } else {
                drawable = packageInfo.applicationInfo.loadIcon(pm);
                // Only bitmap icons can be cached, keyed by package name; other drawable kinds are
                // shown but not cached.
                if (drawable instanceof BitmapDrawable) {
                    // 拿到图标，建立缓存之
                    Bitmap b = ((BitmapDrawable) drawable).getBitmap();
                    cacheManager.cacheDrawable(context, pkgName, b);
                }
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            // Drops the icon of a cancelled task.
            if (isCancelled()) {
                drawable = null;
            }

            if (null != imageViewReference) {
                ImageView imageView = imageViewReference.get();
                DrawableDownloaderTask drawableDownloaderTask = getDrawableDownloaderTask(imageView);
                // if this download process is still associated with this image
                // view
                if ((this == drawableDownloaderTask) && (drawable != null)) {
                    Drawable old = imageView.getDrawable();
                    if (old != null) {
                        old.setCallback(null);
                    }

                    imageView.setImageDrawable(drawable);
                    imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.show_in));
                }
            }
        }
    }

    /**
     * Writes the bitmap into getCacheDir() with the key as file name, replacing any file of that
     * name. PNG is lossless, so the quality of 100 has no effect. A null key gives the file name
     * "null".
     */
    public static void saveBitmapToSdcard(Context context, String cacheKey, Bitmap bmp) {
        File root = context.getCacheDir();
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(new File(root, String.valueOf(cacheKey)));
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (FileNotFoundException e) {
            LogUtil.E("Error when save bitmap to sdcard", e);
        } finally {
            Utils.closeStreamSilently(output);
        }
    }

    /**
     * Writes into getFilesDir() unless a file already exists whose name, before its last dot,
     * starts with the key. Example: key "123" and an existing "12345.99" means nothing is written.
     * Names without a dot are not compared.
     */
    public static void saveBitmapToFile(Context context, String cacheKey, Bitmap bmp) {
        File root = context.getFilesDir();
        String[] files = root.list();
        for (String fileName : files) {
            int index = fileName.lastIndexOf(".");
            if (index >= 0) {
                String drawableKey = fileName.substring(0, index);
                if (drawableKey.startsWith(String.valueOf(cacheKey))) {
                    return;
                }
            }
        }
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(new File(root, String.valueOf(cacheKey)));
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (FileNotFoundException e) {
            LogUtil.E("Error when save bitmap to sdcard", e);
        } finally {
            Utils.closeStreamSilently(output);
        }
    }

    /**
     * Maps url to a file name through CacheManager and decodes that file from the cache directory.
     * Returns null when there is no name, no file, an unreadable image or an OutOfMemoryError. The
     * purgeable options let older platforms free and re-decode pixel data under memory pressure.
     */
    public static Bitmap getBitmapFromSdcard(Context context, String url, boolean compress) {
        Bitmap ret = null;
        File root = context.getCacheDir();
        String file = CacheManager.getInstance(context).getFileName(url);
        if (file != null) {
            File f = new File(root, file);
            if (f.exists()) {
                BitmapFactory.Options o;
                try {
                    o = new BitmapFactory.Options();
                    o.inPurgeable = true;
                    o.inInputShareable = true;
                    if (compress) {
                        o.inSampleSize = 2;
                    }
                    ret = BitmapFactory.decodeFile(f.getAbsolutePath(), o);
                } catch (OutOfMemoryError error) {
                    LogUtil.E("decode bitmap from sdcard error", error);
                }
            }
        }
        return ret;
    }

    /**
     * Scans the files directory, splitting each name at its last dot into a key and a suffix that
     * CommStringUtil.getLong turns into a time in milliseconds. Files whose positive time already
     * lies in the past are deleted, even if their key matches. Any other file whose key starts
     * with the decimal url.hashCode() is decoded, and the last match in listing order is returned.
     */
    public static Bitmap getDrawableFromFile(Context context, String url) {
        File root = context.getFilesDir();
        int hashCode = url.hashCode();
        String[] files = root.list();
        Bitmap ret = null;
        for (String fileName : files) {
            int index = fileName.lastIndexOf(".");
            if (index >= 0) {
                String drawableKey = fileName.substring(0, index);
                String date = fileName.substring(index + 1);
                long createDayInMs = CommStringUtil.getLong(date);
                if (createDayInMs > 0 && createDayInMs < System.currentTimeMillis()) {
                    File file = new File(root, fileName);
                    file.delete();
                } else if (drawableKey.startsWith(String.valueOf(hashCode))) {
                    File f = new File(root, fileName);
                    BitmapFactory.Options o;
                    try {
                        o = new BitmapFactory.Options();
                        o.inPurgeable = true;
                        o.inInputShareable = true;
                        ret = BitmapFactory.decodeFile(f.getAbsolutePath(), o);
                    } catch (OutOfMemoryError error) {
                        LogUtil.E("decode bitmap from sdcard error", error);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Copies 1 KB chunks until read returns -1, then closes both streams, including the caller's.
     * An empty stream gives an empty array.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Encodes a sampled-down copy of the file as JPEG at quality 40, then as Base64. DEFAULT
     * inserts line breaks into the output. Returns null when the file can't be decoded.
     */
    public static String bitmapToString(String filePath) {

        Bitmap bm = getSmallBitmap(filePath);
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();

        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Picks the smaller of the rounded height and width ratios, so the longer side is not reduced
     * below the request more than needed. Example: 4000x3000 against 1024x1024 gives round(2.93)=3
     * and round(3.91)=4, so 3. The decoder uses powers of two, so 3 acts as 2. Images within
     * bounds get 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Two passes: the first reads only the dimensions and allocates no pixels, and the second
     * decodes with the computed sample size. Returns null if the file can't be decoded.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, 1024, 1024);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Saves a sampled copy as PNG under the temp path with a random 8-character name. The quality
     * of 90 has no effect on PNG. Returns that path even when writing failed, and null only when
     * decoding failed.
     */
    public static String getSmallPic(String filePath) {
        Bitmap bm = getSmallBitmap(filePath);
        if (bm == null) {
            return null;
        }
        File f = new File(ShowNetImageUtil.getTempPath(), CommStringUtil.getRandomString(8));
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.e("ss", "已经保存");
        } catch (FileNotFoundException e) {
            Log.e("ss", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("ss", e.getMessage(), e);
        }
        // The bitmap is local and not returned, so its pixels are freed at once.
        bm.recycle();
        Log.e("ss", "---small pic -- " + f.getAbsolutePath());
        return f.getAbsolutePath();
    }

    /**
     * Does nothing when the file is already gone.
     */
    public static void deleteTempFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Asks the media scanner to index the file so it shows up in gallery apps.
     */
    public static void galleryAddPic(Context context, String filePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns the named folder under the public Pictures directory and creates it, with any parent
     * folders, if it doesn't exist.
     */
    public static File getAlbumDir() {
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getAlbumName());
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        return storageDir;
    }

    /**
     * Fixed folder name used by getAlbumDir.
     */
    public static String getAlbumName() {
        return "sheguantong";
    }
}
