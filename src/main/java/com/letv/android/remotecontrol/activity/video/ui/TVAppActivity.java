/*
 * Shows the apps of the currently connected TV in a grid and starts the chosen one on the TV.
 * initView builds the grid and adapter and registers a receiver for a refresh broadcast. initData
 * and each refresh broadcast call getAppData, which shows the cached list for the current device
 * id or a loading view, cancels any running query, and fetches the app list from the remote device
 * manager in the background. Results are kept in a static cache keyed by device id, shared by
 * every instance of this activity. Clicking an app sends a main launcher intent for its component
 * to the TV and closes the activity.
 */
package com.letv.android.remotecontrol.activity.video.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.BaseUIActivity;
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

public class TVAppActivity extends BaseUIActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "private static final String TAG";
	/**
	 * Broadcast action that makes the receiver re-run getAppData.
	 */
	public static String CONNECT_TO_REFLUSH_APP ="com.letv.remount.connected.APP";
	/**
	 * Static, so it outlives the activity: a reopened screen shows a device's list at once while a
	 * fresh query runs.
	 */
	private static Map<String, List<AppInfo>> tvappCache = new HashMap<String, List<AppInfo>>();

	private GridView appListView;
	private View emptyView;
	private TvAppShowAdapter showAppAdapter;

	/** tv thread task */
	private AsyncTask<String, Void, List<AppInfo>> getDataTask;

	private  Context mContext;
	public static String lastSystemLanguage = "";
	private ReflushAppReceiver appReceiver;

	@Override
	public void onClickEvent(View v) {

	}

	@Override
	public void initView() {
		setContentView(R.layout.fragment_app);
		mContext = this;
		appListView = (GridView) this.findViewById(R.id.tvapp_data_list);
		emptyView = this.findViewById(R.id.app_text_view_empty);
		// The grid shows emptyView whenever the adapter is empty; both the loading animation and
		// the empty text live inside it.
		appListView.setEmptyView(emptyView);

		showAppAdapter = new TvAppShowAdapter(this, null);
		appListView.setAdapter(showAppAdapter);

		appReceiver = new ReflushAppReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CONNECT_TO_REFLUSH_APP);
		// Registered here and unregistered in onDestroy.
		registerReceiver(appReceiver, filter);
	}


	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered; the exception is only
		// printed so super.onDestroy still runs.
		try {
			if (appReceiver != null) {
				unregisterReceiver(appReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public void initListener() {
		appListView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		getAppData();
	}

	@Override
	public void initActionBarTitle() {
		mActionBar.setTitle(getString(R.string.second_tab_app));
	}

	private void showLoadding() {
		// Clearing the adapter makes the grid switch to emptyView, so the loading animation
		// becomes visible.
		showAppAdapter.updateDatas(null);
		emptyView.findViewById(R.id.app_text_view_empty_text).setVisibility(View.GONE);
		LeLoadingView loadView = (LeLoadingView) emptyView.findViewById(R.id.app_text_view_empty_load);
		loadView.appearAnim(null);
		loadView.setVisibility(View.VISIBLE);
	}

	private void showEmpty() {
		emptyView.findViewById(R.id.app_text_view_empty_text).setVisibility(View.VISIBLE);
		((LeLoadingView) emptyView.findViewById(R.id.app_text_view_empty_load)).setVisibility(View.INVISIBLE);
	}

	private void getAppData() {
		// The loading view is shown only when no cached list exists for the current device.
		boolean showLoadding = true;
		DeviceInfo lasdv = Engine.getInstance().getmCurrentDevice();
		if(lasdv != null) {
			String deviceId = lasdv.deviceId;
			if(tvappCache.containsKey(deviceId)) {
				showAppAdapter.updateDatas(tvappCache.get(deviceId));
				showLoadding = false;
			}
		}

		if(showLoadding) {
			emptyView.post(new Runnable() {
				@Override
				public void run() {
					showLoadding();
				}
			});
		}

		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a stale query cannot
		// overwrite the newer result.
		if(getDataTask != null)
			getDataTask.cancel(true);

		getDataTask = new AsyncTask<String, Void, List<AppInfo>>() {
			private String thisDeviceId;

			@Override
			protected List<AppInfo> doInBackground(String... params) {
				try {
					RemoteDeviceManager mRemoteDeviceManager = TVConnectionManager.getInstance(mContext).getRemoteDeviceManager();
					int time = 0;
					// wait briefly for the remote device manager to become available
					while(mRemoteDeviceManager == null && time < 20) {
						Thread.sleep(30);
						mRemoteDeviceManager = TVConnectionManager.getInstance(mContext).getRemoteDeviceManager();
						time++;
					}

					// The device is read again here, so it may differ from the one used for the
					// cache lookup above.
					DeviceInfo dv = Engine.getInstance().getmCurrentDevice();
					if(dv!=null){
						String deviceId = dv.deviceId;
						// Recorded so onPostExecute can cache the result under the device that was
						// actually queried.
						thisDeviceId = deviceId;
						List<Bundle> lists = mRemoteDeviceManager.queryLauncherActivities(deviceId) ;
						List<AppInfo> appInfos = new ArrayList<AppInfo>(lists.size());
						for(Bundle info : lists) {
							AppInfo appInfo = new AppInfo();
							appInfo.setIconUrl(info.getString("iconUrl"));
							appInfo.setIntent(info.getString("intent"));
							appInfo.setPackageName(info.getString("packageName"));
							appInfo.setTitle(info.getString("title"));
							appInfos.add(appInfo);
						}
						return appInfos;
					}

				} catch (Exception e) {
					// Any failure ends in a null result, which onPostExecute treats as a failed
					// query.
					LogUtil.e(TAG, String.valueOf(e.getMessage()), e);
				}

				return null;
			}

			@Override
			protected void onPostExecute(List<AppInfo> tvpkgs) {
				// The cache is written only when a current device existed during the query and the
				// query succeeded; on failure the cached list for that device is shown instead.
				if(thisDeviceId != null) {
					if(tvpkgs != null) {
						tvappCache.put(thisDeviceId, tvpkgs);
					} else {
						tvpkgs = tvappCache.get(thisDeviceId);
					}
				}
				// With no device, or no cache after a failure, null is passed and the grid shows
				// the empty text.
				showAppAdapter.updateDatas(tvpkgs);
				// Hides the loading animation; the empty text only shows if the adapter ended up
				// empty.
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
		try {
			// Only the component of the stored intent is kept; a missing component throws, is
			// logged, and the activity still finishes.
			Intent intent = Intent.parseUri(appInfo.getIntent(), 0);
			Intent actionIntent  =  new   Intent (Intent.ACTION_MAIN);
			actionIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(intent.getComponent().getPackageName() ,
					intent.getComponent().getClassName());
			actionIntent.setComponent(cn);
			TVConnectionManager.getInstance(mContext).startTvApp(actionIntent);
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}

		// Closes the screen whether or not the launch request succeeded.
		finish();
	}

	private class ReflushAppReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast starts a new query, cancelling any query still running.
			getAppData();
		}

	}
}
