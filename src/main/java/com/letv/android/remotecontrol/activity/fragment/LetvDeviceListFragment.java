/*
 * Lists the TVs found on the current Wi-Fi network, lets the user pick one or fall back to
 * infrared control, and then opens ControlHubActivity. onCreateView reads the saved preferences,
 * registers a Wi-Fi state receiver, binds the connection service, builds the list and starts a
 * worker thread. Refresh requests (pull, resume, Wi-Fi connect, service bind) become
 * MSG_REFRESH_DEVICE messages on WorkHandler. WorkHandler polls for devices off the main thread
 * and posts results to UIHandler through the shared deviceInfos field. handleResult fills the
 * adapter and may jump straight to the last used device. Picking a device records it in
 * preferences, Engine and the bound-device content provider.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.AllDeviceListActivity;
import com.letv.android.remotecontrol.activity.ControlHubActivity;
import com.letv.android.remotecontrol.db.Device;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.RemoteDeviceManager;
import com.letv.shared.widget.LeBottomSheet;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase;
import com.letv.shared.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LetvDeviceListFragment extends Fragment implements TVConnectionManager.TVConnectionInterface,
		TVConnectionManager.ServiceConnectionInterface {
	/**
	 * Message codes: MSG_REFRESH_DEVICE goes to the worker thread, while MSG_DISMISS_LOAD and
	 * MSG_HANDLE_RESULT go to the UI thread.
	 */
	private static final int MSG_REFRESH_DEVICE = 1000;
	private static final int MSG_DISMISS_LOAD = 1001;
	private static final int MSG_HANDLE_RESULT = 1002;
	/**
	 * Upper bound in milliseconds for one polling run in handleRefresh.
	 */
	private static final int TIME_OUT = 3000;
	private ConnectionChangeReceiver receiver;
	/**
	 * Allows one automatic jump to the last device per visible period: set in onResume, cleared in
	 * onPause and after a jump.
	 */
	private boolean needJump = true;
	private LetvDeviceAdapter mAdapter;
	private Context mContext;
	private HandlerThread mThread;
	private WorkHandler mHandler;
	private RemoteDeviceManager mRemoteManager;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private final String TAG = "LetvDeviceListFragment";
	private List<DeviceInfo> mDeviceList = new ArrayList<DeviceInfo>();
	private View empteView;
	private View rootView;
	/**
	 * Guards against overlapping polling runs and suppresses the refresh that onResume would
	 * otherwise start.
	 */
	private boolean isRefreshing = false;
	private DeviceInfo mLastDevice;
	private boolean hasRegistered;
	private boolean userSureUseIR = false;
	private LeBottomSheet irDialog;
	/**
	 * Written by the worker thread in handleRefresh and read on the UI thread when
	 * MSG_HANDLE_RESULT arrives.
	 */
	private List<DeviceInfo> deviceInfos = null;
	/**
	 * Created with no looper argument, so it runs on the looper of the thread that constructs the
	 * fragment.
	 */
	private UIHandler uiHandler = new UIHandler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_letv_device_list, null);
		initLastDevice();
		initService();
		initView(rootView);
		initListener();
		initData();
		return rootView;
	}

	/**
	 * Runs on the worker thread. Each pass starts a scan, sleeps one second and then asks the
	 * manager for its list. The run stops when devices appear, when the manager is null, or once
	 * TIME_OUT has passed. With the 1000 ms sleep that is roughly three passes.
	 */
	private void handleRefresh() {
		if (!isRefreshing) {
			ReportUtil.deviceEvent("refresh");
			long mStartTime = System.currentTimeMillis();
			while (true) {
				isRefreshing = true;
				refreshDevice();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {
					if (mRemoteManager != null) {
						deviceInfos = mRemoteManager.getDeviceList(1);
					} else {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (deviceInfos != null && !deviceInfos.isEmpty()) {
					// Only non-empty results are handed over. A timed-out run just dismisses the
					// spinner and leaves the adapter as it was.
					uiHandler.sendEmptyMessage(MSG_HANDLE_RESULT);
					break;
				}
				if (System.currentTimeMillis() - mStartTime >= TIME_OUT) {
					break;
				}
			}
			// Sent on every exit path, so the spinner and the activity progress always end even
			// when no device replied.
			uiHandler.sendEmptyMessage(MSG_DISMISS_LOAD);
			isRefreshing = false;
		} else {
			LogUtil.d(TAG, "device refresh working");
		}
	}

	/**
	 * Delivers worker results on the UI thread because views must not be touched from the
	 * HandlerThread.
	 */
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HANDLE_RESULT:
				handleResult(deviceInfos);
				break;
			case MSG_DISMISS_LOAD:
				dismissRefresh();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped while a polling run is active so that resuming does not queue a second scan on
		// top of it.
		if (!isRefreshing) {
			pullToRefresh();
            // Fallback that hides the refresh indicator after three seconds even if the triggered
            // refresh never posts its own dismissal.
            uiHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOAD,3000);
		}
		ReportUtil.myDeviceLetvShow();
		needJump = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		Engine.getInstance().setIsUserJump(false);
	}

	/**
	 * Ends the pull indicator, restores the empty view, and hides the host activity's progress
	 * when it is an AllDeviceListActivity.
	 */
	private void dismissRefresh() {
		LogUtil.d(TAG, "dismiss refresh !!!");
		mPullRefreshListView.onRefreshComplete();
		mPullRefreshListView.setEmptyView(empteView);
		Activity act = getActivity();
		if (act instanceof AllDeviceListActivity) {
			((AllDeviceListActivity) act).hideProgress();
		}
	}

	private void pullToRefresh() {
		// Only shows the refreshing state when Wi-Fi is in use and Engine has finished
		// initialising. The 350 ms delay lets the list be laid out before it is set refreshing.
		if (Utils.isWifiUsed(mContext) && Engine.getInstance().isInitFinished()) {
			mPullRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullRefreshListView.setRefreshing();
				}
			}, 350);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		needJump = false;
	}

	/**
	 * The manager may still be null here if the service is not bound yet. In that case
	 * onServiceConnected later queues the first refresh.
	 */
	private void initService() {
		TVConnectionManager.getInstance(mContext).bindService(this);
		mRemoteManager = TVConnectionManager.getInstance(mContext).getRemoteDeviceManager();
	}

	/**
	 * Also sets mContext, so it has to run before initService, initView and initData, which all
	 * use it.
	 */
	private void initLastDevice() {
		mContext = getActivity();
		userSureUseIR = PreferencesUtil.getInstance(mContext).isUsed();
		mLastDevice = PreferencesUtil.getLastDevice();
		registerBroadCast();
	}

	/**
	 * This method use to register a watch of wifi connect change ,the watch
	 * will dynamic change the view of this fragment.
	 */
	private void registerBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		receiver = new ConnectionChangeReceiver();
		mContext.registerReceiver(receiver, filter);
		hasRegistered = true;
	}

	/**
	 * Init the layout of widget.
	 */
	private void initView(View rootView) {
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.letv_device_list);

		mListView = mPullRefreshListView.getRefreshableView();
		mAdapter = new LetvDeviceAdapter(mContext, mDeviceList);
		mListView.setAdapter(mAdapter);
		empteView = rootView.findViewById(R.id.device_gridview_empty);
		TextView emptyText = (TextView) empteView.findViewById(R.id.device_empty_text);
		emptyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		emptyText.getPaint().setAntiAlias(true);
		emptyText.setOnClickListener(go2IRControlClick);

		mPullRefreshListView.setEmptyView(empteView);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (hasRegistered) {
			mContext.unregisterReceiver(receiver);
		}
		if (mHandler != null) {
			mHandler.removeMessages(MSG_REFRESH_DEVICE);
			mHandler = null;
		}
		if (mThread != null) {
			mThread.getLooper().quit();
			try {
				mThread.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mThread = null;
		}
	}

	/**
	 * The worker thread must exist before any code path sends MSG_REFRESH_DEVICE to mHandler.
	 * Without Wi-Fi, no scan is queued and the empty view is shown.
	 */
	private void initData() {
		mThread = new HandlerThread("LetvDeviceList$WorkThread");
		mThread.start();
		mHandler = new WorkHandler(mThread.getLooper());
		if (Utils.isWifiUsed(mContext)) {
			if (mRemoteManager != null) {
				mHandler.sendEmptyMessage(MSG_REFRESH_DEVICE);
			}
		} else {
			mPullRefreshListView.setEmptyView(empteView);
		}
	}

	/**
	 * Init click listener.
	 */
	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (Utils.isWifiUsed(mContext)) {
					// A return of 0 means a real device row was chosen. Any other value means the
					// trailing infrared row.
					if (dealWithItemClick(position) == 0) {
						Engine.getInstance().setIsUserJump(true);
						goControlPanel();
					} else {
						useIrControl();
					}
				} else {
					// Tapping a row without Wi-Fi only shows the connect-Wi-Fi dialog. No scan or
					// jump happens.
					ToastType.CONNECT_WIFI_DIALOG.show(mContext);
				}
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With a manager, the scan is queued on the worker thread and a three-second
				// dismissal is scheduled. Without one, the indicator is closed and binding is
				// retried, which leads to onServiceConnected.
				if (mRemoteManager != null) {
					mHandler.sendEmptyMessage(MSG_REFRESH_DEVICE);
					uiHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOAD,3000);
				} else {
					mPullRefreshListView.onRefreshComplete();
					initService();
				}
			}
		});
	}

	class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// DISCONNECTED clears the visible list and CONNECTED queues a rescan. The transitional
			// states are ignored.
			if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
					mAdapter.update(null);
				} else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
					if (mRemoteManager != null) {
						mHandler.sendEmptyMessage(MSG_REFRESH_DEVICE);
					}
				} else if (info.getState().equals(NetworkInfo.State.DISCONNECTING)) {
				} else if (info.getState().equals(NetworkInfo.State.CONNECTING)) {
				}
			}
		}
	}

	class WorkHandler extends Handler {

		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REFRESH_DEVICE:
				handleRefresh();
				break;
			}
		}
	}

	@Override
	public void onServiceConnected() {
		// Queues the first scan once the connection service is available.
		mHandler.sendEmptyMessage(MSG_REFRESH_DEVICE);
	}

	private void refreshDevice() {
		TVConnectionManager.getInstance(mContext).scanDevice(this);
	}

	@Override
	public void onScanDeviceCompleted(List<DeviceInfo> deviceInfos) {
		handleResult(deviceInfos);
	}

	/**
	 * Replaces the list only with non-empty results. The auto-jump fires only when the saved last
	 * device's id is among them, needJump is still true and Engine also allows it. Clearing
	 * needJump stops repeated results from opening the panel twice.
	 */
	private void handleResult(final List<DeviceInfo> deviceInfos) {
		dismissRefresh();
		if (deviceInfos != null && !deviceInfos.isEmpty()) {
			mDeviceList = deviceInfos;
			mAdapter.update(mDeviceList);
			if (mLastDevice != null) {
				for (DeviceInfo info : deviceInfos) {
					if (info.deviceId.equals(mLastDevice.deviceId)) {
						if (needJump && Engine.getInstance().isNeedJump()) {
							Engine.getInstance().setmCurrentDevice(info);
							Engine.getInstance().setIRControl(false);
							RMApplication.getSingleton().registerDeviceCallBack();
							goControlPanel();
							needJump = false;
						}

					}
				}
			}
		} else {
			// Passing null makes getCount return 0, which lets the pull list show its empty view.
			mAdapter.update(null);
			LogUtil.d(TAG, "can't find device in this wifi");
		}
	};

	/**
	 * Shows one row per device plus a trailing underlined infrared entry. The trailing row exists
	 * only when at least one device is listed.
	 */
	class LetvDeviceAdapter extends BaseAdapter {
		private List<DeviceInfo> mList;
		private LayoutInflater mInflater;

		public LetvDeviceAdapter(Context ctx, List<DeviceInfo> list) {
			mList = list;
			mInflater = LayoutInflater.from(ctx);
		}

		public void update(List<DeviceInfo> mDeviceList) {
			mList = mDeviceList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Two devices give a count of 3: positions 0 and 1 are devices, and position 2 is the
			// infrared row.
			return mList == null || mList.size() <= 0 ? 0 : mList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the trailing position, since it has no DeviceInfo behind it.
			return mList == null || position >= mList.size() ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The trailing position always gets a freshly built view, never a recycled one.
			if (mList == null || position == mList.size()) {
				return buildLastView();
			}
			ViewHolder h = null;
			if (convertView != null) {
				h = (ViewHolder) convertView.getTag();
				// A recycled infrared row uses a different layout and click handler, so a new
				// device row is inflated instead of reusing it.
				if (h.isLast) {
					h = new ViewHolder();
					convertView = mInflater.inflate(R.layout.layout_my_device_item, null);
					h.deviceName = (TextView) convertView.findViewById(R.id.device_name);
					convertView.setTag(h);
				}
			} else {
				h = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_my_device_item, null);
				h.deviceName = (TextView) convertView.findViewById(R.id.device_name);
				convertView.setTag(h);
			}

			DeviceInfo device = (DeviceInfo) getItem(position);
			if (device != null) {
				h.deviceName.setText(device.deviceName);
			} else {
				// Fallback text used when a row has no device behind it.
				h.deviceName.setText(getString(R.string.letv));
			}
			return convertView;
		}

		/**
		 * The isLast tag lets getView recognise this view when the list recycles it.
		 */
		private View buildLastView() {
			ViewHolder h = new ViewHolder();
			h.isLast = true;
			View view = mInflater.inflate(R.layout.layout_letv_device_ir_item, null);
			h.deviceName = (TextView) view.findViewById(R.id.device_name);
			h.deviceName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			h.deviceName.getPaint().setAntiAlias(true);
			h.deviceName.setOnClickListener(go2IRControlClick);
			view.setTag(h);
			return view;
		}

		class ViewHolder {
			private TextView deviceName;
			private boolean isLast = false;
		}
	}

	/**
	 * Appends str to the fixed prefix and makes only the appended part clickable. For a prefix of
	 * length 10 and str of length 4, the span covers characters 10 to 14.
	 */
	private SpannableStringBuilder addClickablePart(String str) {
		String ori = getString(R.string.letv_device_last_ir);
		SpannableStringBuilder ssb = new SpannableStringBuilder(ori);
		ssb.append(str);
		int start = 0 + ori.length();

		ClickableSpan ctext = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// Same switch into infrared mode as useIrControl, but without storing the
				// confirmation preference.
				if (Engine.getInstance().isInitFinished()) {
					Engine.getInstance().setmCurrentDevice(null);
					Engine.getInstance().setIRControl(true);
					goControlPanel();
				} else {
					ToastType.INVALID.show(getActivity(), R.string.init_fail);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getActivity().getResources().getColor(R.color.use_ir_text_color_select));
			}

		};
		ssb.setSpan(ctext, start, str.length() + start, 0);
		return ssb;
	}

	/**
	 * Save the selected device of wifi connected .
	 */
	private int dealWithItemClick(int position) {
		int res = 0;
		if (mDeviceList != null && position < mDeviceList.size()) {
			DeviceInfo deviceInfo = mDeviceList.get(position);
			PreferencesUtil.saveLastDevice(mDeviceList.get(position));
			// Engine is told this is a network device, not infrared, before the panel is opened.
			Engine.getInstance().setmCurrentDevice(deviceInfo);
			Engine.getInstance().setIRControl(false);
			saveDevice(mDeviceList.get(position));
			RMApplication.getSingleton().registerDeviceCallBack();
		} else {
			res = -1;
		}
		return res;
	}

	/**
	 * Inserts the device into the bound-device provider unless a row with the same device_uuid
	 * already exists.
	 */
	private void saveDevice(DeviceInfo device) {
		ContentResolver cr = RMApplication.getContext().getContentResolver();
		boolean hasSave = false;
		Cursor c = cr.query(Device.BindDevice.CONTENT_URI, null, null, null, null);
		// The row count becomes the new _id. With three stored rows, the new device gets _id 3.
		int count = 0;
		if (c != null) {
			count = c.getCount();
			int uuidIndex = c.getColumnIndex("device_uuid");
			while (c.moveToNext()) {
				String uuid = c.getString(uuidIndex);
				// Matching is by device id only, so a renamed TV is not stored again.
				if (uuid.equals(device.deviceId)) {
					hasSave = true;
					LogUtil.d(TAG, "This device has been saved!");
					break;
				}
			}
			c.close();
		}
		if (!hasSave) {
			ContentValues cv = new ContentValues();
			cv.put("_id", count);
			cv.put("device_name", device.deviceName);
			cv.put("device_uuid", device.deviceId);
			cv.put("device_type", device.deviceType);
			cv.put("device_time", System.currentTimeMillis());
			// A new row is saved with status 1 and the current time in milliseconds.
			cv.put("device_status", 1);
			cr.insert(Device.BindDevice.CONTENT_URI, cv);
			LogUtil.d(TAG, "save the selected LetvDevice to bind device is " + device.deviceName
					+ " deviceId is " + device.deviceId);
		}
	}

	/**
	 * Asks the TV for its info first, then opens the panel. The report event depends on Engine's
	 * infrared flag, so callers set that flag before calling.
	 */
	private void goControlPanel() {
		getDeviceInfo();
		Intent intent = new Intent(mContext, ControlHubActivity.class);
		intent.putExtra("device_sort_id", 0);
		if (Engine.getInstance().isIRControl()) {  // 判断打点类型
			ReportUtil.useIRControl();
		} else {
			ReportUtil.useLetvControl();
		}
		startActivity(intent);
	}

	/**
	 * Asks the TV for its info; the answer comes back through the
	 * broadcast PendingIntent.
	 */
	private void getDeviceInfo() {
		Intent intent = new Intent("com.letv.android.remotecontrol.ACTION_GET_TVINFO");
		intent.setPackage(getActivity().getPackageName());
		// The broadcast is limited to this app's package. It uses request code 0 and no flags.
		PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
		TVConnectionManager.getInstance(getActivity()).capScreen(pi);
	}

	/**
	 * Shared by the empty view text and the trailing list row. Once the user has confirmed
	 * infrared use, the dialog is skipped.
	 */
	private View.OnClickListener go2IRControlClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (userSureUseIR) {
				Engine.getInstance().setIsUserJump(true);
				useIrControl();
			} else {
				showIRDialog();
			}
		}
	};

	/**
	 * Use this method can make this fragment as IR control model.
	 */
	private void useIrControl() {
		// If Engine has not finished initialising, only a toast is shown and the confirmation is
		// not stored.
		if (Engine.getInstance().isInitFinished()) {
			Engine.getInstance().setmCurrentDevice(null);
			Engine.getInstance().setIRControl(true);
			goControlPanel();
			// The confirmation is stored only after the panel launch, so later taps go straight to
			// infrared mode.
			PreferencesUtil.getInstance(mContext).setUsed(true);
			userSureUseIR = true;
		} else {
			ToastType.INVALID.show(getActivity(), R.string.init_fail);
		}
	}

	/**
	 * Show user sure to do IRcontrol.
	 */
	private void showIRDialog() {
		// Closes any sheet still open before a new one replaces the irDialog reference.
		closeIRDialog();
		irDialog = new LeBottomSheet(getActivity());
		View.OnClickListener sureListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Engine.getInstance().setIsUserJump(true);
				irDialog.disappear();
				useIrControl();
			}
		};
		// Only an OK button is shown, and it runs useIrControl. The checkbox and cancel button are
		// hidden below.
		irDialog.setStyle(sureListener, null, null, new String[] { getString(R.string.ok), null }, null,
				getString(R.string.user_sure_use_ir_only));
		irDialog.getCheckBox().setVisibility(View.GONE);
		irDialog.getBtn_cancel().setVisibility(View.GONE);
		irDialog.appear();
	}

	/**
	 * Safe to call before any dialog exists, because it does nothing while irDialog is null.
	 */
	private void closeIRDialog() {
		if (irDialog != null) {
			irDialog.disappear();
		}
	}
}
