/*
 * Draws the current drawable through a ResizeRoundedCornersBitmapDrawable built from it with 6f,
 * the view size and CENTER_CROP, stretched over the canvas. It falls back to ImageView's drawing
 * when there is no drawable. getBitmapFromDrawable renders a drawable into a view-sized ARGB_8888
 * bitmap, using the same cover-and-center scaling as FullBackImageView, or returns null.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FullBackWithRoundedImageView extends ImageView {
    private static final int COLORDRAWABLE_DIMENSION = 1;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private boolean initSized = false;
    private Drawable lastSource;

    public FullBackWithRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable source = getDrawable();
        if (source == null) {
            super.draw(canvas);
            return;
        }
        // 图片变化时重新计算尺寸
        if (source != null && source != lastSource) {
            initSized = false;
            lastSource = source;
        }
        // A new wrapper is made on every draw. lastSource equals the current drawable at this
        // point, so a drawable swapped since the last draw is picked up at once.
        Drawable needDraw = ResizeRoundedCornersBitmapDrawable.fromDrawable(lastSource, 6f, this.getWidth(), this.getHeight(), ScaleType.CENTER_CROP);
        int sourceW = needDraw.getIntrinsicWidth();
        int sourceH = needDraw.getIntrinsicHeight();
        int viewW = this.getWidth();
        int viewH = this.getHeight();
        int centerSw = sourceW / 2;
        int centerSh = sourceH / 2;
        int centerW = viewW / 2;
        int centerH = viewH / 2;

        double wScool = Double.valueOf(centerW) / Double.valueOf(centerSw);
        double hScool = Double.valueOf(centerH) / Double.valueOf(centerSh);

        if (wScool > hScool) {
            // fitWidth
        } else {
            // fitHeight
            wScool = hScool;
        }

        int reSizeHalfW = (int)Math.ceil(centerSw * wScool);
        int reSizeHalfH = (int)Math.ceil(centerSh * wScool);
        // The wrapper is laid over the whole canvas from its origin, so fit and crop come from the
        // wrapper built above with the view size and CENTER_CROP.
        int left = 0;
        int top = 0;
        int right = canvas.getWidth();
        int bottom = canvas.getHeight();

        needDraw.setBounds(left, top, right, bottom);
        needDraw.draw(canvas);
    }

    /**
     * Must run after layout, because Bitmap.createBitmap rejects a zero width or height and that
     * error is not caught here. A ColorDrawable gets a 1 × 1 bitmap; anything else gets one the
     * size of the view.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            int sourceW = drawable.getIntrinsicWidth();
            int sourceH = drawable.getIntrinsicHeight();
            int viewW = this.getWidth();
            int viewH = this.getHeight();
            int centerSw = sourceW / 2;
            int centerSh = sourceH / 2;
            int centerW = viewW / 2;
            int centerH = viewH / 2;

            // Cover scaling: the larger of the two half-size ratios is kept, so the drawable fills
            // the bitmap, centered, with the overflow clipped.
            double wScool = Double.valueOf(centerW) / Double.valueOf(centerSw);
            double hScool = Double.valueOf(centerH) / Double.valueOf(centerSh);

            if (wScool > hScool) {
                // fitWidth
            } else {
                // fitHeight
                wScool = hScool;
            }

            int reSizeHalfW = (int)Math.ceil(centerSw * wScool);
            int reSizeHalfH = (int)Math.ceil(centerSh * wScool);
            int left = centerW - reSizeHalfW;
            int top = centerH - reSizeHalfH;
            int right = centerW + reSizeHalfW;
            int bottom = centerH + reSizeHalfH;

            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
