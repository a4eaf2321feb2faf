/*
 * Draws a notification badge: a filled circle, or a wider pill when the text does not fit, with
 * white text centered on it. setText measures the text once and caches its width and height. draw
 * uses those numbers to compute a box anchored either at the top-left point (x, y) or at the
 * top-right point (right, top). It then sets that box as the drawable's own bounds, and the
 * drawCircle, drawHalfMoon and drawText helpers read it through getBounds.
 */
package com.letv.shared.widget.subscript;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.letv.shared.R;

public class SubscriptDrawable extends Drawable {
    final String TAG = getClass().getSimpleName();
    /**
     * draw only tests for BASE_POINT_RIGHT_TOP; every other value, including the default 0 and
     * BASE_POINT_LEFT_TOP, anchors the box at (x, y).
     */
    public static final int BASE_POINT_LEFT_TOP = 1, BASE_POINT_RIGHT_TOP = 2;
    public float mRadius;
    float emptyCircleRadius, halfMoonRadius, padding;
    PaintFlagsDrawFilter drawFilter;
    RectF arcBounds;
    Paint mPaint;
    String text = "";
    Context mContext;
    /**
     * Cached [advance width, ink height] of text, refreshed by setText; both stay 0 until text is
     * set.
     */
    float[] textWidthHeight = new float[2];
    int basePoint = 0;
    int x = 20, y = 20;
    /**
     * Top-right anchor, read only when basePoint is BASE_POINT_RIGHT_TOP.
     */
    int right, top;
    int backgroundColor;

    public SubscriptDrawable(Context context) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Every size comes from dimension resources, so all geometry is in pixels.
        mPaint.setTextSize(mContext.getResources().getDimension(R.dimen.le_subscripts_text_size));
        mRadius = mContext.getResources().getDimension(R.dimen.le_subscripts_circle_radius);
        emptyCircleRadius = mContext.getResources().getDimension(R.dimen.le_subscripts_empty_circle_radius);
        halfMoonRadius = mContext.getResources().getDimension(R.dimen.le_subscripts_half_moon_radius);
        padding = mContext.getResources().getDimension(R.dimen.le_subscripts_padding);
        backgroundColor = mContext.getResources().getColor(R.color.le_subscripts_bg_color);
        // Square whose side is the half-moon diameter; drawHalfMoon moves it to each end of the
        // pill before each use, so its position here does not matter.
        arcBounds = new RectF(0, 0, halfMoonRadius * 2, halfMoonRadius * 2);
        // Turns on anti-aliasing and bitmap filtering for whatever canvas draw is given, without
        // clearing any flags.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        this.text = text;
        // Measuring here means draw works from cached sizes; changing the text any other way would
        // leave width and height stale.
        textWidthHeight = getTextWidthHeight();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.setDrawFilter(drawFilter);
        // The text diagonal picks the shape: with mRadius 8 and text 20 wide by 10 high, sqrt(400
        // + 100) ≈ 22.4 exceeds 16, so the box widens to 20 + 2 * padding and a pill is drawn;
        // shorter text keeps a 16-pixel-wide box and a circle.
        float length = (float) Math.sqrt(Math.pow(textWidthHeight[0], 2) + Math.pow(textWidthHeight[1], 2));
        Rect bounds;
        // Right-anchored boxes grow leftward from right; left-anchored ones grow rightward from x.
        // The height is twice mRadius in both cases.
        if (BASE_POINT_RIGHT_TOP == basePoint) {
            if (length > mRadius * 2) {
                bounds = new Rect(right - (int) (textWidthHeight[0] + padding * 2), top, right, (int) (top + mRadius * 2));
            } else {
                bounds = new Rect((int) (right - mRadius * 2), top, right, (int) (top + mRadius * 2));
            }
        } else {
            if (length > mRadius * 2) {
                bounds = new Rect(x, y, x + (int) (textWidthHeight[0] + padding * 2), y + (int) mRadius * 2);
            } else {
                bounds = new Rect(x, y, x + (int) mRadius * 2, y + (int) mRadius * 2);
            }
        }
        // The box becomes this drawable's bounds because the helpers below read getBounds, so this
        // must come before them.
        setBounds(bounds);
        // Clipping keeps the circle or pill from painting outside the box.
        canvas.clipRect(bounds);

        // Blank or whitespace-only text gets a plain dot of emptyCircleRadius and no label.
        if (text.trim().equals("")) {
            drawCircle(canvas, emptyCircleRadius);
            canvas.restore();
        } else {
            if (length > mRadius * 2) {
                drawHalfMoon(canvas);
            } else {
                drawCircle(canvas, mRadius);
            }
            // Text goes last so it is painted over the background shape.
            drawText(canvas);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Takes the width from the ink bounds rather than the advance width, so it can differ slightly
     * from the length draw computes.
     */
    public float getTextDiagonalLength() {
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        float width = bounds.width();
        float height = bounds.height();
        return (float) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
    }

    /**
     * Width is the advance width from measureText and height is the ink height from getTextBounds;
     * empty text yields {0, 0}.
     */
    public float[] getTextWidthHeight() {
        float[] result = new float[2];
        if (text != null && text.length() > 0) {
            Rect bounds = new Rect();
            mPaint.getTextBounds(text, 0, text.length(), bounds);
            float height = bounds.height();
            mPaint.getFontMetrics();
            float width = mPaint.measureText(text);
            result[1] = height;
            result[0] = width;
        } else {
            result = new float[]{0, 0};
        }
        return result;

    }

    /**
     * Centers the text horizontally and puts the baseline half the ink height below the box
     * center, which roughly centers the glyphs vertically.
     */
    void drawText(Canvas canvas) {
        Rect bounds = getBounds();

        // The paint is shared with the shape helpers, so each one sets its own color before
        // drawing.
        mPaint.setColor(Color.WHITE);
        canvas.drawText(text, bounds.left + bounds.width() / 2 - (textWidthHeight[0] / 2), bounds.top + bounds.height() / 2 + (textWidthHeight[1] / 2), mPaint);
    }

    void drawCircle(Canvas canvas, float radius) {
        mPaint.setColor(backgroundColor);
        Rect bounds = getBounds();
        canvas.drawCircle(bounds.left + bounds.width() / 2, bounds.top + bounds.height() / 2, radius, mPaint);
    }

    /**
     * Builds a pill outline: a straight top edge, the right half of a circle, a straight bottom
     * edge back to the left, then the left half; filling closes the path.
     */
    void drawHalfMoon(Canvas canvas) {
        mPaint.setColor(backgroundColor);
        Rect bounds = getBounds();
        // left works out to bounds.left plus halfMoonRadius, where the straight top edge starts.
        float diff = (bounds.width() / 2 - halfMoonRadius);
        float left = bounds.left + bounds.width() / 2 - diff;
        float top = bounds.top + bounds.height() / 2 - (int) mRadius;
        RectF rectf = new RectF();
        Path path = new Path();
        rectf.set(left, top, left + diff, top + (int) mRadius * 2);
        path.moveTo(rectf.left, rectf.top);
        path.lineTo(rectf.right, rectf.top);
        arcBounds.offsetTo(bounds.right - arcBounds.width(), bounds.top);
        // arcTo without forceMoveTo first draws a line from the current point to the arc start,
        // extending the top edge to the right arc; a start of -90 with a 180 sweep traces the
        // right half down to its bottom.
        path.arcTo(arcBounds, -90, 180);
        path.lineTo(left, top + mRadius * 2);
        arcBounds.offsetTo(bounds.left, bounds.top);
        // A start of 90 with a 180 sweep traces the left half from bottom to top, ending near the
        // starting point.
        path.arcTo(arcBounds, 90, 180);
        canvas.drawPath(path, mPaint);
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getX() {
        return x;
    }

    /**
     * These setters only store values, so the change shows on the next draw, triggered by setText
     * or by the host redrawing.
     */
    public void setX(int x) {
        this.x = x;
    }

    public int getBasePoint() {
        return basePoint;
    }

    public void setBasePoint(int basePoint) {
        this.basePoint = basePoint;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
