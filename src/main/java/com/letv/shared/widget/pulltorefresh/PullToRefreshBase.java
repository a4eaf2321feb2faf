package com.letv.shared.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.letv.shared.widget.pulltorefresh.internal.LeBezierLoadingLayout;
import com.letv.shared.widget.pulltorefresh.internal.LoadingLayout;

/**
 * A list (T) that the user pulls down from its top to refresh. Pulled past the header's height
 * and let go, or told setRefreshing(), it shows the header and calls the refresh listener once;
 * the caller ends the refresh with onRefreshComplete(), after which it can refresh again.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends FrameLayout
        implements LoadingLayout.OnRefreshCompletedListener {
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_MS = 250;
    /** How long the header may take to show the end of a refresh before it is hidden anyway. */
    private static final int COMPLETE_TIMEOUT_MS = 1500;

    public enum Mode { PULL_FROM_START }

    public enum Orientation { VERTICAL }

    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullStartToRefresh(PullToRefreshBase<V> refreshView);

        void onPullEndToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T mRefreshableView;
    private final FrameLayout mWrapper;
    private final LoadingLayout mHeader;
    private final int mTouchSlop;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mReleaseShown;
    private float mInitialY;
    private final Runnable mHideHeader = new Runnable() {
        @Override
        public void run() {
            refreshHeaderCompleteInternal();
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mWrapper = new FrameLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(android.R.id.list);
        mWrapper.addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeader = new LeBezierLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, null);
        mHeader.setOnRefreshCompletedListener(this);
        mHeader.setVisibility(INVISIBLE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Makes the list this view wraps, from the attributes of the layout. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    /** Shows view in place of the list while the list is empty. */
    public void setEmptyView(View view) {
        if (view.getParent() != mWrapper) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mWrapper.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mRefreshableView.setEmptyView(view);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** Calls listener each time the list comes to rest with its last row on screen. */
    public void setOnLastItemVisibleListener(final OnLastItemVisibleListener listener) {
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean mLastVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mLastVisible && listener != null) {
                    listener.onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                mLastVisible = totalCount > 0 && first + visibleCount >= totalCount;
            }
        });
    }

    /** Shows the header and calls the refresh listener, unless a refresh is going on. */
    public void setRefreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        removeCallbacks(mHideHeader);
        mHeader.setVisibility(VISIBLE);
        scrollHeader(mHeader.getHeight(), true);
        mHeader.refreshing();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            mOnRefreshListener2.onPullStartToRefresh(this);
        }
    }

    /** Ends the refresh: the header shows its end, then hides. */
    public void onRefreshComplete() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        postDelayed(mHideHeader, COMPLETE_TIMEOUT_MS);
        mHeader.onRefreshComplete();
    }

    @Override
    public void refreshHeaderCompleteInternal() {
        removeCallbacks(mHideHeader);
        if (!mRefreshing) {
            scrollHeader(0, true);
            mHeader.reset();
        }
    }

    /** Shows the top pull px of the header, pushing the list down as far. */
    private void scrollHeader(int pull, boolean smooth) {
        float headerY = pull - mHeader.getHeight();
        if (smooth) {
            mHeader.animate().translationY(headerY).setDuration(SCROLL_MS);
            mWrapper.animate().translationY(pull).setDuration(SCROLL_MS);
        } else {
            mHeader.setTranslationY(headerY);
            mWrapper.setTranslationY(pull);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mRefreshing) {
            mHeader.setTranslationY(-mHeader.getMeasuredHeight());
        }
    }

    /** The list shows its first row from its top, so a pull down starts a refresh. */
    private boolean isReadyForPull() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = mRefreshableView.getChildAt(0);
        return mRefreshableView.getFirstVisiblePosition() == 0
                && (first == null || first.getTop() >= mRefreshableView.getPaddingTop());
    }

    private void startDragIfPulled(MotionEvent ev) {
        if (!mBeingDragged && !mRefreshing && ev.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
            mBeingDragged = true;
            mReleaseShown = false;
            mHeader.setVisibility(VISIBLE);
            mHeader.pullToRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
            default:
                mBeingDragged = false;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Nothing under the finger took the touch: an empty list can still be pulled.
            mInitialY = ev.getY();
            return !mRefreshing && isReadyForPull();
        }
        startDragIfPulled(ev);
        if (!mBeingDragged) {
            return action == MotionEvent.ACTION_MOVE;
        }
        int pull = Math.max(0, (int) ((ev.getY() - mInitialY) / FRICTION));
        int height = Math.max(1, mHeader.getHeight());
        if (action == MotionEvent.ACTION_MOVE) {
            scrollHeader(Math.min(pull, height), false);
            mHeader.onPull(Math.min(1f, pull / (float) height));
            if ((pull >= height) != mReleaseShown) {
                mReleaseShown = pull >= height;
                if (mReleaseShown) {
                    mHeader.releaseToRefresh();
                } else {
                    mHeader.pullToRefresh();
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mBeingDragged = false;
            if (mReleaseShown) {
                setRefreshing();
            } else {
                scrollHeader(0, true);
                mHeader.reset();
            }
        }
        return true;
    }
}
