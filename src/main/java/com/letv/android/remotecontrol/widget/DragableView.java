package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A key of the universal remote's panel that the user can drag. isTouchToDrag() tells whether a
 * finger is still on it, so a long press starts a drag only while it is held.
 */
public class DragableView extends FrameLayout {
    private boolean mTouching;

    public DragableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouchToDrag() {
        return mTouching;
    }

    /** The drag shadow: the view drawn a fifth larger, held at its centre. */
    public static class LargerShadowBuilder extends DragShadowBuilder {
        private static final float SCALE = 1.2f;

        public LargerShadowBuilder(View view) {
            super(view);
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            View view = getView();
            size.set((int) (view.getWidth() * SCALE), (int) (view.getHeight() * SCALE));
            touch.set(size.x / 2, size.y / 2);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            canvas.scale(SCALE, SCALE);
            getView().draw(canvas);
        }
    }
}
