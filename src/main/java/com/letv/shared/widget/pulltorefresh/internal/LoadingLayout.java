package com.letv.shared.widget.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.shared.R;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase;

/**
 * The header of a pull-to-refresh view: an image (mHeaderImage) over a line of text
 * (mSubHeaderText). PullToRefreshBase moves it through its states (pull, release, refreshing,
 * reset) and reports how far it is pulled; a subclass draws each state in the *Impl methods.
 * When a refresh ends, onRefreshComplete tells refreshCompletedListener that the header may
 * hide; a subclass that animates the end first calls it when its animation is over.
 */
public abstract class LoadingLayout extends LinearLayout {

    /** Told when the header has finished showing the end of a refresh. */
    public interface OnRefreshCompletedListener {
        void refreshHeaderCompleteInternal();
    }

    protected final ImageView mHeaderImage;
    protected final TextView mSubHeaderText;
    protected OnRefreshCompletedListener refreshCompletedListener;

    /** attrs: the pull-to-refresh view's styled attributes, or null; this header reads none. */
    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                         TypedArray attrs) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mHeaderImage = new ImageView(context);
        addView(mHeaderImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSubHeaderText = new TextView(context);
        mSubHeaderText.setGravity(Gravity.CENTER);
        addView(mSubHeaderText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Drawable drawable = context.getResources().getDrawable(getDefaultDrawableResId());
        mHeaderImage.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
        reset();
    }

    public void setOnRefreshCompletedListener(OnRefreshCompletedListener listener) {
        refreshCompletedListener = listener;
    }

    /** A view shown under the header; this kit places none. */
    protected View getCustomUnderLoadLayoutView() {
        return null;
    }

    /** scale: how far the header is pulled, 1 being its whole height. */
    public final void onPull(float scale) {
        onPullImpl(scale);
    }

    public final void pullToRefresh() {
        mSubHeaderText.setText(R.string.le_ptr_pull_label);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mSubHeaderText.setText(R.string.le_ptr_release_label);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mSubHeaderText.setText(R.string.le_ptr_refreshing_label);
        refreshingImpl();
    }

    public final void reset() {
        mSubHeaderText.setText(R.string.le_ptr_pull_label);
        resetImpl();
    }

    /** The refresh is over; by default the header may hide at once. */
    public void onRefreshComplete() {
        if (refreshCompletedListener != null) {
            refreshCompletedListener.refreshHeaderCompleteInternal();
        }
    }

    protected abstract void onPullImpl(float scale);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract int getDefaultDrawableResId();
}
