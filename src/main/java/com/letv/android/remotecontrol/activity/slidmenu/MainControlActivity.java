/*
 * Hosts the remote-control main screen: a drawer lists saved devices, and the content area shows
 * one control-panel fragment per device type. It also gates start-up behind a licence dialog and
 * then runs version checks, permission requests, push registration and notice services. Shared
 * state is the cached device list from the IR service and mCurrentIndex into it; title, menu
 * visibility, fragment choice and onDestroy bookkeeping all read that pair. onCreate must run
 * initData before initActionBar and initControlView, because both read mCurrentIndex. Menu items
 * exist only after onCreateOptionsMenu, which is why most callbacks null-check them.
 */
package com.letv.android.remotecontrol.activity.slidmenu;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.letv.android.lcm.LetvPushManager;
import com.letv.android.lcm.PushException;
import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.AddDeviceActivity;
import com.letv.android.remotecontrol.activity.GlobalSettingActivity;
import com.letv.android.remotecontrol.activity.forecast.TimerService;
import com.letv.android.remotecontrol.activity.fragment.AirConPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.AllUsePanelFragment;
import com.letv.android.remotecontrol.activity.fragment.ControlPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.DVDPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.LeSoundBarFragment;
import com.letv.android.remotecontrol.activity.fragment.LeTVPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.PAPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.ProjectorPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.STBPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.TVPanelFragment;
import com.letv.android.remotecontrol.adapter.ControlTypeAdapter;
import com.letv.android.remotecontrol.adapter.LeftMenuDeviceAdapter;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.datatransaction.DeviceDataTransaction;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.permission.PermissionCallBack;
import com.letv.android.remotecontrol.permission.PermissionDialog;
import com.letv.android.remotecontrol.permission.PermissionUtil;
import com.letv.android.remotecontrol.service.NotifiyServer;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.CDEUtil;
import com.letv.android.remotecontrol.utils.GetAppUpdateTask;
import com.letv.android.remotecontrol.utils.LocationManagerUtil;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotecontrol.widget.ControlTypePop;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.RemoteDeviceManager;
import com.letv.issdk.TvPlayDistinguishUtils;
import com.letv.shared.widget.LeBottomSheet;
import com.letv.shared.widget.LeLicenceDialog;
import com.letv.shared.widget.LeNeverPermissionRequestDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives rename events and edit-mode changes from the slide menu, and swaps panels as the user
 * picks, adds or deletes devices.
 */
@SuppressLint("NewApi")
public class MainControlActivity extends FragmentActivity implements
		SlidmenuFragment.ModifyDeviceNameListener, LeftMenuDeviceAdapter.DeviceIsEmptyListener {

	/**
	 * 打开首页 启动参数 String
	 */
	public static final String EXTRA_PARAM = "extra_param";
	/**
	 * Index of the shown device in getCacheDevices(). It is -1 until initData picks one.
	 * getCurrentDeviceId, getCurrentIRDevice and getCurrentIRDeviceName use it without a bounds
	 * check, so it must be in range before they run.
	 */
	private int mCurrentIndex = -1;
	private SlidmenuManager mSlidManager;
	private TextView mDone;
	/**
	 * True while a device rename is in progress. changeModify sets it; saveDeviceName, the home
	 * button and back clear it. It decides whether the drawer-open callback shows Settings and
	 * whether Done starts enabled.
	 */
	public boolean mModifyMode = false;

	/**
	 * Version-check task. init replaces it and onDestroy cancels it.
	 */
	private AsyncTask<Void, ?, ?> updateTask;
	/**
	 * Read only by initControlView. When it is null, that method builds the device info from the
	 * config_pref preferences.
	 */
	private DeviceInfo targetDeviceInfo;

	/**
	 * Default shared preferences, assigned in onCreate before the licence check that reads
	 * LE_LICENSE_ACCEPT.
	 */
	private SharedPreferences mPrefs;

	/** Preferences中用来表示是否接受了许可协议 */
	public static final String LE_LICENSE_ACCEPT = "le_license_accept";
	/** PreferencesResources中协议接受按钮常量值，接受一次 */
	public static final int LE_LICENSE_ACCEPT_ONCE = 1;
	/** PreferencesResources中协议接受按钮常量值，接受跳过 */
	public static final int LE_LICENSE_ACCEPT_FOREVER = 2;
	/** PreferencesResources中协议拒绝按钮常量值 */
	public static final int LE_LICENSE_REJECT = 0;

    /**
     * configMenuActionBar acts only on MODIFYMOD and LETVMOD; the other values just leave the
     * custom view cleared.
     */
    public enum ActionBarMode {
        SETTINGMOD, MODIFYMOD, LETVMOD, OTHERMOD
    }

    /**
     * Passed as the Serializable extra EXTRA_PARAM; initIntentData reads only defalutId from it.
     */
    public static class StartParam implements Serializable {
        public boolean gotoLetv;
        public int defalutId;
    }

	/************************************************************************/
	/* configuration */
	/************************************************************************/

	/** log标签 */
	private static final String LOGTAG = "MainControlActivity";

	/**
	 * Panel currently in front. replaceView hides the old panel and adds the new one, so earlier
	 * panels stay in the fragment manager. Volume keys and connect-pop actions are forwarded to
	 * it.
	 */
	private ControlPanelFragment mControlFragment;
	private FragmentManager mFragmentManager;
	/**
	 * Used only for the first panel added in initControlView; later swaps open their own
	 * transactions.
	 */
	private FragmentTransaction mTransaction;
	private ActionBar mActionBar;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private View mDrawerView;
	private int deviceCount;
	/**
	 * Created in onCreate before initControlView posts the delayed tip on it; handed to panels
	 * through getHandler.
	 */
	private Handler mHandler;

	// permission
	private static final int PERMISSION_REQUEST_CODE = 17;
	/**
	 * Set by init on API 23 and above; onRequestPermissionsResult dispatches to it.
	 */
	private PermissionCallBack mPermissionCallback;

	private IIRControlBiz irBiz;
	/**
	 * The menu fields below are null until onCreateOptionsMenu runs. configMenu and
	 * initControlTypeIcon use them without checks, so they need the menu to exist already.
	 */
	private Menu mMenu;
	private MenuItem mConectLetv;
	private MenuItem mSetting;
	private MenuItem mConnectArrow;
    private MenuItem mControlType;
	private MenuItem mAllUse;
	private Context mContext;
	/**
	 * Makes initCDE a no-op after the first successful call in this activity instance.
	 */
	private boolean isCDEInited;
	private ArrayList<LetvIRDevice> letvIRDevices;
	private LetvPushManager mPushManager;
	private String mUpateDeviceName;
	private LetvIRDevice updateDevice;
	/**
	 * Drawer state captured in replaceView; onCreateOptionsMenu reads it to keep device items
	 * hidden while the drawer is open.
	 */
	private boolean drawerOpen;

    /**
     * Control-type choices shown in the pop-up. The IR list has remote and gesture; the DLNA list
     * adds mouse. initControlList fills both.
     */
    private List<Map<String, Integer>> iRControlType;
    private List<Map<String, Integer>> dlnaControlType;
    private ControlTypePop mControlTypePop;
    private ListView mControlTypeListView;
    private ControlTypeAdapter mControlTypeAdapter;
	private View mControlTypeBody;
	private LeNeverPermissionRequestDialog leNeverPermissionRequestDialog = null;
	/**
	 * true if the user has pop up bottom sheet
	 */
	private boolean isConnectPopUsed;
	private LeLicenceDialog mLeLicenseDialog;
	/**
	 * Dialog type handed to LeLicenceDialog; showLeLicenseDialog picks it from a system feature
	 * flag before building the dialog.
	 */
	private int LeLicenceType = 1;

	/**
	 * Only LeTVPanelFragment owns a connect pop-up, so any other panel reports it as hidden.
	 */
	private boolean isConnectPopShow() {
		if (mControlFragment instanceof LeTVPanelFragment) {
			return ((LeTVPanelFragment) mControlFragment).isConnectPopShow();
		}
		return false;
	}

	public IIRControlBiz getIrBiz() {
		return irBiz;
	}

	/**
	 * 展示许可协议弹出窗
	 * 
	 */
	public void showLeLicenseDialog() {
		// 为了 多投各个国家 做适配
		if(mContext.getPackageManager().hasSystemFeature(
				"com.letv.shared.widget.reference_to_oversea_libs"))
		{
			// The feature flag switches the dialog type passed to the constructor below.
			LeLicenceType = 6;
		}
		else{
			LeLicenceType = 3;
		}
		// Agreeing calls acceptLicence, which then runs init. The cancel button and a touch
		// outside both call rejectLicence, which closes the activity, so init runs only after
		// acceptance.
		mLeLicenseDialog = new LeLicenceDialog(mContext,
				mContext.getString(R.string.app_licence_title),LeLicenceType)
				.setOnAgreeListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 接受
						acceptLicence();
					}
				}).setOnCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 不接受
						rejectLicence();
					}
				}).setOnTouchOutCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// 点击外部取消
						rejectLicence();
					}
				}).show();
	}

	/**
	 * A checked box stores FOREVER, so onCreate skips the dialog on later launches. An unchecked
	 * box stores ONCE, which onCreate treats as not yet accepted and asks again. If the dialog
	 * reference is null nothing is stored, yet init still runs.
	 */
	private void acceptLicence() {
		SharedPreferences.Editor editor = mPrefs.edit();
		if (mLeLicenseDialog != null) {
			if (mLeLicenseDialog.isChecked()) {
				editor.putInt(LE_LICENSE_ACCEPT, LE_LICENSE_ACCEPT_FOREVER);
			} else {
				editor.putInt(LE_LICENSE_ACCEPT, LE_LICENSE_ACCEPT_ONCE);
			}
		}
		editor.apply();
		init();
	}

	/**
	 * Removing the key rather than storing REJECT makes the next launch behave like a first launch
	 * and show the dialog again.
	 */
	private void rejectLicence() {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.remove(LE_LICENSE_ACCEPT);
		editor.apply();
		IR_Log.e(" rejectLicence finish  ");
		finish();
	}

	/**
	 * Start-up work that follows licence acceptance, or runs directly in NA builds. The version
	 * check runs only on Wi-Fi. An AsyncTask can execute only once, so any earlier task is
	 * cancelled and a new instance is created each time.
	 */
	private void init() {
		// 在wifi下检查版本更新
		if (Utils.isWifiUsed(mContext)) {
			//先kill掉updatetast
			if(updateTask != null)
			{
				updateTask.cancel(true);
				updateTask = null;
			}
			// updateTask was nulled just above, so this branch creates a fresh task on every call.
			if(updateTask == null){
				Log.e("ss","启动主线升级");
				updateTask = new GetAppUpdateTask(mContext);
			}
			updateTask.execute();
		}
		// 申请运行时权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The callback is registered before the request so the result in
            // onRequestPermissionsResult finds it. A grant only logs; a refusal shows the
            // never-ask dialog listing the permissions still missing.
            setmPermissionCallback(new PermissionCallBack() {
                @Override
                public void onAllow() {
                	LogUtil.d(LOGTAG, "Permission is granted so init other data");
                }

                @Override
                public void onReject() {
                	LogUtil.d(LOGTAG, "Permission is rejected so finish!");
                	PermissionDialog.ShowLeNeverPermissionRequestDialog(MainControlActivity.this,PermissionUtil.GetNotGrantedPermissions());
                }
            });
            PermissionUtil.CheckAndRequestAllPermissions(this);
        }
        // CDE, push and the now-playing notice run only outside NA builds. onDestroy stops CDE and
        // the notice services under the same condition.
        if (!AppVersion.IS_NA) {
			initCDE();
			initPushService();
			startService(new Intent(mContext, NotifiyServer.class));
		}
	}

	private static final String APP_ID = "id_YOUR_APP_ID";
	private static final String APP_KEY = "ak_YOUR_APP_KEY";

	/**
	 * Registration runs on a separate thread. The returned ID or the PushException code is only
	 * logged and is not stored.
	 */
	private void initPushService() {
		// reg deviceId at a sub-thread
		mPushManager = LetvPushManager.getInstance(this);
		new Thread() {
			@Override
			public void run() {
				String result;
				try {
					String regID = mPushManager.register(APP_ID, APP_KEY);
					result = "SUCCESS " + regID;
				} catch (PushException e) {
					result = "error code : " + e.getCode() + "  error info : "
							+ e.getMessage();
				}
                LogUtil.d(LOGTAG, "init push result is " + result);
			}

		}.start();
	}

	/**
	 * Starts CDE and asks for the location once. The flag stops repeated init calls in the same
	 * instance from starting them again.
	 */
	private void initCDE() {
		if (!isCDEInited) {
			CDEUtil.getInstance().initCDE();
			LocationManagerUtil.getInstance().getLocation();
			isCDEInited = true;
		}
	}

	/**
	 * Lazily loaded cache from the IR service; onResume and the device-changing methods refresh
	 * it.
	 */
	public List<LetvIRDevice> getDeviceList() {
		return getCacheDevices();
	}

	/**
	 * Shows the keyboard for whichever view currently has focus; changeModify calls it when a
	 * rename starts.
	 */
	private void showSoftInput()
	{
		View view = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	/**
	 * isActive gates the call, and the keyboard is hidden through the focused view's window token.
	 */
	private void hideSoftInput()
	{
		View view = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();// isOpen若返回true，则表示输入法打开
		if (isOpen) {
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Clearing the custom view first drops the Done bar installed by an earlier MODIFYMOD.
	 * MODIFYMOD then installs a new save bar, LETVMOD only sets the title, and the other modes
	 * leave the bar empty.
	 */
	public void configMenuActionBar(ActionBarMode actionMode) {
		View actionBarView = null;
		this.mActionBar.setCustomView(actionBarView);
		switch (actionMode) {
		case MODIFYMOD:
			initSaveActionBar();
			break;
	    case LETVMOD:
	       this.setActionBarTitle(R.string.letv);
		   break;
		case OTHERMOD:
		   break;
		default:
			break;
		}
	}

	/**
	 * 删除设备
	 * 
	 * @param updateDevice
	 * @param needChange
	 */
	public boolean deleteDevice(LetvIRDevice updateDevice,
			boolean needChange) {
		getIrBiz().removeDevice(updateDevice);
		int returnCode = 1;

		boolean result;
		// 删除成功
		if (returnCode != -1) {
			result = true;
		} else {
			result = false;
		}
		if (needChange) {
			Bundle b = new Bundle();
			// The same -1 id is used for the default panel in initControlView.
			b.putInt("device_id", -1);
			ControlPanelFragment frag = new LeTVPanelFragment();
			replaceView(frag, b, this.getString(R.string.letv),LetvDeviceType.LETV, false, 0);
		}

		ReportUtil.deviceEvent("delete");
		DeviceDataTransaction.updateSavedDevice(updateDevice);
		this.initCacheDevices();
		mSlidManager.changeToCancelEditMode();
		return result;
	}

	/**
	 * 监听actionbar事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the handled item ids and false for any other id, so the framework can
		// route those.
		switch (item.getItemId()) {
		case android.R.id.home:
			// ToggleButton
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				break;
			}
	        // Undoes rename mode: leaves edit state, unlocks the drawer, restores Settings, hides
	        // Done and rebuilds the action bar.
	        hideSoftInput();
			ReportUtil.mainPageDeviceClick();
			mSlidManager.changeToCancelEditMode();
			mSlidManager.cancelModify();
			mDrawerToggle.setDrawerIndicatorEnabled(true);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			if (mSetting != null) {
				mSetting.setVisible(true);
			}
			setDoneVisible(false);
			initActionBar();
			mModifyMode = false;
			break;
		// The title item and the arrow item both toggle the same connect pop-up.
		case R.id.action_connect_letv:
			operateConnectMenu();
			break;
		case R.id.action_connect_arrow:
			operateConnectMenu();
			break;
		case R.id.action_control_type:
			showHideControlTypePop();
			break;
		case R.id.action_setting:
			Intent i = new Intent();
			i.setClass(mContext, GlobalSettingActivity.class);
			mContext.startActivity(i);
			break;
        case R.id.actionbar_alluse:
            // Opens the editor for the current all-use device, identified through mCurrentIndex.
            AddDeviceActivity.editAllUseDevice(this, getCurrentDeviceId());
			break;
		default:
			return false;
		}
		return true;
	}

    /**
     * Toggles the control-type pop-up. It does nothing until initControlType has built the pop-up
     * in onCreateOptionsMenu.
     */
    private void showHideControlTypePop() {
        if (mControlTypePop != null) {
            if (!mControlTypePop.isShowing()) {
                mControlTypePop.showDialog(mControlTypeBody);
            } else {
                mControlTypePop.dismiss();
            }
        }
    }

	/**
	 * Marks the top-sheet tip as used, so the delayed tip in showLeTopSheetTip no longer appears.
	 * The casts require a LeTVPanelFragment to be current. The arrow icon tracks the pop-up: up
	 * while shown, down while hidden.
	 */
	public void operateConnectMenu() {
		PreferencesUtil.getInstance(mContext).setLeTopSheetUsed(true);

		if (isConnectPopShow()) {
			((LeTVPanelFragment) mControlFragment).hideConenctPop();
			mConnectArrow.setIcon(R.drawable.ic_arrow_down);
            LogUtil.d(LOGTAG, "isConnectPopShow" + "   hideConenctPop");
		} else {
			((LeTVPanelFragment) mControlFragment).showConnectPop();
			mConnectArrow.setIcon(R.drawable.ic_arrow_up);
            LogUtil.d(LOGTAG, "isConnectPopShow" + "   showConnectPop");
		}
	}

	/**
	 * Sets the connect title to the current device's name, cut to 20 characters by verifyName, or
	 * to the default connect text when no device is connected. It also resets the arrow to down;
	 * onBackPressed calls it first.
	 */
	public void updaeConnectMenu() {
		String deviceName = null;
		DeviceInfo dev = Engine.getInstance().getmCurrentDevice();
		if (dev != null) {
			deviceName = dev.deviceName;
		}
		if (mConectLetv != null) {
			if (!TextUtils.isEmpty(deviceName)) {
				mConectLetv.setTitle(verifyName(deviceName));
			} else {
				mConectLetv.setTitle(getString(R.string.connect_letv));
			}
		}
		if (mConnectArrow != null) {
			mConnectArrow.setIcon(R.drawable.ic_arrow_down);
		}
	}

	/**
	 * Defaults to true when the list is missing, the index is out of range or the lookup throws.
	 * So before initData sets mCurrentIndex it reports the LeTV panel.
	 */
	public boolean isLetvControl() {
		boolean res = true;
		try {

			if ((null != getCacheDevices())
					&& mCurrentIndex >= 0
					&& mCurrentIndex < getCacheDevices()
							.size()) {
				res = getCacheDevices().get(mCurrentIndex)
						.isLetvDevice();
			}

		} catch (Exception e) {
			IR_Log.e("判断当前 是否为乐视遥控出错 " + e.getMessage(), e);
		}
		return res;

	}

	/**
	 * Same lookup as isLetvControl, but it defaults to false.
	 */
	public boolean isSoundBar() {
		boolean res = false;
		try {

			if ((null != getCacheDevices())
					&& mCurrentIndex >= 0
					&& mCurrentIndex < getCacheDevices()
							.size()) {
				res = getCacheDevices().get(mCurrentIndex)
						.isLetvSoundBar();
				IR_Log.e("判断当前是否为soundbar " + res);
			}

		} catch (Exception e) {
			IR_Log.e("判断当前 是否为乐视遥控出错 " + e.getMessage(), e);
		}
		return res;

	}

	/**
	 * The order matters. initData sets mCurrentIndex before initActionBar reads it through
	 * isLetvControl. mSlidManager and mHandler must exist before initControlView, which calls
	 * updateChooseID and posts the tip. mPrefs is needed by the licence check below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_control);
		mContext = this;
		this.irBiz = ((RMApplication) getApplicationContext())
				.getIrControlBiz();
		IR_Log.e("LPFapp init finish  " + Engine.getInstance().isInitFinished());
		// Without a ready IR service there is no device list to show, so the screen closes.
		if (!irBiz.isReady()) {
			IR_Log.e(" irBiz " + irBiz.getClass().getName()
					+ "isnot ready finish  ");

			finish();
		} else {

			int defaultId = initIntentData();

			this.initData(defaultId);
			this.initActionBar();

			mSlidManager = new SlidmenuManager(this);
			mSlidManager.setDeviceIsEmptyListener(this);

			mHandler = new Handler();
			mPrefs = PreferenceManager
					.getDefaultSharedPreferences(this.mContext);

			initControlView(defaultId);
			
			/************************************************************************/
			/* delete the false value of  "le_licence_shown" in preferences */
			/************************************************************************/
			if (mPrefs.contains("le_licence_shown")) {
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.remove("le_licence_shown");
				editor.apply();
			}

			// OR with false leaves AppVersion.IS_NA unchanged. Outside NA builds the stored value
			// decides: no key shows the dialog, FOREVER (2) runs init, and ONCE (1) or the REJECT
			// default (0) shows the dialog again.
			boolean naOrFirst = AppVersion.IS_NA | false;
			if (naOrFirst) {
				init();
			} else {
				// 是否展示过协议
				if (!mPrefs.contains(LE_LICENSE_ACCEPT)) {
					// 展示
					showLeLicenseDialog();
				} else {
					// 判断是否接受
					if (mPrefs.getInt(LE_LICENSE_ACCEPT, LE_LICENSE_REJECT) == LE_LICENSE_ACCEPT_FOREVER) {
						init();
					} else {
						showLeLicenseDialog();
					}
				}
			}
		}

	}

	/**
	 * Returns StartParam.defalutId when the launch intent carries EXTRA_PARAM, otherwise -1, which
	 * means no preselected device.
	 */
	private int initIntentData() {
		Intent intent = getIntent();
		int defalutId;

		if (intent.hasExtra(EXTRA_PARAM)) {
			StartParam startParam = (StartParam) intent
					.getSerializableExtra(EXTRA_PARAM);
			defalutId = startParam.defalutId;
		} else {
			Log.e("ss", "没有启动参数");
			defalutId = -1;
		}
		return defalutId;
	}

	@SuppressLint("ResourceAsColor")
	private void initActionBar() {
		mActionBar = this.getActionBar();
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		if (this.isLetvControl()) {
			configMenuActionBar(ActionBarMode.LETVMOD);
		} else {
			configMenuActionBar(ActionBarMode.OTHERMOD);
		}
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayShowCustomEnabled(true);
		// setHomeAsUpIndicator exists only from API 18, hence the check.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mActionBar.setHomeAsUpIndicator(R.drawable.mini_ic_menu_bl);
		}

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerView = findViewById(R.id.left_layout);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_close) {

			@SuppressLint("NewApi")
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (mSetting != null && !mModifyMode) {
					mSetting.setVisible(true);
				}
				if (mConectLetv != null) {
					mConectLetv.setVisible(false);
				}
				if (mConnectArrow != null) {
					mConnectArrow.setVisible(false);
				}
                if (mControlType != null){
                    mControlType.setVisible(false);
                }
				if (mAllUse != null) {
					mAllUse.setVisible(false);
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (mSetting != null) {
					mSetting.setVisible(false);
				}
				if (isLetvControl() && mConectLetv != null) {
					mConectLetv.setVisible(true);
				}
				if (isLetvControl() && mControlType != null) {
					mControlType.setVisible(true);
				}
				if (isLetvControl() && mConnectArrow != null) {
					mConnectArrow.setVisible(true);
				}
				if (mAllUse != null
						&& LetvDeviceType.ALLUSE.equals(getCacheDevices().get(
								mCurrentIndex).getLetvDeviceType())) {
					mAllUse.setVisible(true);
				}

				setDoneVisible(false);
			}

		};
		mDrawerToggle.syncState();
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Stored globally so initControlType can size the pop-up. That method runs from
		// onCreateOptionsMenu, after onCreate has called this one.
		AppConstant.ACTIONBAR_HEIGHT = mActionBar.getHeight();

	}
	
	/**
	 * Maps the saved panel type to the icon and the selected row: 0 remote, 1 gesture, 2 mouse.
	 * Values outside these leave both untouched. It needs mControlType and mControlTypeAdapter, so
	 * onCreateOptionsMenu calls initControlType first.
	 */
	private void initControlTypeIcon() {
        int keyType = PreferencesUtil.getCtrlPanelType();
        // 红外控制时不支持鼠标模式，回退到遥控器模式
        if (keyType == 2
				&& Engine.getInstance().isIRControl()) {
            keyType = 0;
        }
        switch (keyType) {
            case 0:
                mControlType.setIcon(R.drawable.mini_ic_telecontrol);
                mControlTypeAdapter.setChooseId(0);
                break;
            case 1:
                mControlType.setIcon(R.drawable.mini_ic_gesture);
                mControlTypeAdapter.setChooseId(1);
                break;
            case 2:
                mControlType.setIcon(R.drawable.mini_ic_mouse);
                mControlTypeAdapter.setChooseId(2);
                break;
            default:
                break;
        }
    }

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * A null device makes this a no-op. Otherwise it persists the name, reloads the cache and
	 * leaves rename mode. initActionBar then removes the Done bar, and the title is set from the
	 * device at mCurrentIndex, which shows the new name only if that device was renamed.
	 */
	public void saveDeviceName(LetvIRDevice updateDevice, String deviceName) {
		if (updateDevice != null) {
            LogUtil.d(LOGTAG, "updateDevice is " + updateDevice.getName() + " change name is " + deviceName);
			updateDevice.setName(deviceName);
			DeviceDataTransaction.updateSavedDevice(updateDevice);
			this.initCacheDevices();
			mModifyMode = false;
			mSlidManager.changeToCancelEditMode();
			mSlidManager.cancelModify();
			setDoneVisible(false);
            hideSoftInput();
			mDrawerToggle.setDrawerIndicatorEnabled(true);
			mDrawerLayout
					.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			initActionBar();
			this.setActionBarTitle();
		}
	}

	/**
	 * If frag is already added, nothing changes: no title, menu or index update. Otherwise the old
	 * panel is hidden, the new one is added under its class name, and title, menu and
	 * mCurrentIndex follow. commitAllowingStateLoss lets the swap happen even after state has been
	 * saved, without throwing.
	 */
	public void replaceView(ControlPanelFragment frag, Bundle b,
							String deviceName, LetvDeviceType deviceType, boolean needClose, int index) {
		if (frag != null && frag.isAdded()) {

		} else {
			FragmentTransaction fragmentTransaction = mFragmentManager
					.beginTransaction();
			fragmentTransaction.hide(mControlFragment);
			frag.setArguments(b);
			fragmentTransaction.add(R.id.main_control, frag, frag.getClass()
					.getName());
			fragmentTransaction.commitAllowingStateLoss();
			mControlFragment = frag;
			setActionBarTitle(deviceName);
			configMenu(deviceType, needClose);
			// The drawer state is read before any close so onCreateOptionsMenu sees whether the
			// drawer was open when the panel changed.
			drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerView);
			mCurrentIndex = index;
			if (this.drawerOpen && needClose) {
				mDrawerLayout.closeDrawer(mDrawerView);
			}
		}
	}

	/**
	 * Because && binds tighter than ||, LETV shows the connect items whatever shown is, while
	 * SOUNDBAR does so only when shown is true. ALLUSE with shown false reaches the last branch,
	 * which hides every device item. Settings is only ever turned on here.
	 */
	private void configMenu(LetvDeviceType deviceType, boolean shown) {
		if (shown) {
			mSetting.setVisible(true);
		}
		if (deviceType.equals(LetvDeviceType.ALLUSE) && shown) {
			mAllUse.setVisible(true);
		} else if (deviceType.equals(LetvDeviceType.LETV)||deviceType.equals(LetvDeviceType.SOUNDBAR)&&shown) {
			mConectLetv.setVisible(true);
			mConnectArrow.setVisible(true);
            mControlType.setVisible(true);
		} else {
			mAllUse.setVisible(false);
			mConectLetv.setVisible(false);
			mConnectArrow.setVisible(false);
			mControlType.setVisible(false);
		}
	}

	/**
	 * Create option menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu = menu;
		getMenuInflater().inflate(R.menu.menu_home_actionbar, mMenu);
		mConectLetv = mMenu.findItem(R.id.action_connect_letv);
		mSetting = mMenu.findItem(R.id.action_setting);
		mConnectArrow = mMenu.findItem(R.id.action_connect_arrow);
        mControlType = mMenu.findItem(R.id.action_control_type);
		mAllUse = mMenu.findItem(R.id.actionbar_alluse);

		if ((isLetvControl()||isSoundBar()) && !drawerOpen) {
			mConectLetv.setVisible(true);
			mConnectArrow.setVisible(true);
		} else {
			if (LetvDeviceType.ALLUSE.equals(getCacheDevices()
					.get(mCurrentIndex).getLetvDeviceType()) && !drawerOpen) {
                mAllUse.setVisible(true);
                mControlType.setVisible(false);
            }
		}
        initControlType();
        initControlTypeIcon();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Caps names at 20 characters to match the limit in deviceNameChangeListener. For example, a
	 * 25-character name becomes its first 20; a name of exactly 20 comes back unchanged.
	 */
	private String verifyName(String name) {
		String result;
		if (TextUtils.isEmpty(name)) {
			result = getString(R.string.connect_letv);
		} else if (name.length() >= 20) {
			result = name.substring(0, 20);
		} else {
			result = name;
		}
		return result;
	}

	/**
	 * Created in onCreate on the main thread, so posted work runs on the main looper.
	 */
	public Handler getHandler() {

		return mHandler;
	}

	/**
	 * 仅仅展示气泡图
	 */
	private void showLeTopSheetTip() {
		isConnectPopUsed = PreferencesUtil.getInstance(mContext)
				.getLeTopSheetUsed();
		if (!isConnectPopUsed) {
			Rect frame = new Rect();
			this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			View layout = View.inflate(mContext,
					R.layout.pop_le_top_sheet_tip, null);
			final PopupWindow leTopSheetTip = new PopupWindow(layout,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					leTopSheetTip.dismiss();
					return true;
				}
			});
			leTopSheetTip.setFocusable(true);
			leTopSheetTip.showAtLocation(this.getWindow().getDecorView(),
					Gravity.RIGHT, 0, statusBarHeight);
			leTopSheetTip.setOutsideTouchable(true);
			PreferencesUtil.getInstance(mContext).setLeTopSheetUsed(true);
		}
	}

	/**
	 * Locks the drawer open and disables its indicator, so home shows the close icon. Done starts
	 * disabled and is enabled only when mModifyMode is true and a pending device name was accepted.
	 */
	private void initSaveActionBar() {
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar
				.setHomeAsUpIndicator(R.drawable.mini_ic_closed_b);
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_action_bar, null);
		mActionBar.setCustomView(view);
		mDone = (TextView) view.findViewById(R.id.actionbar_done);
		// Done saves the pair that deviceNameChangeListener last accepted.
		mDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// saveDeviceName ignores a null device, so Done does nothing until a valid name
				// arrives.
				saveDeviceName(updateDevice, mUpateDeviceName);
			}
		});
		setDoneVisible(true);
		setDoneEnable(false);
		if (mModifyMode && updateDevice != null) {
			setDoneEnable(true);
		}
	}

	@Override
	protected void onResume() {
		ReportUtil.firstPageShow();
		initCacheDevices();
		Intent i = new Intent("com.letv.android.remotecontrol.ACTION_RESUME_SERVICE");
		sendBroadcast(i);
		super.onResume();
	}

    /**
     * Builds a new pop-up and adapter whenever the menu is created. The adapter starts on the IR
     * list, and initControlList then swaps in the list that matches the connection mode.
     */
    private void initControlType() {
        iRControlType = new ArrayList<Map<String, Integer>>();
        dlnaControlType = new ArrayList<Map<String, Integer>>();
        mControlTypePop = new ControlTypePop(mContext, AppConstant.ACTIONBAR_HEIGHT);
		mControlTypeBody = View.inflate(mContext, R.layout.layout_controltype, null);
		mControlTypeListView = (ListView) mControlTypeBody.findViewById(R.id.control_type_list);
        mControlTypeAdapter = new ControlTypeAdapter(mContext, iRControlType);
        mControlTypeListView.setAdapter(mControlTypeAdapter);
        initControlList();
        mControlTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row map holds a single entry, so the loop runs once and its key, the
                // localised label, identifies the choice. Remote maps to 0, gesture to 1, and any
                // other label to mouse (2). Only a LeTV panel receives the change; the pop-up
                // closes either way.
                if (mControlTypeAdapter != null) {
                    Map<String ,Integer> controlItem = mControlTypeAdapter.getItem(position);
                    LeTVPanelFragment letv = null;
                    if ((mControlFragment != null) && (mControlFragment instanceof LeTVPanelFragment)) {
                        letv = (LeTVPanelFragment)mControlFragment;
                    }
                    mControlTypeAdapter.setChooseId(position);
					if (controlItem != null) {
						for (String key : controlItem.keySet()) {
							if (key.equals(getString(R.string.control_type_telcontrol))) {
								mControlType.setIcon(R.drawable.mini_ic_telecontrol);
								if (letv != null) {
									letv.changeControlType(0,true);
								}
							} else if (key.equals(getString(R.string.control_type_gesture))) {
								mControlType.setIcon(R.drawable.mini_ic_gesture);
								if (letv != null) {
									letv.changeControlType(1,true);
								}
							} else {
								mControlType.setIcon(R.drawable.mini_ic_mouse);
								if (letv != null) {
									letv.changeControlType(2,true);
								}
							}
						}
					}
                }
                showHideControlTypePop();
            }
        });
    }

	/**
	 * Both lists are cleared before refilling, so repeated calls add no duplicates, and they share
	 * the same item maps. Row positions match the type ids 0, 1 and 2 used by initControlTypeIcon,
	 * which keeps the selected row correct for both lists.
	 */
	public void initControlList()
	{
        Map<String, Integer> telcontrolItem = new HashMap<String, Integer>();
        telcontrolItem.put(getString(R.string.control_type_telcontrol), R.drawable.mini_ic_telecontrol);
        Map<String, Integer> gestureItem = new HashMap<String, Integer>();
        gestureItem.put(getString(R.string.control_type_gesture), R.drawable.mini_ic_gesture);
        Map<String, Integer> mouseItem = new HashMap<String, Integer>();
        mouseItem.put(getString(R.string.control_type_mouse), R.drawable.mini_ic_mouse);
        if (iRControlType == null) {
            iRControlType = new ArrayList<Map<String, Integer>>();
        }
        if (dlnaControlType == null) {
            dlnaControlType = new ArrayList<Map<String, Integer>>();
        }
        iRControlType.clear();
        dlnaControlType.clear();
        iRControlType.add(telcontrolItem);
        iRControlType.add(gestureItem);
        dlnaControlType.add(telcontrolItem);
        dlnaControlType.add(gestureItem);
        dlnaControlType.add(mouseItem);
        if (mControlTypeAdapter != null) {
            if (Engine.getInstance().isIRControl()) {
                mControlTypeAdapter.setData(iRControlType);
            } else {
                mControlTypeAdapter.setData(dlnaControlType);
            }
			mControlTypeAdapter.notifyDataSetChanged();
        }
    }

	/**
	 * The caller has already moved mCurrentIndex to the new device through initData. This reloads
	 * the cache, shows a panel for the device's type at that index without closing the drawer, and
	 * syncs the drawer selection. A null device leaves the screen unchanged.
	 */
	public void goAddedDeviceView(int iRDeviceID, LetvIRDevice targetDevice) {

		Bundle b = new Bundle();
		b.putInt("device_id", iRDeviceID);

		if (null != targetDevice) {
            LogUtil.d(LOGTAG, "deviceType is " + targetDevice);
			initCacheDevices();
			ControlPanelFragment frag = null;
			frag = getFrag(targetDevice.getLetvDeviceType());
			replaceView(frag, b, targetDevice.getName(), targetDevice.getLetvDeviceType(), false, mCurrentIndex);
			mSlidManager.updateChooseID(mCurrentIndex);
		}
	}

	/**
	 * Several types share panels: AUDIO and null use the LeTV panel, SMARTBOX uses the TV panel
	 * and IPTV uses the STB panel. A type with no case returns null.
	 */
	private ControlPanelFragment getFrag(LetvDeviceType deviceType) {
		ControlPanelFragment frag = null;
		if (deviceType == null) {
			frag = new LeTVPanelFragment();
		} else {
			switch (deviceType) {
			case LETV:
				frag = new LeTVPanelFragment();
				break;
			case TV:
				frag = new TVPanelFragment();
				break;
			case AIR:
				frag = new AirConPanelFragment();
				break;
			case STB:
				frag = new STBPanelFragment();
				break;
			case ALLUSE:
				frag = new AllUsePanelFragment();
				break;
			case AUDIO:
				frag = new LeTVPanelFragment();
				break;
			case DVD:
				frag = new DVDPanelFragment();
				break;
			case AMPLIFIER:
				frag = new PAPanelFragment();
				break;
			case PROJECTOR:
				frag = new ProjectorPanelFragment();
				break;
			case SMARTBOX:
				frag = new TVPanelFragment();
				break;
			case IPTV:
				frag = new STBPanelFragment();
				break;
			case SOUNDBAR:
				frag = new LeSoundBarFragment();
				break;
			default:
				break;
			}
		}
		return frag;

	}

	@Override
	protected void onDestroy() {
		IR_Log.e("销毁 main control activity");
		try {
			if (irBiz.isReady()) {

				if (updateTask != null) {
					updateTask.cancel(true);
					updateTask = null;
				}

				if (!AppVersion.IS_NA) {
					// 停止发送通知
					stopNoticeService();
					CDEUtil.getInstance().stopCDE();

				}
				// 记录上次关闭
				if (isLetvControl()) {
					if (Engine.getInstance().getmCurrentDevice() != null) {

						PreferencesUtil.setLastControlType(mContext,
								PreferencesUtil.CONTROL_TYPE_LETV_DLNA);
					} else {
						PreferencesUtil.setLastControlType(mContext,
								PreferencesUtil.CONTROL_TYPE_LETV_IR);
						PreferencesUtil.setLastIsIR(mContext, true);
					}

				} else {
					PreferencesUtil.setLastIRDeviceId(mContext,
							getCacheDevices().get(mCurrentIndex).getID());
					PreferencesUtil.setLastControlType(this,
							PreferencesUtil.CONTROL_TYPE_IR_OTHER);
					PreferencesUtil.setLastIsIR(mContext, true);
				}
			}

		} catch (Exception e) {
			IR_Log.e(" MAIN onDestroy 1 err");
		}
		PermissionUtil.setPermissionShowing(false);
		NotifiyServer.cancleNotify();
		try {

			RMApplication.getSingleton().exit();

		} catch (Exception e) {
			IR_Log.e(" MAIN onDestroy 2 err");
		}
		try {
			super.onDestroy();
		} catch (Exception e) {
			Log.e("ss", "MainControlActivity.onDestroy err" + e.getMessage());
		}

	}

	/**
	 * Stops the notice service that init starts, and the timer service.
	 */
	private void stopNoticeService() {
		Intent intent = new Intent(mContext, NotifiyServer.class);
		mContext.stopService(intent);
		Intent i = new Intent(mContext, TimerService.class);
		mContext.stopService(i);
	}

	/**
	 * 初始化controlView
	 * 
	 * @param defaultId
	 */
	private void initControlView(int defaultId) {
		mFragmentManager = this.getSupportFragmentManager();
		mTransaction = mFragmentManager.beginTransaction();
		Bundle b = new Bundle();
		if (defaultId != -1) {
			LetvIRDevice device = irBiz.getDeviceById(defaultId);
			if (device == null) {
				defaultId = -1;
			}
		}
		// 从item点击进来的，需要显示对应控制页面
		if (defaultId != -1) {

			// A known id picks its panel from the device at mCurrentIndex, which initData set to
			// that id's position.
			this.setActionBarTitle(irBiz.getDeviceById(defaultId).getName());
			b.putInt("device_id", defaultId);
			mControlFragment = getFrag(getCacheDevices().get(mCurrentIndex)
					.getLetvDeviceType());

		} else if ((mControlFragment == null)) {
			// The tip appears 8000 ms after a default start; exceptions while showing it are
			// logged, not thrown.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						showLeTopSheetTip();
					} catch (Exception e) {
						Log.e("ss", "activity is finish " + e.getMessage(), e);
					}
				}
			}, 8000);
			this.setActionBarTitle(R.string.letv);
			mControlFragment = new LeTVPanelFragment();
			b.putInt("device_index", 0);
			b.putInt("device_id", -1);
			DeviceInfo deviceInfo = null;
			// If the saved name differs from the first device's name, or the saved id is empty or
			// LOCAL_MACHINE, the first device's name is used as both id and name; otherwise the
			// saved id and name are used. An exception leaves deviceInfo null, and null is still
			// put into the arguments.
			if (targetDeviceInfo == null) {
				SharedPreferences prefs = getSharedPreferences(
						"config_pref", Context.MODE_PRIVATE);
				String deviceId = prefs.getString("device_id", "");
				String deviceName = prefs.getString("device_name", "LETV");
				boolean isSameDevice;
				try {
					isSameDevice = deviceName.equals(getCacheDevices().get(0)
							.getName());
					if (!isSameDevice || deviceId.equals("")
							|| deviceId.equals("LOCAL_MACHINE")) {

						deviceInfo = new DeviceInfo(1,
								getCacheDevices().get(0).getName(),
								getCacheDevices().get(0).getName());
					} else {
						deviceInfo = new DeviceInfo(1,
								deviceId, deviceName);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			} else {
				deviceInfo = targetDeviceInfo;
			}
			b.putParcelable("device_info", deviceInfo);
		}
		mControlFragment.setArguments(b);
		// Keeps the drawer highlight on the same index as the panel being added.
		mSlidManager.updateChooseID(mCurrentIndex);
		mTransaction
				.add(R.id.main_control, mControlFragment, mControlFragment
						.getClass().getName());
		mTransaction.commit();
	}

	private void setActionBarTitle(int res) {
		this.mActionBar.setTitle(res);
	}

	private void setActionBarTitle(String title) {
		this.mActionBar.setTitle(title);
	}

	/**
	 * Title comes from the device at mCurrentIndex.
	 */
	private void setActionBarTitle() {
		this.mActionBar.setTitle(getCurrentIRDeviceName());
	}

	/**
	 * An empty or missing device list closes the screen. Otherwise the whole list is scanned and
	 * the last device whose ID matches wins. For example, IDs [5, 9] with defaultId 9 give index
	 * 1. An unmatched id on first use gives 0, but a later call keeps whatever index was already
	 * set.
	 */
	private void initData(int defaultId) {
		initCacheDevices();
		if (getCacheDevices() == null
				|| getCacheDevices().size() == 0) {
            LogUtil.d(LOGTAG, "getCacheDevices() is null not inited!");
			IR_Log.e(" getCacheDevices()  is null finish  ");
			finish();

		} else {
			deviceCount = getCacheDevices().size();
            LogUtil.d(LOGTAG, "deviceCount SIZE:" + deviceCount);
			if (defaultId != -1) {
				for (int i = 0; i < getCacheDevices().size(); i++) {
					LetvIRDevice idevice = getCacheDevices().get(i);
					if (idevice.getID() == defaultId) {
						Log.e("ss", "发现 default id 对应device " + i);
						mCurrentIndex = i;
					}

				}
			}
			if (mCurrentIndex == -1) {
				Log.e("ss", "没有发现 default对应device ");
				mCurrentIndex = 0;
			}

			IR_Log.e("展示　　" + mCurrentIndex);
		}
	}

	/**
	 * Delegates to the TVConnectionManager singleton for this context.
	 */
	public RemoteDeviceManager getRemoteDeviceManager() {
		return TVConnectionManager.getInstance(this).getRemoteDeviceManager();
	}

	@Override
	public void onBackPressed() {
		updaeConnectMenu();
		if (mModifyMode) { // modify_mode
			mSlidManager.changeToCancelEditMode();
			mSlidManager.cancelModify();
			mModifyMode = false;
			onBackPressedToCancel();
		} else { // confirm_mode
			Engine.getInstance().setHasUserSelected(false);
			Engine.getInstance().releaseChatServer();
			TvPlayDistinguishUtils.getInstans(this).clearActionString();
			try {
				if(mControlFragment instanceof LeTVPanelFragment){
					((LeTVPanelFragment)mControlFragment).clearTvPlayInfo();
				}
			} catch (Exception e) {
				Log.e("ss", e.getLocalizedMessage(), e);
			}
			super.onBackPressed();
		}
	}

	/**
	 * initActionBar removes the Done view because configMenuActionBar clears the custom view
	 * first.
	 */
	private void onBackPressedToCancel() {
		if (mSetting != null) {
			mSetting.setVisible(true);
		}
		initActionBar();
        setDoneVisible(false);
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	public void changeModify() {
		mModifyMode = true;
		// Each rename starts with no pending name, so Done cannot save a cancelled or earlier edit.
		updateDevice = null;
		mUpateDeviceName = null;
		if (mSetting != null) {
			mSetting.setVisible(false);
		}
		showSoftInput();
		configMenuActionBar(ActionBarMode.MODIFYMOD);
	}

    @Override
    public void setBottomSheet(LeBottomSheet bottomSheet) {

    }

    /**
     * INVISIBLE keeps the view's space in the bar. mDone is null until the first MODIFYMOD.
     */
    public void setDoneVisible(boolean visiable) {
		if (mDone != null) {
			mDone.setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setDoneEnable(boolean enable) {
		if (mDone != null) {
			mDone.setEnabled(enable);
		}
	}

	/**
	 * Names of 1 to 20 characters become the pending pair and enable Done; for example, a
	 * 21-character name disables Done. A rejected name leaves the previous pending pair in place.
	 */
	@Override
	public void deviceNameChangeListener(LetvIRDevice letvIRDevice,
										 String deviceName) {
		if (TextUtils.isEmpty(deviceName) || deviceName.length() > 20) {

			setDoneEnable(false);

		} else {

			mUpateDeviceName = deviceName;
			updateDevice = letvIRDevice;
			setDoneEnable(true);
		}
	}
	

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// The request code is not checked. Whatever verifyPermissions decides on the grant results
		// picks onAllow or onReject.
		if (mPermissionCallback != null) {
			boolean result = PermissionUtil.verifyPermissions(grantResults);
			if (result) {
				mPermissionCallback.onAllow();
			} else {
				mPermissionCallback.onReject();
			}
		}
	}

	private void setmPermissionCallback(PermissionCallBack callback) {
		this.mPermissionCallback = callback;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		switch (keyCode) {

		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (!PreferencesUtil.isUseVolButtonControl(this)
					|| !mControlFragment.handlVolKeyDown(keyCode)) {
				res = super.onKeyDown(keyCode, event);
			} else {
				res = true;
			}
			break;

		default:
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean res;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (!PreferencesUtil.isUseVolButtonControl(this)
					|| !mControlFragment.handlVolKeyUp(keyCode)) {
				res = super.onKeyUp(keyCode, event);
			} else {
				res = true;
			}
			break;
		default:
			res = super.onKeyUp(keyCode, event);
		}
		return res;

	}

	/**
	 * No range check, so mCurrentIndex must already point into the cache.
	 */
	private String getCurrentIRDeviceName() {
		return getCacheDevices().get(mCurrentIndex).getName();
	}

	public int getCurrentDeviceId() {
		return getCacheDevices().get(mCurrentIndex).getID();
	}

	/**
	 * 通过缓存获得遥控器信息
	 * 
	 * @return
	 */
	private ArrayList<LetvIRDevice> getCacheDevices() {
		if (letvIRDevices == null) {
			initCacheDevices();
		}
		return letvIRDevices;
	}

	/**
	 * 刷新缓存
	 */
	private void initCacheDevices() {
		if (irBiz == null) {
			irBiz = ((RMApplication) getApplicationContext())
					.getIrControlBiz();
		}
		letvIRDevices = irBiz.getDeviceLoaders();
	}

	public LetvIRDevice getCurrentIRDevice() {
		return getCacheDevices().get(mCurrentIndex);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A target_id of -1 is ignored.
		case AddDeviceActivity.ADD_DEVICE_REQ:
			if (resultCode == RESULT_OK) {
				IR_Log.e("添加遥控成功返回 ");
				int deviceId = data.getIntExtra("target_id", -1);
				IR_Log.e("目标 deviceId = " + deviceId);
				if (deviceId != -1) {
					this.initData(deviceId);

					LetvIRDevice targetDevice = getDeviceList().get(
							mCurrentIndex);
					this.goAddedDeviceView(deviceId, targetDevice);
				}
			} else {
				IR_Log.e(" 添加遥控失败返回   " + resultCode);
			}
			break;

		default:
			IR_Log.e("未知 result   " + requestCode);
			break;
		}
	}

	/**
	 * Compares the top activity of the most recent task with this class. On newer platforms
	 * getRunningTasks reports only the caller's own tasks.
	 */
	public boolean isForeground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			IR_Log.e("cpn  class name " + cpn.getClassName());
			IR_Log.e("this class name " + this.getClass().getName());
			if (this.getClass().getName().equals(cpn.getClassName())) {
				return true;
			}

		}
		return false;
	}
}
