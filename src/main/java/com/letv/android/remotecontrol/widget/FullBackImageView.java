/*
 * Draws the image scaled evenly about the view center so that it covers the whole view, with
 * whatever overflows cropped. When a drawable is set, ImageView's own drawing, background
 * included, is skipped; with none, the normal drawing runs.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FullBackImageView extends ImageView {
    private Drawable lastSource;
    private boolean initSized = false;

    public FullBackImageView(Context context, AttributeSet attrs) {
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

        int sourceW = source.getIntrinsicWidth();
        int sourceH = source.getIntrinsicHeight();
        int viewW = this.getWidth();
        int viewH = this.getHeight();
        int centerSw = sourceW / 2;
        int centerSh = sourceH / 2;
        int centerW = viewW / 2;
        int centerH = viewH / 2;

        // The larger ratio wins so that both sides cover the view. A 100 × 50 image in a 200 × 200
        // view gives 2.0 and 4.0, so 4.0 is used and the bounds are −100..300 by 0..200.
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

        source.setBounds(left, top, right, bottom);
        initSized = true;
        source.draw(canvas);
    }
}
