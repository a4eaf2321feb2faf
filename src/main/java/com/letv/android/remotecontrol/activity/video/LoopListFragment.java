/*
 * Shows the full loop channel list fetched from the network and pushes a tapped channel's stream
 * to the TV. setArguments reads the channel type and title, so it has to run before onCreateView.
 * When online, a refresh is started 350 ms after the view is built. That refresh fires the refresh
 * listener, getOnlineData requests the list, and updateUI parses the JSON with Gson into the
 * adapter. A row tap picks a stream, and UIHandler resolves it through CDEUtil and CdeHelper and
 * pushes it without a channel id.
 */
package com.letv.android.remotecontrol.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.activity.base.BaseFragmentManager;
import com.letv.android.remotecontrol.adapter.LoopAdapter;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.entity.LoopData;
import com.letv.android.remotecontrol.entity.LoopData.LoopTVData;
import com.letv.android.remotecontrol.netwrok.IRequest;
import com.letv.android.remotecontrol.netwrok.OnNetworkCompleteListener;
import com.letv.android.remotecontrol.netwrok.RequestMaker;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.CDEUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.pp.func.CdeHelper;
import com.letv.shared.widget.DividerFilter;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase;
import com.letv.shared.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LoopListFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private UIHandler mHander;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mList;
    private LoopAdapter mAdapter;
    /**
     * updateUI replaces this reference with the parsed list, so the adapter must be handed the new
     * list through updateData.
     */
    private List<LoopTVData> mDataList = new ArrayList<LoopTVData>();
    private View errorRootView;
    private String channelType;
    
    private String realPlayUrl;
    private String streamUrl;
    private String titleStr;

    private CdeHelper mCdeHelper;

    private final String TAG = "LoopListFragment";
    private static final int MSG_GET_URL = 0x10031;

    public LoopListFragment(){}

    public LoopListFragment(Context context, Bundle bundle) {
        super(context, bundle);
    }

    /**
     * If parsing throws, ld stays null and the current list is kept. A response whose data is null
     * also keeps the current list. In both cases the adapter is still refreshed and the empty view
     * installed.
     */
    private void updateUI(final String data) {
        mPullRefreshListView.onRefreshComplete();
        Gson gson = new Gson();
        LoopData ld = null;
        try {
            ld = gson.fromJson(data, LoopData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ld != null) {
            LogUtil.d(TAG, "ldata from gson is " + ld.errno + "  errmessage is " + ld.errmsg);
            if (ld.data != null) {
                mDataList = ld.data;
            }
            LogUtil.d(TAG, "data size is " + mDataList.size());
        }
        // Needed because mDataList may now point to a different list than the one given to the
        // adapter's constructor.
        mAdapter.updateData(mDataList);
        mAdapter.notifyDataSetChanged();
        // The error empty view is set only after the first response, so no error appears during
        // the initial load.
        mPullRefreshListView.setEmptyView(errorRootView);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        channelType = args.getString("channel_type");
        titleStr = args.getString("channel_name");
        if (!TextUtils.isEmpty(titleStr)) {
            ReportUtil.loopPageLiveSwitchClick();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_loop_list, null);
        initView(rootView);
        initData();
        initListener();
        return rootView;
    }

    private void initView(View rootView) {
        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.loop_list);
        mList = mPullRefreshListView.getRefreshableView();
        mAdapter = new LoopAdapter(getActivity(), mDataList, channelType);
        mList.setAdapter(mAdapter);
        errorRootView = View.inflate(getActivity(), R.layout.layout_glob_error, null);
        errorRootView.findViewById(R.id.error_no_file).setVisibility(View.VISIBLE);
        // The title is set again in onResume, so it is restored whenever the fragment becomes
        // visible again.
        getActivity().getActionBar().setTitle(titleStr);
    }

    private void initData() {
        mHander = new UIHandler();
        if (AccountUtils.isNetworkConnected(getActivity())) {
            // setRefreshing fires the OnRefreshListener, which calls getOnlineData. The Runnable
            // runs after onCreateView returns, so the listener set in initListener is already in
            // place. Offline there is no automatic load and mCdeHelper is fetched on the first push.
            mPullRefreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPullRefreshListView.setRefreshing();
                }
            }, 350);
            mCdeHelper = CDEUtil.getInstance().getmCdeHelper();
        }
    }

    private void getOnlineData() {
        // Success and failure both end the refresh indicator. Only success changes the list.
        getNetWorkDate(RequestMaker.getInstance().getLoopList(), new OnNetworkCompleteListener<LoopData>() {

            @Override
            public void onNetworkCompleteSuccess(IRequest<LoopData> result, String resultString) {
                LogUtil.d(TAG, "request success , result is " + resultString);
                        mPullRefreshListView.onRefreshComplete();
                updateUI(resultString);
            }

            @Override
            public void onNetworkCompleteFailed(IRequest<LoopData> result, String resultString) {
                        // On failure the previous list and empty view stay as they are.
                        mPullRefreshListView.onRefreshComplete();
                LogUtil.d(TAG, "request failed , result is " + resultString);
            }
        });
    }

    private void initListener() {
        mList.setOnItemClickListener(this);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getOnlineData();
            }
        });

        // The listener is empty, so reaching the last row loads nothing more.
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            
            @Override
            public void onLastItemVisible() {
                
            }
        });
    }

    @Override
    public void onClickEvent(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        initTitle();
    }

    private void initTitle() {
        getActivity().getActionBar().setTitle(titleStr);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Pushes only when not in IR mode and a current device exists, while the report call runs
        // for every tap.
        LoopTVData cdt = (LoopTVData) mAdapter.getItem(position);
        ReportUtil.videoPageShowSatelliteClick(cdt.channelId, cdt.channelName);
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
                        mHander.sendEmptyMessage(MSG_GET_URL);
                    }
                }
            }
        }

        // Logs the first stream whether or not a push was attempted.
        if (cdt != null) {
            if (cdt.streams != null && !cdt.streams.isEmpty()) {
                LogUtil.d(TAG, "streams is " + String.valueOf(cdt.streams.get(0)));
            }
        }
    }



    class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_URL:
                    // Same resolution chain as in LoopFragment. Without a CdeHelper the tap
                    // silently does nothing, and a null play URL shows the toast instead of
                    // pushing.
                    streamUrl = CDEUtil.getInstance().getOrigUrl(streamUrl);
                    if (mCdeHelper == null) {
                        mCdeHelper = CDEUtil.getInstance().getmCdeHelper();
                    }
                    if (mCdeHelper != null) {
                        realPlayUrl = mCdeHelper.getLinkshellUrl(streamUrl);
                        realPlayUrl = mCdeHelper.getPlayUrl(realPlayUrl);
                        if (realPlayUrl != null) {
                            // Passes null instead of a channel id, unlike LoopFragment.
                            TVConnectionManager.getInstance(getActivity()).pushLoopVideo(
                                    realPlayUrl, null);
                        } else {
                            ToastType.INVALID.show(getActivity(), "CDE init Failed");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
