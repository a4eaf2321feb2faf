/*
 * Draws the image as a filled circle. The drawable is stretched into a view-sized bitmap, which
 * becomes the BitmapShader of an anti-aliased paint that draws a circle with a radius of half the
 * view width. The bitmap and shader are rebuilt only when getDrawable returns a different object
 * than on the last draw. With no bitmap (no drawable, a ColorDrawable, or out of memory),
 * ImageView's normal drawing runs instead.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HeadImageView extends ImageView {
    private static final int COLORDRAWABLE_DIMENSION = 1;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private Paint mBitmapPaint;
    private Bitmap bitmap;
    private Drawable lastdraw;

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBitmapPaint = new Paint();
        mBitmapPaint.setColor(Color.BLACK);
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Stretches the drawable over the full bitmap without keeping its aspect ratio. The view must
     * already be laid out, since the bitmap takes the view's size.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION,
                        BITMAP_CONFIG);
                return null;

            } else {
                bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        boolean needChange = false;
        // 图片变化时重新生成位图
        if (lastdraw == null || lastdraw != d) {
            bitmap = getBitmapFromDrawable(d);
            lastdraw = d;
            needChange = true;
        }
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        } else {
            // The radius comes from the width only, so the circle assumes a square view: width 100
            // gives center (50, 50) and radius 50.
            int radius = getWidth() / 2;
            if (needChange) {
                BitmapShader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                mBitmapPaint.setShader(mBitmapShader);
            }
            canvas.drawCircle(radius, radius, radius, mBitmapPaint);
        }
    }
}
