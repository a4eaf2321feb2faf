/*
 * An ImageView that can swap a shown image for a masked version when a SingleColorMask is set.
 * setImageDrawable turns the drawable into a bitmap and looks it up in a static cache shared by
 * all instances. On a hit it shows the masked drawable at once. On a miss it shows the original
 * and, if the bitmap matches the mask's background color, starts a background task on a shared
 * pool. That task builds the masked drawable, caches it and shows it. A second task covers bitmaps
 * whose top-left pixel is 0x01000000: it waits briefly and then calls the ReShowCallBack. Each new
 * image cancels both pending tasks.
 */
package com.cymetra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.letv.android.remotecontrol.commons_utils.BitmapUtils;
import com.letv.android.remotecontrol.commons_utils.ThreadUtil;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GetAverageColorImageView extends ImageView {
    private UpdateImageColorTask updateImageColorTask;
    /**
     * All instances share one pool of five threads, so at most five mask or re-show tasks run at a
     * time. Further tasks wait in the queue.
     */
    private static Executor exec = Executors.newFixedThreadPool(5);
    /**
     * Cache from source bitmap to masked drawable, shared by all instances. Synchronized, so worker
     * threads can put while the main thread reads; weak keys let an entry go with its source.
     */
    private static Map<Bitmap, Drawable> maskTable = Collections.synchronizedMap(new WeakHashMap<Bitmap, Drawable>());
    private ReShowCallBack reShowCallBack;
    private ReShowTask reShowTask;

    public GetAverageColorImageView(Context context) {
        super(context);
    }

    public GetAverageColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ReShowCallBack {
        public void reShow();
    }

    public ReShowCallBack getReShowCallBack() {
        return reShowCallBack;
    }

    public void setReShowCallBack(ReShowCallBack reShowCallBack) {
        this.reShowCallBack = reShowCallBack;
    }

    public interface SingleColorMask {
        /**
         * 图片的背景色
         */
        public int getBackgroundColor();

        /**
         * 需要用的马赛克色
         */
        public int getMaskColor();
    }

    private SingleColorMask singleColorMask;

    public SingleColorMask getSingleColorMask() {
        return singleColorMask;
    }

    public void setSingleColorMask(SingleColorMask singleColorMask) {
        this.singleColorMask = singleColorMask;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Cancelling first means a task started for the previous image cannot overwrite this one.
        // A cancelled AsyncTask skips onPostExecute.
        cancelTask();
        if (getSingleColorMask() != null) {
            Bitmap bm = null;
            // A BitmapDrawable gives its own Bitmap object, so views that share that bitmap also
            // share its cache entry.
            if (drawable instanceof BitmapDrawable) {
                bm = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable != null && drawable.getIntrinsicWidth() > 0
                    && drawable.getIntrinsicHeight() > 0) {
                // Other drawables with a size are drawn into a bitmap at their intrinsic size.
                // Alpha is kept unless the drawable is opaque. A null drawable, or one without a
                // size, is shown as it is.
                bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bm);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                drawable.draw(canvas);
            }
            if (bm != null) {
                // A cache hit shows the masked drawable at once, and no task is started.
                if (maskTable.containsKey(bm)) {
                    Drawable maskedDrawable = maskTable.get(bm);
                    super.setImageDrawable(maskedDrawable);
                } else {
                    // BitmapUtils.isSameAsColor is called with the mask's background color and an
                    // argument of 16. Only a matching bitmap gets masked with getMaskColor.
                    boolean isSameBack = BitmapUtils.isSameAsColor(bm,
                            getSingleColorMask().getBackgroundColor(),
                            16);
                    if (isSameBack) {
                        updateImageColorTask = new UpdateImageColorTask(bm,
                                getSingleColorMask().getMaskColor());
                        updateImageColorTask.executeOnExecutor(exec, new Void[]{});
                    } else if(bm.getPixel(0,0)==0x01000000) {
                        reShowTask = new ReShowTask(drawable);
                        reShowTask.executeOnExecutor(exec, new Void[]{});
                    }
                    // The unmasked drawable stays visible until UpdateImageColorTask finishes, or
                    // for good if no mask is made.
                    super.setImageDrawable(drawable);
                }
            } else {
                super.setImageDrawable(drawable);
            }
        } else {
            super.setImageDrawable(drawable);
        }
    }


    private void cancelTask() {
        if (updateImageColorTask != null) {
            updateImageColorTask.cancel(true);
        }
        if (reShowTask != null) {
            reShowTask.cancel(true);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // A task still running for the old drawable would later replace this resource image.
        // Cancelling after the set prevents that.
        cancelTask();
    }

    private class UpdateImageColorTask extends AsyncTask<Void, Void, Drawable> {

        private Bitmap bm;
        private int maskColor;

        public UpdateImageColorTask(Bitmap bm, int maskColor) {
            super();
            this.bm = bm;
            this.maskColor = maskColor;
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            Drawable result;
            // The cache is checked again on the worker, since another view's task may have stored
            // this bitmap after the caller's check.
            if (maskTable.containsKey(bm)) {
                result = maskTable.get(bm);
            } else {
                Bitmap bmR = BitmapUtils.mask(bm, maskColor);
                result = new BitmapDrawable(bmR);
                maskTable.put(bm, result);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            if (drawable != null) {
                try {
                    // Calls the ImageView implementation directly. Going through this class's
                    // override would cancel tasks and run the cache lookup again.
                    GetAverageColorImageView.super.setImageDrawable(drawable);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    //why return 0x01000000? because this pixel is a transparent pixel cant be see
    private class ReShowTask extends AsyncTask<Void,Void,Void>{
        Drawable drawable;
        public ReShowTask(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only delays the callback by 20 ms on a pool thread. The callback then runs on the
            // main thread in onPostExecute.
            ThreadUtil.sleep(20);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(getReShowCallBack()!=null){
                getReShowCallBack().reShow();
            }
        }
    }

}
