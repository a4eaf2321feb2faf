package com.letv.shared.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup shown under its anchor view, or above it when there is more room there. show() has the
 * subclass build its content and give its size (buildDropDown), tells it which side it goes
 * (onPopupPositionChange) and where (onPrevShow), then shows or moves the window.
 */
public abstract class LeBasePopupWindow extends PopupWindow {
    protected final Context mContext;
    protected final Rect mTempPaddingRect = new Rect();
    /** The width asked for: a size in px, WRAP_CONTENT or MATCH_PARENT. */
    protected int mPopupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int mPopupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int mPopupVerticalOffset;
    protected boolean mIsPopupVerticalOffsetSet;
    /** Whether the popup takes all the height there is, whatever its content. */
    protected boolean mAlwaysVisible;
    private View mAnchorView;

    public LeBasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setAnchorView(View anchor) {
        mAnchorView = anchor;
    }

    public View getAnchorView() {
        return mAnchorView;
    }

    /** Makes the window wide enough for content of width px, plus its background's padding. */
    public void setContentWidth(int width) {
        if (getBackground() != null) {
            getBackground().getPadding(mTempPaddingRect);
            width += mTempPaddingRect.left + mTempPaddingRect.right;
        }
        setWidth(width);
    }

    public boolean isInputMethodNotNeeded() {
        return getInputMethodMode() == INPUT_METHOD_NOT_NEEDED;
    }

    /** Builds the content and returns the window's size. */
    protected abstract Point buildDropDown();

    /** isUpper: the popup goes above its anchor. */
    protected void onPopupPositionChange(boolean isUpper) {
    }

    /** The window is about to show at screen x xoff, y offset yoff from the anchor, winWidth wide. */
    protected void onPrevShow(View anchor, int xoff, int yoff, int winWidth) {
    }

    public void show() {
        View anchor = getAnchorView();
        Point size = buildDropDown();
        int width = getWidth() > 0 ? getWidth() : size.x;
        int height = size.y;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        int below = frame.bottom - location[1] - anchor.getHeight();
        boolean upper = height > below && location[1] - frame.top > below;
        onPopupPositionChange(upper);
        int yoff = upper ? -anchor.getHeight() - height - mPopupVerticalOffset : mPopupVerticalOffset;
        onPrevShow(anchor, location[0], yoff, width);
        if (isShowing()) {
            update(anchor, 0, yoff, width, height);
        } else {
            setWidth(width);
            setHeight(height);
            showAsDropDown(anchor, 0, yoff);
        }
    }
}
