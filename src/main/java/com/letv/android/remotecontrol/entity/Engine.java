/*
 * Process-wide singleton holding the remote's control state: the current TV device, its address,
 * DLNA callbacks, the timer order list and a lazily built chat server. Choosing a device through
 * setmCurrentDevice records the control type in preferences and re-registers device callbacks.
 * Setting a non-null IP runs initVoice, which notifies every registered callback and starts the
 * shake timer service. destoryInstance drops the singleton so the next getInstance builds fresh
 * state.
 */
package com.letv.android.remotecontrol.entity;

import android.content.Intent;

import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.forecast.TimerObj;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.interfases.DLNACallBack;
import com.letv.android.remotecontrol.service.ShakeTimeService;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.iosdk.GroupChatServer;
import com.letv.issdk.TvPlayDistinguishUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局单例，保存当前控制设备等状态
 *
 */
public class Engine {
	
	public GroupChatServer groupChatServer;
	
	/**
	 * Built on first call with the application context and reused until releaseChatServer sets it
	 * back to null.
	 */
	public GroupChatServer getGroupChatServer(){
		if (groupChatServer == null){
			groupChatServer = new GroupChatServer(RMApplication.getContext());
		}
		
		return groupChatServer;
	}
	
	/**
	 * Static, so unlike the instance fields it survives destoryInstance and a new Engine sees the
	 * old value.
	 */
	private static boolean hasUserSelected = false;
	private static volatile Engine mInstance = null;
	/**
	 * Counts constructions for log lines only; it grows each time destoryInstance is followed by
	 * getInstance.
	 */
	private static int createCount = 0;
	/**
	 * 当前要操控的设备对象
	 */
	private DeviceInfo mCurrentDevice;
	private boolean isInitFinished;
	private String deviceIP;
	private String devicePort;
	private boolean isShakeTimerServiceStarted; 				//摇摇定时服务是否已启动。
	
	private ArrayList<TimerObj> orderList = new ArrayList<TimerObj>();


	private List<DLNACallBack> mDlnaCallBacks = null;


	private Engine() {
		createCount++;
		mDlnaCallBacks = new ArrayList<DLNACallBack>();
	}
	
	public boolean hasUserSelected() {
		return hasUserSelected;
	}
	
	public void setHasUserSelected(boolean selected) {
		hasUserSelected = selected;
	}
	
	/**
	 * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
	 * built Engine, and the second check inside the lock stops two threads both constructing one.
	 */
	public static Engine getInstance() {
		if (mInstance == null) {
			synchronized (Engine.class) {
				if (mInstance == null) {
					mInstance = new Engine();
				}
			}
		}
		return mInstance;
	}
	
	public void releaseChatServer(){
		try {
			// If release throws, the exception is printed and the field keeps the old server,
			// since the null assignment is skipped.
			if (groupChatServer != null){
				groupChatServer.release();
				groupChatServer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public ArrayList<TimerObj> getOrderList() {
		return orderList;
	}

	public void setOrderList(ArrayList<TimerObj> orderList) {
		this.orderList = orderList;
	}
	
	/**
	 * @return the deviceIP
	 */
	public String getDeviceIP() {
		return deviceIP;
	}

	/**
	 * @param deviceIP the deviceIP to set
	 */
	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
		// A non-null address triggers initVoice, so each such call notifies callbacks and starts
		// the shake service again; null only stores the value.
		if (deviceIP != null) {
			LogUtil.d("LPF", "DLNA connected init voice " + createCount);
			initVoice();
		}
	}
	
	/**
	 * @return the devicePort
	 */
	public String getDevicePort() {
		return devicePort;
	}

	/**
	 * @param devicePort the devicePort to set
	 */
	public void setDevicePort(String devicePort) {
		this.devicePort = devicePort;
	}

	/**
	 * 是否初始化完毕
	 * @return
	 */
	public boolean isInitFinished() {
		return isInitFinished;
	}

	/**
	 * 设置是否初始化完毕
	 */
	public void setInitFinished(boolean isInitFinished) {
		this.isInitFinished = isInitFinished;
	}
	
	/**
	 * 当前是否为红外控制
	 */
	public boolean isIRControl() {
		return getmCurrentDeviceId() == null;
	}

	/**
	 * IR control is the state with no current TV (isIRControl): choosing it leaves the TV.
	 */
	public void setIRControl(boolean irControl) {
		if (irControl) {
			mCurrentDevice = null;
		}
	}

	// State of the old UEI home screens: the device count, the jump to the last device on start
	// (until the panels show), whether the Letv remote is there, and a jump the user asked for.
	private int deviceCount;
	private boolean needJump = true, hasLetvControl, isUserJump;

	public int getDeviceCount() { return deviceCount; }
	public void setDeviceCount(int deviceCount) { this.deviceCount = deviceCount; }
	public boolean isNeedJump() { return needJump; }
	public void setNeedJump(boolean needJump) { this.needJump = needJump; }
	public void setHasLetvControl(boolean hasLetvControl) { this.hasLetvControl = hasLetvControl; }
	public void setIsUserJump(boolean isUserJump) { this.isUserJump = isUserJump; }

	public boolean isLetvPhone() {
		return RMApplication.getPlatformParams() != null && RMApplication.getPlatformParams().isLetvPhone();
	}

	public DeviceInfo getmCurrentDevice() {
		return mCurrentDevice;
	}
	
	public String getmCurrentDeviceId() {
		return mCurrentDevice == null ? null : mCurrentDevice.deviceId;
	}

	public void setmCurrentDevice(DeviceInfo mCurrentDevice) {
		// The preference is written before the field changes: null records IR as the last control
		// type, a device records DLNA.
		if (mCurrentDevice == null) {
			PreferencesUtil.setLastControlType(RMApplication.getContext(), PreferencesUtil.CONTROL_TYPE_LETV_IR);
		} else {
			PreferencesUtil.setLastControlType(RMApplication.getContext(), PreferencesUtil.CONTROL_TYPE_LETV_DLNA);
		}
		this.mCurrentDevice = mCurrentDevice;		
		// Called on every change, including a switch to null.
		RMApplication.getSingleton().registerDeviceCallBack();
		
		// Only a real device clears the action string kept by TvPlayDistinguishUtils; switching to
		// IR leaves it.
		if (mCurrentDevice != null) {
			TvPlayDistinguishUtils.getInstans(RMApplication.getContext()).clearActionString();
		}
	}
	
	public void setDLNACallBack(DLNACallBack callBack) {
		// Duplicate callbacks are ignored; removeDLNACallBack takes one out.
		if (mDlnaCallBacks != null) {
			if (!mDlnaCallBacks.contains(callBack)) {
				mDlnaCallBacks.add(callBack);
			}			
		}
		LogUtil.d("LPF","set DLNACallBack " + callBack);
	}

	public void removeDLNACallBack(DLNACallBack callBack) {
		if (mDlnaCallBacks != null) {
			mDlnaCallBacks.remove(callBack);
		}
	}
	
	private void startShakeTimeService(){
		Intent i = new Intent(RMApplication.getContext(),ShakeTimeService.class);
		RMApplication.getContext().startService(i);
		isShakeTimerServiceStarted = true;
       
	}
	
	public void stopShakeTimeService(){
		// Only acts once startShakeTimeService has run on this instance.
		if(isShakeTimerServiceStarted){
			Intent i=new Intent(RMApplication.getContext(),ShakeTimeService.class);  
			RMApplication.getContext().stopService(i);
			LogUtil.d("LPF","stop shake time service");
		}
    }
	
	public void destoryInstance() {
		// Only clears the static reference; a caller still holding the old Engine keeps using it,
		// and the next getInstance builds a new one with empty callbacks and no current device.
		if (mInstance != null) {
			mInstance = null;
		}
	}
	
	public void initVoice() {
		// With no callbacks registered it only logs; the shake service starts in both cases.
		if (mDlnaCallBacks != null && !mDlnaCallBacks.isEmpty()) {
			for (DLNACallBack callBack : mDlnaCallBacks) {
				callBack.onDLNAConnect();
			}
		} else {
			LogUtil.d("LPF","mDLNACallBack is null " + createCount);
		}
		startShakeTimeService();
	}

}
