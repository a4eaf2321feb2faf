/*
 * Shows the launcher apps of the current TV device in a grid and starts the tapped one on the TV.
 * onCreateView sets mContext and the views, then calls getAppData. getAppData shows the cached
 * list for the device id, or a loading indicator, and starts an AsyncTask that queries the remote
 * device manager in the background and turns each returned Bundle into an AppInfo. On the UI
 * thread the task stores the list in a static per-device cache and hands it to the adapter. A
 * broadcast with action CONNECT_TO_REFLUSH_APP runs the same load again; the receiver is
 * registered in initView and unregistered in onDestroyView.
 */
package com.letv.android.remotecontrol.activity.tv;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.adapter.TvAppShowAdapter;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.RemoteDeviceManager;
import com.letv.comm.video.biz.entity.AppInfo;
import com.letv.shared.widget.LeLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVAppFragment extends TVBaseFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "private static final String TAG";
    /**
     * Public and mutable; any broadcast sent with this action string reaches ReflushAppReceiver
     * and reloads the app list.
     */
    public static String CONNECT_TO_REFLUSH_APP = "com.letv.remount.connected.APP";
	private GridView appListView;
	/**
	 * Static, so every instance of this fragment shares it and it outlives a recreated view; it
	 * holds the last successful list per device id and is used as the fallback when a load returns
	 * null.
	 */
	private static Map<String,List<AppInfo>> tvappCache=new HashMap<String,List<AppInfo>>();
	private TvAppShowAdapter showAppAdapter;
	private Context mContext;
	private View emptyView;
	/**
	 * Only the latest load is kept; a cancelled AsyncTask does not reach onPostExecute, so an
	 * older load never overwrites a newer one on screen.
	 */
	private AsyncTask<String, Void, List<AppInfo>> getDataTask;
	//远程接口
	private RemoteDeviceManager mRemoteDeviceManager;
	private ReflushAppReceiver appReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_app, null);
		// parentActivity comes from TVBaseFragment.onAttach and must be set before initView, which
		// registers the receiver on it.
		this.mContext = parentActivity;
		initView(rootView);
		initData();
		initListener();
		return rootView;
	}

	private void initView(View rootView) {
		this.appListView = (GridView) rootView.findViewById(R.id.tvapp_data_list);
		emptyView = rootView.findViewById(R.id.app_text_view_empty);
		this.appListView.setEmptyView(emptyView);
		// The adapter starts with no data, so the grid shows emptyView until updateDatas is
		// called.
		this.showAppAdapter = new TvAppShowAdapter(getActivity(),null);
		this.appListView.setAdapter(showAppAdapter);
		// Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
		// as the view.
		this.appReceiver=new ReflushAppReceiver();
		 IntentFilter filter = new IntentFilter();
	     filter.addAction(CONNECT_TO_REFLUSH_APP);	     
	     mContext.registerReceiver(appReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (appReceiver != null) {
			mContext.unregisterReceiver(appReceiver);
			// Nulling the field keeps a second onDestroyView from unregistering the same receiver
			// twice.
			appReceiver = null;
		}
	}

	@Override
	public void onClickEvent(View v) {
	}

	public void initListener() {
		this.appListView.setOnItemClickListener(this);
	}

	public void initData() {
		getAppData();
	}
	/**
	 * Clearing the adapter makes the grid show emptyView, in which the empty text is hidden and
	 * the loading animation is shown in its place.
	 */
	private void showLoadding() {
		showAppAdapter.updateDatas(null);
		emptyView.findViewById(R.id.app_text_view_empty_text).setVisibility(View.GONE);
		LeLoadingView loadingView = (LeLoadingView) emptyView.findViewById(R.id.app_text_view_empty_load);
		loadingView.appearAnim(null);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Reverses showLoadding; the text is only seen when the adapter has no items, because
	 * emptyView is the grid's empty view.
	 */
	private void showEmpty() {
		emptyView.findViewById(R.id.app_text_view_empty_text).setVisibility(View.VISIBLE);
		LeLoadingView loadingView = (LeLoadingView) emptyView.findViewById(R.id.app_text_view_empty_load);
		loadingView.setVisibility(View.INVISIBLE);
	}
	
	//获取应用
	private void getAppData() {
		// Read on the UI thread only for the cache lookup; the task reads the device again later,
		// so the two can differ if the device changes in between.
		DeviceInfo dv = Engine.getInstance().getmCurrentDevice();
		boolean showLoadding = true;
		if (dv != null) {
			String deviceId = dv.deviceId;
			if (tvappCache.containsKey(deviceId)) {
				// 数据缓存显示
				showAppAdapter.updateDatas(tvappCache.get(deviceId));
				showLoadding = false;
			}
		}
		if (showLoadding) {
			// Posted to the view's queue, so the loader is shown on a later UI pass, not during
			// this call.
			emptyView.post(new Runnable() {
				@Override
				public void run() {
					showLoadding();
				}
			});
		}
		if (getDataTask != null) {
			getDataTask.cancel(true);
		}
		this.getDataTask = new AsyncTask<String, Void, List<AppInfo>>() {
			// Stays null when there is no device or the task fails before it is set; onPostExecute
			// then skips the cache.
			private String thisDeviceId;

			@Override
			protected List<AppInfo> doInBackground(String... params) {
				try {
					// 获取远端接口
					int nLoopCount = 0;
					// Polls up to 20 times with a 30 ms sleep, about 600 ms in all; if the manager
					// is still null, the call below throws and the catch returns null.
					while (mRemoteDeviceManager == null && nLoopCount < 20) {
						Thread.sleep(30);
						mRemoteDeviceManager = TVConnectionManager.getInstance(mContext).getRemoteDeviceManager();
						nLoopCount++;
					}
					DeviceInfo dv = Engine.getInstance().getmCurrentDevice();
					if (dv != null) {
						String deviceId = dv.deviceId;
						this.thisDeviceId = deviceId;
						List<Bundle> list = mRemoteDeviceManager.queryLauncherActivities(deviceId);
						// Each Bundle becomes one AppInfo read from four string keys; list order
						// is kept.
						List<AppInfo> apps = new ArrayList<AppInfo>(list.size());
						for (Bundle bundle : list) {
							AppInfo appInfo = new AppInfo();
							appInfo.setIconUrl(bundle.getString("iconUrl"));
							appInfo.setIntent(bundle.getString("intent"));
							appInfo.setPackageName(bundle.getString("packageName"));
							appInfo.setTitle(bundle.getString("title"));
							apps.add(appInfo);
							logAppInfo(appInfo);
						}
						return apps;
					}
				} catch (Exception e) {
					// getMessage can be null, so String.valueOf turns it into "null" for the log.
					LogUtil.e(TAG, String.valueOf(e.getMessage()), e);
				}
				// Null covers both "no device" and any failure. onPostExecute then shows the cached
				// list of that device, if any, or the empty text.
				return null;
			}

			private void logAppInfo(AppInfo appInfo) {
				try {
					Log.e("ss_tv_app", appInfo.toString());
				} catch (Exception e) {
				}
			}

			@Override
			protected void onPostExecute(List<AppInfo> tvpkgs) {
				// A new list replaces the cached one; a null result falls back to the cache for
				// that device. With no device id, tvpkgs stays null, the grid is cleared and the
				// empty text shows.
				if (thisDeviceId != null) {
					if (tvpkgs != null) {
						tvappCache.put(thisDeviceId, tvpkgs);
					} else {
						tvpkgs = tvappCache.get(thisDeviceId);
					}
				}
				showAppAdapter.updateDatas(tvpkgs);
				// Always called, so the loader is hidden whether or not data arrived.
				showEmpty();
			}
		};
		getDataTask.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppInfo appInfo = showAppAdapter.getItem(position);
		Engine.getInstance().getmCurrentDevice();
		ReportUtil.appPageAppUse(appInfo.getTitle());
		// 启动电视应用
		try {
			// Only the component of the stored intent URI is used; it goes into a fresh
			// MAIN/LAUNCHER intent. An intent with no component throws, and the error is only
			// logged.
			Intent intent = Intent.parseUri(appInfo.getIntent(), 0);
			Intent sendIntent = new Intent(Intent.ACTION_MAIN);
			sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(intent.getComponent().getPackageName(), intent.getComponent().getClassName());
			sendIntent.setComponent(cn);
			TVConnectionManager.getInstance(this.mContext).startTvApp(sendIntent);
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * Non-static inner class, so onReceive reloads through this fragment's own getAppData and
	 * adapter.
	 */
	private class ReflushAppReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			getAppData();
		}
		
	}
	
}
