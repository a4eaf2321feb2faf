/*
 * Lays out a row of equal-width tabs that a caller fills in two steps: setModeAndTabCount clears
 * the row and sizes the tab array, then addTab is called once per slot. Each tab's click handlers
 * capture its own position and tag but read the shared mListener when fired, so a listener set
 * after the tabs still gets their clicks. The top strip is drawn last, over the tabs.
 */
package com.letv.shared.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar of tabs along the bottom of a screen, each an icon over a title, under a thin top strip.
 * A click or long click on a tab goes to the OnClickAndLongClickListener with the tab's position
 * and tag.
 */
public class LeBottomWidget extends LinearLayout {
    /** Tabs show an icon over a title. */
    public static final int MODE_ICON_TEXT = 0;

    public interface OnClickAndLongClickListener {
        void onClick(int position, String tag);

        boolean onLongClick(int position, String tag);
    }

    /**
     * Holds tabs by the position given to addTab; slots not yet added stay null.
     */
    private TextView[] mTabs = new TextView[0];
    private Drawable mTopStrip;
    private int mTopStripHeight;
    /**
     * Read at click time, so null means clicks do nothing and long clicks are not consumed.
     */
    private OnClickAndLongClickListener mListener;

    public LeBottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setTopStripDrawable(Drawable drawable) {
        mTopStrip = drawable;
        invalidate();
    }

    public void setTopStripHeight(int height) {
        mTopStripHeight = height;
        invalidate();
    }

    /** Makes room for count tabs, all in mode (MODE_ICON_TEXT). */
    public void setModeAndTabCount(int mode, int count) {
        // Must run before addTab, since addTab writes into this array; mode is not stored or read
        // here.
        removeAllViews();
        mTabs = new TextView[count];
    }

    /**
     * position must be below the count passed to setModeAndTabCount or the array write throws; the
     * row shows tabs in call order, not by position.
     */
    public void addTab(final int position, final String tag, int icon, int iconPressed, String title) {
        TextView tab = new TextView(getContext());
        StateListDrawable states = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first state that
        // matches, and the empty set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, getContext().getDrawable(iconPressed));
        states.addState(new int[]{}, getContext().getDrawable(icon));
        tab.setCompoundDrawablesWithIntrinsicBounds(null, states, null, null);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(position, tag);
                }
            }
        });
        tab.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mListener != null && mListener.onLongClick(position, tag);
            }
        });
        mTabs[position] = tab;
        // Width 0 with weight 1 gives each tab an equal share of the bar.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setTitleTextColor(int color) {
        // Only tabs already added take the colour; null slots are skipped, and later tabs keep the
        // default.
        for (TextView tab : mTabs) {
            if (tab != null) {
                tab.setTextColor(color);
            }
        }
    }

    public void setOnClickAndLongClickListener(OnClickAndLongClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the strip sits on top of them, spanning the full width from y 0
        // to mTopStripHeight.
        super.dispatchDraw(canvas);
        if (mTopStrip != null) {
            mTopStrip.setBounds(0, 0, getWidth(), mTopStripHeight);
            mTopStrip.draw(canvas);
        }
    }
}
