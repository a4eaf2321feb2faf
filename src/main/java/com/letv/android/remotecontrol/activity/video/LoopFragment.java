/*
 * Shows one tab of loop channels and pushes a tapped channel's stream to the connected TV.
 * getInstance copies the full channel list and creates ten empty per-tab buckets. onCreateView
 * filters that copy into the bucket for this tab's position and shows it. A row tap picks a stream
 * URL and posts MSG_GET_URL to UIHandler, which resolves it through CDEUtil and CdeHelper before
 * calling pushLoopVideo. MSG_DIS_REFRESH, sent three seconds after the loading view appears or
 * after a pull, ends the refresh, installs the error empty view and hides the loading view.
 */
package com.letv.android.remotecontrol.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.adapter.LoopAdapter;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.entity.LoopData.LoopTVData;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.CDEUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.pp.func.CdeHelper;
import com.letv.shared.widget.LeLoadingView;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase;
import com.letv.shared.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LoopFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private PullToRefreshListView mPullRefreshListView;
    private ListView mList;
    private LeLoadingView mLoadProgressBar;
    private static final int MSG_GET_URL = 0x10032;
    private static final int MSG_DIS_REFRESH = 0x10033;
    private LoopAdapter mAdapter;
    private UIHandler mHander;
    private CdeHelper mCdeHelper;
    private String realPlayUrl;
    private View errorRootView;
    private String mCurrentChannelId;
    private String streamUrl;

    //内容分类编码
    private final String TAG = "LoopFragment";
    /**
     * Indexed by tab position, so a tab keeps only channels whose channelClass equals its entry:
     * pos 0 keeps class 10, pos 9 keeps class 80. mCurTabPos must stay in 0..9.
     */
    private int[] TITLECODE = new int[]{10, 20, 25, 30, 40, 50, 60, 65, 70, 80};

    public LoopFragment(){
        super();
    }

    public LoopFragment(Context context, Bundle bundle) {
        super(context, bundle);
    }

    /**
     * The adapter holds this exact list, so alloctLoop clears and refills it in place rather than
     * replacing it.
     */
    private List<LoopTVData> mDataList = new ArrayList<LoopTVData>();

    /**
     * Unfiltered copy of every channel passed to getInstance, read once by alloctLoop.
     */
    private List<LoopTVData> tempList = null;
    
    private int mCurTabPos = 0;
    
    /**
     * One bucket per tab position, parallel to TITLECODE.
     */
    public List<List<LoopTVData>> tabList = new ArrayList<List<LoopTVData>>();

    /**
     * A new instance starts with an empty tabList, so the clear is a no-op here. The loop then
     * adds ten buckets, one for each TITLECODE entry.
     */
    public static LoopFragment getInstance(List<LoopTVData> loopList, int pos) {
        LoopFragment loop = new LoopFragment();
        loop.mCurTabPos = pos;
        loop.tempList = new ArrayList<LoopTVData>();
        if (loopList != null) {
            loop.tempList.addAll(loopList);
        }
        if (loop.tabList != null && !loop.tabList.isEmpty()) {
            loop.tabList.clear();
        }
        for (int i = 0; i < 10; ++i) {
            loop.tabList.add(new ArrayList<LoopTVData>());
        }
        return loop;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // initView must run before initData, because alloctLoop uses mAdapter and
        // mPullRefreshListView.
        View rootView = inflater.inflate(R.layout.fragment_loop, null);
        initView(rootView);
        initData();
        initListener();
        return rootView;
    }

    @Override
    public void onClickEvent(View view) {

    }

    private void initView(View rootView) {
        mPullRefreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.loop_list_view);
        mList = mPullRefreshListView.getRefreshableView();
        mLoadProgressBar = (LeLoadingView) rootView.findViewById(R.id.loading_progress);
        // The Runnable runs only after onCreateView returns, and by then initData has created
        // mHander.
        mLoadProgressBar.post(new Runnable() {

            @Override
            public void run() {
                mLoadProgressBar.appearAnim();
                mHander.sendEmptyMessageDelayed(MSG_DIS_REFRESH, 3000);
            }
        });
        mAdapter = new LoopAdapter(getActivity(), mDataList);
        mList.setAdapter(mAdapter);
        // Built now but attached as the empty view only offline or when MSG_DIS_REFRESH arrives,
        // so an empty list shows no error while loading.
        errorRootView = View.inflate(getActivity(), R.layout.layout_glob_error, null);
        errorRootView.findViewById(R.id.error_no_file).setVisibility(View.VISIBLE);
    }

    private void initListener() {
        mList.setOnItemClickListener(this);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling does not reload anything; it only ends the refresh indicator three
                // seconds later.
                mHander.sendEmptyMessageDelayed(MSG_DIS_REFRESH, 3000);
            }
        });
    }

    private void initData() {
        mHander = new UIHandler();

        // Filtering runs before the network check, so the tab still shows its list offline.
        // Offline, mCdeHelper is fetched on the first push.
        alloctLoop(tempList, mCurTabPos);

        if (!AccountUtils.isNetworkConnected(getActivity())) {
            mPullRefreshListView.setEmptyView(errorRootView);
            return;
        }

        mCdeHelper = CDEUtil.getInstance().getmCdeHelper();
    }

    /**
     * Clears both mDataList and this tab's bucket first, so repeated calls do not duplicate rows.
     * With pos 2 and channels of class 25, 30 and 25, only the two class-25 channels end up in the
     * bucket and the adapter.
     */
    private void alloctLoop(List<LoopTVData> dataList, int pos) {
        if (mDataList == null) {
            return;
        }
        if (mDataList != null && !mDataList.isEmpty()) {
            mDataList.clear();
        }
        if (pos < tabList.size()) {
            tabList.get(pos).clear();
        }
        if (dataList != null && !dataList.isEmpty()) {
            for (LoopTVData ldata : dataList) {
                if (ldata.channelClass == TITLECODE[pos] && pos < tabList.size()) {
                    tabList.get(pos).add(ldata);
                }
            }
        }
        if (pos < tabList.size()) {
            mDataList.addAll(tabList.get(pos));
            mAdapter.notifyDataSetChanged();
            LogUtil.d(TAG, "mdata list size is " + mDataList.size());
        }

        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are only pushed when not in IR mode and a current device exists; the report call
        // runs regardless.
        LoopTVData cdt = (LoopTVData) mAdapter.getItem(position);
        ReportUtil.loopTitlePushClick("" + TITLECODE[mCurTabPos], cdt.channelName);
        if (!Engine.getInstance().isIRControl()) {
            if (Engine.getInstance().getmCurrentDevice() != null) {
                if (cdt != null) {
                    if (cdt.streams != null && !cdt.streams.isEmpty()) {
                        //多于两路流时取第二路
                        if (cdt.streams.size() > 2) {
                            streamUrl = cdt.streams.get(1).streamUrl;
                        } else {
                            streamUrl = cdt.streams.get(0).streamUrl;
                        }
                        mCurrentChannelId = String.valueOf(cdt.channelId);
                        if (streamUrl != null) {
                            LogUtil.d(TAG, "loop play url is " + streamUrl);
                            // The URL is resolved and pushed on the handler after this tap handler
                            // returns.
                            mHander.sendEmptyMessage(MSG_GET_URL);
                        }
                    }
                }
            }
        }
    }

    class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_URL:
                    // The stream URL goes through three steps: getOrigUrl, then getLinkshellUrl,
                    // then getPlayUrl on the result. If no CdeHelper can be obtained, the tap does
                    // nothing and no message is shown.
                    streamUrl = CDEUtil.getInstance().getOrigUrl(streamUrl);
                    if (mCdeHelper == null) {
                        mCdeHelper = CDEUtil.getInstance().getmCdeHelper();
                    }
                    if (mCdeHelper != null) {
                        realPlayUrl = mCdeHelper.getLinkshellUrl(streamUrl);
                        realPlayUrl = mCdeHelper.getPlayUrl(realPlayUrl);
                        if (realPlayUrl != null) {
                            // Passes the channel id stored on the same tap along with the play
                            // URL.
                            TVConnectionManager.getInstance(getActivity()).pushLoopVideo(
                                    realPlayUrl, mCurrentChannelId);
                        } else {
                            ToastType.INVALID.show(getActivity(), "CDE init Failed");
                        }
                    }
                    break;
                case MSG_DIS_REFRESH:
                    // Runs for both the initial delay and every pull.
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
