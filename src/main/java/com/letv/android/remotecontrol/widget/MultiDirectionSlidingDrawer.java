/*
 * Lays the content out above the handle and hides it by moving both children up by the content's
 * height. The open state flips only when the slide animation ends, and that is also when the
 * listener fires. mAnimating keeps a layout pass from snapping the children back while a slide is
 * running.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.letv.android.remotecontrol.R;

/**
 * A drawer that slides down from the top: its content (child R.id.content) lies above its handle
 * (child R.id.handle). Closed, only the handle shows; a click on the handle, or animateOpen and
 * animateClose, slide the content in or out and then tell the listeners.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {
    private static final int ANIMATION_MS = 250;

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    private View mHandle;
    private View mContent;
    /**
     * Changes only at the end of a slide, so a click during a slide sees the old state and sends
     * the drawer back the way it came.
     */
    private boolean mOpened;
    private boolean mAnimating;
    private OnDrawerOpenListener mOnDrawerOpenListener;
    private OnDrawerCloseListener mOnDrawerCloseListener;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must carry these ids; they are looked up once, after inflation.
        mHandle = findViewById(R.id.handle);
        mContent = findViewById(R.id.content);
        mHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOpened) {
                    animateClose();
                } else {
                    animateOpen();
                }
            }
        });
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        mOnDrawerOpenListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        mOnDrawerCloseListener = listener;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void animateOpen() {
        slide(0, true);
    }

    public void animateClose() {
        // With 300 px of content, this moves both children to translationY -300, leaving only the
        // handle showing at the top.
        slide(-mContent.getHeight(), false);
    }

    private void slide(float y, final boolean open) {
        // Set before the animation starts so that onLayout does not reset the translation halfway
        // through.
        mAnimating = true;
        // The handle gets the same target and duration so it moves with the content; only the
        // content's end action updates the state.
        mHandle.animate().translationY(y).setDuration(ANIMATION_MS);
        mContent.animate().translationY(y).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                mAnimating = false;
                mOpened = open;
                if (open && mOnDrawerOpenListener != null) {
                    mOnDrawerOpenListener.onDrawerOpened();
                } else if (!open && mOnDrawerCloseListener != null) {
                    mOnDrawerCloseListener.onDrawerClosed();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get an unspecified height so the content reports its full natural height. The
        // drawer is as wide as its widest child and as tall as both children together.
        measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = Math.max(mHandle.getMeasuredWidth(), mContent.getMeasuredWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(mHandle.getMeasuredHeight() + mContent.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentHeight = mContent.getMeasuredHeight();
        mContent.layout(0, 0, mContent.getMeasuredWidth(), contentHeight);
        mHandle.layout(0, contentHeight, mHandle.getMeasuredWidth(), contentHeight + mHandle.getMeasuredHeight());
        // Reapplies the hiding offset while closed, since the content's height may have changed
        // since the last layout.
        if (!mOpened && !mAnimating) {
            mContent.setTranslationY(-contentHeight);
            mHandle.setTranslationY(-contentHeight);
        }
    }
}
