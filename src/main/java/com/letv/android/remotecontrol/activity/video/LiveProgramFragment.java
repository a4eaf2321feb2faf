/*
 * Lists the programs of one live channel tab and pushes a chosen program to the connected TV.
 * getInstance stores the tab position and a date string, and onCreateView restores them from the
 * arguments, builds the pull-to-refresh list, and schedules a refresh whose listener calls
 * getOnLineData. The network result goes through updateUI into mDataList, which LiveAdapter shows.
 * isRefreshing is shared by initData, the refresh listener and the network callbacks. Each row is
 * labelled live, replay or reservation by comparing the current time with its begin and end times,
 * and tapping the row or its button calls pushLive.
 */
package com.letv.android.remotecontrol.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.entity.LiveProgrems;
import com.letv.android.remotecontrol.entity.VideoPushValue;
import com.letv.android.remotecontrol.netwrok.IRequest;
import com.letv.android.remotecontrol.netwrok.OnNetworkCompleteListener;
import com.letv.android.remotecontrol.netwrok.RequestMaker;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase;
import com.letv.shared.widget.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: LiveProgramFragment
 * @Description: 电台节目
 */
public class LiveProgramFragment extends BaseFragment {

    private final String TAG = "LiveProgramFragment";
    private int mTabPos;
    private String mDate;
    private ListView mList;
    /**
     * True from the start of a pull-to-refresh until either network callback runs; initData will
     * not schedule another refresh while it is set.
     */
    private boolean isRefreshing;
    /**
     * The adapter first gets this same list instance; updateUI may swap in the parsed list and
     * hands the new reference to the adapter.
     */
    private List<LiveProgrems.LiveProgremData> mDataList = new ArrayList<LiveProgrems.LiveProgremData>();
    private LiveAdapter mAdapter;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Error layout used as the list's empty view, attached only after a response has been handled.
     */
    private View errorRootView;

    public LiveProgramFragment() {

    }

    public LiveProgramFragment(Context context, Bundle bundle) {
        super(context, bundle);
    }

    /**
     * The tab position and date are held in fields and also in the argument bundle, so an
     * instance recreated by the system through the no-arg constructor restores them.
     */
    public static LiveProgramFragment getInstance(int pos) {
        ReportUtil.videoPageShowSatelliteDateShow();
        LiveProgramFragment live = new LiveProgramFragment();
        live.mTabPos = pos;
        live.getTime();
        Bundle args = new Bundle();
        args.putInt("tab_pos", pos);
        args.putString("date", live.mDate);
        live.setArguments(args);
        return live;
    }

    /**
     * If parsing throws or the response has no data, the previous list is kept, but the adapter is
     * still refreshed and the empty view attached.
     */
    private void updateUI(String data) {
        Gson gson = new Gson();
        LiveProgrems ld = null;

        try {
            ld = gson.fromJson(data, LiveProgrems.class);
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

        // updateData only swaps the reference, so the notify call after it is what redraws the
        // rows.
        mAdapter.updateData(mDataList);
        mAdapter.notifyDataSetChanged();
        // Setting the empty view here, not in initView, means the error layout can only show once
        // a load has finished with an empty list.
        mPullRefreshListView.setEmptyView(errorRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live_program, null);
        Bundle args = getArguments();
        if (args != null && args.containsKey("tab_pos")) {
            // The current field values are the defaults, so missing keys leave what getInstance
            // set.
            mTabPos = args.getInt("tab_pos", mTabPos);
            mDate = args.getString("date", mDate);
        }
        // Covers an instance made without a date argument by computing the date from the tab
        // position.
        if (mDate == null) {
            getTime();
        }
        initView(rootView);
        initData();
        initListener();
        return rootView;
    }

    /**
     * @Title: initView
     * @Description: 加载控件
     */

    private void initView(View rootView) {
        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.live_list);
        mList = mPullRefreshListView.getRefreshableView();
        // The adapter gets the same list object as mDataList until updateUI replaces it.
        mAdapter = new LiveAdapter(parentActivity, mDataList);
        mList.setAdapter(mAdapter);
        errorRootView = View.inflate(getActivity(), R.layout.layout_glob_error, null);
        // The error layout is inflated without a parent so it can later be given to the list as
        // its empty view.
        errorRootView.findViewById(R.id.error_no_file).setVisibility(View.VISIBLE);

    }

    /**
     * @Title: initData
     * @Description: 初始化数据
     */

    private void initData() {
        // Without a network connection no refresh is scheduled, so the list stays empty until the
        // user pulls down.
        if (AccountUtils.isNetworkConnected(getActivity()) && !isRefreshing) {
            // Puts the list into its refreshing state after 350 ms; the actual load is done by the
            // refresh listener set in initListener.
            mPullRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.setRefreshing();
                }
            }, 350);
        }
    }
    private void getOnLineData() {
        // The channel id is chosen by the tab position, so mTabPos must be a valid index into
        // LIVE_TYPE.
        String mChannelId = AppConstant.LIVE_TYPE[mTabPos];
        IRequest<LiveProgrems> programRequest = RequestMaker.getInstance().getLiveList(
                mChannelId,
                mDate);
        // Both callbacks end the refresh animation and clear isRefreshing; a failure only logs and
        // leaves the shown list unchanged.
        getNetWorkDate(programRequest, new OnNetworkCompleteListener<LiveProgrems>() {

            @Override
            public void onNetworkCompleteSuccess(IRequest<LiveProgrems> request,
                                                 String result) {
                updateUI(result);
                mPullRefreshListView.onRefreshComplete();
                isRefreshing = false;
            }

            @Override
            public void onNetworkCompleteFailed(IRequest<LiveProgrems> request,
                                                String result) {
                LogUtil.d(TAG, "request failed , result is " + result);
                mPullRefreshListView.onRefreshComplete();
                isRefreshing = false;
            }
        });
    }

    private void pushLive(int position) {
        // getItem returns null when the list is empty, which the null check handles.
        LiveProgrems.LiveProgremData lpd = (LiveProgrems.LiveProgremData) mAdapter.getItem(position);
        if (lpd != null) {

            //拼装push信息的类
            VideoPushValue vpv = new VideoPushValue();
            vpv.setId(lpd.id);
            vpv.setType(1);

            //封装成一个json类
            Gson gson = new Gson();
            String value = null;
            try {
                value = gson.toJson(vpv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A push is sent only when not in IR control mode, a current device exists and
            // serialization succeeded; otherwise nothing happens and nothing is reported to the
            // user.
            if (!Engine.getInstance().isIRControl() && Engine.getInstance().getmCurrentDevice() != null && value != null) {
                TVConnectionManager.getInstance(getActivity()).pushVideo(value);

            }

        } else {
            LogUtil.d(TAG, "LiveDta is null");
        }
    }

    private void initListener() {
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ReportUtil.videoPageShowSatelliteListClick();
                pushLive(position);
            }
        });

        // set listener on refreshable list:
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The flag is set before the request so initData cannot schedule an overlapping
                // refresh.
                isRefreshing = true;
                getOnLineData();
            }
        });

        // set a listener to be invoked when the last item is visible.

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {

            }
        });
    }

    @Override
    public void onClickEvent(View view) {

    }

    /**
     * Returns 0 for live, 1 for replay and -1 for reservation, comparing the current time as a
     * "yyyy-MM-dd HH:mm:ss" string with start and end; for strings in that fixed-width format,
     * string order matches time order. Later checks override earlier ones, and 0 remains if none
     * match. For example, with start at 10:00:00 and end at 11:00:00 on the same day, 10:30 gives
     * 0, 11:30 gives 1, and 09:00 gives -1.
     */
    private int TimeContrast(String start, String end) {
        int result = 0;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateNow = sdf.format(date);


        if (dateNow.compareTo(end) < 0 && dateNow.compareTo(start) > 0) {

            LogUtil.d(TAG, "data size is getCount 直播");
             result = 0;
        }

        if (dateNow.compareTo(end) > 0) {

            LogUtil.d(TAG, "data size is getCount 回放");
             result = 1;
        }
        if (dateNow.compareTo(start) == 0 && dateNow.compareTo(start) == 0) {

            LogUtil.d(TAG, "data size is getCount 直播");
             result = 0;
        }
        if (dateNow.compareTo(start) < 0) {

            LogUtil.d(TAG, "data size is getCount 预约");
             result = -1;
        }


        return result;
    }

    /**
     * Tab 0 gets a day string in "yyyyMMdd" form (8 digits); every other tab gets a month string
     * in "yyyyMM" form (6 digits), and this string is sent as the request's date.
     */
    private void getTime() {
        Date date = new Date();

        if (mTabPos == 0) {
            SimpleDateFormat foramtNow = new SimpleDateFormat("yyyyMMdd");
            mDate = foramtNow.format(date.getTime());
        } else {
            SimpleDateFormat foramtNow = new SimpleDateFormat("yyyyMM");
            mDate = foramtNow.format(date.getTime());
        }

    }

    class LiveAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<LiveProgrems.LiveProgremData> mList;
        private Context mContext;

        public LiveAdapter(Context ctx, List<LiveProgrems.LiveProgremData> list) {
            mContext = ctx;
            mList = list;
            mInflater = LayoutInflater.from(ctx);

        }

        /**
         * Only replaces the reference; the caller must call notifyDataSetChanged to redraw.
         */
        public void updateData(List<LiveProgrems.LiveProgremData> list) {
            mList = list;
        }

        @Override
        public int getCount() {

            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null rather than throwing when the list is empty; pushLive relies on this.
            return (mList == null || mList.isEmpty()) ? null : mList.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            PushTag pushTag;

            // A recycled row brings its ViewHolder as its tag, which avoids repeated view lookups.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.layout_live_item, null);
                holder.liveTime = ((TextView) convertView.findViewById(R.id.live_time));
                holder.liveTitle = (TextView) convertView.findViewById(R.id.live_title);
                holder.liveMore = (TextView) convertView.findViewById(R.id.loop_more);
                convertView.setTag(holder);
                // The click listener is attached once per inflated row; it reads its target from
                // the tag that each bind refreshes.
                holder.liveMore.setOnClickListener(new PushClickListener());

            }
            String start = null;
            String time = null;
            // Starts as -1 and is replaced by TimeContrast's result when the row has data.
            int df = -1;
            LiveProgrems.LiveProgremData ldata = mList.get(position);

            if (ldata != null) {
                df = TimeContrast(ldata.beginTime, ldata.endTime);
                start = ldata.beginTime;
                time = start;
                // beginTime is expected in "yyyy-MM-dd HH:mm:ss" form, and characters 11 to 16
                // give "HH:mm", so "… 10:30:00" shows "10:30"; shorter strings are shown
                // unchanged.
                if (!TextUtils.isEmpty(start) && start.length() > 16)
                    time = start.substring(11, 16);
                holder.liveTime.setText(time);
                holder.liveTitle.setText(ldata.title.trim());
                switch (df) {
                    case 0:
                        holder.liveMore.setText(getResources().getString(R.string.channel_live));
                        break;
                    case 1:
                        holder.liveMore.setText(getResources().getString(R.string.channel_look_back));
                        break;

                    case -1:
                        holder.liveMore.setText(getResources().getString(R.string.channel_order_live));
                        break;
                    default:

                }
                // Colors and background are chosen by matching the label text against the same
                // three strings set just above.
                String buttonText = holder.liveMore.getText().toString();

                if (buttonText.equals(LiveProgramFragment.this.getString(R.string.channel_live))) {
                    holder.liveMore.setTextColor(getResources().getColorStateList(R.color.loop_btn_text_color_select_blue));
                    holder.liveMore.setBackgroundResource(R.drawable.th_live_btn);
                } else if (buttonText.equals(LiveProgramFragment.this.getString(R.string.channel_order_live))) {
                    holder.liveMore.setTextColor(getResources().getColorStateList(R.color.loop_btn_text_color_select_green));
                    holder.liveMore.setBackgroundResource(R.drawable.th_order_btn);
                } else if (buttonText.equals(LiveProgramFragment.this.getString(R.string.channel_look_back))) {
                    holder.liveMore.setTextColor(getResources().getColorStateList(R.color.loop_btn_text_color_select_red));
                    holder.liveMore.setBackgroundResource(R.drawable.th_lookback_btn);
                }
                // The tag is rebuilt on every bind, so a recycled button pushes the row it
                // currently shows.
                pushTag = new PushTag(position, buttonText, mList);
                holder.liveMore.setTag(pushTag);

            }

            return convertView;
        }


        private class PushClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {

                PushTag tag = (PushTag) v.getTag();
                // The button does the same as tapping the row: it pushes the program at the
                // position stored when the row was last bound.
                pushLive(tag.posn);

            }

        }


        private class PushTag {

            private int posn;
            private String buttonText;
            private List<LiveProgrems.LiveProgremData> mLists;
            private String palyId = null;
            private int posnd = 0;

            public PushTag(int position, String buttonText, List<LiveProgrems.LiveProgremData> mList) {

                this.posn = position;
                this.buttonText = buttonText;
                this.mLists = mList;


            }
        }

        class ViewHolder {
            TextView liveTime;
            TextView liveTitle;
            TextView liveMore;


        }
    }

}
