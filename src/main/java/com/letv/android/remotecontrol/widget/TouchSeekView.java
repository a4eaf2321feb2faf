/*
 * Turns touches on an image into four actions for a listener. A press in the top or bottom eighth
 * of the view reports a button action at once. A press in between starts a drag, which reports a
 * touch action once the finger has moved more than a quarter of the height. lastY holds the drag's
 * start point and is -1 when no drag is armed, which also makes each drag fire at most once. While
 * the finger is down, onDraw paints a translucent circle at the touch height over the image.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.letv.android.remotecontrol.R;

/**
 * Reports vertical swipes and taps near the top or bottom edge.
 */
public class TouchSeekView extends ImageView {

    public interface TouchActionListener {
        void onAction(TouchSeekView v, int actonType);
    }

    public static final int ACTION_UP_TOUCH = 101;
    public static final int ACTION_DOWN_TOUCH = 102;
    public static final int ACTION_UP_BUTTON = 103;
    public static final int ACTION_DOWN_BUTTON = 104;
    private TouchActionListener touchActionListener;
    private Paint paint;
    private boolean needDraw = false;
    private float actionY;
    /**
     * Start y of an armed drag, or -1 when none is armed.
     */
    private int lastY = -1;

    public TouchActionListener getTouchActionListener() {
        return touchActionListener;
    }

    public void setTouchActionListener(TouchActionListener touchActionListener) {
        this.touchActionListener = touchActionListener;
    }

    public TouchSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.btn_color_click));
        paint.setAlpha(75);// 28
    }

    public void setTouchColor(int color) {
        this.paint.setColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Updated on every event, so the circle follows the finger.
        actionY = event.getY();
        needDraw = true;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            handleDown(event);
            break;

        case MotionEvent.ACTION_MOVE:
            // Moves go through the same threshold check as release, so a drag fires as soon as it
            // passes a quarter of the height, without waiting for the finger to lift.
            handleUp(event);
            break;

        case MotionEvent.ACTION_OUTSIDE:
        case MotionEvent.ACTION_CANCEL:
            // Cancel and outside hide the circle and disarm the drag without reporting anything.
            needDraw = false;
            handleCancel(event);
            break;
        case MotionEvent.ACTION_UP:
            needDraw = false;
            handleUp(event);
            break;
        }
        invalidate();
        return true;
    }

    private void handleCancel(MotionEvent event) {
        lastY = -1;
    }

    private void handleUp(MotionEvent event) {
        if (lastY == -1) {
            // do nothing
        } else {
            // The threshold uses integer division; with a height of 400 it is 100, so a drag from
            // 200 to 310 (110 px) reports ACTION_DOWN_TOUCH.
            if (event.getY() - lastY > getHeight() / 4) {
                lastY = -1;
                action(this.touchActionListener, ACTION_DOWN_TOUCH);
            } else if (event.getY() - lastY < -getHeight() / 4) {
                lastY = -1;
                action(this.touchActionListener, ACTION_UP_TOUCH);
            }
        }
    }

    private void action(TouchActionListener listener, int type) {
        if (listener != null) {
            listener.onAction(this, type);
        }
    }

    private void handleDown(MotionEvent event) {
        lastY = -1;
        // With a height of 400, a press above 50 reports ACTION_UP_BUTTON and one below 350
        // reports ACTION_DOWN_BUTTON.
        if (event.getY() < getHeight() / 8) {
            action(this.touchActionListener, ACTION_UP_BUTTON);
        } else if (event.getY() > getHeight() * 7 / 8) {
            action(this.touchActionListener, ACTION_DOWN_BUTTON);
        } else {
            // Only a press in the middle band arms a drag.
            lastY = (int) event.getY();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int dPaddingTop = getPaddingTop();
        int dPaddingBottom = getPaddingBottom();
        int dPaddingLeft = getPaddingLeft();
        int dPaddingRight = getPaddingRight();

        int dw = 0;
        int dh = 0;
        int vw = getWidth() - dPaddingLeft - dPaddingRight;
        // The radius is half the padded width, so the circle spans the content width, centred at
        // ix.
        int r = vw / 2;
        int vh = getHeight() - dPaddingTop - dPaddingBottom;

        int ix = dPaddingLeft + r;

        Drawable d = getDrawable();
        dw = d.getMinimumWidth();
        dh = d.getMinimumHeight();
        int rdh = vh * dw / vw;
        if (rdh > dh) {
            int rdw = vw * dh / vh;
        }
        int iy = dPaddingTop + vh / 2;
        // The circle is drawn after the image, so it sits on top.
        super.onDraw(canvas);
        if (needDraw) {
            canvas.drawCircle(ix, actionY, r, paint);
        }
    }
}
