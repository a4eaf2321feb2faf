/*
 * Opens MainUIActivity over the video API and the connected TV and walks its fragments: the home
 * list, the channel grid, sub-channel tabs, history, star and loop channels, and a channel's day
 * schedule. The TV connection is bound and the device chosen in connect() before any activity is
 * built, and close() tears down what open() built and unbinds. Results are read from
 * RemoteDeviceManagerService's static RECORD strings and their RECORD_DATA Intents, and stream
 * pushes are unwrapped by pushedStream() through the CDE helper's port. Asynchronous steps are
 * awaited with waitFor(), which the other test classes import too.
 */
package com.letv.android.remotecontrol.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.MainUIActivity;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.activity.base.BaseFragmentManager;
import com.letv.android.remotecontrol.activity.video.ui.VideoInfoActivity;
import com.letv.android.remotecontrol.activity.forecast.TimerObj;
import com.letv.android.remotecontrol.entity.ChannelData;
import com.letv.android.remotecontrol.entity.LiveProgrems;
import com.letv.android.remotecontrol.entity.LoopData;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.entity.Recorder;
import com.letv.android.remotecontrol.entity.WrapVideoData;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.CDEUtil;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;
import com.letv.shared.widget.pulltorefresh.PullToRefreshGridView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The video guide (MainUIActivity and its fragments) over the stand-in video servers and TV. */
@RunWith(RobolectricTestRunner.class)
public class VideoGuideTest {
    private Application app;
    /**
     * Kept so close() can pause, stop and destroy the activity that open() built.
     */
    private ActivityController<MainUIActivity> controller;
    private MainUIActivity guide;

    @Before
    public void connect() {
        app = RuntimeEnvironment.getApplication();
        AppHost.videoApi();
        AppHost.wifi(app);
        AppHost.tv();
        // Binding comes first, and the looper idle after it runs what the binding queued on the
        // main thread before the current device is set.
        TVConnectionManager.getInstance(app).getRemoteDeviceManager();
        ShadowLooper.idleMainLooper();
        Engine.getInstance().setmCurrentDevice(new DeviceInfo(1, RemoteDeviceManagerService.TV_ID, "Living room TV"));
    }

    @After
    public void close() {
        // Guarded because controller is set only by open().
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TVConnectionManager.getInstance(app).unBindService();
    }

    @Test
    public void homeListsTheBannerAndTheCategoryRows() throws Exception {
        guide = open();
        final ListView home = (ListView) guide.findViewById(R.id.hot_guid_expandable_listview);
        // Waits for the last category rows, since rows() builds every row view, on screen or not.
        waitFor(() -> rows(home).contains("Cartoons") && rows(home).contains("Variety"));
        ViewPager banner = (ViewPager) guide.findViewById(R.id.header_topic_pager);
        assertEquals(4, banner.getAdapter().getCount());
        List<String> texts = rows(home);
        // Indexes in the flattened text list: the Movies header must come before its video
        // Mountain Film.
        assertTrue(texts.toString(), texts.indexOf("Movies") < texts.indexOf("Mountain Film"));
        assertTrue(texts.toString(), texts.contains("River Town"));
        assertEquals("Living room TV", guide.getActionBar().getTitle());
    }

    @Test
    public void withoutTheChannelListHistoryAndStarsStayOnTheGuideAndATilesIconOpensItsPage() throws Exception {
        // the video API is down: the channel list never comes
        AppHost.videoApi().stop();
        // ONLINE_VIDEO_TYPE is static and keeps entries loaded by earlier tests in the same run;
        // clearing it leaves the guide with no channel entries at all.
        AppConstant.ONLINE_VIDEO_TYPE.clear();
        guide = open();
        guide.findViewById(R.id.hot_recorder_ll).performClick();
        guide.findViewById(R.id.hot_star_ll).performClick();
        ShadowLooper.idleMainLooper();
        // With no entry for history or stars, both taps leave the current fragment on OnLineVideo.
        assertTrue(BaseFragmentManager.getFragmentManager().getCurFragment() instanceof OnLineVideo);
        // a tap on the icon of the "all channels" tile opens the channels
        guide.findViewById(R.id.hot_category).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(BaseFragmentManager.getFragmentManager().getCurFragment() instanceof VideoFragment);
    }

    @Test
    public void aChannelOpensItsSubChannelTabsAndTheirVideos() throws Exception {
        guide = open();
        guide.findViewById(R.id.hot_category_ll).performClick();
        ShadowLooper.idleMainLooper();
        final GridView channels = grid(R.id.channel_grid);
        // Names are read only after the adapter has items, since the channel list arrives from a
        // request thread.
        waitFor(() -> channels.getAdapter().getCount() > 0);
        // the channels that the guide shows as its own tiles are not listed again
        assertEquals("[Movies, Series, Cartoons, Variety, 直播节目]", names(channels).toString());
        // The position is looked up by name so the tap does not depend on the grid's order.
        int variety = names(channels).indexOf("Variety");
        channels.performItemClick(null, variety, variety);
        ShadowLooper.idleMainLooper();

        BaseFragment category = BaseFragmentManager.getFragmentManager().getCurFragment();
        ViewPager pager = (ViewPager) category.getView().findViewById(R.id.channel_viewpager);
        // Titles of the first two tabs of the Variety channel's pager, joined with a space.
        assertEquals("Shows Episodes", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1));
        // the sub-channels come back from the fragment's saved arguments
        Parcel parcel = Parcel.obtain();
        // Writing the arguments to a Parcel and reading them back, rewound to position 0, repeats
        // what saving the fragment's state does; the test class loader lets SubChannel be
        // unmarshalled.
        parcel.writeBundle(category.getArguments());
        parcel.setDataPosition(0);
        List<ChannelData.ChannelDataType.SubChannel> saved = parcel.readBundle(getClass().getClassLoader())
                .getParcelableArrayList("sub_channel");
        // Entry 1 is the second sub-channel: its code and type, joined by a space.
        assertEquals("11-hot video", saved.get(1).code + " " + saved.get(1).type);

        final GridView albums = grid(R.id.sub_channel_grid);
        // Exactly two albums before the refresh, so the equal check after it catches rows appended
        // twice.
        waitFor(() -> albums.getAdapter().getCount() == 2);
        assertEquals("[Evening News, Saturday Songs]", names(albums).toString());
        // pulled to refresh, the grid shows the videos once, not again below the old ones
        final PullToRefreshGridView pull = (PullToRefreshGridView) category.getView().findViewById(R.id.sub_channel_grid);
        final List<String> refreshed = new ArrayList<String>();
        // The observer is registered before setRefreshing so the first onChanged after the refresh
        // is seen, and waitFor returns on that change.
        albums.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed.add("changed");
            }
        });
        pull.setRefreshing();
        waitFor(() -> !refreshed.isEmpty());
        assertEquals("[Evening News, Saturday Songs]", names(albums).toString());
        albums.performItemClick(null, 1, 1);
        // getNextStartedActivity consumes the Intent that the album tap started.
        Intent detail = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(VideoInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The type extra defaults to 0 when absent, so "1007 2" shows the tap put type 2.
        assertEquals("1007 2", detail.getStringExtra(VideoInfoActivity.VID) + " " + detail.getIntExtra("type", 0));
    }

    @Test
    public void aLiveProgrammeIsPushedByItsId() throws Exception {
        guide = open();
        guide.findViewById(R.id.hot_category_ll).performClick();
        ShadowLooper.idleMainLooper();
        final GridView channels = grid(R.id.channel_grid);
        waitFor(() -> channels.getAdapter().getCount() > 0);
        // a channel of live programmes: its name holds the word for live
        int live = names(channels).indexOf("直播节目");
        channels.performItemClick(null, live, live);
        ShadowLooper.idleMainLooper();
        // the first tab: today's sports
        final ListView programmes = ((PullToRefreshListView) BaseFragmentManager.getFragmentManager().getCurFragment()
                .getView().findViewById(R.id.live_list)).getRefreshableView();
        // Three programmes in the first tab; item 1 is the evening one whose id is pushed.
        waitFor(() -> programmes.getAdapter().getCount() == 3);
        LiveProgrems.LiveProgremData evening = (LiveProgrems.LiveProgremData) programmes.getAdapter().getItem(1);
        assertEquals("Evening basketball", evening.title);
        programmes.performItemClick(null, 1, 1);
        waitFor(() -> !RemoteDeviceManagerService.RECORD.isEmpty());
        // The push carries its payload as a JSON string in the Intent's "value" extra; its id must
        // be the tapped programme's and its type 1.
        JSONObject pushed = new JSONObject(((Intent) RemoteDeviceManagerService.RECORD_DATA.get(0)).getStringExtra("value"));
        assertEquals(evening.id + " 1", pushed.getString("id") + " " + pushed.getInt("type"));
    }

    @Test
    public void historyListsTheTvsAndTheAccountsRecordsAndPlaysOneAgain() throws Exception {
        // the panel asks the connected TV where it is (its screenshot URL)
        RMApplication.getDeviceInfo();
        // The device IP is set asynchronously; the guide is opened only once it is there.
        waitFor(() -> Engine.getInstance().getDeviceIP() != null);
        guide = open();
        // The history tile needs its entry in ONLINE_VIDEO_TYPE, keyed by the channel_record
        // string, before it is tapped.
        waitFor(() -> AppConstant.ONLINE_VIDEO_TYPE.containsKey(guide.getString(R.string.channel_record)));
        guide.findViewById(R.id.hot_recorder_ll).performClick();
        ShadowLooper.idleMainLooper();
        final ListView records = (ListView) BaseFragmentManager.getFragmentManager().getCurFragment().getView()
                .findViewById(R.id.record_list_view);
        // the TV's own history, then the online one of the TV's account
        waitFor(() -> records.getAdapter().getCount() == 3);
        // Row 2 is the third record, the one replayed below.
        assertEquals("River Town 2", ((Recorder.RecorderData.RecorderItem) records.getAdapter().getItem(2)).title);
        // Both lists are cleared together because they are read by the same index: the replay must
        // be entry 0 of each.
        RemoteDeviceManagerService.RECORD.clear();
        RemoteDeviceManagerService.RECORD_DATA.clear();
        records.performItemClick(null, 2, 2);
        waitFor(() -> !RemoteDeviceManagerService.RECORD.isEmpty());
        JSONObject pushed = new JSONObject(((Intent) RemoteDeviceManagerService.RECORD_DATA.get(0)).getStringExtra("value"));
        // vid, albumid and the history position are joined by spaces, with history read as a long.
        assertEquals("3002 1004 1200", pushed.getString("vid") + " " + pushed.getString("albumid") + " " + pushed.getLong("history"));
    }

    @Test
    public void aStarChannelsStreamIsPushedThroughTheCde() throws Exception {
        final ListView channels = openStars();
        assertEquals("Star TV Two", ((LoopData.LoopTVData) channels.getAdapter().getItem(1)).channelName);
        channels.performItemClick(null, 1, 1);
        // Compared with the decoded URL, not the command sent: the TV gets a CDE address that
        // wraps it.
        assertEquals(AppConstant.API_BASE_URL + "/stream/202.m3u8?rate=1000", pushedStream());
    }

    @Test
    public void theLiveTilesLoopChannelsArePushedThroughTheCde() throws Exception {
        CDEUtil.getInstance().initCDE();
        // pushedStream() checks the CDE helper's service port, so the helper must be ready before
        // the guide opens.
        waitFor(() -> CDEUtil.getInstance().getmCdeHelper().isReady());
        guide = open();
        guide.findViewById(R.id.hot_live_ll).performClick();
        ShadowLooper.idleMainLooper();
        // the first tab, films: its pages are made again once the channels have come
        waitFor(() -> loops().getAdapter().getCount() == 1);
        loops().performItemClick(null, 0, 0);
        assertEquals(AppConstant.API_BASE_URL + "/stream/101.m3u8?rate=1000", pushedStream());
    }

    @Test
    public void aLoopChannelsLaterProgrammeIsPushedOnAirByItsVideoId() throws Exception {
        guide = open();
        guide.findViewById(R.id.hot_live_ll).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(() -> loops().getAdapter().getCount() == 1);
        // getView with a null convertView builds a fresh row; clicking its loop_more button opens
        // the channel's schedule.
        loops().getAdapter().getView(0, null, loops()).findViewById(R.id.loop_more).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager days = (ViewPager) BaseFragmentManager.getFragmentManager().getCurFragment().getView()
                .findViewById(R.id.three_view_pager);
        // Page 2 of the day pager is tomorrow; idling lets the pager build that page's fragment
        // before dayList reads its view.
        days.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // tomorrow's Harbour Lights on the Movie Loop
        final ListView tomorrow = dayList(days, 2);
        waitFor(() -> tomorrow.getAdapter().getCount() == 3);
        TextView onAir = (TextView) tomorrow.getAdapter().getView(1, null, tomorrow).findViewById(R.id.loop_more);
        // The row's button text shows which action the tap takes; for this later programme it is
        // channel_order_loop, and the tap pushes the programme.
        assertEquals(guide.getString(R.string.channel_order_loop), onAir.getText().toString());
        onAir.performClick();
        waitFor(() -> !RemoteDeviceManagerService.RECORD.isEmpty());
        JSONObject pushed = new JSONObject(((Intent) RemoteDeviceManagerService.RECORD_DATA.get(0)).getStringExtra("value"));
        // optString yields an empty string for a missing field, so a missing id fails here as a
        // mismatch, not an exception.
        assertEquals("2003 Harbour Lights", pushed.optString("id") + " " + pushed.optString("videoname"));
    }

    private ListView loops() {
        // The first child of the carousel pager is taken as the films page; its list sits inside a
        // PullToRefreshListView.
        View page = ((ViewPager) guide.findViewById(R.id.carousel_viewpager)).getChildAt(0);
        return ((PullToRefreshListView) page.findViewById(R.id.loop_list_view)).getRefreshableView();
    }

    @Test
    public void theScheduleLooksBackWithATimeShiftAndOrdersAReminder() throws Exception {
        final ListView channels = openStars();
        View first = channels.getAdapter().getView(0, null, channels);
        first.findViewById(R.id.loop_more).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager days = (ViewPager) BaseFragmentManager.getFragmentManager().getCurFragment().getView()
                .findViewById(R.id.three_view_pager);
        final ListView yesterday = dayList(days, 0);
        // Four programmes yesterday; row 2 is the evening news.
        waitFor(() -> yesterday.getAdapter().getCount() == 4);

        // yesterday's evening news, looked back: the channel's stream shifted back to its start
        TextView lookBack = (TextView) yesterday.getAdapter().getView(2, null, yesterday).findViewById(R.id.loop_more);
        assertEquals(guide.getString(R.string.channel_look_back), lookBack.getText().toString());
        // seconds since yesterday 19:00
        long ago = secondsOfToday() + 24 * 3600 - 19 * 3600;
        lookBack.performClick();
        String pushed = pushedStream();
        String stream = AppConstant.API_BASE_URL + "/stream/201.m3u8?rate=1000&timeshift=-";
        assertTrue(pushed, pushed.startsWith(stream));
        // The timeshift value follows the fixed prefix; a delta of 2 allows for the clock moving
        // between the calculation above and the push.
        assertEquals(ago, Long.parseLong(pushed.substring(stream.length())), 2);

        // tomorrow's morning news, ordered: a reminder for TimerService
        final List<TimerObj> reminders = new ArrayList<TimerObj>();
        // Registered before the order tap, since a local broadcast sent before registration is not
        // delivered to this receiver.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reminders.add((TimerObj) intent.getParcelableExtra("Order_Timer"));
            }
        }, new IntentFilter("start_timer"));
        days.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        final ListView tomorrow = dayList(days, 2);
        waitFor(() -> tomorrow.getAdapter().getCount() == 4);
        TextView order = (TextView) tomorrow.getAdapter().getView(1, null, tomorrow).findViewById(R.id.loop_more);
        assertEquals(guide.getString(R.string.channel_order), order.getText().toString());
        order.performClick();
        // Idling delivers the local broadcast, which is dispatched on the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals("Morning News", reminders.get(0).mTitle);
        assertEquals(AppConstant.API_BASE_URL + "/stream/201.m3u8?rate=1000", reminders.get(0).mStreamUrl);
        // The reminder broadcast and the first entry of Engine's order list must share one timer
        // id.
        assertEquals(reminders.get(0).mTimerId, Engine.getInstance().getOrderList().get(0).mTimerId);
        // A newly built row reflects the ordered state, so the button now reads channel_ordered.
        TextView ordered = (TextView) tomorrow.getAdapter().getView(1, null, tomorrow).findViewById(R.id.loop_more);
        assertEquals(guide.getString(R.string.channel_ordered), ordered.getText().toString());
    }

    /** The stream the TV was last sent: it plays it from the phone's CDE, which fetches the stream's URL. */
    private static String pushedStream() throws Exception {
        // Waits for at least one entry, then reads the newest, so earlier pushes in the same test
        // are skipped.
        waitFor(() -> !RemoteDeviceManagerService.RECORD.isEmpty());
        String pushed = RemoteDeviceManagerService.RECORD.get(RemoteDeviceManagerService.RECORD.size() - 1);
        assertTrue(pushed, pushed.startsWith("media letv-tv-1 "));
        // After the prefix the command holds a URI on the phone's CDE: its port must be the
        // helper's, and its url parameter holds the stream URL Base64-encoded, decoded here as
        // UTF-8.
        Uri play = Uri.parse(pushed.substring("media letv-tv-1 ".length()));
        assertEquals(CDEUtil.getInstance().getmCdeHelper().getServicePort(), play.getPort());
        return new String(Base64.decode(play.getQueryParameter("url"), Base64.DEFAULT), "UTF-8");
    }

    /**
     * Seconds since local midnight from the default calendar; 20:30:15 gives 20 * 3600 + 30 * 60 +
     * 15 = 73815.
     */
    private static long secondsOfToday() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return now.get(java.util.Calendar.HOUR_OF_DAY) * 3600 + now.get(java.util.Calendar.MINUTE) * 60
                + now.get(java.util.Calendar.SECOND);
    }

    /** The star channels of the home's "Stars" tile, loaded. */
    private ListView openStars() throws Exception {
        // the home screen starts the CDE
        CDEUtil.getInstance().initCDE();
        waitFor(() -> CDEUtil.getInstance().getmCdeHelper().isReady());
        guide = open();
        // The star tile needs its channel_star entry in ONLINE_VIDEO_TYPE before it is tapped.
        waitFor(() -> AppConstant.ONLINE_VIDEO_TYPE.containsKey(guide.getString(R.string.channel_star)));
        guide.findViewById(R.id.hot_star_ll).performClick();
        ShadowLooper.idleMainLooper();
        final ListView channels = ((PullToRefreshListView) BaseFragmentManager.getFragmentManager().getCurFragment()
                .getView().findViewById(R.id.loop_list)).getRefreshableView();
        // More than one row, since the tests read row 1.
        waitFor(() -> channels.getAdapter().getCount() > 1);
        return channels;
    }

    private static ListView dayList(ViewPager days, int day) {
        // Takes the day's fragment from the pager's adapter; its getView() is null until the pager
        // has built that page, so callers read only a page the pager has already built.
        Fragment fragment = ((FragmentStatePagerAdapter) days.getAdapter()).getItem(day);
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.details_list)).getRefreshableView();
    }

    private GridView grid(int id) {
        View current = BaseFragmentManager.getFragmentManager().getCurFragment().getView();
        // Looks the grid up in the current fragment's view and unwraps the GridView from its
        // pull-to-refresh container.
        return ((PullToRefreshGridView) current.findViewById(id)).getRefreshableView();
    }

    /** The names of a grid's channels or videos. */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            // Items are either WrapVideoData or ChannelData.ChannelDataType; any other item type
            // throws ClassCastException.
            names.add(item instanceof WrapVideoData ? ((WrapVideoData) item).name : ((ChannelData.ChannelDataType) item).name);
        }
        return names;
    }

    private MainUIActivity open() {
        Intent intent = new Intent(app, MainUIActivity.class).putExtra("device_name", "Living room TV");
        // setup() takes the activity through create, start and resume to visible; the controller
        // is kept for close().
        controller = Robolectric.buildActivity(MainUIActivity.class, intent).setup();
        return controller.get();
    }

    /** The texts of all the rows of a list, shown or not. */
    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with a null convertView, so off-screen rows are read too and no
            // recycled view is reused.
            texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** The texts of the views under root, in order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        // TextView subclasses such as Button count as text; other views that are not groups add
        // nothing, and groups are walked child by child, depth first.
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** Runs the main looper until done, while the app's requests run on their threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds: each runs main-looper tasks due within the next 50 ms of looper
        // time, then sleeps 10 ms for the request threads, so about 5 s of real sleep at most.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Asserts once more after the loop so a condition still false after 500 rounds fails the
        // test.
        assertTrue(done.getAsBoolean());
    }
}
