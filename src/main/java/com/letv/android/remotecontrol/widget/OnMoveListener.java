/*
 * Touch listener that hides the bottom connect panel on an upward drag and shows it on a downward
 * one, through a BottomConnectListener. It returns false so the view's own touch handling still
 * runs.
 */
package com.letv.android.remotecontrol.widget;

import android.view.MotionEvent;
import android.view.View;

public class OnMoveListener implements View.OnTouchListener {

    private final static int UP_DIFFERENCE = 15;

    private final static int DOWN_DIFFERENCE = 15;

    /**
     * Y of the previous ACTION_MOVE; 0 means none, and any other action resets it.
     */
    private float lastY;

    private BottomConnectListener mListener;

    public OnMoveListener(BottomConnectListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();

                // Compares only consecutive move samples, so the finger must jump more than 15 px
                // between two events: going from 200 to 180 is 20 and counts as up. A real sample
                // at y = 0 also reads as no previous sample.
                if (lastY != 0) {
                    if ((lastY - y) > UP_DIFFERENCE) {
                        onMoveUp();
                    } else if (y - lastY > DOWN_DIFFERENCE) {
                        onMoveDown();
                    }
                }

                lastY = y;
                break;
            default:
                lastY = 0;

        }

        return false;
    }

    protected void onMoveDown() {
        if (mListener != null)
            mListener.showBottomConnect();
    }

    protected void onMoveUp() {
        if (mListener != null)
            mListener.hideBottomConnect();
    }

}
