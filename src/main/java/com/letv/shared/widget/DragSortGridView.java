package com.letv.shared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid whose items the user drags to new places. startDragSort(position) picks an item up;
 * while the finger moves, each time it comes over another item the OnDragListener is told the
 * item's old and new positions (the owner moves it in its list and refreshes); lifting the finger
 * drops it (OnDropListener). stopDragSort ends the mode; undoAllModifications puts back the
 * look of the items that a drag changed.
 */
public class DragSortGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private static final float DRAGGED_ALPHA = 0.5f;

    private OnDropListener mOnDropListener;
    private OnDragListener mOnDragListener;
    private boolean mDragSort;
    private int mDragPosition = INVALID_POSITION;

    public DragSortGridView(Context context) {
        super(context);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDropListener(OnDropListener listener) {
        mOnDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        mOnDragListener = listener;
    }

    /** Enters the sort mode with the item at position picked up. */
    public void startDragSort(int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        mDragSort = true;
        mDragPosition = position;
        markDragged();
        if (mOnDragListener != null) {
            mOnDragListener.onDragStarted(position);
        }
    }

    public void stopDragSort() {
        mDragSort = false;
        mDragPosition = INVALID_POSITION;
    }

    public void undoAllModifications() {
        mDragPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
        }
    }

    private void markDragged() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(getFirstVisiblePosition() + i == mDragPosition ? DRAGGED_ALPHA : 1f);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (mDragSort) {
            markDragged();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (mDragSort && mDragPosition != INVALID_POSITION) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragSort || mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION && position != mDragPosition) {
                    int old = mDragPosition;
                    mDragPosition = position;
                    if (mOnDragListener != null) {
                        mOnDragListener.onDragPositionsChanged(old, position);
                    }
                    markDragged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = INVALID_POSITION;
                undoAllModifications();
                if (mOnDropListener != null) {
                    mOnDropListener.onActionDrop();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
