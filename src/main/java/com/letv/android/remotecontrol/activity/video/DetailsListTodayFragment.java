/*
 * Shows one channel's schedule for a single day, today shifted by wday days, in a pull-to-refresh
 * list, and lets each row push playback to a connected TV or set a reminder. Creating the view
 * posts a delayed refresh. The refresh listener requests the schedule through the base class's
 * getNetWorkDate, and updateUI parses the JSON reply into LoopTodayMsg and refills the adapter.
 * Each row's button label comes from TimeContrast, which compares the current time with the
 * program's start and end. That label is saved in a PushTag on the button, and PushClickListener
 * acts on it: "star" channels use the stream URL for live, timeshift and reminders kept in
 * Engine's order list for TimerService, and other channels push the row's video id.
 */
package com.letv.android.remotecontrol.activity.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.activity.forecast.TimerObj;
import com.letv.android.remotecontrol.activity.forecast.TimerService;
import com.letv.android.remotecontrol.activity.forecast.Timers;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.entity.LoopTodayMsg;
import com.letv.android.remotecontrol.entity.LoopTodayMsg.LoopTvTodayMsg;
import com.letv.android.remotecontrol.entity.VideoPushValue;
import com.letv.android.remotecontrol.netwrok.IRequest;
import com.letv.android.remotecontrol.netwrok.OnNetworkCompleteListener;
import com.letv.android.remotecontrol.netwrok.RequestMaker;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.CDEUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.pp.func.CdeHelper;
import com.letv.shared.widget.DividerFilter;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.letv.shared.widget.pulltorefresh.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 节目页面频道今日直播列表
 */
public class DetailsListTodayFragment extends BaseFragment implements
        OnItemClickListener, OnScrollListener {

    private PullToRefreshListView mPullRefreshListView;
    private ListView mList;
    private LoopAdapter mAdapter;
    private final String TAG = "DetailsListTodayFragment";
    /**
     * Handed to the adapter in initView. After a successful load this field points at the parsed
     * list, while the adapter keeps its first list object and copies rows into it.
     */
    private List<LoopTvTodayMsg> mDataList = new ArrayList<LoopTvTodayMsg>();
    private View errorRootView;
    private CdeHelper mCdeHelper;
    /**
     * Set once the refresh listener has sent a request and cleared when the last row becomes
     * visible. While it is true, initData does not start the automatic refresh.
     */
    private boolean isRefreshing;
    /**
     * Read from "channel_id" in setArguments; it is 0 if the key is missing. It is sent as text in
     * the schedule request.
     */
    private int chid;
    /**
     * True only when "channel_type" is "star". It switches row labels and clicks to live,
     * timeshift and reminder handling built on streamUrl.
     */
    private boolean isStar;
    private String streamUrl;
    /**
     * Number of days added to today by getTime: 0 is today and -1 is yesterday.
     */
    private int wday;
    private boolean isOdered = false;

    /**
     * The system needs this no-argument constructor to recreate the fragment. wday, channel and
     * stream then come back through setArguments from the saved arguments.
     */
    public DetailsListTodayFragment() {
    }

    @SuppressLint("ValidFragment")
    public DetailsListTodayFragment(Context context, Bundle args, int day) {
        super(context, args);
        this.wday = day;
        // With no arguments, setArguments is never called, so chid stays 0 and isStar stays false.
        if (args == null) {
            LogUtil.d(TAG, "argument is null return!");
            return;
        }
        // A copy per day, since the three days share args; a recreated page restores from it.
        Bundle dayArgs = new Bundle(args);
        dayArgs.putInt("wday", day);
        setArguments(dayArgs);
    }

    /**
     * Empty, unparsable or data-less input leaves the current rows as they are. Every path still
     * stops the refresh animation and installs the error layout as the list's empty view.
     */
    private void updateUI(String data) {
        Gson gson = new Gson();
        LoopTodayMsg ld = null;
        if (!TextUtils.isEmpty(data)) {
            try {
				ld = gson.fromJson(data, LoopTodayMsg.class);
            } catch (Exception e) {
				e.printStackTrace();
			}
            if (ld != null) {
                LogUtil.d(TAG, "ldata from gson is "+ld.errno+"  errmessage is "+ld.errmsg);
			}
			if (ld != null) {
				if (ld.data != null) {
					// Replaces the field's reference; updateData then clears the adapter's own
					// list and copies these rows into it.
					mDataList = ld.data;
					mAdapter.updateData(mDataList);
					mAdapter.notifyDataSetChanged();
				}
				LogUtil.d(TAG, "data size is "+mDataList.size());
			}
        }

        mPullRefreshListView.onRefreshComplete();
        mPullRefreshListView.setEmptyView(errorRootView);
    }

    /**
     * Calendar.add rolls over month and year ends, so wday = 1 on the last day of a month yields
     * the first of the next month as eight digits, yyyyMMdd.
     */
    private synchronized String getTime() {
    	Calendar cal = Calendar.getInstance();
    	cal.add(Calendar.DATE, wday);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String day = format.format(cal.getTime());
        LogUtil.d(TAG, " getTime" + day);
        return day;
    }

    @Override
    public void setArguments(Bundle arg) {
        super.setArguments(arg);
        // Called from the constructor, and by the system for a recreated page.
        this.wday = arg.getInt("wday", wday);
        this.chid = arg.getInt("channel_id");
        LogUtil.d(TAG, "channel id is " + chid);

        // Any other channel_type, or none, leaves isStar and streamUrl at their previous values.
        if (arg.getString("channel_type") != null) {
            if (arg.getString("channel_type").equals("star")) {
                isStar = true;
                streamUrl = arg.getString("stream_url");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_details_list, null);
        // initView must come first because initData and initListener use the list it creates. The
        // refresh that initData posts runs 350 ms later, after initListener has attached the
        // refresh listener in this same call.
        initView(rootView);
        initData();
        initListener();
        return rootView;
    }

    private void initView(View rootView) {
        mPullRefreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.details_list);
        mList = mPullRefreshListView.getRefreshableView();
        // The adapter starts on the fragment's list object, which is empty until the first load.
        mAdapter = new LoopAdapter(getActivity(), mDataList);
        mList.setAdapter(mAdapter);
        // Error layout with its "no file" child shown. updateUI sets it as the list's empty view.
        errorRootView = View
                .inflate(getActivity(), R.layout.layout_glob_error, null);
        errorRootView.findViewById(R.id.error_no_file).setVisibility(
                View.VISIBLE);
    }

    private void initData() {
        // Without a connection, or while a refresh is marked in progress, nothing loads until the
        // user pulls to refresh.
        if (AccountUtils.isNetworkConnected(getActivity()) && !isRefreshing) {
            mPullRefreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPullRefreshListView.setRefreshing();
                }
            }, 350);
            mCdeHelper = CDEUtil.getInstance().getmCdeHelper();
        }
    }

    private void initDataNew() {
        // Asks for this channel's programs on the date from getTime. Success and failure both end
        // in updateUI, so the refresh indicator always stops; failure passes null and keeps the
        // existing rows.
        getNetWorkDate(
                RequestMaker.getInstance().getLoopProgrems(
                        "" + chid, getTime()),
                new OnNetworkCompleteListener<LoopTodayMsg>() {
                    @Override
                    public void onNetworkCompleteSuccess(
                            IRequest<LoopTodayMsg> result, String resultString) {

                        updateUI(resultString);
                    }

                    @Override
                    public void onNetworkCompleteFailed(
                            IRequest<LoopTodayMsg> result, String resultString) {
                        LogUtil.d(TAG, "request failed " + getTime() + " " + resultString);
                        updateUI(null);
                    }

                });
    }

    private void initListener() {
        mList.setOnItemClickListener(this);
        mList.setOnScrollListener(this);
        mPullRefreshListView
                .setOnRefreshListener(new OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        initDataNew();
                        // Marked after the request is sent, so initData on a later view creation
                        // skips the automatic refresh until the user scrolls to the last row.
                        isRefreshing = true;
                    }
                });
        mPullRefreshListView
                .setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        isRefreshing = false;
                    }
                });
    }

    @Override
    public void onClickEvent(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    /**
     * If playTime cannot be parsed, begin stays 0. The duplicate check only stops the same id from
     * being added to the list twice: the timer is still written to preferences and broadcast
     * again.
     */
    private void orderProgram(LoopTvTodayMsg lpt) {
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	long begin = 0;
    	try {
			begin = format.parse(lpt.playTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		TimerObj timer = new TimerObj(lpt.id, lpt.title, streamUrl, begin);
		ArrayList<TimerObj> timers = Engine.getInstance().getOrderList();
		if (Timers.findTimer(timers, lpt.id) == null) {
			timers.add(timer);
		}
		// Stores the list back into Engine so later binds in getView see this program as ordered.
		Engine.getInstance().setOrderList(timers);
		// TimerService counts down to the stored reminders once created, and a running one gets the
		// broadcast below: store this one and start the service.
		timer.writeToSharedPref(PreferenceManager.getDefaultSharedPreferences(getActivity()));
		getActivity().startService(new Intent(getActivity(), TimerService.class));
		// A running TimerService picks up the new reminder from this local broadcast, with the
		// timer in the "Order_Timer" extra.
		Intent i = new Intent("start_timer");
		i.putExtra("Order_Timer", timer);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
    }

    /**
     * Looks the reminder up by program id in Engine's list and stores the list back. The
     * "delete_timer" broadcast goes out only when a matching timer was found.
     */
    private void unOrderProgram(LoopTvTodayMsg lpt) {
    	TimerObj timer = Timers.findTimer(Engine.getInstance().getOrderList(), lpt.id);
    	Engine.getInstance().getOrderList().remove(timer);
    	Engine.getInstance().setOrderList(Engine.getInstance().getOrderList());
    	if (timer != null) {
    		Intent i = new Intent("delete_timer");
    		i.putExtra("Order_Timer", timer);
    		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
    		return;
    	}
    }

    /**
     * Binds schedule rows and also acts as the divider filter for the list widget. It keeps its
     * own list reference, separate from the fragment's field.
     */
    private class LoopAdapter extends BaseAdapter  implements DividerFilter{
        private LayoutInflater mInflater;
        private List<LoopTvTodayMsg> mList = null;
        private Context mContext;

        class ViewHolder {
            TextView loopTime;
            TextView loopTitle;
            TextView loopMore;
        }
        public LoopAdapter(Context ctx, List<LoopTvTodayMsg> list) {
            mContext = ctx;
            mList = list;
            mInflater = LayoutInflater.from(mContext);
        }
        public void updateData(List<LoopTvTodayMsg> mList) {
            // When given rows, it refills the existing list object in place instead of replacing
            // it.
            if (mList != null) {
                this.mList.clear();
            } else {
                this.mList = new ArrayList<LoopTvTodayMsg>();
            }
            this.mList.addAll(mList);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list instead of indexing into it.
            return (mList != null && !mList.isEmpty()) ? mList.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.layout_details_item, null);
                holder.loopTime = (TextView) convertView
                        .findViewById(R.id.play_time);
                holder.loopTitle = (TextView) convertView
                        .findViewById(R.id.loop_title);
                holder.loopMore = (TextView) convertView
                        .findViewById(R.id.loop_more);
                convertView.setTag(holder);
                holder.loopMore.setOnClickListener(new PushClickListener());
            }
            LoopTvTodayMsg ldata = mList.get(position);
            if (ldata != null) {
                String plTime = null;
                int df = TimeContrast(ldata.playTime, ldata.endTime);
                plTime = TimeStr(ldata.playTime);
                holder.loopTime.setText(plTime);
                holder.loopTitle.setText(ldata.title);
                // -1 means it starts more than three minutes from now, 0 that it is playing, 1
                // that it has ended, and 2 that it starts within three minutes. Only star channels
                // show the ordered or order labels, based on whether Engine's list holds this id.
                switch (df) {
                case -1:
                	boolean ordered = false;
                	TimerObj timerObj = Timers.findTimer(Engine.getInstance().getOrderList(), ldata.id);
                	if (timerObj != null) {
                		ordered = true;
                	}
                    if (isStar) {
                    	holder.loopMore.setText(getResources().getString(ordered ? R.string.channel_ordered : R.string.channel_order));
                    } else {
                        holder.loopMore.setText(getResources().getString(R.string.channel_order_loop));
                    }
                    break;
                case 0:
                    holder.loopMore.setText(getResources().getString(R.string.channel_live));
                    break;
                case 1:
                    holder.loopMore.setText(getResources().getString(R.string.channel_look_back));
                    break;
                case 2:
                    holder.loopMore.setText(getResources().getString(R.string.live_will_play));
                    break;

				default:
					break;
				}
                // Colors and background are chosen by comparing the label just set with string
                // resources, so each label keeps one look.
                String buttonText = holder.loopMore.getText().toString();
                if (buttonText.equals(getString(R.string.channel_live))) {
                    holder.loopMore.setTextColor(getResources().getColorStateList(R.color.loop_btn_text_color_select_blue));
                    holder.loopMore.setBackgroundResource(R.drawable.th_live_btn);
                } else if (buttonText.equals(getString(R.string.channel_order))) {
                    holder.loopMore
                            .setTextColor(getResources()
                                    .getColorStateList(R.color.loop_btn_text_color_select_green));
                    holder.loopMore.setBackgroundResource(R.drawable.th_order_btn);
                } else if (buttonText.equals(getString(R.string.channel_look_back))) {
                    holder.loopMore
                            .setTextColor(getResources()
                                    .getColorStateList(R.color.loop_btn_text_color_select_red));
                    holder.loopMore.setBackgroundResource(R.drawable.th_lookback_btn);
                } else if (buttonText.equals(getString(R.string.channel_order_loop))) {
                    holder.loopMore
                    .setTextColor(getResources()
                            .getColorStateList(R.color.loop_btn_text_color_select_green));
                    holder.loopMore.setBackgroundResource(R.drawable.th_order_btn);
                } else if (buttonText.equals(getString(R.string.channel_ordered))) {
                    holder.loopMore
                    .setTextColor(getResources().getColor(R.color.white));
                    holder.loopMore.setBackgroundResource(R.drawable.th_ordered_btn);
                }
                // Saves the label as it was at bind time, plus the row and list. The click handler
                // acts on these values without recomputing the time.
                PushTag pushTag = new PushTag(position, holder.loopMore
                        .getText().toString(), mList);
                holder.loopMore.setTag(pushTag);
            }
            return convertView;
        }
        private class PushClickListener implements OnClickListener {

            @Override
            public void onClick(View v) {
                PushTag tag = (PushTag) v.getTag();
                // Star channels push the stream URL (live or about to start) or a timeshift URL
                // (ended), or toggle a reminder. Other channels report the click and then push the
                // row's video id as on-demand.
                if (isStar) {

                    if (tag.buttonText.equals(getString(R.string.channel_live))
                            || tag.buttonText
                                    .equals(getString(R.string.live_will_play))) {
                        TVConnectionManager.getInstance(mContext).pushLive(streamUrl);
                    }
                    if (tag.buttonText.equals(getString(R.string.channel_look_back))) {
                        pushBackPlay(tag.mLists.get(tag.posn));
                    }

                    // This and the next check compare tag.buttonText, not the new view text.
                    // Switching the text to "ordered" therefore does not fall through into the
                    // un-order branch within the same click.
                    if (tag.buttonText.equals(getString(R.string.channel_order))) {
                    	((TextView)v).setText(getString(R.string.channel_ordered));
                    	orderProgram(tag.mLists.get(tag.posn));
                    	mAdapter.notifyDataSetChanged();
                    }

                    if (tag.buttonText.equals(getString(R.string.channel_ordered))) {
                    	((TextView)v).setText(getString(R.string.channel_order));
                    	unOrderProgram(tag.mLists.get(tag.posn));
                    	mAdapter.notifyDataSetChanged();
                    }
                } else{
                    // The report is sent for every non-star click, including labels that lead to
                    // no push.
                    ReportUtil.loopPlay(tag.mLists.get(tag.posn).aid, tag.mLists.get(tag.posn).vid, tag.buttonText);

                    if (tag.buttonText.equals(getString(R.string.channel_live))) {
                    	// Guards against a tag whose position lies beyond the current list.
                    	if (tag.posn < tag.mLists.size()) {
							PushVideo(""+tag.mLists.get(tag.posn).vid, tag.mLists.get(tag.posn).title.toString());
						}
                    }

                    if (tag.buttonText.equals(getString(R.string.channel_order_loop))) {
                        if (tag.posn < tag.mLists.size()) {
                            PushVideo(""+tag.mLists.get(tag.posn).vid, tag.mLists.get(tag.posn).title.toString());
                        }
                    }

                    if (tag.buttonText.equals(getString(R.string.channel_look_back))) {
                    	if (tag.posn < tag.mLists.size()) {
                    		PushVideo(""+tag.mLists.get(tag.posn).vid, tag.mLists.get(tag.posn).title.toString());
						}
                    }
                }

            }
        }

        private class PushTag {
            private int posnd = 0;
            private int posn;
            private String buttonText;
            private String palyId = null;
            private List<LoopTvTodayMsg> mLists;

            public PushTag(int position, String buttonText,
                    List<LoopTvTodayMsg> mList) {
                posn = position;
                this.buttonText = buttonText;
                mLists = mList;
            }
        }
        //推送直播
        private void pushBackPlay(LoopTvTodayMsg lpt) {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            long nowe = System.currentTimeMillis();
            long begin = 0;
           try {
               begin = format.parse(lpt.playTime).getTime();
           } catch (Exception e) {
               e.printStackTrace();
           }
           // The offset is in seconds and is negative for a program that has already started. A
           // program that began 7200 s ago gives "&timeshift=-7200".
           long shiftTime = (begin - nowe) / 1000;
           String shiftUrl = streamUrl + "&timeshift=" + shiftTime;
           TVConnectionManager.getInstance(mContext).pushLive(shiftUrl);
        }
        /**
         * Turns off the top and bottom dividers, draws one between every row, and insets it by 225
         * on the left and 30 on the right.
         */
        @Override
        public boolean topDividerEnabled() {
            return false;
        }
        @Override
        public boolean bottomDividerEnabled() {
            return false;
        }
        @Override
        public boolean dividerEnabled(int position) {
            return true;
        }
        @Override
        public int leftDividerMargin(int position) {
            return 225;
        }
        @Override
        public int rightDividerMargin(int position) {
            return 30;
        }
        @Override
        public boolean forceDrawDivider(int position) {
            return false;
        }
        @Override
        public int dividerPaddingColor() {
            return 0;
        }

    }

    /**
     * Parses both times and returns the row state the switch in getView uses. With a start at
     * 20:00 and an end at 21:00: at 19:58 the gap is 120000 ms, under 180000, so the result is 2;
     * at 19:50 the gap is 600000, so -1; at 21:05 it is 1.
     */
    private int TimeContrast(String beginTime,String endTime) {
        int result = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long nowe = System.currentTimeMillis();
        long begin = 0;
        long end = 0;
        try {
            begin = format.parse(beginTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            end = format.parse(endTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the current time equals the start or the end exactly, none of the checks match and
        // the result stays 0, live.
        if (nowe < end && nowe > begin) {
            result = 0;  //正在播放
        }
        // An unparsable end time leaves end at 0, so any current time is later and the row shows
        // look back.
        if (nowe > end) {
            result = 1; //看回放
        }
        if (nowe < begin) {
            //未开始
            if ((begin - nowe) <  180000) { //3分钟内
                result = 2;//即将播放
            }else {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Keeps only hours and minutes, so "... 20:05:00" becomes "20:05". A parse failure returns
     * null.
     */
    public String TimeStr(String str){
        String time = null;
        SimpleDateFormat dateInt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateOut = new SimpleDateFormat("HH:mm");
        try {
            Date date = dateInt.parse(str);
            time = dateOut.format(date).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    /**
	 * 推送点播
	 *
	 * @param id
	 */
	private void PushVideo(String id, String videoName) {
		VideoPushValue vpv = new VideoPushValue();
		vpv.setId(id);
		vpv.setVideoname(videoName);
		vpv.setType(2);
		Gson gson = new Gson();
		String value = null;
		try {
            value = gson.toJson(vpv);
        } catch (Exception e) {
            e.printStackTrace();
        }
		// Sends only when remote control is not in IR mode and a device is selected; otherwise the
		// click does nothing more.
		if (!Engine.getInstance().isIRControl() && Engine.getInstance().getmCurrentDevice() != null) {
		    if (value != null)
		        TVConnectionManager.getInstance(getActivity()).pushVideo(value);
		}
	}

}
