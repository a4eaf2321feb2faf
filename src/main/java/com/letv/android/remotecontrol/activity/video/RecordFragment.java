/*
 * Shows a list of play-history records. It first reads the local history JSON from the connected
 * device over HTTP on a background HandlerThread. If the first record carries a token, it then
 * fetches an online history list and appends it. WorkHandler runs the blocking network calls on
 * the worker looper, and uiHandler applies the results to the list and the loading spinner. The
 * local fetch must finish first, because updateUI takes host and ss_token from the first local
 * record and only then queues RECODER_MSG_OL. Tapping a row asks TVConnectionManager to play it on
 * the TV.
 */
package com.letv.android.remotecontrol.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.adapter.RecordAdapter;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.entity.LocalPlayHistoryModel;
import com.letv.android.remotecontrol.entity.Recorder;
import com.letv.android.remotecontrol.entity.Recorder.RecorderData;
import com.letv.android.remotecontrol.entity.Recorder.RecorderData.RecorderItem;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.shared.widget.LeLoadingView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RecordFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private final String TAG = "RecordFragment";

	/**
	 * WorkHandler handles the first two codes and uiHandler the other three; a code sent to the
	 * other handler falls through to its default branch and does nothing.
	 */
	private static final int RECODER_MSG_LOCAL = 0x50001;
	private static final int RECODER_MSG_OL = 0x50002;
	private static final int RECODER_MSG_UPDATE_UI = 0x50003;
	private static final int RECODER_MSG_UPDATE_OL = 0x50004;
	private static final int RECODER_MSG_DISMISS_LOADING = 0x50005;

	private ListView mRecordListView;
	private WorkHandler mHandler;
	private HandlerThread mThread;
	private RecordAdapter mRecordAdapter;

	/**
	 * Taken from the first local record in updateUI; the online request is only queued when this
	 * is non-null.
	 */
	private String ss_token;
	private FinalHttp mFinalHttp;
	private String host = "";
	/**
	 * Replaced by the parsed online items, which are then appended to mRecordList, the list the
	 * adapter was given.
	 */
	private List<RecorderItem> mOnLineList = new ArrayList<RecorderItem>();
	private List<RecorderItem> mRecordList = new ArrayList<RecorderItem>();
	private LeLoadingView mLoadProgressBar;
	private String titleStr;
	private View errorRootView;

	public RecordFragment(){
		
	}
	
	public RecordFragment(Context context,Bundle b) {
		super(context, b);
	}

	@Override
	public void setArguments(Bundle b) {
		super.setArguments(b);
		// The channel name is kept as the action bar title for initView and onResume; b must not
		// be null here.
		titleStr = b.getString("channel_name");
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // initData and initListener use the views that initView looks up, so these three calls
	    // must stay in this order.
	    View rootView = inflater.inflate(R.layout.fragment_record, null);    
	    initView(rootView);
	    initData();
	    initListener();
	    return rootView;
	}
	
	private void initView(View rootView) {
		// Built once and used as the list's empty view, both when no device IP is known and after
		// local data has been applied.
		errorRootView = View.inflate(this.getActivity(), R.layout.layout_glob_error, null);
		errorRootView.findViewById(R.id.error_no_file).setVisibility(View.VISIBLE);
		mRecordListView = (ListView)rootView.findViewById(R.id.record_list_view);
		mLoadProgressBar = (LeLoadingView)rootView.findViewById(R.id.loading_progress);
		// Posting defers the appear animation until the view has been attached.
		mLoadProgressBar.post(new Runnable() {

			@Override
			public void run() {
				mLoadProgressBar.appearAnim();
			}

		});
		getActivity().getActionBar().setTitle(titleStr);
	}
	
	private void initData() {
		// getLooper only yields a looper after the thread is started, so start must come first.
		mThread = new HandlerThread("Recorder$WorkThread");
		mThread.start();
		mHandler = new WorkHandler(mThread.getLooper());

		mRecordAdapter = new RecordAdapter(this.getActivity(), mRecordList);
		mRecordListView.setAdapter(mRecordAdapter);

		// get local record
		if (Engine.getInstance().getDeviceIP() != null) {
			mHandler.sendEmptyMessage(RECODER_MSG_LOCAL);
		}else{
		    mRecordListView.setEmptyView(errorRootView);
		    // Posted on the same view queue as the appear animation from initView, so the dismiss
		    // is handled after that animation has started.
		    mLoadProgressBar.post(new Runnable() {

		        @Override
		        public void run() {
		            uiHandler.sendEmptyMessage(RECODER_MSG_DISMISS_LOADING);
		        }

		    });
		}
	}

	private void initListener() {
		mRecordListView.setOnItemClickListener(this);
		LogUtil.d(TAG,"recorder fragment created!");
	}
	
    /**
     * Runs on mThread's looper, keeping the blocking HTTP read in getLocalRecoder off the thread
     * that owns uiHandler.
     */
    class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RECODER_MSG_LOCAL:
                getLocalRecoder();
                break;
            case RECODER_MSG_OL:
                getOnLineRecoder();
                break;
            default:
                break;
            }
        }

    }

    	/**
	 * get local record
	 */
	private void getLocalRecoder() {
		String url = "http://" + Engine.getInstance().getDeviceIP() + ":" + Engine.getInstance().getDevicePort() + "/localhistory";
		LogUtil.d(TAG, "local record request url is " + url);
		String jsonData = Utils.getData(url);
		LogUtil.d(TAG, "local recorder is " + jsonData);
		// The raw JSON, possibly null or empty, is handed to uiHandler; parsing happens in
		// updateUI.
		uiHandler.obtainMessage(RECODER_MSG_UPDATE_UI, jsonData).sendToTarget();
	}

	private void getOnLineRecoder() {
		// The client is created on first use and reused afterwards, with a timeout of 10 seconds.
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
			// set time out
			mFinalHttp.configTimeout(10 * 1000);
		}

		AjaxParams params = new AjaxParams();
		// The token from the first local record is sent as the sso_tk query parameter.
		params.put("sso_tk", ss_token);

		String httphost = "";
		// httphost stays an empty string when host is null.
		if (host != null) {
			httphost = "http://" + host + "/iptv/api/short/getPlayRecord";
		}

		mFinalHttp.get(httphost, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtil.e(TAG, "Recorder online request failed !", t);
				LogUtil.d(TAG, "errorNo = " + errorNo);
				LogUtil.d(TAG, "strMsg = " + strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Recorder recorder = null;
				RecorderData recorderData = null;

				// A parse error leaves recorder null, so the list is not changed.
				try {
					recorder = gson.fromJson(t, Recorder.class);
				} catch (Exception e) {
					LogUtil.e(TAG, "gson error", e.getCause());
				}

				if (recorder != null) {
					// Only a response code of 200 is accepted; any other code leaves recorderData
					// null.
					if (recorder.code == 200) {
						recorderData = recorder.data;
					}
				}

				if (recorderData != null) {
					mOnLineList = recorderData.items;
				}

				// append online data and notify uiHandler
				if (mOnLineList != null && !mOnLineList.isEmpty()) {
					mRecordList.addAll(mOnLineList);
					uiHandler.sendEmptyMessage(RECODER_MSG_UPDATE_OL);
				}
			}

		});
	}

	private void updateUI(String data) {
		// The dismissal is queued first, so the spinner goes away whether or not the JSON yields
		// records.
		uiHandler.sendEmptyMessage(RECODER_MSG_DISMISS_LOADING);

		if (TextUtils.isEmpty(data)) {
			LogUtil.d(TAG, "json data is empty!");
		} else {
			Gson gson = new Gson();
			try {
				// On a parse exception mRecordList keeps its previous contents, which start as an
				// empty list.
				mRecordList = gson.fromJson(data, new TypeToken<ArrayList<RecorderItem>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mRecordList != null && !mRecordList.isEmpty()) {
				// The first record supplies host and token for the online request; they are read
				// before that record may be removed below.
				host = mRecordList.get(0).host;
				ss_token = mRecordList.get(0).token;

				if (ss_token != null) {
					LogUtil.d(TAG, "ss_token received");
					mHandler.sendEmptyMessage(RECODER_MSG_OL);
				}

				// A first record without a vid is dropped from the display: three parsed records
				// with a vid-less head leave two rows.
				if (mRecordList.get(0).vid == null) {
					mRecordList.remove(0);
				}
			}
			mRecordAdapter.updateData(mRecordList);
			mRecordAdapter.notifyDataSetChanged();
			// Set after the data is applied, so the error view shows only when loading is done and
			// the list is still empty.
			mRecordListView.setEmptyView(errorRootView);
		}
	}

	/**
	 * Created during field initialization, so it binds to the looper of the thread that constructs
	 * the fragment.
	 */
	private Handler uiHandler = new Handler() {
        
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
                case RECODER_MSG_UPDATE_UI:
                    String data = (String)msg.obj;
                    updateUI(data);
                    break;
                case RECODER_MSG_UPDATE_OL:
                    // The dismiss branch checks isShown, so repeating it after updateUI already
                    // hid the spinner has no further effect.
                    uiHandler.sendEmptyMessage(RECODER_MSG_DISMISS_LOADING);
                    mRecordAdapter.notifyDataSetChanged();
                    break;
                case RECODER_MSG_DISMISS_LOADING:
                    if(mLoadProgressBar!=null&&mLoadProgressBar.isShown()) { 
                        mLoadProgressBar.disappearAnim(null);
                    }
                    break;
                default:
                    break;
            }
        }
	};

    @Override
    public void onClickEvent(View view) {
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the adapter by position, so it matches the row that is displayed.
        RecorderItem item = (RecorderItem)mRecordAdapter.getItem(position);
        ReportUtil.videoPageHistoryClick();
        if (item != null) {
            // Records with an album id (pid) are pushed as a LocalPlayHistoryModel; the others are
            // sent as a "playhistory" action carrying only the video id.
            if (item.pid != null) {
                LocalPlayHistoryModel model = new LocalPlayHistoryModel();
                model.setIptvAlbumId(item.pid);
                model.setVideoInfoId(item.vid);
                model.setVideoName(item.title);
                // htime must be empty or a decimal long; empty means playback starts at 0.
                model.setPlayTime(TextUtils.isEmpty(item.htime) ? 0L : Long.parseLong(item.htime));
                TVConnectionManager.getInstance(getActivity())
                        .pushRecorder(model);
            } else {
                Bundle b = new Bundle();
                b.putString("playid", item.vid);
                TVConnectionManager.getInstance(getActivity())
                        .sendActionWithExtras("playhistory", b);
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setTitle(titleStr);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mThread != null) {
            // Quitting stops the worker looper, so messages still queued for WorkHandler are not
            // run once the view is gone.
            mThread.quit();
        }
    }
}
