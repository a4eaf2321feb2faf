/*
 * Routes voice commands and direct actions to devices, either by remote id through
 * RemoteDeviceManager or as infrared key presses queued on an IRActionManager. The single instance
 * from getInstance binds the services in its constructor, polls up to 20 seconds for the device
 * loaders, and sorts them into per-type device and name lists. sendVoiceControlAction later joins
 * these lists into groups. mRemoteDeviceManager and mDeviceList are also set by the service-init
 * callbacks, so remote-id actions rely on onRemoteServiceInitFinish having run. IR key presses and
 * screen captures each run on a new short-lived thread.
 */
package com.letv.android.remotecontrol.transaction;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.entity.DeviceLoader;
import com.letv.android.remotedevice.RemoteDeviceManager;
import com.elvora.control.Device;
import com.elvora.control.IControlCallback;
import com.elvora.control.ISetup;

import java.util.ArrayList;

public class DeviceControlManager implements RMApplication.OnServiceDisconnectedListener,
		UEITransaction.ServiceInitCallback,
		RemoteDeviceTransaction.ServiceInitCallback {
	private final static String LOGTAG = "DeviceControlManager";
	private static final String ACTION_CAP_SCREEN = "com.letv.android.intent.action.capscreen";
	/**
	 * Created once by the synchronized getInstance and reused afterwards.
	 */
	private static DeviceControlManager instance;
	private Context mContext;
	/**
	 * Set by the constructor's poll or by onUEIServiceInitFinish; the constructor's sorting loop
	 * iterates it directly.
	 */
	private ArrayList<DeviceLoader> mDeviceList;
	/**
	 * Each device list grows together with its name list below, so the same index gives a device's
	 * name and its loader.
	 */
	private ArrayList<DeviceLoader> mTVDeviceList = new ArrayList<DeviceLoader>();
	private ArrayList<DeviceLoader> mSTBDeviceList = new ArrayList<DeviceLoader>();
	private ArrayList<DeviceLoader> mAirconDeviceList = new ArrayList<DeviceLoader>();
	private ArrayList<DeviceLoader> mLetvDeviceList = new ArrayList<DeviceLoader>();

	private ArrayList<String> mTVNameList = new ArrayList<String>();
	private ArrayList<String> mLetvNameList = new ArrayList<String>();
	private ArrayList<String> mSTBNameList = new ArrayList<String>();
	private ArrayList<String> mAirconNameList = new ArrayList<String>();

	private ISetup mISetup;
	private String mAuthKey;
	private RemoteDeviceManager mRemoteDeviceManager = null;
	/**
	 * Holds the index of the current sendVoiceControlAction call and may be reset to 0 there when
	 * a single name matched.
	 */
	private int targetIndex = -1;
	/**
	 * devicesChanged is empty, so changes reported after construction do not rebuild the per-type
	 * lists.
	 */
	private IControlCallback mControlCallback = new IControlCallback.Stub() {

		@Override
		public void devicesChanged() {

		}
	};

	/**
	 * Started in the constructor before any IR command can be queued.
	 */
	private IRActionManager commandManager = new IRActionManager();

	/**
	 * Blocks the calling thread for up to 20 seconds while the services come up.
	 */
	public DeviceControlManager(Context context) {
		commandManager.startManager();
		mContext = context;
		// bind services.
		RemoteDeviceTransaction.getInstance().initRemoteService(context, this);
		RMApplication.getSingleton().initEncryptionKey();
		RMApplication.getSingleton().bindServices();
		// get quickset services from UEITransaction when binded QuicksetService
		UEITransaction.getInstance().initServices(this, mControlCallback, this);
		long startTime = System.currentTimeMillis();
		long currentTime = startTime;
		// wait up to 20 seconds for the quickset services to become ready
		while (true) {
			if (currentTime - startTime >= 20 * 1000) {
				break;
			}

			// Both the ready flag and a non-null mIControl are required before the loaders are
			// read.
			if (RMApplication.isQSServicesReady()
					&& UEITransaction.getInstance().mIControl != null) {
				mDeviceList = UEITransaction.getInstance().getDeviceLoaders();
				break;
			}
			Log.w(LOGTAG, "get uei cost time = "
					+ (System.currentTimeMillis() - startTime));
			Log.w(LOGTAG, "DeviceList== " + mDeviceList);
			try {
				// At 50 ms per pass the loop polls roughly 400 times before the 20-second limit;
				// an interrupt is printed and polling continues.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			currentTime = System.currentTimeMillis();
		}

		// add ArrayList of every kind of devices
		for (DeviceLoader deviceLoader : mDeviceList) {
			// Type 0 is Letv, 1 TV, 2 set-top box and 3 air conditioner, matching selectedGroup in
			// sendVoiceControlAction. Any other value is skipped.
			switch (deviceLoader.deviceTypeIndex) {
			case 0:
				mLetvDeviceList.add(deviceLoader);
				mLetvNameList.add(deviceLoader.deviceName);
				Log.w(LOGTAG, "LETV ADDED");
				break;
			case 1:
				mTVDeviceList.add(deviceLoader);
				mTVNameList.add(deviceLoader.deviceName);
				Log.w(LOGTAG, "TV ADDED");
				break;
			case 2:
				mSTBDeviceList.add(deviceLoader);
				mSTBNameList.add(deviceLoader.deviceName);
				Log.w(LOGTAG, "STB ADDED");
				break;
			case 3:
				mAirconDeviceList.add(deviceLoader);
				mAirconNameList.add(deviceLoader.deviceName);
				Log.w(LOGTAG, "AIRCON ADDED");
			default:
				break;

			}
		}

	}

	/**
	 * Synchronized so concurrent first calls build only one instance; the context is used only on
	 * the first call.
	 */
	public synchronized static DeviceControlManager getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceControlManager(context);
		}
		return instance;
	}

	/**
	 * Captures the remote device's screen on a new thread, passing a broadcast PendingIntent for
	 * ACTION_CAP_SCREEN; any exception is printed and dropped.
	 */
	private void capScreen(final String remoteDeviceId) {
		Thread capScreenThread = new Thread(new Runnable() {

			@Override
			public void run() {

				Intent intent = new Intent(ACTION_CAP_SCREEN);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						mContext, 0, intent, 0);
				try {

					mRemoteDeviceManager.captureScreen(remoteDeviceId,
							pendingIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

		capScreenThread.start();

	}

	/**
	 * Reads command_int (default 0), command_msg and command_target from the bundle, builds the
	 * candidate group, and returns the candidate names. For example, with one type-0, two STB and
	 * one TV name, command 1 and index 2, the names are joined type-0, STB, TV and position 2 is
	 * the second STB. That single name is returned, and its loader goes to voiceControlTV because
	 * its type is not 0.
	 */
	public ArrayList<String> sendVoiceControlAction(Bundle bundle, int index) {
		int selectedGroup = -1;
		targetIndex = index;
		ArrayList<String> deviceNameList = new ArrayList<String>();
		ArrayList<DeviceLoader> groupLoaders = new ArrayList<DeviceLoader>();
		int command = bundle.getInt("command_int", 0);
		String msg = bundle.getString("command_msg", "");
		String type = bundle.getString("command_target", "");
		switch (command) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 6:
		case 7:
		case 8:
			selectedGroup = 1;
			groupLoaders.addAll(mLetvDeviceList);
			groupLoaders.addAll(mSTBDeviceList);
			groupLoaders.addAll(mTVDeviceList);
			// An out-of-range or negative index returns every candidate name instead of picking
			// one.
			if (targetIndex < 0
					|| (targetIndex >= mLetvNameList.size() + mSTBNameList.size()
							+ mTVNameList.size())) {
				deviceNameList.addAll(mLetvNameList);
				deviceNameList.addAll(mSTBNameList);
				deviceNameList.addAll(mTVNameList);
			} else {
				ArrayList<String> tempArrayList = new ArrayList<String>();
				tempArrayList.addAll(mLetvNameList);
				tempArrayList.addAll(mSTBNameList);
				tempArrayList.addAll(mTVNameList);
				deviceNameList.add(tempArrayList.get(targetIndex));

			}
			break;
		case 5:
			// An empty target is handled the same as "tv".
			if (type.equalsIgnoreCase("tv") || type.equalsIgnoreCase("")) {
				selectedGroup = 1;
				groupLoaders.addAll(mLetvDeviceList);
				groupLoaders.addAll(mTVDeviceList);
				if (targetIndex < 0
						|| (targetIndex >= mLetvNameList.size()
								+ mTVNameList.size())) {
					deviceNameList.addAll(mLetvNameList);
					deviceNameList.addAll(mTVNameList);
				} else {
					ArrayList<String> tempArrayList = new ArrayList<String>();
					tempArrayList.addAll(mLetvNameList);
					tempArrayList.addAll(mTVNameList);
					deviceNameList.add(tempArrayList.get(targetIndex));
				}
			} else if (type.equalsIgnoreCase("air_conditioner")) {
				selectedGroup = 3;
				groupLoaders.addAll(mAirconDeviceList);
				if (targetIndex < 0 || targetIndex >= mAirconNameList.size()) {
					deviceNameList.addAll(mAirconNameList);
				} else {
					deviceNameList.add(mAirconNameList.get(targetIndex));
				}
			} else if (type.equalsIgnoreCase("set_top_boxes")) {
				selectedGroup = 2;
				if (targetIndex < 0 || targetIndex >= mSTBNameList.size()) {
					deviceNameList.addAll(mSTBNameList);
				} else {
					deviceNameList.add(mSTBNameList.get(targetIndex));
				}
			}
			break;
		case 9:
		case 11:
			selectedGroup = 0;
			groupLoaders.addAll(mLetvDeviceList);
			if (targetIndex < 0 || (targetIndex >= mLetvNameList.size())) {
				deviceNameList.addAll(mLetvNameList);
			} else {
				deviceNameList.add(mLetvNameList.get(targetIndex));
			}
			break;
		case 10:
			selectedGroup = 3;
			groupLoaders.addAll(mAirconDeviceList);
			if (targetIndex < 0 || (targetIndex >= mAirconNameList.size())) {
				deviceNameList.addAll(mAirconNameList);
			} else {
				deviceNameList.add(mAirconNameList.get(targetIndex));
			}
			break;
		default:
			break;
		}
		// Sends when exactly one name matched or index is a valid mDeviceList position. Group 2 is
		// never sent. Each group reads index as a position in its own list (the order of the names)
		// and, without a valid one, uses the group's only device.
		if (deviceNameList.size() == 1
				|| (index < mDeviceList.size() && index >= 0)) {
			// A lone match with no usable index falls back to position 0, the group's first
			// loader.
			if (deviceNameList.size() == 1 && (targetIndex < 0 || targetIndex >= groupLoaders.size())) {
				targetIndex = 0;
			}
			DeviceLoader loader = targetIndex >= 0 && targetIndex < groupLoaders.size()
					? groupLoaders.get(targetIndex) : null;
			// A missing loader maps to -1, so the default branch sends nothing.
			switch (loader == null ? -1 : selectedGroup) {
			case 0:
				voiceControlLetv(loader, command, msg);
				break;
			case 1:
				// Group 1 mixes device types: type-0 loaders are sent by remote id, every other
				// type as IR keys.
				if (loader.deviceTypeIndex == 0) {
					voiceControlLetv(loader, command, msg);
				} else {
					voiceControlTV(loader, command, msg);
				}
				break;
			case 3:
				AirconControlManager acManager = new AirconControlManager(loader);
				acManager.voiceControlAircon(command, msg);
				break;
			default:
				break;
			}
		}

		// Empty when the command code is not handled, all candidates when the target is ambiguous,
		// one name when it resolved.
		return deviceNameList;

	}

	/**
	 * Does nothing when remoteId is null; commands 1–4 and 6–8 become named actions sent by remote
	 * id, and 9 starts a screen capture.
	 */
	public void voiceControlLetv(DeviceLoader deviceLoader, int command,
			String msg) {
		if (deviceLoader.remoteId != null) {
			switch (command) {
			case 1:
				controlLetv(deviceLoader.remoteId,
						"volume_up");
				break;
			case 2:
				controlLetv(deviceLoader.remoteId,
						"volume_down");
				break;
			case 3:
				controlLetv(deviceLoader.remoteId,
						"channel_up");
				break;
			case 4:
				controlLetv(deviceLoader.remoteId,
						"channel_down");
				break;
			case 5:// bring up tv
				Device mTVDevice = (Device) deviceLoader.iRDevice;
				// The loop is bounded by Functions but indexes KeyFunctions, so KeyFunctions must
				// have at least as many entries.
				int functions[] = mTVDevice.Functions;
				for (int i = 0; i < functions.length; i++) {
					String label = mTVDevice.KeyFunctions.get(i).Name;
					int id = mTVDevice.KeyFunctions.get(i).Id;
					// Every key whose label equals "power" ignoring case is pressed, since the
					// loop does not stop at the first match.
					if (label.equalsIgnoreCase("power")) {
						controlIRDevice(
								mTVDevice.Id,
								id);
					}
				}
				break;
			case 6:
				controlLetv(deviceLoader.remoteId,
						"return");
				break;
			case 7:
				controlLetv(deviceLoader.remoteId, "menu");
				break;
			case 8:
				controlLetv(deviceLoader.remoteId, "home");
				break;
			case 9:
				capScreen(deviceLoader.remoteId);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Scans every key of the IR device and presses the one whose label matches the command: Power
	 * 5, Channel + 3, Channel - 4, Volume + 1, Volume - 2, Menu 7. Commands 6, 8 and 9 match no
	 * label here, so nothing is sent for them.
	 */
	public void voiceControlTV(DeviceLoader deviceLoader, int command,
			String msg) {
		Device mTVDevice = (Device) deviceLoader.iRDevice;
		int deviceId = mTVDevice.Id;
		int functions[] = mTVDevice.Functions;
		for (int i = 0; i < functions.length; i++) {
			String label = mTVDevice.KeyFunctions.get(i).Name;
			int id = mTVDevice.KeyFunctions.get(i).Id;
			Log.d(LOGTAG, "TV functions label ==>" + label);
			Log.d(LOGTAG, "TV functions id ==>" + id);
			if (label.equalsIgnoreCase("Power")) {
				if (command == 5) {
					controlIRDevice(
							deviceId,
							id);
				}
			} else if (label.equalsIgnoreCase("Channel +")) {
				if (command == 3) {
					controlIRDevice(
							deviceId,
							id);
				}
			} else if (label.equalsIgnoreCase("Channel -")) {
				if (command == 4) {
					controlIRDevice(deviceId, id);

				}
			} else if (label.equalsIgnoreCase("Volume +")) {
				if (command == 1) {
					controlIRDevice(
							deviceId,
							id);
				}
			} else if (label.equalsIgnoreCase("Volume -")) {
				if (command == 2) {
					controlIRDevice(
							deviceId,
							id);
				}
			} else if (label.equalsIgnoreCase("Menu")) {
				if (command == 7) {
					controlIRDevice(deviceId, id);
				}
			} else if (label.equalsIgnoreCase("Cursor Up")) {

			} else if (label.equalsIgnoreCase("Cursor Down")) {

			} else if (label.equalsIgnoreCase("Cursor Left")) {

			} else if (label.equalsIgnoreCase("Cursor Right")) {

			} else if (label.equalsIgnoreCase("Menu Select (OK)")) {

			} else if (label.equalsIgnoreCase("Digit 1")) {

			} else if (label.equalsIgnoreCase("Digit 2")) {

			} else if (label.equalsIgnoreCase("Digit 3")) {

			} else if (label.equalsIgnoreCase("Digit 4")) {

			} else if (label.equalsIgnoreCase("Digit 5")) {

			} else if (label.equalsIgnoreCase("Digit 6")) {

			} else if (label.equalsIgnoreCase("Digit 7")) {

			} else if (label.equalsIgnoreCase("Digit 8")) {

			} else if (label.equalsIgnoreCase("Digit 9")) {

			} else if (label.equalsIgnoreCase("Digit 0")) {

			}
		}
	}

	public void sendVoiceControl(int deviceType, String deviceId,
			String remoteDeviceId, int commandInt, String commandMsg) {
		switch (deviceType) {
		default:
			break;
		}

	}

	/**
	 * Only device type 0 is handled, and deviceId is passed on as the remote id.
	 */
	public void sendControlAction(int deviceType, String deviceId,
			String commandAction) {
		switch (deviceType) {
		case 0:
			controlLetv(deviceId, commandAction);
			break;
		default:
			break;
		}

	}

	/**
	 * Runs on the caller's thread; a RemoteException is printed and the action is dropped.
	 */
	public void controlLetv(String remoteId, String commandAction) {
		try {
			Log.d(LOGTAG, "Controlling Letv: " + remoteId + "--" + commandAction);
			mRemoteDeviceManager.sendControlAction(remoteId,
					commandAction, null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call starts its own thread, so several presses can overlap in the command queue.
	 */
	public void controlIRDevice(final int deviceId, final int keyId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.d(LOGTAG, "Controlling Letv: " + deviceId + "--" + keyId);
				// press the key, then release it shortly after
				commandManager.addIRCommand(new IRCommand(deviceId, keyId,
						false));
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The release is queued even if the sleep was interrupted, so a pressed key is
				// always followed by its release.
				commandManager.addIRCommand(new IRCommand(deviceId, keyId, true));

			}
		}

		).start();



	}

	@Override
	public void serviceDisconnected() {
	}

	/**
	 * Until this runs, mRemoteDeviceManager stays null, so controlLetv and capScreen have no
	 * manager to call.
	 */
	@Override
	public void onRemoteServiceInitFinish() {
		mRemoteDeviceManager = RemoteDeviceTransaction.getInstance()
				.getRemoteDeviceManager();
	}

	@Override
	public void onUEIServiceInitFinish(int res) {
		Log.w(LOGTAG, "UEI callback finished!");
		// Refreshes mDeviceList only; the per-type lists used by sendVoiceControlAction keep what
		// the constructor built.
		mDeviceList = UEITransaction.getInstance().getDeviceLoaders();
		mISetup = RMApplication.getSetup();
		mAuthKey = RMApplication.getAuthKey();

		try {
			boolean mQSStatus;
			// The activation result is only logged; region and expiry are set whether activation
			// succeeded or not.
			mQSStatus = mISetup.activateQuicksetService(mAuthKey);

			if (mQSStatus && mISetup.isLearningSupported()) {
				Log.d(LOGTAG, "Activated Quickset services.");
			} else {
				Log.d(LOGTAG, "Quickset services FAIL");
			}

			mISetup.selectRegion(8);

			mISetup.setExpirationForAirConStates
			(
					1);

		} catch (RemoteException e) {
			// Either exception is printed and the setup calls after the failing one are skipped.
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}
}
