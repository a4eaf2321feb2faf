/*
 * Shows the details of a video or an album. start() packs the id, name, type, image URL, category
 * and a push flag into an Intent, and onCreate reads them back, builds a tabbed pager and runs
 * GetVideoInfoTask on a three-thread executor. The task fetches the info off the main thread. When
 * a single video comes back with no episode list, the task refetches by the parent id as an album
 * and switches the shared type field. onPostExecute then fills the header views and hands the data
 * to the pager's fragments; for a movie album it first rebuilds the tabs without the episode tab
 * and may push the first video to the TV. onResume starts FxService for the current device, and
 * onPause stops it.
 */
package com.letv.android.remotecontrol.activity.video.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.GlobalSettingActivity;
import com.letv.android.remotecontrol.activity.video.AboutFragment;
import com.letv.android.remotecontrol.activity.video.SelectIndexFragment;
import com.letv.android.remotecontrol.activity.video.WeiboFragment;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.entity.VideoPushValue;
import com.letv.android.remotecontrol.service.FxService;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.TabColorUtil;
import com.letv.android.remotecontrol.utils.VideoCategoryUtil;
import com.letv.comm.video.biz.entity.VideoInfoJson;
import com.letv.comm.video.biz.serv.SearchService;
import com.letv.comm.video.biz.serv.VideoService;
import com.letv.comm.video.biz.util.ShowNetImageUtil;
import com.letv.shared.widget.LeLoadingDialog;
import com.letv.shared.widget.LeScrollStripTabWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoInfoActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Values for the type extra. TYPE_VIDEO is also the default when the extra is missing, and the
     * background task may turn a video into TYPE_ALBUM.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_ALBUM = 2;
    private static final String TAG = VideoInfoActivity.class.getName();

    /**
     * 布局资源id
     */

    private static int contentViewResId = R.layout.activity_video_info;

    public static String BELONG_AREA = "belongArea";

    /**
     * Intent数据key值
     */
    public static String VID = "vid";
    /**
     * These keys are private, so callers outside this class have to go through start() to supply
     * them.
     */
    private static String NAME = "name";
    private static String BASE_IMG_URL = "baseImgUrl";
    private static String CATEGORY_NAME = "categoryName";
    private static String TYPE = "type";
    private static final String NEED_PUSH = "need_push";
    /**
     * id
     */
    private String vid;
    /**
     * 数据源
     */
    private VideoInfoJson.InfoJson info;
    /**
     * 标题
     */
    private String name;
    /**
     * Category name from the intent, which each WeiboFragment the adapter creates receives
     * together with name.
     */
    private String mCategroyName;

    /**
     * 加载数据异步线程
     */
    private GetVideoInfoTask videoInfoTask;
    /**
     * 数据请求类
     */
    private VideoService videoService = new VideoService();
    /**
     * 自定义线程池
     */
    private Executor exec = Executors.newFixedThreadPool(3);

    private ViewGroup videoInfoBaseInfoLinear;

    private ImageView baseInfo_image;

    private TextView baseInfo_text_desc;

    private TextView baseInfo_text_tag;

    private TextView baseInfo_text_date;

    private LeScrollStripTabWidget selectThreeTab;

    private ViewPager showSelectViewPager;

    /**
     * Tab labels. Index order (select, about, weibo) matches the adapter's fragment order, and the
     * adapter's getCount reads this array's length, so the array decides how many pages exist.
     */
    private String[] title = new String[]{"选集", "相关", "微博"};

    private FragViewPagerAdapter fragViewPagerAdapter;

    private String videoName;

    private String baseImgUrl;

    private LeLoadingDialog loaddingdialog;

    private Set<String> categorys;

    /**
     * Episode list of the loaded album, indexed by pushVideo2TV.
     */
    private List<VideoInfoJson.VideoJson> videos;

    private View rootView;

    private SearchService searchService = new SearchService();

    /**
     * Starts as the intent's type, and the worker thread may set it to TYPE_ALBUM before
     * onPostExecute reads it.
     */
    private int type;

    /**
     * Defaults to true, which is also the fallback when the intent lacks the flag.
     */
    private boolean needPush = true;

    /**
     * needPush decides whether a movie album is sent to the TV as soon as it loads, and it is also
     * passed on to SelectIndexFragment for episode albums.
     */
    public static void start(Context context, String vid, String name, int type, String baseImgUrl, String categoryName, boolean needPush) {
        Intent intent = new Intent(context, VideoInfoActivity.class);
        intent.putExtra(VID, vid);
        intent.putExtra(NAME, name);
        intent.putExtra(TYPE, type);
        intent.putExtra(BASE_IMG_URL, baseImgUrl);
        intent.putExtra(CATEGORY_NAME, categoryName);
        intent.putExtra(NEED_PUSH, needPush);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent i = new Intent("com.letv.android.remotecontrol.ACTION_RESUME_SERVICE");
        sendBroadcast(i);
        // The service is only started when a current device id exists; onPause stops it
        // unconditionally.
        if (!TextUtils.isEmpty(Engine.getInstance().getmCurrentDeviceId())) {
            FxService.start(this, Engine.getInstance().getmCurrentDeviceId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FxService.stop(this);
    }

    /**
     * Convenience overload that always asks for pushing.
     */
    public static void start(Context context, String vid, String name, int type, String baseImgUrl, String categoryName) {
        start(context, vid, name, type, baseImgUrl, categoryName, true);
    }

    /**
     * The localized titles must be in place before initTab adds them as tabs, and the views must
     * be looked up before initTab configures the tab widget and the pager.
     */
    private void initView() {
        title[1] = getString(R.string.video_info_about);
        title[0] = getString(R.string.video_info_select);
        title[2] = getString(R.string.video_info_weibo);
        setContentView(contentViewResId);
        videoInfoBaseInfoLinear = findView(R.id.video_info_baseInfo_linear);
        videoInfoBaseInfoLinear = findView(R.id.video_info_baseInfo_linear);
        baseInfo_image = findView(R.id.video_info_baseInfo_pic_image);
        baseInfo_text_tag = findView(R.id.video_info_baseInfo_text_tag);
        baseInfo_text_date = findView(R.id.video_info_baseInfo_text_showtime);
        baseInfo_text_desc = findView(R.id.video_info_baseInfo_text_desc);
        baseInfo_text_desc.setOnClickListener(this);
        selectThreeTab = findView(R.id.video_info_tab);
        showSelectViewPager = findView(R.id.video_info_view_pager);
        initTab();
    }

    /**
     * The dialog is created lazily on first use and reused after that.
     */
    private void showLoaddingInfo() {
        initLoadding();
        loaddingdialog.show();
    }

    private void stopLoaddingDialog() {
        if (loaddingdialog != null) {
            loaddingdialog.dismiss();
        }
    }

    private void initLoadding() {
        if (loaddingdialog == null) {
            loaddingdialog = new LeLoadingDialog(this, 0, Gravity.TOP);
        }
    }

    /**
     * Dismisses the loading dialog first. If info is null, it returns early and leaves the header
     * as it was. Movies get a two-tab layout and an optional push of video 0. Other albums hand
     * their episodes to SelectIndexFragment. The about page is only updated when there are stars,
     * and the weibo page always gets the tag.
     */
    private void showVideoInfo(VideoInfoJson data) {
        stopLoaddingDialog();
        if (data != null) {
            if (data.info == null) {
                LogUtil.d(TAG, "data info is null");
                return;
            }
            info = data.info;
            // Chooses the Chinese or the English name according to VideoCategoryUtil.isZh, and the
            // action bar title then uses it.
            if (VideoCategoryUtil.isZh(this)) {
                videoName = data.info.nameCn;
            } else {
                videoName = data.info.nameEn;
            }
            if (type == TYPE_ALBUM) {//专辑分类
                videos = data.videos;
                if (VideoCategoryUtil.isMoive(data.info.categorys)) {//是电影
                    // reInitTab replaces the adapter, so the loops further down reach the
                    // fragments of the new adapter.
                    reInitTab();
                    if (needPush) {
                        pushVideo2TV(0, true);
                    }
                } else {
                    // Fragments are found by instance check rather than by index, because
                    // positions shift by one when the select page is absent.
                    for (int i = 0; i < fragViewPagerAdapter.getCount(); i++) {
                        if (fragViewPagerAdapter.getItem(i) instanceof SelectIndexFragment) {
                            ((SelectIndexFragment) fragViewPagerAdapter.getItem(i)).update(data.info.categorys, data.videos, this, this.needPush);
                        }
                    }
                }
            }
            // A null or empty star list leaves the about page untouched.
            if (data.info.stars != null && !data.info.stars.isEmpty()) {
                for (int i = 0; i < fragViewPagerAdapter.getCount(); i++) {
                    if (fragViewPagerAdapter.getItem(i) instanceof AboutFragment) {
                        ((AboutFragment) fragViewPagerAdapter.getItem(i)).update(data.info.subLeId, data.info.id, data.info.stars);
                    }
                }
            }
            categorys = data.info.categorys;
            for (int i = 0; i < fragViewPagerAdapter.getCount(); i++) {
                if (fragViewPagerAdapter.getItem(i) instanceof WeiboFragment) {
                    ((WeiboFragment) fragViewPagerAdapter.getItem(i)).update(data.info.tag);
                }
            }
        }

        updateActionBar(videoName);

        baseInfo_text_desc.setText(getString(R.string.desc) + data.info.desc);
        baseInfo_text_date.setText(getString(R.string.show_time) + data.info.getShowYear());
        // An empty tag hides the tag view instead of showing a blank line.
        if (TextUtils.isEmpty(data.info.tag)) {
            baseInfo_text_tag.setVisibility(View.GONE);
        } else {
            baseInfo_text_tag.setText(data.info.tag);
        }
        // Replaces the image shown from the intent with one taken from the fetched info, but only
        // when the intent carried an image URL in the first place.
        if (!TextUtils.isEmpty(baseImgUrl) && data != null && data.info != null) {
            ShowNetImageUtil.show2Background(this, baseInfo_image, data.info.getImageByWidthAndHeight(3, 4),
                    getResources().getDimensionPixelSize(R.dimen.marrgin_2dp));
        }
    }

    /**
     * An empty title is ignored, so the previous title stays. The back arrow it enables is handled
     * in onMenuItemSelected.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void updateActionBar(String title) {
        if (!TextUtils.isEmpty(title)) {
            ActionBar mActionBar = getActionBar();
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            mActionBar.setHomeAsUpIndicator(R.drawable.mini_ic_back);
            mActionBar.setTitle(title);
        }
    }

    /**
     * 出错提示
     */
    private void showErrorInfo() {
        // Error state: the about fragment is cleared with empty ids and null stars, the
        // description and date show fixed placeholder text, and the tag is hidden. The title keeps
        // videoName, which is the intent's name unless a load has changed it.
        stopLoaddingDialog();
        for (int i = 0; i < fragViewPagerAdapter.getCount(); i++) {
            if (fragViewPagerAdapter.getItem(i) instanceof AboutFragment) {
                ((AboutFragment) fragViewPagerAdapter.getItem(i)).update("", "", null);
            }
        }
        updateActionBar(videoName);
        baseInfo_text_desc.setText(getString(R.string.desc) + "未知");
        baseInfo_text_date.setText(getString(R.string.show_time) + "未知");
        baseInfo_text_tag.setVisibility(View.GONE);
    }


    /**
     * Generic cast helper; a mismatched target type fails with ClassCastException at the
     * assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int viewId) {
        return (T) findViewById(viewId);
    }

    @Override
    public void onDestroy() {
        // Cancels the task before shutting the pool down. shutdown accepts no new tasks but lets
        // running ones finish.
        stopViewInfoTask();
        ((ExecutorService) exec).shutdown();
        super.onDestroy();
    }

    /**
     * The background task reads type through this getter, so the fallback switch to TYPE_ALBUM is
     * seen on the same thread that made it.
     */
    public int getType() {
        return type;
    }

    /**
     * The extras are read first because initView builds the adapter, which uses name and
     * mCategroyName. The loading dialog is shown before the task starts so that the task's
     * completion dismisses it. The intent's image is shown at once as a placeholder until the info
     * arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vid = getIntent().getStringExtra(VID);
        name = getIntent().getStringExtra(NAME);
        mCategroyName = getIntent().getStringExtra(CATEGORY_NAME);
        videoName = name;
        type = getIntent().getIntExtra(TYPE, TYPE_VIDEO);
        baseImgUrl = getIntent().getStringExtra(BASE_IMG_URL);
        needPush = getIntent().getBooleanExtra(NEED_PUSH, needPush);
        initView();
        showLoaddingInfo();
        startViewInfoTask(vid);
        updateActionBar(videoName);
        if (!TextUtils.isEmpty(baseImgUrl)) {
            ShowNetImageUtil.show2Background(this, baseInfo_image, baseImgUrl,
                    getResources().getDimensionPixelSize(R.dimen.marrgin_2dp));
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes the activity but still passes the item to super.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * 开启一个获取视频基本信息的线程
     */
    private void startViewInfoTask(String vid) {
        // Cancels any earlier task first, so only one load at a time updates the views.
        stopViewInfoTask();
        videoInfoTask = new GetVideoInfoTask(vid);
        videoInfoTask.executeOnExecutor(exec);
    }

    /**
     * 停止获取基本信息线程
     */
    public void stopViewInfoTask() {
        if (videoInfoTask != null) {
            // cancel(true) interrupts the worker. AsyncTask then calls onCancelled instead of
            // onPostExecute, and that shows the error state.
            videoInfoTask.cancel(true);
        }
    }

    /**
     * 异步加载数据
     *
     */
    public class GetVideoInfoTask extends AsyncTask<Void, Void, VideoInfoJson> {

        String vid;

        public GetVideoInfoTask(String vid) {
            super();
            this.vid = vid;
        }

        @Override
        protected VideoInfoJson doInBackground(Void... params) {
            VideoInfoJson infoJson = videoService.getVideoInfoNeedMax(vid, getType());
            if (getType() == TYPE_VIDEO && (infoJson == null || infoJson.videos == null || infoJson.videos.isEmpty())) {
                String aid = videoService.getPid(vid);
                infoJson = videoService.getVideoInfoNeedMax(aid, TYPE_ALBUM);
                type = TYPE_ALBUM;
            }
            return infoJson;
        }

        @Override
        protected void onPostExecute(VideoInfoJson result) {
            // A null result, such as a failed request, goes to the error state instead of the
            // details.
            if (result != null) {
                showVideoInfo(result);
            } else {
                showErrorInfo();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // A cancelled load also ends in the error state and dismisses the loading dialog.
            showErrorInfo();
            super.onCancelled();
        }

    }

    /**
     * 初始化tab选项
     */
    private void initTab() {
        for (String tag : title) {
            selectThreeTab.addView(tag);
        }
        selectThreeTab.setCurrentTab(0);
        selectThreeTab.setScrollStripHeight((int) getResources().getDimension(R.dimen.dp_2));
        selectThreeTab.setBottomStripHeight((int) getResources().getDimension(R.dimen.common_grid_divider));
        selectThreeTab.setBottomStripDrawable(new ColorDrawable(getResources().getColor(R.color.le_scroll_strip_tab_widget_fixed_strip_color)));
        // A tab click moves the pager, and the pager's scroll and selection move the strip, which
        // keeps the two in step in both directions.
        selectThreeTab.setOnTabClickListener(new LeScrollStripTabWidget.OnTabClickListener() {

            @Override
            public void onDoubleClickTabNotChanged(int tabIndex) {

            }

            @Override
            public void onClickTabNotChanged(int tabIndex) {

            }

            @Override
            public void onClickTabChanged(int tabIndex) {
                showSelectViewPager.setCurrentItem(tabIndex);
            }
        });
        TabColorUtil.updateColor(this, title.length, selectThreeTab);
        showSelectViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectThreeTab.setCurrentTabButNotInvalidateScrollStrip(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                selectThreeTab.setScrollStripOffset(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // true includes SelectIndexFragment, giving three pages to match the three titles.
        fragViewPagerAdapter = new FragViewPagerAdapter(getSupportFragmentManager(), true);
        showSelectViewPager.setAdapter(fragViewPagerAdapter);
    }

    /**
     * Movie layout: two titles, about then weibo, matching the adapter built with hasSelect false.
     * The listeners are set again, and page selection now also reports which about page is shown.
     * Setting the new adapter drops the previous fragments.
     */
    private void reInitTab() {
        title = new String[2];
        title[0] = getString(R.string.video_info_about);
        title[1] = getString(R.string.video_info_weibo);
        selectThreeTab.removeAllViews();
        for (String tag : title) {
            selectThreeTab.addView(tag);
        }
        selectThreeTab.setCurrentTab(0);
        selectThreeTab.setScrollStripHeight((int) getResources().getDimension(R.dimen.dp_2));
        selectThreeTab.setBottomStripHeight((int) getResources().getDimension(R.dimen.common_grid_divider));
        selectThreeTab.setBottomStripDrawable(new ColorDrawable(getResources().getColor(R.color.le_scroll_strip_tab_widget_fixed_strip_color)));
        selectThreeTab.setOnTabClickListener(new LeScrollStripTabWidget.OnTabClickListener() {

            @Override
            public void onDoubleClickTabNotChanged(int tabIndex) {

            }

            @Override
            public void onClickTabNotChanged(int tabIndex) {

            }

            @Override
            public void onClickTabChanged(int tabIndex) {
                showSelectViewPager.setCurrentItem(tabIndex);
            }
        });
        TabColorUtil.updateColor(this, title.length, selectThreeTab);
        showSelectViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                ReportUtil.startPageAboutShow(position);
                selectThreeTab.setCurrentTabButNotInvalidateScrollStrip(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                selectThreeTab.setScrollStripOffset(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fragViewPagerAdapter = new FragViewPagerAdapter(getSupportFragmentManager(), false);
        showSelectViewPager.setAdapter(fragViewPagerAdapter);
    }

    /**
     * Creates its fragment instances up front, and getItem returns the same instance on every
     * call, which showVideoInfo relies on to update them. The page count comes from title, so
     * title and fs must have equal length.
     */
    class FragViewPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fs = new ArrayList<Fragment>();

        public FragViewPagerAdapter(FragmentManager fm, boolean hasSelect) {
            super(fm);
            if (hasSelect) {
                fs.add(new SelectIndexFragment());
            }
            fs.add(new AboutFragment());
            fs.add(new WeiboFragment(name, mCategroyName));
        }

        @Override
        public Fragment getItem(int pos) {
            return fs.get(pos);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reports a page-show event for vid each time the pager asks for a title.
            ReportUtil.startPageShow(vid, position);
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }


    /**
     * Serializes the video at position as a VideoPushValue to JSON and pushes it. It only pushes
     * when IR control is off, a current device exists and serialization succeeded. Any exception,
     * such as an index out of range or null videos, is logged and swallowed.
     */
    public void pushVideo2TV(int position, boolean isMovie) {
        try {
            String pushName = videos.get(position).name;
            String pushId = videos.get(position).id;
            VideoPushValue vpv = new VideoPushValue();
            vpv.setId(String.valueOf(pushId));
            vpv.setVideoname(pushName);
            vpv.setType(2);
            Gson gson = new Gson();
            String value = null;
            try {
                value = gson.toJson(vpv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!Engine.getInstance().isIRControl() && Engine.getInstance().getmCurrentDevice() != null && value != null) {
                TVConnectionManager.getInstance(this).pushVideo(value);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the global settings, and the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Intent in = new Intent(getApplicationContext(),GlobalSettingActivity.class);
            startActivity(in);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_info_baseInfo_text_desc:
                // Toggles the description: a max of exactly 2 lines expands it to unlimited and
                // reports the expansion, and any other value collapses it to 2.
                int maxline = baseInfo_text_desc.getMaxLines();
                if (maxline == 2) {
                    baseInfo_text_desc.setMaxLines(Integer.MAX_VALUE);
                    ReportUtil.startPageMoreShow();
                } else {
                    baseInfo_text_desc.setMaxLines(2);
                }
                break;
        }


    }
}
