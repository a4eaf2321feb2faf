/*
 * ImageView clipped to a rounded rectangle whose four corner radii are set separately. draw clips
 * the whole view, background included, while round background is on. onDraw always clips the
 * image. Both rebuild the path from the current size and radii, and both restore the canvas
 * afterwards.
 */
package com.letv.shared.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners, each with its own radius. The image is always drawn inside
 * the rounded shape; the background too while setRoundBackground is on, which it is at first.
 */
public class BorderedRoundedCornersImageView extends ImageView {
    /**
     * Holds an x and a y radius per corner in the order Path.addRoundRect takes them: top-left,
     * top-right, bottom-right, bottom-left. All are zero at first, so corners stay square until
     * setCornerRadii is called.
     */
    private final float[] mRadii = new float[8];
    private final Path mPath = new Path();
    private boolean mRoundBackground = true;

    public BorderedRoundedCornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] r = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            // Each corner gets equal x and y radii, so its curve is circular; topRight = 8 puts 8
            // at indexes 2 and 3.
            mRadii[2 * i] = r[i];
            mRadii[2 * i + 1] = r[i];
        }
        invalidate();
    }

    public void setRoundBackground(boolean roundBackground) {
        mRoundBackground = roundBackground;
        invalidate();
    }

    private void clip(Canvas canvas) {
        mPath.reset();
        // The path is rebuilt on each draw from the current width and height, so a resize needs no
        // extra handling.
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadii, Path.Direction.CW);
        canvas.clipPath(mPath);
    }

    @Override
    public void draw(Canvas canvas) {
        // restoreToCount undoes the clip, so later drawing on the same canvas is not clipped.
        int save = canvas.save();
        if (mRoundBackground) {
            clip(canvas);
        }
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // Clips again regardless of mRoundBackground, because draw may have skipped its clip.
        clip(canvas);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
