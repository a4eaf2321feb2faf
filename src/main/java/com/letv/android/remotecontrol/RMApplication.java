/*
 * Application entry point that picks and holds the infrared backend, registers broadcast receivers
 * and forwards connected-TV events to the rest of the app as local broadcasts. onCreate stores the
 * singleton, registers receivers, then on a background thread reads the platform and chip
 * properties to choose an IIRControlBiz. getDeviceInfo registers the device callback and asks
 * TVConnectionManager to reply through a PendingIntent, which GetIPBroadCast accepts only when it
 * carries this process's random token. State shared across the app sits in static fields
 * (singleton, platform parameters, SSO token, last SSID). exit tears everything down in order and
 * ends the process.
 */
package com.letv.android.remotecontrol;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.elvora.biz.UEI_IRBiz;
import com.elvora.control.IControl;
import com.elvora.control.ISetup;
import com.letv.android.remotecontrol.account.AccountManagerHelper;
import com.letv.android.remotecontrol.activity.ControlHubActivity;
import com.letv.android.remotecontrol.activity.WriteInputDialogAct;
import com.letv.android.remotecontrol.commons_utils.Chat_Log;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.datatransaction.DeviceDataTransaction;
import com.letv.android.remotecontrol.entity.CustomButton;
import com.letv.android.remotecontrol.entity.DeviceLoader;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.interfases.IRunningService;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.CHIP_INFO;
import com.letv.android.remotecontrol.irbiz.entity.PlatformParams;
import com.letv.android.remotecontrol.receiver.HomeKeyBroadcast;
import com.letv.android.remotecontrol.receiver.PushMessageReceiver;
import com.letv.android.remotecontrol.receiver.WeckLockReceiver;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.CDEUtil;
import com.letv.android.remotecontrol.utils.NetStatusLisenterUtil;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.TransactionFactory;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotedevice.DeviceCallback;
import com.letv.comm.video.biz.util.ShowNetImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Most static accessors read mSingleton, so they return null or throw until onCreate has run.
 */
public class RMApplication extends Application {
	public static final String LOGTAG = "RMApplication";
	public static final String SOLTARIO_INFO = "SOLTARIO";
	public static final String IXTETRO_INFO = "IXTETRO";
	public static final String UEI_INFO_616 = "MAXIM 616";
	public static final String UEI_INFO_656 = "MAXIM 656";
	private static RMApplication mSingleton;
	/**
	 * Empty until the background thread in onCreate stores the current SSID; checkedLastSSID
	 * treats empty as matching any SSID.
	 */
	private static String lastSSID = "";
	private static final String TVINFO_TOKEN_EXTRA = "tvinfo_token";
	/**
	 * Generated once per process, so a TV-info broadcast only passes GetIPBroadCast if it came
	 * from a PendingIntent built by getDeviceInfo in this same process.
	 */
	private static final String TVINFO_TOKEN = UUID.randomUUID().toString();

	/**
	 * Lazily builds the backend if asked before the onCreate thread has finished; in that window
	 * initIRBiz can run here and on that thread.
	 */
	public IIRControlBiz getIrControlBiz() {
		if (irControlBiz == null) {
			initIRBiz();
		}
		return irControlBiz;
	}

	private static String sso_token = null;
	private SharedPreferences mPrefs;
	private GetIPBroadCast mReceiver;
	private WeckLockReceiver weckLockReceiver;
	private HomeKeyBroadcast homeKeyBroadcast;
	private Handler mHandler;
	private IIRControlBiz irControlBiz;

	/**
	 * Set by initIRBiz and null before it runs, so callers of getPlatformParams must allow for
	 * null early in startup.
	 */
	private static PlatformParams platformParams = null;

	public static PlatformParams getPlatformParams() {
		return platformParams;
	}

	/**
	 * Device ids whose callback is registered with TVConnectionManager; unRegisterDeviceCallBack
	 * walks and empties it.
	 */
	private List<String> callBackList = new ArrayList<String>();

	public static RMApplication getSingleton() {
		return mSingleton;
	}


	/**
	 * mSingleton must be assigned before the thread starts, because getPlatformParas and
	 * getWifiSSID read it through getSingleton and getContext.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		logAppVersion();
		mSingleton = this;
		ReportUtil.init(this);
		initBroadCast();
		registIOSDKReceiver();
		// Image temp cleanup, the network listener, the first SSID and IR backend selection run
		// off the main thread; getIrControlBiz covers callers that arrive before this finishes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ShowNetImageUtil.clearTempPath();
				NetStatusLisenterUtil.startLisener(RMApplication.this);
				setLastSSID(getWifiSSID());
				initIRBiz();
			}
		}).start();
	}

	/**
	 * Only homeKeyBroadcast and weckLockReceiver are unregistered again in destoryBroadCast.
	 */
	private void initBroadCast() {
		LogUtil.d(LOGTAG, "Broadcast registered!");
		mReceiver = new GetIPBroadCast();
		registerReceiver(mReceiver, new IntentFilter("com.letv.android.remotecontrol.ACTION_GET_TVINFO"));
		homeKeyBroadcast = new HomeKeyBroadcast();
		registerReceiver(homeKeyBroadcast, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		weckLockReceiver = new WeckLockReceiver();
		IntentFilter inf = new IntentFilter();
		inf.addAction("com.letv.android.remotecontrol.ACTION_PAUSE_SERVICE");
		inf.addAction("com.letv.android.remotecontrol.ACTION_RESUME_SERVICE");
		registerReceiver(weckLockReceiver, inf);
	}

	/**
	 * Choice order: when isLetvPhone() is true, the chip flags pick IXTETRO (isTia), UEI (isUEI)
	 * or SOLTARIO (isKK). If none applies, SDK 19 (KITKAT) or newer takes the GOOGLE backend and
	 * older releases the EMPTY one.
	 */
	private void initIRBiz() {
		platformParams = getPlatformParas();
		if (platformParams.isLetvPhone()) {
			IR_Log.e("ir init 初始化乐视手机红外功能 ------------------------");
			if (platformParams.isTia()) {
				IR_Log.e("ir init 采用 tia 方案 ------------------------");
				irControlBiz = TransactionFactory.getTransaction(CHIP_INFO.IXTETRO);
			} else if (platformParams.isUEI()) {
				IR_Log.e("ir init 采用 uei 方案 ------------------------");
				// On the QCM platform the UEI chip is first enabled by writing "1" to the sysfs
				// node before the transaction is created.
				if (platformParams.isQCM()) {
					IR_Log.e("ir init 上电 ------------------------ (∪｡∪)｡｡｡zzz  高通平台正在睡觉");
					Utils.writeSystemFile("/sys/remote/enable", "1");
				} else {
					IR_Log.e("ir init 不需上电 ------------------------");
				}
				irControlBiz = TransactionFactory.getTransaction(CHIP_INFO.UEI);
			} else if (platformParams.isKK()) {
				IR_Log.e("ir init 采用 KK 方案 ------------------------");
				irControlBiz = TransactionFactory.getTransaction(CHIP_INFO.SOLTARIO);
			}
		} else {
			IR_Log.e("ir init 非乐视手机 ------------------------ 这个手机不认识  ");
		}
		// By the end of this block irControlBiz is non-null whenever TransactionFactory returns
		// one, so the data translate tool set just after always goes to the chosen backend.
		if (irControlBiz == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// 采用 谷歌红外默认方案
				IR_Log.e("ir init 没有适当方案 编译采用 “" + Build.VERSION.SDK_INT + "” 试试 股沟 的方案 ------------------------  ");
				irControlBiz = TransactionFactory.getTransaction(CHIP_INFO.GOOGLE);
			} else {
				IR_Log.e("ir init 没有适当方案 编译采用 “" + Build.VERSION.SDK_INT + "” 采用无红外 方案  ");
				irControlBiz = TransactionFactory.getTransaction(CHIP_INFO.EMPTY);
			}
		}
		
		// 设置红外数据转换工具
		irControlBiz.setDataTranslateTool(tool);
	}

	/**
	 * Only logs; a failed package lookup leaves info null and logs the fallback text instead of
	 * version code and name.
	 */
	private void logAppVersion() {
		StringBuffer sb = new StringBuffer();
		PackageManager manager = this.getPackageManager();
		String packageName = this.getPackageName();
		int flags = 0;
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(packageName, flags);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info != null) {
			int versionCode = info.versionCode;
			String versionName = info.versionName;
			sb.append(
					"遥控器使用开始"+"  --------->" + "code : " + versionCode + "  版本 :" + versionName + " " + AppVersion.IS_NA);
		} else {
			sb.append("遥控器使用开始"+"  --------->" + "未能获取应用信息");
		}
		IR_Log.e(sb.toString());
	}

	/**
	 * Destroys the current backend (errors only logged) and swaps in the one from
	 * getLowIRControlBiz; if that throws, the field becomes null and getIrControlBiz will run
	 * initIRBiz again on its next call.
	 */
	public IIRControlBiz useLowIr() {
		try {
			if (irControlBiz != null) {
				irControlBiz.destory(mSingleton);
			}
		} catch (Exception e) {
			IR_Log.e("消灭不能用的biz 出错 " + e.getMessage(), e);
		}
		IR_Log.e("ir init 采用 更low的 可用红外模块方案 ------------------------ ╮（╯＿╰）╭ ");
		try {
			irControlBiz = TransactionFactory.getLowIRControlBiz();
		} catch (Exception e) {
			IR_Log.e(e.getMessage());
			irControlBiz = null;
		}
		return irControlBiz;
	}

	/**
	 * Builds a fresh PlatformParams each call: platform name from verifyPhonePlatform, the phone
	 * flag, a static feature string and the IR chip.
	 */
	private PlatformParams getPlatformParas() {
		IR_Log.e("获取平台参数  .....");
		PlatformParams result = new PlatformParams();
		IR_Log.e("主线 版本平台参数 开始读取  .....");
		// Reads mSingleton, so this is only usable after onCreate has assigned it.
		PackageManager pm = mSingleton.getPackageManager();
		result.setDeviceName(Utils.verifyPhonePlatform());
		// A recognised platform name alone marks the phone; only UNKOWN falls back to the
		// brand/model check in Utils.isLetvPhone.
		if (PlatformParams.PLATNAME.UNKOWN.equals(result.getPlatName())) {
			result.setLetvPhone(Utils.isLetvPhone());
			IR_Log.e("(PLATNAME.UNKOWN  .....  通过 品牌型号判断结果 " + result.isLetvPhone());
		} else {
			result.setLetvPhone(true);
		}
		// The feature string is static on PlatformParams, so every caller sees the last value set:
		// the mtk string when the package manager reports that feature, otherwise the qc string.
		if (pm != null && pm.hasSystemFeature("com.letv.leui.deskclock.support_power_off_alarm_mtk")) {
			PlatformParams.setPlatformFeature("com.letv.leui.deskclock.support_power_off_alarm_mtk");
		} else {
			PlatformParams.setPlatformFeature("com.letv.leui.deskclock.support_power_off_alarm_qc");
		}
		result.setIrPlatName(initChipInfo());
		IR_Log.e(result.toString());
		return result;
	}

	/**
	 * Maps the system property to a chip, e.g. "MAXIM 616" or "MAXIM 656" give UEI and "IXTETRO"
	 * gives IXTETRO.
	 */
	private CHIP_INFO initChipInfo() {
		CHIP_INFO mInfo = null;
		// An empty or unrecognised chip id falls through to SOLTARIO when Utils.isSeldeNo() is true,
		// and to UEI otherwise.
		String chipInfo = SystemProperties.get("RemoteControl.Chip.ID", "");
		IR_Log.e("chipInfo " + chipInfo);
		if (UEI_INFO_656.equals(chipInfo) || UEI_INFO_616.equals(chipInfo)) {
			LogUtil.d(LOGTAG, "the IR chip info is UEI");
			mInfo = CHIP_INFO.UEI;
		} else if (IXTETRO_INFO.equals(chipInfo)) {
			LogUtil.d(LOGTAG, "the IR chip info is IXTETRO");
			mInfo = CHIP_INFO.IXTETRO;
		} else {
			if (Utils.isSeldeNo()) {
				mInfo = CHIP_INFO.SOLTARIO;
			} else {
				LogUtil.d(LOGTAG, "set the IR chip info normal UEI");
				mInfo = CHIP_INFO.UEI;
			}
		}
		return mInfo;
	}

	public static String getSso_token() {
		return sso_token;
	}

	/**
	 * Parses the screen url returned by the TV connection and stores the TV address and port in
	 * Engine.
	 */
	class GetIPBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(LOGTAG, "Get TV Info");
			// Intents without the matching token are dropped before any field is read.
			if (!TVINFO_TOKEN.equals(intent.getStringExtra(TVINFO_TOKEN_EXTRA))) {
				return;
			}
			// Nothing is stored when the url is missing or empty.
			String url = intent.getStringExtra("screen_url");
			if (!TextUtils.isEmpty(url)) {
				String tvIp = getIP(url);
				LogUtil.d(LOGTAG, "TV IP is " + tvIp);
				Engine.getInstance().setDeviceIP(tvIp);
				LogUtil.d(LOGTAG, "TV port is " + getPort(url));
				Engine.getInstance().setDevicePort(getPort(url));
			}

		}
	}

	/**
	 * Schedules a token fetch 6 s after login and message 1 after 5 s on logout, both through
	 * mHandler.
	 */
	private AccountManagerHelper.Monitor mAccountMonitor = new AccountManagerHelper.Monitor() {

		@Override
		public void onLoginChange(boolean isLogin) {
			// 0: fetch token, 1: clear token
			if (isLogin) {
				mHandler.sendEmptyMessageDelayed(0, 6000L);
			} else {
				mHandler.sendEmptyMessageDelayed(1, 5000L);
			}
		}
	};

	/**
	 * Only message 0 does work: it overwrites sso_token with AccountManagerHelper's token; any
	 * other code falls to default and leaves the token unchanged.
	 */
	private class TokenHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				sso_token = AccountManagerHelper.getInstance().getToken(false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * exit ends in System.exit, so super.onTerminate is only reached if exit returns early by
	 * throwing.
	 */
	@Override
	public void onTerminate() {
		IR_Log.e("遥控 Application exit  onTerminate");
		exit();
		super.onTerminate();
	}

	public static Context getContext() {
		return mSingleton;
	}

	// The UEI QuickSet service of the old screens and the voice path: the UEI engine's binding.
	public interface OnServiceDisconnectedListener {
		void serviceDisconnected();
	}

	/**
	 * Thin static passthroughs to UEI_IRBiz, which holds the service bindings, session and key.
	 */
	public static IControl getControl() { return UEI_IRBiz.getmControl(); }
	public static ISetup getSetup() { return UEI_IRBiz.getmSetup(); }
	public static long getSession() { return UEI_IRBiz.getSession(); }
	public static String getAuthKey() { return UEI_IRBiz.getAuthKey(); }
	public static boolean isQSServicesReady() { return UEI_IRBiz.isServicesReady(); }
	public static void renewSession() { UEI_IRBiz.renewSession(); }
	public void initEncryptionKey() { UEI_IRBiz.initEncryptionKey(this); }
	public void bindServices() { UEI_IRBiz.bindServices(this); }
	public void unbindServices() { UEI_IRBiz.unbindServices(); }

	// The old home screens: their remotes by type name, the remote pager last opened, and whether
	// the CDE (started together with the location request) runs already.
	public static Map<String, DeviceLoader> deviceMap = new HashMap<String, DeviceLoader>();
	/**
	 * Kept in a static field and replaced by each recordControlHubActivity call.
	 */
	private static ControlHubActivity controlHubActivity;

	public static void recordControlHubActivity(ControlHubActivity activity) {
		controlHubActivity = activity;
	}

	/**
	 * True once CDEUtil holds a helper, i.e. the CDE has been started.
	 */
	public boolean isLocationCDEInited() {
		return CDEUtil.getInstance().getmCdeHelper() != null;
	}

	/**
	 * Wraps the listener in a Runnable so UEI_IRBiz can call it without knowing this interface.
	 */
	public void registerServiceDisconnectedListener(final OnServiceDisconnectedListener listener) {
		UEI_IRBiz.addServiceDisconnectedListener(new Runnable() {
			@Override
			public void run() {
				listener.serviceDisconnected();
			}
		});
	}

	/**
	 * Teardown order: shake timer and Engine, receivers, TV service binding, device callbacks,
	 * push receivers, reporting, network listener, temp images, then the IR backend.
	 */
	public void exit() {
		Engine.getInstance().stopShakeTimeService();
		Engine.getInstance().destoryInstance();
		destoryBroadCast();
		TVConnectionManager.getInstance(this).unBindService();
		unRegisterDeviceCallBack();
		unRegistIOSDKReceiver();
		ReportUtil.appExit();
		NetStatusLisenterUtil.stopLisener();
		ShowNetImageUtil.clearTempPath();
		if (irControlBiz != null) {
			irControlBiz.destory(mSingleton);
		}
		// System.exit(0) stops the whole process, so no code after exit() in any caller runs.
		System.runFinalization();
		System.exit(0);
	}

	private void destoryBroadCast() {
		unregisterReceiver(homeKeyBroadcast);
		unregisterReceiver(weckLockReceiver);
		LogUtil.d(LOGTAG, "Broadcast unregistered!");
	}

	/**
	 * Registers mDeviceCallback with TVConnectionManager for the current device id; an empty id
	 * leaves nothing registered.
	 */
	public void registerDeviceCallBack() {
		IR_Log.e("register callback ");
		// Unregistering first empties callBackList, so after this call the list holds at most the
		// current device id.
		unRegisterDeviceCallBack();
		String did = Engine.getInstance().getmCurrentDeviceId();
		boolean hasRegistered = false;
		if (!TextUtils.isEmpty(did)) {
			for (String deviceId : callBackList) {
				if (deviceId.equals(did)) {
					hasRegistered = true;
				}
			}
			if (!hasRegistered) {
				callBackList.add(did);
				TVConnectionManager.getInstance(mSingleton).registerCallBack(mDeviceCallback);
			}
		}
	}

	/**
	 * Unregisters per stored id, then clears the list so the next registerDeviceCallBack starts
	 * empty.
	 */
	public void unRegisterDeviceCallBack() {
		for (String deviceId : callBackList) {
			TVConnectionManager.getInstance(mSingleton).unRegisterCallBack(deviceId, mDeviceCallback);
		}
		callBackList.clear();
	}

	/**
	 * Binder callback from the TV connection service; each event is re-sent as a local broadcast
	 * or an activity start inside this app.
	 */
	private DeviceCallback mDeviceCallback = new DeviceCallback.Stub() {
		// Holds the action plus extras of the last forwarded package change, used to drop
		// immediate repeats.
		String lastGetIntent = "";

		@Override
		public void onDeviceConnected(String deviceId) throws RemoteException {
			Intent intent = new Intent("com.letv.android.remotecontrol.ACTION_DIVICE_CONNECT");
			LocalBroadcastManager.getInstance(mSingleton).sendBroadcast(intent);
		}

		@Override
		public void onDeviceDisconnected(String deviceId) throws RemoteException {
			Intent intent = new Intent("com.letv.android.remotecontrol.ACTION_DIVICE_DISCONNECT");
			LocalBroadcastManager.getInstance(mSingleton).sendBroadcast(intent);
		}

		@Override
		public void onFocusOffEditText(String deviceId, int arg1) throws RemoteException {

		}

		@Override
		public void onFocusOnEditText(String deviceId, int editId, String text) throws RemoteException {
			LogUtil.d("onFocusOnEditText", "TV_INPUT_TEXT = " + text + "TV_INPUT_DEVICE = " + deviceId);
			// The input dialog opens only when the user preference enables input-button control;
			// FLAG_ACTIVITY_NEW_TASK is required because it starts from the application context.
			if (PreferencesUtil.isUseInputButtonControl(getApplicationContext())) {
				Intent intent = new Intent(getContext(), WriteInputDialogAct.class);
				intent.putExtra("TV_INPUT_DEVICE", deviceId);
				intent.putExtra("TV_INPUT_EDITID", String.valueOf(editId));
				intent.putExtra("TV_INPUT_TEXT", text);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}

		@Override
		public void onPackageChange(String deviceId, Intent intent) throws RemoteException {
			IR_Log.e("------------------------------------------send");
			String action = intent.getAction();
			// Key is action, "|" and the extras' toString, so two intents with the same action and
			// extras produce the same key.
			String thisGetIntent = action + "|" + intent.getExtras().toString();
			// Example: the same action with identical extras arriving twice in a row is only
			// logged the second time; a different intent in between lets it through again.
			if (!TextUtils.isEmpty(lastGetIntent) && lastGetIntent.equals(thisGetIntent)) {
				LogUtil.e("ss_DeviceCallback", " 重复识别 " + thisGetIntent);
			} else {
				lastGetIntent = thisGetIntent;
				Intent updateBinner = new Intent("com.letv.android.remotecontrol.ACTION_UPDATE_BINNER");
				updateBinner.putExtra("TV_PLAY_INTENT", intent);
				LocalBroadcastManager.getInstance(mSingleton).sendBroadcast(updateBinner);
				LogUtil.d(LOGTAG,
						"callback onPackageChange deviceId is  " + deviceId + "   action is " + intent.getAction());
			}
		}
	};

	private String getIP(String url) {
		String s = url.substring(7);
		int index = s.indexOf(":");
		String ip = s.substring(0, index);
		return ip;
	}

	private String getPort(String url) {
		String s = url.substring(7);
		int index = s.indexOf(":");
		int seindex = s.indexOf("/");
		String port = s.substring(index + 1, seindex);
		return port;
	}

	/**
	 * Returns an empty string when the Wi-Fi manager has no connection info; needs getContext to
	 * be non-null.
	 */
	public static String getWifiSSID() {
		WifiManager wifi_service = (WifiManager) getContext().getSystemService("wifi");
		WifiInfo wifiinfo = wifi_service.getConnectionInfo();
		return wifiinfo != null ? wifiinfo.getSSID() : "";
	}

	public static void setLastSSID(String ssid) {
		if (null != ssid) {
			lastSSID = ssid;
		}
	}

	/**
	 * True when no SSID was recorded yet or when ssid equals the recorded one; a null ssid with a
	 * recorded SSID gives false.
	 */
	public static boolean checkedLastSSID(String ssid) {
		if (TextUtils.isEmpty(lastSSID)) {
			return true;
		} else if (lastSSID.equals(ssid)) {
			return true;
		} else {
			return false;
		}
	}

	PushMessageReceiver pushMessageReceiver;
	BroadcastReceiver initServerEndReceiver, weakMessageReceiver;
	private static final String PUSH_SDE_PREMISSION = "com.stv.stvpush.permission.SEND_PUSH";

	/**
	 * Three receivers, each in its own try so one failure leaves the others registered; the
	 * non-null checks make repeat calls register nothing twice.
	 */
	public void registIOSDKReceiver() {
		Chat_Log.e("注册  push sdk receiver");
		try {
			// Loaded by class name through reflection; if the class is missing, the exception is
			// only logged and the field stays null.
			if (initServerEndReceiver == null) {
				Chat_Log.e("注册 1 receiver");
				initServerEndReceiver = (BroadcastReceiver) Class.forName("com.letv.iosdk.InitServerEndReceiver")
						.newInstance();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.stv.stvpush.ACTION_SERVICE_STARTED");
				intentFilter.addAction("com.stv.stvpush.ACTION_CONNECTED_PUSH");
				// Registered with the push permission, so only senders holding that permission
				// reach this receiver.
				registerReceiver(initServerEndReceiver, intentFilter, PUSH_SDE_PREMISSION, null);
			}
		} catch (Exception e) {
			Log.e("ss", "注册io receiver 出错" + e.getMessage(), e);
		}

		try {
			if (pushMessageReceiver == null) {
				Chat_Log.e("注册 2 receiver");
				pushMessageReceiver = new PushMessageReceiver();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.stv.stvpush.ACTION_RECEIVE_PUSH_MESSAGE");
				intentFilter.addCategory(getPackageName());
				registerReceiver(pushMessageReceiver, intentFilter, PUSH_SDE_PREMISSION, null);
			}
		} catch (Exception e) {
			Log.e("ss", "注册io receiver 出错" + e.getMessage(), e);
		}

		try {
			if (weakMessageReceiver == null) {
				Chat_Log.e("注册 3 receiver");
				weakMessageReceiver = (BroadcastReceiver) Class.forName("com.letv.iosdk.WeakMessageReceiver")
						.newInstance();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.stv.stvpush.ACTION_RECEIVE_FORWARD_OUT_MESSAGE");
				intentFilter.addCategory(getPackageName());
				registerReceiver(weakMessageReceiver, intentFilter, PUSH_SDE_PREMISSION, null);
			}
		} catch (Exception e) {
			Log.e("ss", "注册io receiver 出错" + e.getMessage(), e);
		}
		Chat_Log.e("注册 push sdk receiver 完成");
	}

	/**
	 * Each field is reset to null after unregistering, so registIOSDKReceiver can register it
	 * again later.
	 */
	public void unRegistIOSDKReceiver() {
		try {
			Chat_Log.e("注销  push sdk receiver  X");
			if (initServerEndReceiver != null) {
				Chat_Log.e("注销  1 receiver  X");
				unregisterReceiver(initServerEndReceiver);
				initServerEndReceiver = null;
			}
		} catch (Exception e) {
			Log.e("ss", "取消注册io 出错" + e.getMessage(), e);
		}
		try {
			if (pushMessageReceiver != null) {
				Chat_Log.e("注销  2 receiver  X");
				unregisterReceiver(pushMessageReceiver);
				pushMessageReceiver = null;
			}
		} catch (Exception e) {
			Log.e("ss", "取消注册io 出错" + e.getMessage(), e);
		}
		try {
			if (weakMessageReceiver != null) {
				Chat_Log.e("注销  3 receiver  X");
				unregisterReceiver(weakMessageReceiver);
				weakMessageReceiver = null;
			}
		} catch (Exception e) {
			Log.e("ss", " 取消注册io 出错" + e.getMessage(), e);
		}
		Chat_Log.e("注销  receiver 完成  X");
	}

	/**
	 * Registers the device callback, then hands TVConnectionManager a PendingIntent aimed at this
	 * package that carries the process token, which GetIPBroadCast later checks.
	 */
	public static void getDeviceInfo() {
		getSingleton().registerDeviceCallBack();// 监听各种页面切换需要的广播
		Intent intent = new Intent("com.letv.android.remotecontrol.ACTION_GET_TVINFO");
		intent.setPackage(getContext().getPackageName());
		intent.putExtra(TVINFO_TOKEN_EXTRA, TVINFO_TOKEN);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras on each call.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		TVConnectionManager.getInstance(getContext()).capScreen(pendingIntent);
	}

	public static int dlna2irTime = 5;

	// resume() pauses and pause() resumes every registered service
	public void resume() {
		if (mRunningService != null) {
			for (IRunningService irs : mRunningService) {
				irs.pause();
			}
		}
	}

	public void pause() {
		if (mRunningService != null) {
			for (IRunningService irs : mRunningService) {
				irs.resume();
			}
		}
	}
	
	/**
	 * Adds a service only if it is not already in the list, so each instance is paused or resumed
	 * once per loop.
	 */
	public void addService(IRunningService service)
	{
		if (mRunningService != null) 
		{
			if (!mRunningService.contains(service)) 
			{
				mRunningService.add(service);
			}
		}
	}

	private List<IRunningService> mRunningService = new ArrayList<IRunningService>();

	// 手机红外数据转换工具
	IIRControlBiz.DataTranslateTool tool = new IIRControlBiz.DataTranslateTool() {
		// Returns false only for ALLUSE devices with no stored custom buttons; every other device,
		// including any other type, is usable.
		@Override
		public boolean checkUseAble(LetvIRDevice device) {
			boolean isBuyed = false;
			if (LetvDeviceType.ALLUSE.equals(device.getLetvDeviceType())) {
				ArrayList<CustomButton> listBtns = DeviceDataTransaction.getCustomButtonsByDeviceId(device.getID());
				IR_Log.e("万能遥控器 可用按钮 查询结果  device id " + device.getID() + " " + (null == listBtns ? 0 : listBtns.size()));
				if (null == listBtns || listBtns.isEmpty()) {
					return isBuyed;
				}
			}
			return true;
		}

		// Replaces the device with its stored database data from DeviceDataTransaction.
		@Override
		public LetvIRDevice translate(LetvIRDevice device) {
			return DeviceDataTransaction.getDataBaseDeviceData(device);
		}
	};
}
