/*
 * Opens VideoInfoActivity and StarInfoActivity from Intents built by their static starters, and
 * checks what reaches the TV and what the pages show. A plain Activity is set up first so each
 * starter has a context to start from, and Robolectric's shadow hands back the Intent it started,
 * which then builds the page under test. Pushes to the TV are read by index from
 * RemoteDeviceManagerService's RECORD and RECORD_DATA lists, and every wait goes through
 * VideoGuideTest.waitFor.
 */
package com.letv.android.remotecontrol.activity.video.ui;

import static com.letv.android.remotecontrol.activity.video.VideoGuideTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.GridView;

import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;
import com.letv.shared.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** A video's detail page and a star's page, over the stand-in video servers, TV and sign-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoInfoActivityTest {
    /**
     * Shared static list of commands sent to the TV, read here only for its size.
     */
    private static final List<String> TV = RemoteDeviceManagerService.RECORD;
    private Application app;

    @Before
    public void connect() {
        app = RuntimeEnvironment.getApplication();
        AppHost.videoApi();
        AppHost.tv();
        TVConnectionManager.getInstance(app).getRemoteDeviceManager();
        ShadowLooper.idleMainLooper();
        // The connection is bound and its main-looper work idled before the current device is set,
        // as in the other test classes.
        Engine.getInstance().setmCurrentDevice(new DeviceInfo(1, RemoteDeviceManagerService.TV_ID, "Living room TV"));
    }

    @After
    public void close() {
        TVConnectionManager.getInstance(app).unBindService();
    }

    @Test
    public void aSeriesPushesItsFirstEpisodeAndThenTheOneTapped() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        VideoInfoActivity.start(from, "1005", "City Hospital", 2, null, "Series");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        VideoInfoActivity detail = Robolectric.buildActivity(VideoInfoActivity.class, intent).setup().get();
        // all 70 episodes, over two pages of the API
        final GridView episodes = (GridView) detail.findViewById(R.id.video_info_select_gridview);
        // The adapter may still be null when the page starts, so it is checked before its count.
        waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getCount() == 70);
        // The first episode is pushed without any tap, so record 0 exists before the click below.
        waitFor(() -> !TV.isEmpty());
        assertEquals("4001 City Hospital 2", pushed(0));
        // Position 64 is the 65th episode, pushed as id 4065 against 4001 for the first.
        episodes.performItemClick(null, 64, 64);
        waitFor(() -> TV.size() == 2);
        assertEquals("4065 City Hospital 2", pushed(1));
        assertEquals("City Hospital", detail.getActionBar().getTitle());
    }

    @Test
    public void aMoviePlaysAtOnceAndItsTabsShowTheCastTheWaresAndThePosts() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        VideoInfoActivity.start(from, "1002", "Mountain Film", 2, null, "Movies");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        VideoInfoActivity detail = Robolectric.buildActivity(VideoInfoActivity.class, intent).setup().visible().get();
        waitFor(() -> !TV.isEmpty());
        assertEquals("2002 Mountain Film 2", pushed(0));

        // about: a star opens the star's page, a tapped ware its page in the shop
        final ViewGroup stars = (ViewGroup) detail.findViewById(R.id.video_info_about_stars_linear);
        final ViewGroup wares = (ViewGroup) detail.findViewById(R.id.video_info_about_ware_listview);
        // one row of the wares, each a view in it
        waitFor(() -> stars.getChildCount() == 2 && ((ViewGroup) wares.getChildAt(0)).getChildCount() == 2);
        stars.getChildAt(1).performClick();
        // The star at index 1 carries its key s2 in the lcKey extra of the page it starts.
        assertEquals("s2", Shadows.shadowOf(detail).getNextStartedActivity().getStringExtra("lcKey"));
        View ware = ((ViewGroup) wares.getChildAt(0)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A raw down and up pair at the same point, 50 ms apart, reaches the ware through its
        // touch handling instead of performClick.
        ware.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ware.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The shop page is built from the Intent the tap started; its title and the URL its
        // WebView last loaded come from the ware.
        WebViewActivity shop = Robolectric.buildActivity(WebViewActivity.class,
                Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Climbing rope", shop.getActionBar().getTitle());
        assertEquals(AppConstant.API_BASE_URL + "/ware/502.html",
                Shadows.shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());
        // a tap whose release is a pixel off its press opens the other ware
        View poster = ((ViewGroup) wares.getChildAt(0)).getChildAt(1);
        poster.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The up event lands at x = 6 after a down at x = 5, and the tap must still count and
        // start the poster's page.
        poster.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 6, 5, 0));
        Intent posterPage = Shadows.shadowOf(detail).getNextStartedActivity();
        // A missing Intent is mapped to null so the failure shows as an assertion, not a
        // NullPointerException.
        assertEquals("Mountain Film poster", posterPage == null ? null : posterPage.getStringExtra("name"));

        // the weibo posts about the title, newest first
        final ListView posts = ((PullToRefreshListView) detail.findViewById(R.id.video_weibo_list)).getRefreshableView();
        waitFor(() -> posts.getAdapter().getCount() == 2);
        assertEquals("Watched Mountain Film again tonight.", ((TextView) posts.getAdapter().getView(0, null, posts)
                .findViewById(R.id.weibo_list_item_textView_content)).getText().toString());
    }

    @Test
    public void aSignedInUserFollowsAndUnfollowsAStar() throws Exception {
        AppHost.sso();
        // SSO and sign-in are set up before the star page is built, since the page sends its
        // follow request as it starts.
        AppHost.signIn("anna");
        Activity from = Robolectric.setupActivity(Activity.class);
        StarInfoActivity.action(from, "s2", null, "Leo Marsh");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        StarInfoActivity star = Robolectric.buildActivity(StarInfoActivity.class, intent).setup().get();
        final Button follow = (Button) star.findViewById(R.id.star_person_info_star_follow);
        final String following = star.getString(R.string.followed);
        // the button shows "follow" before the server's answer too: the page's one request ends first
        final ThreadPoolExecutor requests = ReflectionHelpers.getField(star, "followExec");
        waitFor(() -> requests.getCompletedTaskCount() == 1);
        // Idling then runs what the request posted back, so the button text checked next is the
        // settled one.
        ShadowLooper.idleMainLooper();
        assertEquals(star.getString(R.string.follow), follow.getText().toString());
        // Following switches the button to the followed text once the request comes back.
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals(following));
        // a new page of the star asks the server again
        StarInfoActivity again = Robolectric.buildActivity(StarInfoActivity.class, intent).setup().get();
        final Button followAgain = (Button) again.findViewById(R.id.star_person_info_star_follow);
        waitFor(() -> followAgain.getText().toString().equals(following));
        followAgain.performClick();
        waitFor(() -> followAgain.getText().toString().equals(star.getString(R.string.follow)));
    }

    /** The id, name and type of the n-th video pushed to the TV. */
    private static String pushed(int n) throws Exception {
        // The n-th Intent's "value" extra holds JSON; id, videoname and type are joined with
        // spaces, as in "4001 City Hospital 2".
        JSONObject video = new JSONObject(((Intent) RemoteDeviceManagerService.RECORD_DATA.get(n)).getStringExtra("value"));
        return video.getString("id") + " " + video.getString("videoname") + " " + video.getInt("type");
    }
}
