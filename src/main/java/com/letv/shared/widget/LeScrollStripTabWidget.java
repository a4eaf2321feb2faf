package com.letv.shared.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs with a strip under the current one and a thin strip along the bottom. A
 * pager drives the strip with setScrollStripOffset while it swipes; a click on a tab reports to
 * the OnTabClickListener whether the current tab changed, and a second click on the current tab
 * within DOUBLE_CLICK_MS counts as a double click.
 */
public class LeScrollStripTabWidget extends HorizontalScrollView {
    private static final long DOUBLE_CLICK_MS = 300;

    public interface OnTabClickListener {
        void onDoubleClickTabNotChanged(int tabIndex);

        void onClickTabNotChanged(int tabIndex);

        void onClickTabChanged(int tabIndex);
    }

    private final LinearLayout mTabs;
    private OnTabClickListener mListener;
    private int mCurrentTab = -1;
    private long mLastClickTime;
    private int mStripPosition;
    private float mStripOffset;
    private Drawable mScrollStrip;
    private int mScrollStripHeight;
    private boolean mScrollStripLenChangeable;
    private int mScrollStripLenExtensionPx;
    private Drawable mBottomStrip;
    private int mBottomStripHeight;

    public LeScrollStripTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabs = new LinearLayout(context);
        super.addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
    }

    /** Adds a tab showing title: a frame whose child 0 is the title's TextView. */
    public void addView(String title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setDuplicateParentStateEnabled(true);
        tab.addView(text, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        final int index = mTabs.getChildCount();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(index);
            }
        });
        mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** Removes the tabs. */
    @Override
    public void removeAllViews() {
        mTabs.removeAllViews();
        mCurrentTab = -1;
    }

    public View getChildTabViewAt(int index) {
        return mTabs.getChildAt(index);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }

    private void onTabClick(int index) {
        long now = System.currentTimeMillis();
        boolean quick = now - mLastClickTime < DOUBLE_CLICK_MS;
        mLastClickTime = now;
        if (index != mCurrentTab) {
            setCurrentTab(index);
            if (mListener != null) {
                mListener.onClickTabChanged(index);
            }
        } else if (mListener != null) {
            if (quick) {
                mListener.onDoubleClickTabNotChanged(index);
            } else {
                mListener.onClickTabNotChanged(index);
            }
        }
    }

    /** Makes index the current tab and moves the strip under it. */
    public void setCurrentTab(int index) {
        setCurrentTabButNotInvalidateScrollStrip(index);
        setScrollStripOffset(index, 0);
    }

    /** Makes index the current tab and leaves the strip where the pager put it. */
    public void setCurrentTabButNotInvalidateScrollStrip(int index) {
        mCurrentTab = index;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(i == index);
        }
    }

    /** Puts the strip offset (0..1) of the way from tab position to the next one. */
    public void setScrollStripOffset(int position, float offset) {
        mStripPosition = position;
        mStripOffset = offset;
        invalidate();
    }

    public void setScrollStripHeight(int height) {
        mScrollStripHeight = height;
        invalidate();
    }

    public void setScrollStripDrawable(Drawable drawable) {
        mScrollStrip = drawable;
        invalidate();
    }

    /** Whether the strip is as long as the tab's text (plus the extension) instead of the whole tab. */
    public void setScrollStripLenChangeable(boolean changeable) {
        mScrollStripLenChangeable = changeable;
        invalidate();
    }

    public void setScrollStripLenExtensionPx(int px) {
        mScrollStripLenExtensionPx = px;
        invalidate();
    }

    public void setBottomStripDrawable(Drawable drawable) {
        mBottomStrip = drawable;
        invalidate();
    }

    public void setBottomStripHeight(int height) {
        mBottomStripHeight = height;
        invalidate();
    }

    private float stripLeft(View tab, float[] right) {
        float left = tab.getLeft();
        right[0] = tab.getRight();
        if (mScrollStripLenChangeable) {
            View text = ((ViewGroup) tab).getChildAt(0);
            float len = Math.min(tab.getWidth(), text.getWidth() + mScrollStripLenExtensionPx);
            left = tab.getLeft() + (tab.getWidth() - len) / 2;
            right[0] = left + len;
        }
        return left;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (mBottomStrip != null) {
            mBottomStrip.setBounds(0, height - mBottomStripHeight, mTabs.getWidth(), height);
            mBottomStrip.draw(canvas);
        }
        View tab = mTabs.getChildAt(mStripPosition);
        if (mScrollStrip == null || tab == null) {
            return;
        }
        float[] right = new float[1];
        float left = stripLeft(tab, right);
        View next = mTabs.getChildAt(mStripPosition + 1);
        if (next != null && mStripOffset > 0) {
            float[] nextRight = new float[1];
            float nextLeft = stripLeft(next, nextRight);
            left += (nextLeft - left) * mStripOffset;
            right[0] += (nextRight[0] - right[0]) * mStripOffset;
        }
        mScrollStrip.setBounds((int) left, height - mScrollStripHeight, (int) right[0], height);
        mScrollStrip.draw(canvas);
    }
}
