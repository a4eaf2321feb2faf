/*
 * Presents a device picker as a bottom sheet in portrait or as a right-side dialog in landscape,
 * and finishes the activity when that dialog is dismissed. Once the dialog shows, it binds the
 * connection service; the service-connected callback starts a scan and a background thread that
 * asks the main-thread handler to redraw the current device list about once a second for up to
 * five seconds. Scan completion stops that polling and shows the final list. Picking a device
 * stores it in the "config_pref" preferences and through BindLetvDeviceUtils, may broadcast it,
 * and sets the activity result. Colors come from intent extras or from a fixed night-mode palette.
 */
package com.letv.android.remotecontrol.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.db.BindLetvDeviceUtils;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.widget.RightDialog;
import com.letv.android.remotecontrol.widget.SmartDeviceListAdapter;
import com.letv.android.remotedevice.DeviceCallback;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.shared.widget.LeBottomSheet;
import com.letv.shared.widget.LeLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each implemented interface drives one stage: the service connection triggers scanDevices, the TV
 * connection delivers the finished scan to onScanDeviceCompleted, and Handler.Callback receives
 * the polling messages in handleMessage.
 */
public class RemoteDeviceListActivity extends Activity implements View.OnClickListener , TVConnectionManager.ServiceConnectionInterface, TVConnectionManager.TVConnectionInterface, Handler.Callback{
	
	private static final String LOGTAG = "RemoteDeviceListActivity";
	public static final String IS_FROM_REMOTE_CONTROL = "isFromRemoteControl"; 
	public static final String ACTION_SCAN_DEVICES = "com.letv.android.remotecontrol.SCAN_DEVICES";
	
	private Context mContext;
	private ListView mDeviceListView;
	private SmartDeviceListAdapter adapter;
	private TextView emptyView;
	private LeBottomSheet leBottomSheet;
	private RightDialog rightDialog;
	private String lastUseDeviceId;
	/**
	 * When true, selfDevice is not added at the top of the list, and the last used device is
	 * highlighted through adapter.setLastDevice instead.
	 */
	private boolean isFromRemoteControl; // whether is from remote control
	private ImageButton refreshButton;
	private Handler mHandler;
	private LeLoadingView progressBar;
	private long startTime;
	private static final String LOCAL_MACHINE = "LOCAL_MACHINE";
	/**
	 * Sent by ReflashThread and handled in handleMessage; stopReflashThread removes any still
	 * queued so a late poll cannot replace the final scan result.
	 */
	private static final int MSG_REFLUSH_DEVICES = 5001;
	private ReflashThread reflashThread;
	/**
	 * The same list object is handed to the adapter, and item clicks index into it by position, so
	 * its order must always match what the list view shows.
	 */
	private List<DeviceInfo> mDeviceInfos = new ArrayList<DeviceInfo>();
	private int targetDeviceType = -1;
	private boolean includeLocalMachine = false;
	/**
	 * Built in onCreate with the id LOCAL_MACHINE; it is put at the head of the rebuilt list when
	 * includeLocalMachine is set, and it is saved as the last device when a device disconnects.
	 */
	DeviceInfo localDevice;
	/**
	 * Matched with equals on click; choosing it ends with result code 1 and writes no preferences.
	 */
	private DeviceInfo selfDevice = null;
	private boolean needBroadcast;
	private String requestId;
	/**
	 * Set from the CUSTOM extra or forced on in night mode; every use of the color fields below is
	 * gated on it, and an empty color string means "leave the default".
	 */
	private boolean custom;
	private String pressColor;
	private String selectColor;
	private String normalColor;
	private String dividerColor;
	private String textColor;
	private String titleColor;
	private String backgroundColor;
	
	@Override  
    protected void onResume() {  
        super.onResume();  
        // Paired with acEnd in onPause, so each visible period is reported as one start and end.
        ReportUtil.acStart(RemoteDeviceListActivity.this.getClass());  
	}
	
	@Override  
    protected void onPause() {  
		super.onPause();  
        ReportUtil.acEnd(RemoteDeviceListActivity.this.getClass());  
    } 

	/**
	 * Only onDeviceDisconnected does anything; it posts to mHandler so that saving the preference
	 * runs on the main thread rather than on the binder thread that delivers the callback.
	 */
	private DeviceCallback mDeviceCallback = new DeviceCallback.Stub() {
		
		@Override
		public void onPackageChange(String packageName, Intent intent)
				throws RemoteException {
		}
		
		@Override
		public void onFocusOnEditText(String packageName, int id, String hintMsg)
				throws RemoteException {
		}
		
		@Override
		public void onFocusOffEditText(String packageName, int id)
				throws RemoteException {
		}
		
		@Override
		public void onDeviceDisconnected(String deviceId) throws RemoteException {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					PreferencesUtil.saveLastDevice(localDevice);
				}
			});
		}
		
		@Override
		public void onDeviceConnected(String deviceId) throws RemoteException {
		}
	};
	
	private void registDeviceCallback(String deviceId) {
		// Callback registration is currently a no-op.
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setStatusBarColor(Color.parseColor("#00000000")); // make status bar transparent
		lastUseDeviceId = getIntent().getStringExtra("last_device_id");
		isFromRemoteControl = getIntent().getBooleanExtra(IS_FROM_REMOTE_CONTROL, false);
		needBroadcast = getIntent().getBooleanExtra("NEED_BROADCAST", false);
		requestId = getIntent().getStringExtra("REQUEST_ID");
		// The field's default false is the fallback when the extra is missing.
		custom = getIntent().getBooleanExtra("CUSTOM", custom);
		// Each call yields either a string Color.parseColor accepts or "", so the later parseColor
		// calls guarded by isEmpty do not throw.
		pressColor = getCustomColor("DEVICE_BG_PRESS_COLOR");
		selectColor = getCustomColor("DEVICE_BG_SELECT_COLOR");
		normalColor = getCustomColor("DEVICE_BG_NORMAL_COLOR");
		dividerColor = getCustomColor("DEVICE_DIVIDER_COLOR");
		textColor = getCustomColor("DEVICE_TEXT_COLOR");
		titleColor = getCustomColor("TITLE_TEXT_COLOR");
		backgroundColor = getCustomColor("BACKGROUND_COLOR");
		// The dark palette applies only when the caller did not ask for custom colors, so caller
		// colors win even in night mode.
		if (!custom && isNightMode()) {
			custom = true;
			pressColor = "#353535";
			selectColor = "#353535";
			normalColor = "#00000000";
			dividerColor = "#272727";
			textColor = "#dfdfdf";
			titleColor = "#dfdfdf";
			backgroundColor = "#0f0f0f";
		}
		
		selfDevice = new DeviceInfo(-1, "null", getString(R.string.local_machine));
		
		// Created before the views are built, since the landscape dismiss listener, the polling
		// thread and stopReflashThread all use it.
		mHandler = new Handler(this);
		setContentView(R.layout.layout_dlna_device);
		
		// Read before localDevice is built, because it becomes that device's type;
		// includeLocalMachine must also be set before the init methods, which consult it.
		targetDeviceType = getIntent().getIntExtra("com.letv.leui.intent.extra.DEVICE_TYPE", targetDeviceType);
		includeLocalMachine = getIntent().getBooleanExtra(LOCAL_MACHINE, false);
		localDevice = new DeviceInfo(targetDeviceType, LOCAL_MACHINE, getString(R.string.local_machine));
		
		if (screenOrient(this) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			initPortraitViews();
		} else {
			initLandscapeViews();
		}
		mContext = this;
		
		// Launch reporting happens only for the three listed actions, plus a notification-click
		// report when "isnotify" is true; any exception here is swallowed so reporting cannot stop
		// the activity from starting.
		try {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)
					&& ("com.letv.leui.intent.action.PICK_REMOTE_DEVICE".equals(action) ||
							Intent.ACTION_VIEW.equals(action) || 
							Intent.ACTION_MAIN.equals(action))) {
				ReportUtil.startFrom(getClass().getSimpleName());
				if (intent.hasExtra("isnotify") && intent.getBooleanExtra("isnotify", false)) {
					ReportUtil.notifyClick1();
				}
			}
		} catch (Exception e) {
			// do nothing
		}
	}
	
	/**
	 * Returns the extra only if Color.parseColor accepts it; a missing extra or one that fails to
	 * parse, such as "xyz", returns "".
	 */
	private String getCustomColor(String key) {
		try {
			if (getIntent().hasExtra(key)) {
				String color = getIntent().getStringExtra(key);
				Color.parseColor(color);
				return color;
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * A fixed portrait or landscape request is returned as is; otherwise the display decides, so
	 * 1080 wide by 1920 high gives portrait, while a square or wider display gives landscape.
	 */
	public int screenOrient(Activity activity) {
		int orient = activity.getRequestedOrientation();
		if (orient != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				&& orient != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			WindowManager windowManager = activity.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			orient = screenWidth < screenHeight ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		return orient;
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Dismissing the sheet by any path (cancel, item click or outside touch) finishes the activity
	 * with no exit animation, so the result must be set before disappear is called.
	 */
	private void initPortraitViews() {
		leBottomSheet = new LeBottomSheet(this);
		View body = View.inflate(this, R.layout.search_devices_dialog, null);
		leBottomSheet.setStyle(body);

		leBottomSheet.getmDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	finish();
            	overridePendingTransition(0, 0);
            }
        });
		
		final Button cancelButton = ((Button) body.findViewById(R.id.search_devices_cancel_button));
		cancelButton.setOnClickListener(this);
		
		// showDeviceInfos clears the list and adds localDevice again each time, so this entry only
		// matters until the first result arrives.
		if (includeLocalMachine) {
			mDeviceInfos.add(localDevice);
		}
		refreshButton = (ImageButton) body.findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(this);
		progressBar = (LeLoadingView) body.findViewById(R.id.scan_progress);
		mDeviceListView = (ListView) body.findViewById(R.id.search_devices_listView);
		emptyView = (TextView) body.findViewById(R.id.search_devices_listView_no_search_textView);
		emptyView.setText(R.string.searching_please_wait);
		
		// The empty view shows "searching" until a scan result replaces its text with the
		// different-network message.
		mDeviceListView.setEmptyView(emptyView);
		
		if (custom) {
			if (!TextUtils.isEmpty(dividerColor)) {
				mDeviceListView.setDivider(new ColorDrawable(Color.parseColor(dividerColor)));
				body.findViewById(R.id.divider_line_1).setBackgroundColor(Color.parseColor(dividerColor));
				body.findViewById(R.id.divider_line_2).setBackgroundColor(Color.parseColor(dividerColor));
			}
			if (!TextUtils.isEmpty(titleColor)) {
				TextView title = (TextView) body.findViewById(R.id.search_devices_title_textView);
				title.setTextColor(Color.parseColor(titleColor));
				cancelButton.setTextColor(Color.parseColor(titleColor));
				emptyView.setTextColor(Color.parseColor(titleColor));
			}
		}
		
		mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				DeviceInfo deviceInfo = mDeviceInfos.get(position);
				 
				// Choosing selfDevice reports result code 1 and stores nothing, so the saved last
				// device is left unchanged.
				if (selfDevice.equals(deviceInfo)) {
					setResult(1);
				}
				else {
					// commit writes synchronously; the stored device_id is what showDeviceInfos
					// reads next time to move this device to the top when no last_device_id extra
					// is given.
					SharedPreferences sharedPreferences = getSharedPreferences("config_pref", Activity.MODE_PRIVATE);
			    	SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("connected", true);
			    	editor.putString("device_id", mDeviceInfos.get(position).deviceId);
			    	editor.putString("device_name", mDeviceInfos.get(position).deviceName);
					editor.commit();
					 
					if (!includeLocalMachine || (position != 0)) {
						registDeviceCallback(mDeviceInfos.get(position).deviceId);	
					} 
					
					BindLetvDeviceUtils.saveDevice(mDeviceInfos.get(position));
					
					Intent resultIntent = new Intent();
					resultIntent.putExtra("com.letv.leui.intent.extra.DEVICE_INFO", mDeviceInfos.get(position));
					// The broadcast echoes the caller's REQUEST_ID so a receiver can match the
					// selection to its own request.
					if (needBroadcast) {
						Intent intent = new Intent("com.letv.remotecontrol.ACTION_SELECT_DEVICE");
						intent.putExtra("com.letv.leui.intent.extra.DEVICE_INFO", mDeviceInfos.get(position));
						intent.putExtra("REQUEST_ID", requestId);
						sendBroadcast(intent);
					}
					setResult(RESULT_OK, resultIntent);
				}
				
				// Its dismiss listener finishes the activity and hands back the result set above.
				leBottomSheet.disappear();
            }
		});
		
		// Binding waits until the sheet is shown; onServiceConnected then starts the first scan.
		leBottomSheet.getmDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            	bindSearchDeviceService();
            }
        });
		if (custom && !TextUtils.isEmpty(backgroundColor)) {
			body.setBackgroundColor(Color.parseColor(backgroundColor));
		}
		leBottomSheet.appear();
	}
	
	private void bindSearchDeviceService() {
		TVConnectionManager.getInstance(this).bindService(this);
	}

	/**
	 * Mirrors initPortraitViews with a RightDialog; here dismissal finishes the activity 100 ms
	 * later through mHandler instead of immediately.
	 */
	private void initLandscapeViews() {
		rightDialog = new RightDialog(this);
		View body = View.inflate(this, R.layout.search_devices_dialog_landscape, null);
		
		rightDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 100);
            }
        });
		
		final Button cancelButton = ((Button) body.findViewById(R.id.search_devices_cancel_button));
		cancelButton.setOnClickListener(this);
		
		if (includeLocalMachine) {
			mDeviceInfos.add(localDevice);
		}
		refreshButton = (ImageButton) body.findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(this);
		progressBar = (LeLoadingView) body.findViewById(R.id.scan_progress);
		mDeviceListView = (ListView) body.findViewById(R.id.search_devices_listView);
		emptyView = (TextView) body.findViewById(R.id.search_devices_listView_no_search_textView);
		emptyView.setText(R.string.searching_please_wait);
		
		mDeviceListView.setEmptyView(emptyView);
		
		if (custom) {
			if (!TextUtils.isEmpty(dividerColor)) {
				mDeviceListView.setDivider(new ColorDrawable(Color.parseColor(dividerColor)));
				body.findViewById(R.id.divider_line_1).setBackgroundColor(Color.parseColor(dividerColor));
				body.findViewById(R.id.divider_line_2).setBackgroundColor(Color.parseColor(dividerColor));
			}
			if (!TextUtils.isEmpty(titleColor)) {
				TextView title = (TextView) body.findViewById(R.id.search_devices_title_textView);
				title.setTextColor(Color.parseColor(titleColor));
				cancelButton.setTextColor(Color.parseColor(titleColor));
				emptyView.setTextColor(Color.parseColor(titleColor));
			}
		}
		
		mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				DeviceInfo deviceInfo = mDeviceInfos.get(position);
				 
				if (selfDevice.equals(deviceInfo)) {
					setResult(1);
				}
				else {
					SharedPreferences sharedPreferences = getSharedPreferences("config_pref", Activity.MODE_PRIVATE);
			    	SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("connected", true);
			    	editor.putString("device_id", mDeviceInfos.get(position).deviceId);
			    	editor.putString("device_name", mDeviceInfos.get(position).deviceName);
					editor.commit();
												 
					if (!includeLocalMachine || (position != 0)) {
						registDeviceCallback(mDeviceInfos.get(position).deviceId);	
					} 
					
					BindLetvDeviceUtils.saveDevice(mDeviceInfos.get(position));
					
					Intent resultIntent = new Intent();
					resultIntent.putExtra("com.letv.leui.intent.extra.DEVICE_INFO", mDeviceInfos.get(position));
					if (needBroadcast) {
						Intent intent = new Intent("com.letv.remotecontrol.ACTION_SELECT_DEVICE");
						intent.putExtra("com.letv.leui.intent.extra.DEVICE_INFO", mDeviceInfos.get(position));
						intent.putExtra("REQUEST_ID", requestId);
						sendBroadcast(intent);
					}
					setResult(RESULT_OK, resultIntent);
				}
				
				rightDialog.dismiss();
            }
		});
		
		rightDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            	bindSearchDeviceService();
            }
        });
		// White is the default background, replaced only by a valid custom color.
		body.setBackgroundColor(Color.WHITE);
		if (custom && !TextUtils.isEmpty(backgroundColor)) {
			body.setBackgroundColor(Color.parseColor(backgroundColor));
		}
		rightDialog.showDialog(body);
	}
	
	/**
	 * The loading animation starts only once the progress view has been laid out (nonzero width).
	 * Polling starts before the scan request so the list can update while the scan is still
	 * running, and this activity receives the final list in onScanDeviceCompleted.
	 */
	private void scanDevices() {
		emptyView.setText(R.string.searching_please_wait);
		
		if (progressBar.getWidth() != 0) {
		    progressBar.appearAnim(null);
		    refreshButton.setVisibility(View.GONE);
		}
		startReflashThread();
		
		TVConnectionManager.getInstance(mContext).scanDevice(this);
	}
	
	/**
	 * Stopping first keeps at most one polling thread alive and clears refreshes already queued by
	 * the old one.
	 */
	private void startReflashThread() {
		stopReflashThread();
		reflashThread = new ReflashThread();
		reflashThread.start();
	}
	
	private void stopReflashThread() {
		if(reflashThread != null) {
			reflashThread.stopThread();
			reflashThread = null;
		}
		mHandler.removeMessages(MSG_REFLUSH_DEVICES);
	}
	
	/**
	 * Moves the first device whose id equals lastDeviceId to the front, then adds selfDevice ahead
	 * of it unless the activity came from the remote control. For example, [local, A, B] with last
	 * id B becomes [B, local, A], and then [self, B, local, A].
	 */
	private void moveLastSelectDevice2First(String lastDeviceId, List<DeviceInfo> mds) {
		
		int index = -1;
		for (int i = 0; i < mds.size(); i++) {
			DeviceInfo md = mds.get(i);
			if (md.deviceId != null && md.deviceId.equals(lastDeviceId)) {
				index = i;
				break;
			}
		}
		// A match at index 0 is already in front, so only an index of 1 or more moves.
		if (index > 0 && index < mds.size()) {
			DeviceInfo md = mds.remove(index);
			mds.add(0, md);
		}
		
		if (!isFromRemoteControl) {
			mds.add(0, selfDevice);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh_button:
			refreshButton.setVisibility(View.GONE);
			scanDevices();
			break;

		case R.id.search_devices_cancel_button:
			// leBottomSheet is only created in portrait, so null means the landscape dialog is in
			// use.
			setResult(RESULT_CANCELED);
			if (leBottomSheet != null) {
				leBottomSheet.disappear();
			} else {
				rightDialog.dismiss();
			}
			break;

		default:
			break;
		}
	}
	
    /*===========================接口回调==============================*/
	
	@Override
	public void onServiceConnected() {
		scanDevices();
	}
	
	@Override
	public void onScanDeviceCompleted(List<DeviceInfo> deviceInfos) {
		// Polling stops before the final list is drawn so a queued refresh cannot overwrite it.
		stopReflashThread();
		showDeviceInfos(deviceInfos);
	}
	
	/**
	 * Rebuilds the list in place: localDevice if wanted, the non-null scanned devices, then the
	 * reordering in moveLastSelectDevice2First. The last device id comes from the last_device_id
	 * extra, or else from preferences. The adapter is created and attached once, then fed with
	 * setData and notifyDataSetChanged on later calls.
	 */
	private void showDeviceInfos(final List<DeviceInfo> deviceInfos) {
		// Set before the list is filled so an empty result tells the user the devices may be on
		// another network rather than still searching.
		emptyView.setText(R.string.in_different_wifi);
		mDeviceInfos.clear();
		
		if (includeLocalMachine) {
			mDeviceInfos.add(localDevice);
		}
		
		try {
			if (deviceInfos != null) {
				for (DeviceInfo info : deviceInfos) {
					if (info != null) {
						mDeviceInfos.add(info);
					}
				}
				LogUtil.d(LOGTAG, "devices size: " + deviceInfos.size());
			}

			String lastDeviceId;
			if (TextUtils.isEmpty(lastUseDeviceId)) {
				SharedPreferences sharedPreferences = getSharedPreferences("config_pref", Activity.MODE_PRIVATE);
				lastDeviceId = sharedPreferences.getString("device_id", "");
			} else {
				lastDeviceId = lastUseDeviceId;
			}
			
			moveLastSelectDevice2First(lastDeviceId, mDeviceInfos);
			
			boolean showAll = false;
			if(adapter == null) {
				if (custom) {
					adapter = new SmartDeviceListAdapter(mDeviceInfos, this, pressColor, selectColor, normalColor, textColor);
				} else {
					adapter = new SmartDeviceListAdapter(mDeviceInfos, this);
				}
				showAll = true;
			} else {
				adapter.setData(mDeviceInfos);
			}
			// Highlighting happens only in remote control mode, where selfDevice is absent and the
			// saved device is the one to mark.
			if (isFromRemoteControl) {
				for (DeviceInfo deviceInfo : mDeviceInfos) {
		    		if (deviceInfo.deviceId != null && deviceInfo.deviceId.equals(lastDeviceId)) {
		    			adapter.setLastDevice(deviceInfo);
		    			break;
		    		}
		    	}
			}
			if (showAll) {
				mDeviceListView.setAdapter(adapter);	
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if building the list threw, so the spinner always gives way to the refresh
		// button.
		progressBar.disappearAnim(new Runnable() {
			@Override
			public void run() {
				refreshButton.setVisibility(View.VISIBLE);
			}
		});
    }
	
	/**
	 * Polls about five times: with a 1000 ms sleep and a 5000 ms limit, it sends at roughly 1, 2,
	 * 3, 4 and 5 seconds, then the loop check fails.
	 */
	private class ReflashThread extends Thread {
		private volatile boolean stop = false;
		private long sleepTime = 1000;
		private long maxTime = 1000 * 5;
		
		/**
		 * Synchronized with the check-and-send block in run, so once stopThread returns no further
		 * message can be sent; stopReflashThread then removes any message already queued.
		 */
		public synchronized void stopThread() {
			stop = true;
		}
		
		@Override
		public void run() {
			super.run();
			long start = System.currentTimeMillis();
			while (!stop && (System.currentTimeMillis() - start) < maxTime) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// stopped while asleep: the final scan result stays the last list shown
				synchronized (this) {
					if (!stop) {
						mHandler.sendEmptyMessage(MSG_REFLUSH_DEVICES);
					}
				}
			}
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REFLUSH_DEVICES:
			try {
				List<DeviceInfo> deviceInfos = TVConnectionManager.getInstance(mContext).
						getRemoteDeviceManager().getDeviceList(-1);
				if (deviceInfos != null && !deviceInfos.isEmpty()) {
					showDeviceInfos(deviceInfos);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		return false;
	}
	
	private boolean isNightMode() {
		UiModeManager uiModeManager = (UiModeManager) getSystemService(
				Context.UI_MODE_SERVICE);
		// The night palette in onCreate is applied only when the system night mode is set to
		// "yes".
		return uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
	}
}
