/*
 * Shows a pull-to-refresh grid of videos for one sub-channel, or for a "cg" code when no
 * sub-channel is given, and opens a detail screen when an item is tapped. getInstance packs both
 * values into a Bundle, and setArguments turns them into mType and mCode, which getOnlineData
 * sends to RequestMaker. onCreateView builds the views and then, via initData, puts the grid into
 * its refreshing state after 350 ms. The pull-start listener requests page 0, and on success
 * updateUI parses the JSON, rebuilds mWrapList and hands it to the adapter. isRefreshing is shared
 * by initData, the refresh listener and both network callbacks.
 */
package com.letv.android.remotecontrol.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.activity.video.ui.VideoInfoActivity;
import com.letv.android.remotecontrol.adapter.ContentAdapter;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.ChannelData;
import com.letv.android.remotecontrol.entity.SubChannelData;
import com.letv.android.remotecontrol.entity.WrapVideoData;
import com.letv.android.remotecontrol.netwrok.IRequest;
import com.letv.android.remotecontrol.netwrok.OnNetworkCompleteListener;
import com.letv.android.remotecontrol.netwrok.RequestMaker;
import com.letv.shared.widget.LeLoadingView;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase;
import com.letv.shared.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 子频道视频列表界面
 */
public class ChannelFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private final String TAG = "ChannelFragment";

    /**
     * mType and mCode are the request parameters, fixed in setArguments and read on every
     * getOnlineData call.
     */
    private String mType;
    private String mCode;
    private String mCG;
    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGV;
    private ContentAdapter mAdapter;
    private ChannelData.ChannelDataType.SubChannel mSubChannel;
    private View rootView;
    /**
     * The same list is handed to the adapter and passed again by updateUI after it has been
     * cleared and refilled.
     */
    private List<WrapVideoData> mWrapList = new ArrayList<>();
    private boolean isRefreshing;
    private int currentPage = 0;
    private LeLoadingView mLoadProgressBar;
    /**
     * Set by updateUI to the first visible grid position before a data swap.
     */
    private int shownextpageIndex = 0;
    private View errorRootView;

    public ChannelFragment() {
        super();
    }

    public ChannelFragment(Context context, Bundle arguments) {
        super(context, arguments);
    }

    /**
     * subChannel may be null, in which case setArguments falls back to the cg string; the keys
     * used here must match the ones setArguments reads.
     */
    public static ChannelFragment getInstance(ChannelData.ChannelDataType.SubChannel subChannel, String cg) {
        ChannelFragment channelFragment = new ChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cg", cg);
        bundle.putParcelable("sub_channel", subChannel);
        channelFragment.setArguments(bundle);
        return channelFragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args must not be null, since it is dereferenced here.
        this.mSubChannel = args.getParcelable("sub_channel");
        this.mCG = args.getString("cg");
        // With a sub-channel, type and code come from it; otherwise, for example getInstance(null,
        // "x") gives type "cg" and code "x".
        if (mSubChannel != null) {
            mType = mSubChannel.type;
            mCode = mSubChannel.code;
        } else {
            mType = "cg";
            mCode = mCG;
        }
    }

    /**
     * A parse failure is only printed and leaves the grid as it was, and so does a response with
     * no data object.
     */
    private void updateUI(String data) {
        Gson gson = new Gson();
        SubChannelData subChannelData = null;
        try {
            subChannelData = gson.fromJson(data, SubChannelData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (subChannelData != null && subChannelData.data != null) {
            // The list is cleared before either list is checked, so a response whose data has
            // neither list empties the grid.
            mWrapList.clear();
            SubChannelData.VideoData videoData = subChannelData.data;
            if (videoData != null) {
                // album_list wins: if both lists are present, video_list is ignored.
                if (videoData.album_list != null) {
                    for (SubChannelData.VideoData.Album album : videoData.album_list) {
                        WrapVideoData mWrapVideoData = new WrapVideoData();
                        mWrapVideoData.id = album.aid;
                        mWrapVideoData.name = album.name;
                        mWrapVideoData.categoryName = album.categoryName;
                        if (album.images != null) {
                            // A portrait 300*400 image is preferred, then 400*300; failing both,
                            // the loop keeps whichever key the map yields last, so the choice
                            // follows the map's iteration order.
                            if (album.images.containsKey("300*400")) {
                                mWrapVideoData.images = album.images.get("300*400");
                            } else if (album.images.containsKey("400*300")){
                                mWrapVideoData.images = album.images.get("400*300");
                            }else {
                                for (String sizeStr : album.images.keySet()) {
                                    mWrapVideoData.images = album.images.get(sizeStr);
                                }
                            }
                        }
                        // The type, album here and single video below, is passed on to
                        // VideoInfoActivity on click.
                        mWrapVideoData.type = VideoInfoActivity.TYPE_ALBUM;
                        mWrapList.add(mWrapVideoData);
                    }
                } else if (videoData.video_list != null) {
                    for (SubChannelData.VideoData.VideoList video : videoData.video_list) {
                        WrapVideoData mWrapVideoData = new WrapVideoData();
                        mWrapVideoData.id = video.vid;
                        mWrapVideoData.name = video.name;
                        if (video.images != null) {
                            if (video.images.containsKey("300*400")) {
                                mWrapVideoData.images = video.images.get("300*400");
                            } else if (video.images.containsKey("400*300")){
                                mWrapVideoData.images = video.images.get("400*300");
                            } else {
                                for (String sizeStr : video.images.keySet()) {
                                    mWrapVideoData.images = video.images.get(sizeStr);
                                }
                            }
                        }
                        mWrapVideoData.type = VideoInfoActivity.TYPE_VIDEO;
                        mWrapList.add(mWrapVideoData);
                    }
                }
            }
            // The error layout is attached as the empty view only after a successful response, so
            // it shows only when a loaded result has no items.
            mPullRefreshGridView.setEmptyView(errorRootView);
            mAdapter.updateData(mWrapList);
            mAdapter.notifyDataSetChanged();
            // The current first visible position is re-selected after the data change, which keeps
            // the grid near where it was.
            shownextpageIndex = mGV.getFirstVisiblePosition();
            mGV.setSelection(shownextpageIndex);
            mLoadProgressBar.disappearAnim(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused across calls, but initView still runs each time and recreates the
        // adapter and error view.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_channel, null);
        }
        initView(rootView);
        initData();
        initListener();
        return rootView;
    }

    private void initView(View rootView) {
        mPullRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.sub_channel_grid);
        mGV = mPullRefreshGridView.getRefreshableView();
        mAdapter = new ContentAdapter(getActivity(), mWrapList, 0);
        errorRootView = View.inflate(getActivity(), R.layout.layout_glob_error, null);
        mLoadProgressBar = (LeLoadingView) rootView.findViewById(R.id.loading_progress);
        // Marks the no-file indicator visible up front; it only appears once updateUI sets the
        // error layout as the empty view.
        showEmptyView();
        mGV.setAdapter(mAdapter);
    }

    private void hideEmptyView() {
        errorRootView.findViewById(R.id.error_no_file).setVisibility(View.INVISIBLE);
    }

    private void showEmptyView() {
        errorRootView.findViewById(R.id.error_no_file).setVisibility(View.VISIBLE);
    }

    private void initData() {
        // Fragments built with only a cg code never refresh on their own here, because mSubChannel
        // is null; offline or already refreshing also skips it.
        if (mSubChannel != null && AccountUtils.isNetworkConnected(getActivity()) && !isRefreshing) {
            // The delay is posted on the grid's own message queue.
            mPullRefreshGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshGridView.setRefreshing();
                }
            }, 350);
        }
    }

    private void getOnlineData(int pageIndex) {
        // The only caller in this class passes page 0.
        getNetWorkDate(RequestMaker.getInstance().getSubChannel(mType, pageIndex, mCode), new OnNetworkCompleteListener<SubChannelData>() {
            @Override
            public void onNetworkCompleteSuccess(IRequest<SubChannelData> result, String responseString) {
                // Both outcomes end the refresh animation and clear isRefreshing, so a later
                // initData can start another refresh.
                mPullRefreshGridView.onRefreshComplete();
                isRefreshing = false;
                // The raw response string, not the typed result, is what updateUI parses.
                updateUI(responseString);
            }

            @Override
            public void onNetworkCompleteFailed(IRequest<SubChannelData> result, String responseString) {
                // On failure the current list stays on screen; only a debug log records the
                // response.
                mPullRefreshGridView.onRefreshComplete();
                isRefreshing = false;
                LogUtil.d(TAG, "request failed ,result is " + responseString);
            }
        });
    }

    private void initListener() {
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullStartToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Stays true until the request ends, and keeps initData from starting a second
                // refresh.
                isRefreshing = true;
                getOnlineData(0);
            }

            @Override
            public void onPullEndToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pulling from the end only clears the flag; no request is made.
                isRefreshing = false;
            }
        });
        mGV.setOnItemClickListener(this);
    }

    @Override
    public void onClickEvent(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns an Object, cast here to the adapter's WrapVideoData entries.
        WrapVideoData wrapVideoData = (WrapVideoData) mAdapter.getItem(position);
        if(wrapVideoData != null) {
          // The numeric id is passed as a string, along with the type chosen in updateUI.
          VideoInfoActivity.start(getActivity(), String.valueOf(wrapVideoData.id), wrapVideoData.name,wrapVideoData.type, wrapVideoData.images,wrapVideoData.categoryName);
        }
    }
}
