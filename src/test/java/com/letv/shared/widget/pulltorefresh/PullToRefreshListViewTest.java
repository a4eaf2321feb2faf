/*
 * Robolectric tests of PullToRefreshListView's refresh listener. attach() lays the view out in a
 * 1000 × 1600 px activity and counts each refresh. One test calls setRefreshing twice and expects
 * a single refresh until onRefreshComplete resets the view. The other drags by hand and expects
 * only a long pull to refresh.
 */
package com.letv.shared.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /**
     * JUnit makes a new test object for each test, so each attach uses a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The one-element array carries the refresh count out of the anonymous listener.
     */
    private PullToRefreshListView attach(final int[] refreshes) {
        PullToRefreshListView view = new PullToRefreshListView(activity, null);
        activity.setContentView(view, new FrameLayout.LayoutParams(1000, 1600));
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshes[0]++;
            }
        });
        // Running queued work lets the view finish layout before any touches or calls.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** setRefreshing fires the listener once per refresh; after onRefreshComplete it fires again. */
    @Test
    public void setRefreshingFiresOncePerRefresh() {
        int[] refreshes = {0};
        PullToRefreshListView view = attach(refreshes);
        view.setRefreshing();
        // The view is already refreshing, so the second call does not fire the listener again.
        view.setRefreshing();
        assertEquals(1, refreshes[0]);
        view.onRefreshComplete();
        // Completing the refresh and running its posted reset lets the next setRefreshing fire.
        shadowOf(Looper.getMainLooper()).idle();
        view.setRefreshing();
        assertEquals(2, refreshes[0]);
    }

    /** A pull down past the header refreshes; a short pull does not. */
    @Test
    public void pullPastTheHeaderRefreshes() {
        int[] refreshes = {0};
        PullToRefreshListView view = attach(refreshes);
        // A 100 px pull stays short of the header, so no refresh happens.
        drag(view, 100);
        assertEquals(0, refreshes[0]);
        // 1500 px goes well past the header and gives one refresh.
        drag(view, 1500);
        assertEquals(1, refreshes[0]);
    }

    /**
     * Down at y = 10, moves every 50 px from y = 10 to y = 10 + dy, then up at 10 + dy. For dy =
     * 1500 that is 31 moves (10, 60, …, 1510); for dy = 100 it is 3 moves.
     */
    private static void drag(PullToRefreshListView view, int dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        for (int y = 10; y <= 10 + dy; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 10 + dy, 0));
    }
}
