package com.letv.shared.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * The tick drawn in a LeRadioButton's box of the given size (box-local coordinates). draw shows
 * the part of it given by progress (0..1): grown from its start while it shows up, shrunk towards
 * its end while it goes.
 */
public class LeArrowShape {
    private final PathMeasure mMeasure;
    private final float mStroke;
    private final Path mPart = new Path();
    private boolean mShowUp = true;

    /** withoutBorder: the box has no ring, so the tick fills more of it. */
    public LeArrowShape(int boxSize, boolean withoutBorder, boolean thick) {
        float inset = withoutBorder ? 0.15f : 0.25f;
        float s = boxSize;
        Path tick = new Path();
        tick.moveTo(s * inset, s * 0.52f);
        tick.lineTo(s * 0.43f, s * (1 - inset - 0.05f));
        tick.lineTo(s * (1 - inset), s * inset + s * 0.08f);
        mMeasure = new PathMeasure(tick, false);
        mStroke = s * (thick ? 0.14f : 0.1f);
    }

    public void setIsShowUp(boolean showUp) {
        mShowUp = showUp;
    }

    public void draw(Canvas canvas, Paint paint, float progress) {
        float length = mMeasure.getLength();
        mPart.reset();
        if (mShowUp) {
            mMeasure.getSegment(0, length * progress, mPart, true);
        } else {
            mMeasure.getSegment(length * (1 - progress), length, mPart, true);
        }
        Paint.Style style = paint.getStyle();
        float width = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mStroke);
        canvas.drawPath(mPart, paint);
        paint.setStyle(style);
        paint.setStrokeWidth(width);
    }
}
