package com.letv.android.remotecontrol.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView.ScaleType;

/** Draws a drawable into a width x height picture, scaled as an ImageView would, with rounded corners. */
public class ResizeRoundedCornersBitmapDrawable {

    /** scaleType: CENTER_CROP fills the picture and cuts the overflow; any other fits the whole drawable. */
    public static Drawable fromDrawable(Drawable drawable, float radius, int width, int height, ScaleType scaleType) {
        if (drawable == null || width <= 0 || height <= 0) {
            return drawable;
        }
        int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        float scale = scaleType == ScaleType.CENTER_CROP ? Math.max(width / (float) dw, height / (float) dh)
                : Math.min(width / (float) dw, height / (float) dh);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate((width - dw * scale) / 2, (height - dh * scale) / 2);
        canvas.scale(scale, scale);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(canvas);
        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(null, bitmap);
        rounded.setCornerRadius(radius);
        return rounded;
    }
}
