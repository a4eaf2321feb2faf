/*
 * Draws a rounded box with an optional triangular arrow and reports matching padding, so content
 * stays inside the box and off the arrow. draw and getPadding both count ARROW_HEIGHT on the arrow
 * side only, and only while the arrow is visible. The fill colour follows the view's state through
 * the ColorStateList.
 */
package com.letv.shared.widget;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A popup's background: a rounded box of the given corner radius and colour with a small arrow on
 * its top edge (arrowOnTop, the popup below its anchor) or bottom edge, moved sideways from the
 * middle by setArrowOffset. Its padding keeps the content off the arrow.
 */
public class LePopupDrawable extends Drawable {
    /**
     * Base width in px of the arrow triangle; ARROW_HEIGHT is its depth in px.
     */
    public static final int DEFAULT_ARROW_WIDTH = 24;
    private static final int ARROW_HEIGHT = 12;

    private final float mRadius;
    private final ColorStateList mColor;
    private final boolean mArrowOnTop;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mArrowVisible = true;
    private int mArrowOffset;

    public LePopupDrawable(float radius, ColorStateList color, boolean arrowOnTop) {
        mRadius = radius;
        mColor = color;
        mArrowOnTop = arrowOnTop;
        mPaint.setColor(color.getDefaultColor());
    }

    public void setArrowVisible(boolean visible) {
        mArrowVisible = visible;
        invalidateSelf();
    }

    public void setArrowOffset(int offset) {
        mArrowOffset = offset;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int arrow = mArrowVisible ? ARROW_HEIGHT : 0;
        // The box gives up the arrow's height on its arrow side: bounds 0,0,200,100 with the arrow
        // on top give a box from y 12 to 100.
        RectF box = new RectF(b.left, b.top + (mArrowOnTop ? arrow : 0), b.right, b.bottom - (mArrowOnTop ? 0 : arrow));
        mPath.reset();
        mPath.addRoundRect(box, mRadius, mRadius, Path.Direction.CW);
        if (mArrowVisible) {
            // With the bounds above and offset 30, the base runs from x 118 to 142 on y 12 and the
            // tip is at 130,0.
            float mid = b.exactCenterX() + mArrowOffset;
            float edge = mArrowOnTop ? box.top : box.bottom;
            float tip = mArrowOnTop ? b.top : b.bottom;
            mPath.moveTo(mid - DEFAULT_ARROW_WIDTH / 2f, edge);
            mPath.lineTo(mid, tip);
            mPath.lineTo(mid + DEFAULT_ARROW_WIDTH / 2f, edge);
            // Closing the triangle joins it to the box, so both are filled in one drawPath.
            mPath.close();
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean getPadding(Rect padding) {
        int arrow = mArrowVisible ? ARROW_HEIGHT : 0;
        int r = (int) mRadius;
        // Radius 8 with a top arrow gives padding 8,20,8,8.
        padding.set(r, r + (mArrowOnTop ? arrow : 0), r, r + (mArrowOnTop ? 0 : arrow));
        return true;
    }

    @Override
    public boolean isStateful() {
        return mColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = mColor.getColorForState(state, mColor.getDefaultColor());
        // Returns false when the colour is unchanged, so no redraw is asked for.
        if (color == mPaint.getColor()) {
            return false;
        }
        mPaint.setColor(color);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The corners and the area beside the arrow stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
