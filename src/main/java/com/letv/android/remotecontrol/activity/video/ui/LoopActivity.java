/*
 * Shows live carousel channels from the carousel request in one of two layouts, chosen by
 * AppVersion.IS_NA: a tabbed ViewPager of LoopFragment pages, or a pull-to-refresh list. initView
 * builds the chosen layout and initListener wires list taps and refresh. initData creates the
 * UIHandler and starts the first fetch. Network callbacks and item taps post to that handler, so
 * they depend on initData having run. Responses are parsed in updateUI only while the activity is
 * resumed. A tapped list item's stream URL is resolved through the CDE helper on the handler and
 * pushed to the connected TV together with its channel id.
 */
package com.letv.android.remotecontrol.activity.video.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.MainUIActivity;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.activity.SearchActivity;
import com.letv.android.remotecontrol.activity.video.LoopFragment;
import com.letv.android.remotecontrol.adapter.LoopAdapter;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.entity.LoopData;
import com.letv.android.remotecontrol.netwrok.IRequest;
import com.letv.android.remotecontrol.netwrok.OnNetworkCompleteListener;
import com.letv.android.remotecontrol.netwrok.RequestMaker;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.CDEUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotecontrol.widget.PagerSlidingTabStrip;
import com.letv.pp.func.CdeHelper;
import com.letv.shared.widget.LeLoadingView;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase;
import com.letv.shared.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LoopActivity extends MainUIActivity implements AdapterView.OnItemClickListener {
    
    private static final String TAG = "LoopActivity";

    /**
     * Message codes for UIHandler: MSG_GET_URL resolves and pushes the selected stream, and
     * MSG_DIS_REFRESH ends the refresh spinner and the loading animation.
     */
    private static final int MSG_GET_URL = 65586;

    private static final int MSG_DIS_REFRESH = 65587;

    private View errorRootView;

    private LoopAdapter mLoopAdapter;

    /**
     * Tab titles for carousel mode; getCount returns this length, so the pager has exactly these
     * pages whatever the fetched data holds.
     */
    private String[] TITLE = { "电影", "电视剧", "明星", "综合", "体育", "动漫", "综艺",
            "纪录片", "音乐", "娱乐" };

    private CarouselAdapter mAdapter;

    private ViewPager mViewPager;

    private PagerSlidingTabStrip mTabs;

    private PullToRefreshListView mPullRefreshListView;
    
    private ListView mList;

    /**
     * Last list parsed from the server; it stays null until the first successful fetch and is then
     * replaced whole by updateUI.
     */
    private List<LoopData.LoopTVData> mDataList;

    /**
     * Cleared in onPause and set in onResume, so a successful response that arrives while paused
     * is dropped without touching the views.
     */
    private boolean canUpdate = true;

    /**
     * Backing list for list mode; updateUI swaps in the fetched list by reference and also hands
     * it to the adapter.
     */
    private List<LoopData.LoopTVData> mLoopDataList = new ArrayList<LoopData.LoopTVData>();

    private UIHandler mHander;

    private LeLoadingView mLoadProgressBar;

    private CdeHelper mCdeHelper;
    
    /**
     * Written by onItemClick and then read and overwritten by the handler on MSG_GET_URL, so the
     * click and the resolve step share this value and mCurrentChannelId.
     */
    private String streamUrl;
    
    private String realPlayUrl;
    
    private String mCurrentChannelId;

    @Override
    public void onClickEvent(View v) {
        // do nothing
    }

    @Override
    public void initView() {
        // Fetched once. If it is null, MSG_GET_URL only rewrites streamUrl and pushes nothing.
        mCdeHelper = CDEUtil.getInstance().getmCdeHelper();
        if (!AppVersion.IS_NA) {
            setContentView(R.layout.fragment_carousel);
            mContext = this;
            mTabs = (PagerSlidingTabStrip) findViewById(R.id.carousel_tabs);
            mViewPager = (ViewPager) findViewById(R.id.carousel_viewpager);
            // At this point mDataList is still null, because no fetch has run yet; updateUI later
            // replaces this adapter with one built on the fetched data.
            mAdapter = new CarouselAdapter(getSupportFragmentManager(),
                    mDataList);
            mViewPager.setAdapter(mAdapter);

            mTabs.setViewPager(mViewPager);

        } else {
            setContentView(R.layout.fragment_loop);
            mContext = this;
            mLoadProgressBar = (LeLoadingView) findViewById(R.id.loading_progress);
            // post runs the appear animation on the UI thread once the view is attached, not
            // during setup.
            mLoadProgressBar.post(new Runnable() {
                
                @Override
                public void run() {
                    mLoadProgressBar.appearAnim();
                }
            });
            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.loop_list_view);
            mList = mPullRefreshListView.getRefreshableView();
            mLoopAdapter = new LoopAdapter(mContext, mLoopDataList);
            mList.setAdapter(mLoopAdapter);
            // Inflated once and reused as the list's empty view, which the list shows only while
            // it has no items.
            errorRootView = View.inflate(mContext, R.layout.layout_glob_error, null);
            errorRootView.findViewById(R.id.error_no_file).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        if (AppVersion.IS_NA) {
            mList.setOnItemClickListener(this);
            mPullRefreshListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                        @Override
                        public void onRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // When offline, the refresh is completed at once so the spinner does
                            // not hang; when online, completion arrives through MSG_DIS_REFRESH
                            // from the request callbacks.
                            if (AccountUtils.isNetworkConnected(mContext)) {
                                getOnlineData();
                            } else {
                                mPullRefreshListView.onRefreshComplete();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        canUpdate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        canUpdate = false;
    }

    @Override
    public void initData() {
        // The handler must exist before the fetch starts, because both request callbacks and
        // onItemClick send messages to it.
        mHander = new UIHandler();
        if (AccountUtils.isNetworkConnected(this)) {
            getOnlineData();
        } else {
            // Offline at start: list mode shows the error view, and carousel mode keeps the
            // adapter that initView built on null data.
            if (AppVersion.IS_NA) {
                mPullRefreshListView.setEmptyView(errorRootView);
            }
        }
    }

    private void getOnlineData() {
        // In list mode both callbacks send MSG_DIS_REFRESH, so the spinner and the loading view
        // stop whether the request succeeds or fails, and even when canUpdate dropped the result.
        getNetWorkDate(RequestMaker.getInstance().getCarousel(),
                new OnNetworkCompleteListener<LoopData>() {
                    @Override
                    public void onNetworkCompleteSuccess(
                            IRequest<LoopData> request, String result) {
                        if (canUpdate) {
                            updateUI(result);
                        }

                        // update ui
                        if (AppVersion.IS_NA) {
                            mHander.sendEmptyMessage(MSG_DIS_REFRESH);
                        }
                    }

                    @Override
                    public void onNetworkCompleteFailed(
                            IRequest<LoopData> request, String result) {
                        LogUtil.d(TAG, "request failed ,result is " + result);
                        // update ui
                        if (AppVersion.IS_NA) {
                            mHander.sendEmptyMessage(MSG_DIS_REFRESH);
                        }
                    }
                });
    }

    /**
     * Parses the JSON into LoopData. A parse exception is printed and leaves ld null, so bad input
     * and a missing data field only produce a log line.
     */
    private void updateUI(String result) {
        LoopData ld;
        Gson gson = new Gson();
        ld = null;
        try {
            ld = gson.fromJson(result, LoopData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ld != null) {
            LogUtil.d(TAG, "ldata from gson is " + ld.errno
                    + "  errmessage is " + ld.errmsg);
            if (ld.data != null) {
                mDataList = ld.data;
                if (!AppVersion.IS_NA) {
                    // A fresh adapter is set instead of refreshing the old one, because
                    // CarouselAdapter holds its own list reference; setting it makes the pager
                    // rebuild its pages from the new list.
                    mAdapter = new CarouselAdapter(getSupportFragmentManager(),
                            mDataList);
                    mViewPager.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mLoopDataList = mDataList;
                    mLoopAdapter.updateData(mDataList);
                    mLoopAdapter.notifyDataSetChanged();
                }
            }

        } else {
            LogUtil.d(TAG, "request data is null ");
        }
        // Set after each parse attempt, so the error view appears if the list is still empty.
        if (AppVersion.IS_NA) {
            mPullRefreshListView.setEmptyView(errorRootView);
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Returns true for every item, so the superclass never sees a menu selection.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.actionbar_search:
                // Search opens only over Wi-Fi; otherwise a connect-Wi-Fi dialog is shown instead.
                if (!Utils.isWifiUsed(this)) {
                    ToastType.CONNECT_WIFI_DIALOG.show(this);
                } else {
                    SearchActivity.action(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void initActionBarTitle() {
        mActionBar.setTitle(R.string.channel_live);
    }

    class CarouselAdapter extends FragmentStatePagerAdapter {

        /**
         * Raw list handed to each page together with its index, so every LoopFragment receives the
         * whole list and picks its own part by position.
         */
        private List dataList;

        public CarouselAdapter(FragmentManager fm, List list) {
            super(fm);
            this.dataList = list;
        }

        @Override
        public Fragment getItem(int pos) {
            return LoopFragment.getInstance(dataList, pos);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE. Each call also reports a page-show event,
            // so the report count follows title requests rather than distinct visits.
            String title = TITLE[position % TITLE.length];
            ReportUtil.loopPageShow(title);
            return title;
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LoopData.LoopTVData cdt = (LoopData.LoopTVData) mLoopAdapter.getItem(position);
        ReportUtil.loopPageLiveClick();
        // Proceeds only when not in IR control mode, a current device exists, and the item has at
        // least one stream.
        if(!Engine.getInstance().isIRControl()&&Engine.getInstance().getmCurrentDevice()!=null&&cdt!=null&&cdt.streams!=null&&!cdt.streams.isEmpty()){
            // More than two streams picks index 1, otherwise index 0. For example, 3 streams gives
            // the second one, while 2 streams or 1 stream give the first.
            if(cdt.streams.size()>2){
                streamUrl=cdt.streams.get(1).streamUrl;
            }else{
                streamUrl=cdt.streams.get(0).streamUrl;
            }
            mCurrentChannelId = String.valueOf(cdt.channelId);
            if(streamUrl!=null){
                LogUtil.d(TAG, "loop play url is " + streamUrl);
                // Resolving and pushing happen in the handler, which reads the streamUrl and
                // mCurrentChannelId just stored.
                mHander.sendEmptyMessage(MSG_GET_URL);
            }
        }
    }
    
    /**
     * Created in initData with the no-argument constructor, so it runs on that thread's looper,
     * the UI thread, where it is safe to touch views.
     */
    class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_URL:
                    // The stream URL is turned into its original form, then into a link-shell URL,
                    // then into the play URL. A null play URL shows a toast instead of pushing.
                    streamUrl = CDEUtil.getInstance()
                            .getOrigUrl(streamUrl);

                  // resolve the real play URL through CDE
                  if (null !=  mCdeHelper) {
                      realPlayUrl = mCdeHelper
                              .getLinkshellUrl(streamUrl);

                      realPlayUrl = mCdeHelper.getPlayUrl(realPlayUrl);
                      if (realPlayUrl != null) {
                          TVConnectionManager.getInstance(mContext)
                                  .pushLoopVideo(realPlayUrl, mCurrentChannelId);
                      } else {
                          ToastType.INVALID.show(mContext, "CDE init Failed");
                      }
                  }
                    break;

                case MSG_DIS_REFRESH:
                    // Only list mode sends this message, which is why the list and loading views
                    // are used here without a mode check.
                    mPullRefreshListView.onRefreshComplete();
                    mPullRefreshListView.setEmptyView(errorRootView);
                    mLoadProgressBar.disappearAnim(null);
                    break;

                default:
                    break;
            }
        }

    }
}
