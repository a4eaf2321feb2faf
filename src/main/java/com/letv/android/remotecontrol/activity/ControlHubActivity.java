/*
 * Hosts a swipeable pager of remote-control panels, one fragment per saved device loader taken
 * from UEITransaction, and keeps the action bar title and menu in step with the page shown.
 * currentIndex is the shared cursor into both the fragment list and the loader list, and page
 * changes, button sends, volume keys and voice results all act on the panel at that index. IR
 * buttons are queued as IRCommand objects into an IRActionManager that is started in onResume and
 * stopped in onDestroy. LeTV panels instead send control actions through the RemoteDeviceManager,
 * and a bound voice service delivers recognized text that is parsed and forwarded to the current
 * panel.
 */
package com.letv.android.remotecontrol.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.fragment.AirConPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.AllUsePanelFragment;
import com.letv.android.remotecontrol.activity.fragment.ControlPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.DVDPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.LeTVPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.PAPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.ProjectorPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.STBPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.TVPanelFragment;
import com.letv.android.remotecontrol.datatransaction.DeviceDataTransaction;
import com.letv.android.remotecontrol.entity.DeviceLoader;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.transaction.IRActionManager;
import com.letv.android.remotecontrol.transaction.IRCommand;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.transaction.UEITransaction;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.SystemUtil;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotecontrol.voicecontrol.VoiceCommandParser;
import com.letv.android.remotecontrol.widget.CustomViewPager;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.DeviceUnavailableException;
import com.letv.android.remotedevice.RemoteDeviceManager;
import com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExSend;
import com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExService;
import com.letv.shared.widget.LeBottomSheet;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ControlHubActivity extends FragmentActivity implements
		OnClickListener {
	/**
	 * Panels in pager order; the adapter holds this same list, so adding to it after initView
	 * changes what the pager can show.
	 */
	private ArrayList<ControlPanelFragment> list = new ArrayList<ControlPanelFragment>();
	public CustomViewPager getViewPager() {
		return pager;
	}

	private CustomViewPager pager;
	private ActionBar mActionBar;
	private PopupWindow morePop;
	private DeviceInfo targetDeviceInfo;

	private BitmapDrawable blurBackground;

	private View voicePopupWindow;
	private static final String LOGTAG = "ControlHubActivity";
	private static final String VOICE_LOG_TAG = "Remotecontrol_voice";
	private int deviceCount;
	/**
	 * Index of the page on screen, used both into list and into mDeviceLoaderList; onPageSelected
	 * keeps it current.
	 */
	private int currentIndex;
	private PanelFragmentPagerAdapter pagerAdapter;
	private RemoteDeviceManager mRemoteDeviceManager;
	private Handler mHandler;
	private long startSpeekTime;
	private String apiKey = "YOUR_API_KEY";
	private String secretKey = "YOUR_SECRET_KEY";

	public final static String ACTION_SCAN_DEVICES = "com.letv.android.remotecontrol.SCAN_DEVICES";
	public final static String EXTRA_DEVICE_SORT_STRING = "device_sort_id";
	public static final String EXTRA_DEVICE_GOTOLETV = "extra_device_gotoletv";
	public static final String EXTRA_DEVICE_DEVICEINFO = "extra_device_deviceinfo";

	/**
	 * Set from the intent; when true, initView moves currentIndex to the LeTV entry so the pager
	 * opens on that panel.
	 */
	private boolean gotoLetv;
	/**
	 * Created lazily on the first onResume and reused afterwards; onPause leaves it running, and
	 * only onDestroy stops it.
	 */
	private IRActionManager commandManager;
	private ArrayList<DeviceLoader> mDeviceLoaderList;
	/**
	 * Stays null when onCreate returns early, which makes onCreateOptionsMenu finish the activity.
	 */
	private String currentTypeName; //current Device type name

	/**
	 * Type index 0 marks the LeTV entry; an unset list or an out-of-range index yields false
	 * rather than throwing.
	 */
	public boolean isLetvControl() {
		boolean isLetvControl = false;
		if (mDeviceLoaderList != null
				&& currentIndex < mDeviceLoaderList.size()) {
			if (mDeviceLoaderList.get(currentIndex).deviceTypeIndex == 0) {
				isLetvControl = true;
			} else {
				isLetvControl = false;
			}
		}
		return isLetvControl;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control_hub);
		// The loaders are shared state owned by UEITransaction; null means that layer has not
		// loaded yet, and the activity then builds no views.
		mDeviceLoaderList = UEITransaction.getInstance().getDeviceLoaders();
		if(mDeviceLoaderList == null){
			LogUtil.d(LOGTAG, "mDeviceLoaderList is null uei not inited!" );
			return;
		}
		deviceCount = mDeviceLoaderList.size();

		LogUtil.d(LOGTAG, "deviceCount SIZE:" + deviceCount);
		try {
			for (int i = 0; i < deviceCount; ++i) {
				LogUtil.d(LOGTAG, mDeviceLoaderList.get(i).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// With no devices there is nothing to page through, so the smart-device entry is saved and
		// setup stops here.
		if(deviceCount <= 0){
			LogUtil.d(LOGTAG, "Error: Device list is empty !" );
			AllDeviceListActivity.saveSmartDevice();
			return;
		}
		
		currentIndex = getIntent().getIntExtra(EXTRA_DEVICE_SORT_STRING, 0);
		gotoLetv = getIntent().getBooleanExtra(EXTRA_DEVICE_GOTOLETV, false);
		targetDeviceInfo = getIntent().getParcelableExtra(
				EXTRA_DEVICE_DEVICEINFO);

		// An index of -1 selects the last device, e.g. with 5 loaders it becomes 4.
		if (currentIndex == -1)
			currentIndex = deviceCount - 1;

		currentTypeName = mDeviceLoaderList.get(currentIndex).deviceTypeName;
		
		// Remembers whether the last control used was IR, so a LeTV entry records false and every
		// other type records IR plus the IR_OTHER control type.
		if (mDeviceLoaderList.get(currentIndex).deviceTypeIndex == 0) {
			PreferencesUtil.setLastIsIR(this, false);
		} else {
			PreferencesUtil.setLastIsIR(this, true);
			PreferencesUtil.setLastControlType(this,
					PreferencesUtil.CONTROL_TYPE_IR_OTHER);
		}

		mHandler = new Handler();

		mRemoteDeviceManager = TVConnectionManager.getInstance(this)
				.getRemoteDeviceManager();

		// initView must run before initActionBar, because the title logic reads
		// list.get(currentIndex), which initView fills.
		initView();
		initActionBar(currentTypeName);

		// Binding the voice service here pairs with unregistVoice in onDestroy.
		registVoice();
		Engine.getInstance().setNeedJump(false);

		RMApplication.recordControlHubActivity(this);
	}
	
	@SuppressLint("NewApi")
	private void initActionBar(String currentTypeName) {
		mActionBar = getActionBar();

		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP);

		mActionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		
		boolean needChange = false;
		// The strings are compared by reference, not with equals, and a true result rebuilds the
		// options menu for the new type.
		if(this.currentTypeName != currentTypeName){
			needChange = true;
		}	
		this.currentTypeName = currentTypeName;
		// For the LeTV entry the title prefers the name of the device Engine currently holds and
		// falls back to the type name; other entries show their own device name.
		if (mDeviceLoaderList.get(currentIndex).deviceTypeIndex == 0) {
			setTitle(Engine.getInstance().getmCurrentDevice() != null ? Engine
					.getInstance().getmCurrentDevice().deviceName : currentTypeName);
		} else {
			setTitle(mDeviceLoaderList.get(currentIndex).deviceName);
		}
		
		if(needChange){
			invalidateOptionsMenu();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// An empty type name means onCreate stopped early, so the activity closes instead of
		// showing a menu.
		if(TextUtils.isEmpty(currentTypeName)){
			finish();
			return super.onCreateOptionsMenu(menu);
		}
		// Only the AllUse type inflates a menu; LeTV and every other type get the default empty
		// menu.
		if (!currentTypeName.equals("LeTV")) {
			if (currentTypeName.equals("AllUse")) {
				getMenuInflater().inflate(R.menu.menu_ctrl_actionbar_alluse,
						menu);
				return super.onCreateOptionsMenu(menu);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.actionbar_more:
			// The more item edits the AllUse layout on that type and opens the more popup
			// otherwise.
			if (currentTypeName.equals("AllUse")) {
				editAllUse();
			} else {
				showMorePopup();
			}
			break;

		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	public Handler getHandler() {
		return mHandler;
	}

	@Override
	protected void onResume() {

		if (commandManager != null) {
			commandManager.startManager();
		} else {
			commandManager = new IRActionManager();
			commandManager.startManager();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregistVoice();
		commandManager.stopManager();
		super.onDestroy();
	}

	/**
	 * Returns null instead of throwing when the list is unset or the index is past its end.
	 */
	public DeviceLoader getDeviceLoaderAt(int index) {
		if (mDeviceLoaderList != null && index < mDeviceLoaderList.size()) {
			return mDeviceLoaderList.get(index);
		}
		LogUtil.d(LOGTAG, "mDeviceLoaderList is null or index is not right!");
		return null;
	}

	private void initView() {
		voicePopupWindow = findViewById(R.id.pop_voice);
		voicePopupWindow.setVisibility(View.GONE); // do not need innvoke show
													// voice view
		pager = (CustomViewPager) findViewById(R.id.control_panel_pager);

		// Each loader becomes one page. Type names with no matching branch add no page, so list
		// positions equal loader positions only while every name is recognized.
		for (int i = 0; i < deviceCount; i++) {
			String deviceTypeName = mDeviceLoaderList.get(i).deviceTypeName;
			ControlPanelFragment panelFragment = null;
			Bundle b = new Bundle();
			b.putInt("device_index", i);
			b.putString("device_id", mDeviceLoaderList.get(i).realId); // realId
																		// for
																		// uei
																		// is
																		// string
																		// format
																		// type
			LogUtil.d(LOGTAG, "adding ==>" + mDeviceLoaderList.get(i).realId);
			if (deviceTypeName.equals("LeTV")) {
				// When several LeTV entries exist, the last one wins because the loop keeps
				// overwriting currentIndex.
				if (gotoLetv) {
					this.currentIndex = i;
				}
				DeviceInfo deviceInfo = null;
				// Without an explicit target, the saved last connection is reused only when its
				// stored name equals this loader's name and its id is neither empty nor
				// LOCAL_MACHINE; otherwise the loader's own remoteId is used.
				if (targetDeviceInfo == null) {
					SharedPreferences config = getSharedPreferences(
							"config_pref", MODE_PRIVATE);
					String lastDeviceId = config.getString("device_id", "");
					String lastDeviceName = config.getString("device_name",
							"LETV");
					boolean isSame = lastDeviceName
							.equals(mDeviceLoaderList.get(i).deviceName);
					if (isSame && (!lastDeviceId.equals(""))
							&& !(lastDeviceId.equals("LOCAL_MACHINE"))) {
						deviceInfo = new DeviceInfo(1,
								lastDeviceId, lastDeviceName);
					} else {
						deviceInfo = new DeviceInfo(1,
								mDeviceLoaderList.get(i).remoteId,
								mDeviceLoaderList.get(i).deviceName);
					}

				} else {
					deviceInfo = targetDeviceInfo;
				}
				b.putParcelable("device_info", deviceInfo);
				panelFragment = new LeTVPanelFragment();
			} else if (deviceTypeName.equals("TV")) {
				panelFragment = new TVPanelFragment();
			} else if (deviceTypeName.equals("STB")) {
				panelFragment = new STBPanelFragment();
			} else if (deviceTypeName.equals("Aircon")) {
				panelFragment = new AirConPanelFragment();
			} else if (deviceTypeName.equals("AllUse")) {
				// AllUse panels read device_id as an int, so the string key is replaced with the
				// parsed realId; a non-numeric realId throws NumberFormatException.
				b.putInt("device_id", Integer
						.valueOf(mDeviceLoaderList.get(i).realId));
				panelFragment = new AllUsePanelFragment();
			} else if (deviceTypeName.equals("Projector")) {
				panelFragment = new ProjectorPanelFragment();
			} else if (deviceTypeName.equals("DVD")) {
				panelFragment = new DVDPanelFragment();
			} else if (deviceTypeName.equals("Amplifier")) {
				panelFragment = new PAPanelFragment();
			} else if (deviceTypeName.equals("Cable, IPTV")) {
				panelFragment = new TVPanelFragment();
			}
			if (panelFragment != null) {
				panelFragment.setArguments(b);
				list.add(panelFragment);
			}

		}
		pagerAdapter = new PanelFragmentPagerAdapter(
				getSupportFragmentManager(), list);
		pager.setAdapter(pagerAdapter);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Reported before currentIndex moves, so the previous page can still be passed
				// alongside the new one.
				ReportUtil.controlHubCtrlShow(list.get(index),
						list.get(currentIndex), false,
						mDeviceLoaderList.get(index).iRDevice.getId());
				currentIndex = index;
				if (mDeviceLoaderList.get(currentIndex).deviceTypeIndex == 0) {
					// On the LeTV page the stored type name is replaced by the current Engine
					// device name when one exists.
					currentTypeName = Engine.getInstance().getmCurrentDevice() != null ? Engine
							.getInstance().getmCurrentDevice().deviceName : currentTypeName;
				}
				initActionBar(mDeviceLoaderList.get(index).deviceTypeName);
				// type index 3 is the air conditioner panel
				if (mDeviceLoaderList.get(currentIndex).deviceTypeIndex == 3) {
					// Failures while registering the air-conditioner callback are only logged, so
					// a bad fragment does not break paging.
					try{
						((AirConPanelFragment) pagerAdapter.getItem(index))
								.registerCallBack();
					}catch(Exception e){
						LogUtil.e(LOGTAG, e.getMessage(), e);
					}
					
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The listener is attached first, and the initial show is then reported separately with no
		// previous page and the flag set to true.
		pager.setCurrentItem(currentIndex);
		ReportUtil.controlHubCtrlShow(list.get(currentIndex), null, true,
				mDeviceLoaderList.get(currentIndex).iRDevice.getId());
	}

	/**
	 * Forwards to the remote device; RemoteException and DeviceUnavailableException are logged and
	 * swallowed, so callers get no failure signal.
	 */
	public void sendControlAction(String deviceId, String action, Bundle data) {
		try {
			mRemoteDeviceManager.sendControlAction(deviceId, action, data);
			LogUtil.d(LOGTAG, "sending ControlAction==>" + action);
		} catch (RemoteException e) {
			LogUtil.d(LOGTAG, "RemoteException " + e.getMessage());
		} catch (DeviceUnavailableException e) {
			LogUtil.d(LOGTAG, "DeviceUnavailableException");
		}
	}

	/**
	 * Records the click for the current panel, queues the function for asynchronous sending by
	 * commandManager, then gives haptic feedback.
	 */
	public void sendIRFunction(int function, int deviceId) {
		ReportUtil.controlHubCtrlButtonClick(list.get(currentIndex), deviceId,
				function);
		LogUtil.d(LOGTAG, "Send IRFunction --" + function);
		IRCommand irCmd = new IRCommand(deviceId, function, false);
		commandManager.addIRCommand(irCmd);
		SystemUtil.myshake(RMApplication.getContext());
	}

	public void stopIRFunction(int deviceId) {

		// Queues function 0 with the third argument true, the only difference from the command
		// built in sendIRFunction.
		IRCommand irCmd = new IRCommand(deviceId, 0, true);
		commandManager.addIRCommand(irCmd);
	}

	@Override
	public void onClick(View t) {
		switch (t.getId()) {
		case R.id.more_pop_btn_input_source:
			clickSourceButton();
			break;
		case R.id.more_pop_btn_connect:
			startConnectAct();
			break;
		}

	}

	/**
	 * Sends action 13 to whichever panel is current, with an empty message.
	 */
	private void clickSourceButton() {
		ReportUtil.controlHubLetvSourceButton();
		// 13 is the source (input switch) command
		list.get(currentIndex).sendActionFromActivity(
				13, "");
	}

	private void startConnectAct() {
		ReportUtil.controlHubLetvSearchButton();
		// Device search needs Wi-Fi; without it the user is offered the Wi-Fi settings dialog
		// instead.
		if (Utils.isWifiUsed(ControlHubActivity.this)) {
			closeMorePop();
			getRemoteDevices();
		} else {
			showNoWifiDialog();
		}
	}

	private LeBottomSheet wifiNotConnectDialog;

	private void showNoWifiDialog() {
		// The bottom sheet is built once and reused; its first button opens the Wi-Fi settings,
		// and its second button only dismisses it.
		if (wifiNotConnectDialog == null) {
			wifiNotConnectDialog = new LeBottomSheet(ControlHubActivity.this);
			wifiNotConnectDialog.setStyle(new OnClickListener() {

				@Override
				public void onClick(View v) {
					wifiNotConnectDialog.disappear();
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);

				}
			}, new OnClickListener() {

				@Override
				public void onClick(View v) {
					wifiNotConnectDialog.disappear();
				}
			}, null, new String[] { getString(R.string.connect),
					getString(R.string.cancel) }, null,
					getString(R.string.no_wifi));
			wifiNotConnectDialog.getCheckBox().setVisibility(View.GONE);

		}
		wifiNotConnectDialog.appear();

	}

	/**
	 * Returns the prebuilt fragments by position and does not create new ones, so the page count
	 * always equals list.size().
	 */
	public class PanelFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<ControlPanelFragment> list;

		public PanelFragmentPagerAdapter(FragmentManager fm,
				ArrayList<ControlPanelFragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	public void setTitle(String title) {
		// A LeTV title on a LeTV panel is replaced by the localized IR control label.
		if (title.equalsIgnoreCase("LeTV")
				&& (list.get(currentIndex) instanceof LeTVPanelFragment)) {

			title = getString(R.string.ir_control);
		}

		if (list.get(currentIndex) instanceof LeTVPanelFragment) {
			mActionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		} else {
			mActionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}

		mActionBar.setTitle(title);
	}

	private void editAllUse() {
		// Clearing lastSystemLanguage before opening the editor, which then receives the current
		// index and the AllUse edit flag.
		AddDeviceActivity.lastSystemLanguage = "";
		Intent in = new Intent(this, AddDeviceActivity.class);
		in.putExtra("device_index", currentIndex);
		in.putExtra("is_edit_alluse", true);
		startActivity(in);
	}

	public RemoteDeviceManager getRemoteDeviceManager() {
		return mRemoteDeviceManager;
	}


	private static final int DEVICE_REQUEST_CODE = 2;
	private static final int VOICE_REQUEST_CODE = 3;

	/**
	 * Opens the remote device picker; its result comes back to onActivityResult under
	 * DEVICE_REQUEST_CODE and is applied by setDeviceInfo.
	 */
	public void getRemoteDevices() {
		Intent in = new Intent(this, RemoteDeviceListActivity.class);
		in.putExtra("com.letv.leui.intent.extra.DEVICE_TYPE",
				1);
		in.putExtra("isFromRemoteControl", true);
		startActivityForResult(in, DEVICE_REQUEST_CODE);
	}



	/**
	 * Needs Wi-Fi and a connected voice service; if the service is not yet bound, the call does
	 * nothing.
	 */
	public void voiceControl() {
		if (!Utils.isWifiUsed(this)) {
			showNoWifiDialog();
			return;
		}

		if (service != null) {
			try {
				service.invokCallBack();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	
	/**
	 * The popup is placed just under the action bar, e.g. a status bar of 72 px plus an action bar
	 * of 168 px gives y = 240. Returns false when it is already showing.
	 */
	private boolean showMorePopup() {
		initMorePop();
		if (!morePop.isShowing()) {
			Rect rect = new Rect();

			// 取得状态栏高度
			this.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(rect);

			int statusBarHeight = rect.top;

			// 取得ActionBar高度
			int actionBarHeight = getActionBar().getHeight();

			int y = statusBarHeight + actionBarHeight;

			morePop.showAtLocation(
					(View) findViewById(R.id.control_body_linear),
					Gravity.TOP, 0, y);

			mActionBar = getActionBar();

			mActionBar.setDisplayOptions(
					ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when it actually dismissed the popup, which lets onBackPressed consume the
	 * key.
	 */
	private boolean closeMorePop() {
		if (morePop != null && morePop.isShowing()) {
			morePop.dismiss();
			return true;
		}
		return false;
	}

	private void initMorePop() {

		// Built once on first use. A background drawable together with outside-touchable lets a
		// touch outside the popup dismiss it.
		if (morePop == null) {

			View contentView = View.inflate(this, R.layout.pop_more, null);
			
			View sourceBtn = contentView.findViewById(R.id.more_pop_btn_input_source);		
			sourceBtn.setOnClickListener(this);
 			contentView.findViewById(R.id.more_pop_btn_connect)
					.setOnClickListener(this);
			contentView.findViewById(R.id.more_pop_btn_input_source)
					.setOnClickListener(this);

			morePop = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			morePop.setBackgroundDrawable(new BitmapDrawable());
			morePop.setOutsideTouchable(true);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case DEVICE_REQUEST_CODE:
			// Only a successful device pick is applied; cancellations and other request codes fall
			// through to super.
			if (resultCode == RESULT_OK) {
				setDeviceInfo(data);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleVoiceResult(String msg) {
		LogUtil.d(LOGTAG, msg);
		// Logs usage under a category chosen by panel type; other panel types are not reported,
		// but their commands still run.
		if (list.get(currentIndex) instanceof LeTVPanelFragment) {
			ReportUtil.controlHubLetvVoiceMode(msg);
		} else if (list.get(currentIndex) instanceof STBPanelFragment) {
			ReportUtil.controlHubBoxVoice(
					mDeviceLoaderList.get(currentIndex).iRDevice.getId(), msg);
		} else if (list.get(currentIndex) instanceof TVPanelFragment) {
			ReportUtil.controlHubTVVoice(
					mDeviceLoaderList.get(currentIndex).iRDevice.getId(), msg);
		} else if (list.get(currentIndex) instanceof AirConPanelFragment) {
			ReportUtil.controlHubAirVoice(
					mDeviceLoaderList.get(currentIndex).iRDevice.getId(), msg);
		}
		// The parser's bundle gives an int command, defaulting to 0, and a message, defaulting to
		// empty, and both go to the current panel.
		Bundle b = VoiceCommandParser.parseCommand(msg);
		LogUtil.d(LOGTAG, b.toString());
		int voice_command = b.getInt("command_int", 0);
		String voice_msg = b.getString("command_msg", "");
		list.get(currentIndex).sendActionFromActivity(voice_command, voice_msg);
	}

	/**
	 * The current page must be a LeTVPanelFragment because of the cast below. The loader is
	 * updated in place, and a new loader carrying the same _id is persisted so the saved record is
	 * overwritten rather than duplicated.
	 */
	private void setDeviceInfo(Intent data) {
		DeviceInfo info = data
				.getParcelableExtra("com.letv.leui.intent.extra.DEVICE_INFO");
		DeviceLoader letvDeviceLoader = new DeviceLoader(
				mDeviceLoaderList.get(currentIndex).iRDevice, info);
		mDeviceLoaderList.get(currentIndex).remoteDevice = info;
		mDeviceLoaderList.get(currentIndex).deviceName = info.deviceName;
		letvDeviceLoader._id = mDeviceLoaderList.get(currentIndex)._id;
		LogUtil.d(LOGTAG, "letvID=" + letvDeviceLoader._id);

		mActionBar.setTitle(info.deviceName);
		DeviceDataTransaction.updateSavedDevice(letvDeviceLoader);
		LeTVPanelFragment panel = (LeTVPanelFragment) list.get(currentIndex);
		panel.setDeviceId(info.deviceId);
		panel.setDeviceInfo(info);
	}

	@Override
	public void onBackPressed() {
		// Back first closes this activity's popup, then any popup in the current panel, and leaves
		// the activity only when neither was open.
		if (closeMorePop() || list.get(currentIndex).closePop())
			return;
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			// Volume keys drive the panel only when the user setting allows it and the panel
			// consumes them; otherwise the system volume changes.
			if (PreferencesUtil.isUseVolButtonControl(this)) {
				if (list.get(currentIndex).handlVolKeyDown(keyCode)) {
					return true;
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		// The hardware menu key always opens global settings and consumes the event.
		case KeyEvent.KEYCODE_MENU:
			Intent in = new Intent(getApplicationContext(),
					GlobalSettingActivity.class);
			startActivity(in);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			// An unhandled volume key falls through into default and reaches super.onKeyUp.
			if (PreferencesUtil.isUseVolButtonControl(this)) {
				if (list.get(currentIndex).handlVolKeyUp(keyCode)) {
					return true;
				}
			}
		}
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	private LetvVoiceExService service;
	/**
	 * This is invoked from the voice service over AIDL with the recognized text, on a binder
	 * thread; the panels are driven on the main thread.
	 */
	private LetvVoiceExSend callback = new LetvVoiceExSend.Stub() {

		@Override
		public void sendExMessage(final String message) throws RemoteException {
			LogUtil.d(LOGTAG, "hello:" + message);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleVoiceResult(message);
				}
			});
		}
	};

	/**
	 * Disconnection leaves the service field set, so later calls still go through the old proxy
	 * and surface RemoteException.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Registers the callback as soon as the binder arrives; a RemoteException here is
			// ignored, and voice results then never come.
			ControlHubActivity.this.service = LetvVoiceExService.Stub
					.asInterface(service);
			try {
				ControlHubActivity.this.service.registerSendCall(callback);
			} catch (RemoteException e) {
			}

		}
	};

	/**
	 * Binds explicitly to the first installed service that handles the voice action; with no
	 * match, voice features stay inactive.
	 */
	private void registVoice() {
		Intent intent = new Intent();
		intent.setAction("com.letv.voiceassistant.externalcall.service");
		PackageManager mPackageManager = getPackageManager();

		List<ResolveInfo> mResolveInfo = mPackageManager.queryIntentServices(
				intent, 0);
		if (mResolveInfo == null || mResolveInfo.size() <= 0) {
			return;
		}
		ResolveInfo mServiceInfo = mResolveInfo.get(0);
		ComponentName mComponentName = new ComponentName(
				mServiceInfo.serviceInfo.packageName,
				mServiceInfo.serviceInfo.name);
		intent.setComponent(mComponentName);

		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		startService(intent);
		LogUtil.d(LOGTAG, "register");
	}

	private void unregistVoice() {
		try {
			// Teardown runs only after a connection was made: unregister the callback, unbind,
			// then stop the service by action; any exception is logged.
			if (service != null) {
				service.unRegister();
				unbindService(serviceConnection);
				Intent intent = new Intent();
				intent.setAction("com.letv.voiceassistant.externalcall.service");
				stopService(intent);

			}
		} catch (Exception e) {
			LogUtil.d(LOGTAG, "unbind err" + e.getMessage());
		}
	}
}
