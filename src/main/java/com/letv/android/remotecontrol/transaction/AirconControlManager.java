/*
 * Drives an infrared air conditioner toward a requested power state or temperature by queuing one
 * key press at a time and reacting to the state reports that follow. The constructor maps the
 * device's function list to function ids by name. voiceControlAircon registers a state callback,
 * records the command and presses power or temperature once. Each report runs
 * handleAirConDeviceStates, which keeps pressing until the reported state matches the target and
 * then broadcasts the state as JSON. The command, target temperature and target power are fields
 * shared by the command path and the callback path.
 */
package com.letv.android.remotecontrol.transaction;

import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.entity.DeviceLoader;
import com.elvora.control.AirConDefines;
import com.elvora.control.AirConDevice;
import com.elvora.control.AirConFunction;
import com.elvora.control.AirConState;
import com.elvora.control.AirConWidgetStatus;
import com.elvora.control.IACStateChangedCallback;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AirconControlManager {
	public static final String BROADCAST_ACTION_AIRCON_STATE = "com.letv.android.remotecontrol.AIRCON_STATE";
	public static final String LOGTAG = "AirconControlManager";
	public static final String FUNCTION_NAME_MODE = "Mode";
	public static final String FUNCTION_NAME_POWER = "Power";
	public static final String FUNCTION_NAME_FAN = "Fan Speed";
	public static final String FUNCTION_NAME_SWING = "Swing, Swing Up/Down";
	public static final String FUNCTION_NAME_TEMPER_UP = "Temperature Up";
	public static final String FUNCTION_NAME_TEMPER_DOWN = "Temperature Down";

	private AirConDevice mAirConDevice;
	private int mModeFunctionId;
	private int mPowerFunctionId;
	private int mTempUpFunctionId;
	private int mTempDownFunctionId;
	
	private IRActionManager commandManager;
	
	private DeviceLoader mDeviceLoader;
	
	private int mCurrentTemp = 0;
	private int mTargetTemp = 0;
	/**
	 * Static, so it is shared by every instance; the callback reads it to tell which command is in
	 * progress.
	 */
	public static int mCommandInt;
	/**
	 * Tells the callback which reported power state means the command has finished.
	 */
	private boolean targetPower = false;
	
	/**
	 * Holds the name of each function whose WidgetType is 2, keyed by id; reported states use it
	 * only for logging.
	 */
	private Hashtable<Integer, String> mAirConStatesList = new Hashtable<Integer, String>();

	/**
	 * The loader's iRDevice must be an AirConDevice, or the cast throws ClassCastException.
	 */
	public AirconControlManager(DeviceLoader mDeviceLoader){
		this.mAirConDevice = (AirConDevice) mDeviceLoader.iRDevice;
		this.mDeviceLoader = mDeviceLoader;
		setFunctions();
	}
	
	public AirconControlManager(AirConDevice airConDevice){
		this.mAirConDevice = airConDevice;
		setFunctions();
	}
	
	/**
	 * Starts a new IR action manager, then matches function names ignoring case. An id with no
	 * match stays 0, and when several functions share a name the last one wins.
	 */
	private void setFunctions(){
		commandManager = new IRActionManager();
		commandManager.startManager();
		int functionSize = this.mAirConDevice.AirConFunctions.size();
		for (int i = 0; i < functionSize; i++) {
			AirConFunction airConFunction = mAirConDevice.AirConFunctions
					.get(i);
			if (airConFunction.WidgetType == 2) {
				mAirConStatesList.put(airConFunction.Id, airConFunction.Name);
			} else if (airConFunction.Name.compareToIgnoreCase(FUNCTION_NAME_MODE) == 0) {
				mModeFunctionId = airConFunction.Id;
			} else if (airConFunction.Name.compareToIgnoreCase(FUNCTION_NAME_POWER) == 0) {
				mPowerFunctionId = airConFunction.Id;
			} else if ((airConFunction.Name.compareToIgnoreCase(FUNCTION_NAME_FAN) == 0) || 
					(airConFunction.Name.compareToIgnoreCase(FUNCTION_NAME_SWING) == 0)) {
				// fan speed and swing are not used
			} else if (airConFunction.Name.compareToIgnoreCase(FUNCTION_NAME_TEMPER_DOWN) == 0) {
				mTempDownFunctionId = airConFunction.Id;
			} else if (airConFunction.Name.compareToIgnoreCase(FUNCTION_NAME_TEMPER_UP) == 0) {
				mTempUpFunctionId = airConFunction.Id;
			} 
		}
	}
	
	public void voiceControlAircon(int commandInt, String msg){
		try {
			// Registers the callback before any key is queued, so the reports caused by the press
			// reach handleAirConDeviceStates. A RemoteException is only printed, and the command
			// is still sent.
			RMApplication.getControl().activeAirConDevice(this.mAirConDevice.Id, mStateChangedCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		mCommandInt = commandInt;
		switch (commandInt) {
		case 5: // 开/关
			if ("open".equalsIgnoreCase(msg)) {
				targetPower = true;
			} else {
				targetPower = false;
			}
			// Power is a single toggle key that is pressed once whatever msg says; targetPower
			// only decides which reported state ends the command.
			controlAirCon(mPowerFunctionId);
			break;
		case 10: // 温度
			// A temperature command needs the unit on, so the callback presses power if it reports
			// off.
			targetPower = true;
			// Parsed as a double and truncated, so "24.5" gives 24; a non-numeric msg throws
			// NumberFormatException out of this method.
			mTargetTemp = (int)Double.parseDouble(msg);
			// Only the first step happens here. mCurrentTemp stays 0 until a report arrives, so
			// the first press is Temperature Up for any positive target, and nothing is pressed
			// when the two values are equal.
			if(mCurrentTemp > mTargetTemp){
				controlAirCon(mTempDownFunctionId);
			}else if(mCurrentTemp < mTargetTemp){
				controlAirCon(mTempUpFunctionId);
			}
			break;
		default:
			break;
		}
		
	}
	
	private IACStateChangedCallback mStateChangedCallback = new IACStateChangedCallback.Stub() {
		@Override
		public void statesChanged(int deviceId, AirConState[] statesList,
				AirConWidgetStatus[] widgetsStatus) throws RemoteException {
			handleAirConDeviceStates(statesList, widgetsStatus);
		}
	};
	
	private void handleAirConDeviceStates(AirConState[] states, AirConWidgetStatus[] widgetsStatus){
		// When set, this flag causes the final broadcast; it marks the requested command as done.
		boolean sendFlag = false;
		JSONObject aircon_state = new JSONObject();
		try {
			if(states != null){
				for (AirConState airConState : states) {
					String airconName = mAirConStatesList.get(airConState.Id);
					String airconValue = AirConDefines.getStateDisplay(
							airConState.StateDataType, airConState);
					Log.d(LOGTAG, String.format("%1$s = %2$s", airconName,
							airconValue)
							+ "; state value = " + airConState.Value);
					if (!airconValue.equals("")) {
						// Power is handled before the switch below, which has no case for data
						// type 6.
						if (airConState.StateDataType == 6) { // power
							switch (airConState.Value) {
							case 0: // off
								if(mCommandInt == 10){
									controlAirCon(mPowerFunctionId);
								}
								// Off completes the command only if off was requested; on
								// completes it only during a power command that asked for on.
								if(!targetPower){
									sendFlag = true;
								}
								aircon_state.put("power", false);
								break;
							case 1: // on
								aircon_state.put("power", true);
								if(mCommandInt == 5 && targetPower){
									sendFlag = true;
								}
								break;
							}
						}
						switch (airConState.StateDataType) {
						case 1: // mode
							Log.d(LOGTAG,
									"AirCon Mode = [" + airConState.Display + "]");
							switch (airConState.Value) {
							case 0:
								aircon_state.put("mode", "auto");
								break;
							case 1:
								aircon_state.put("mode", "cool");
								break;
							case 5:
								aircon_state.put("mode", "heat");
								break;
							case 6:
								aircon_state.put("mode", "smart");
								break;
							}
							break;
						case 2: // 温度值
							// Display must be an integer string; otherwise a NumberFormatException
							// leaves this method, because only JSONException is caught.
							mCurrentTemp = Integer.parseInt(airConState.Display);
							// Each report moves one step. For example, with target 24, a report of
							// 22 presses up, a report of 23 presses up again, and a report of 24
							// sets sendFlag.
							if(mCommandInt == 10){
								if(mCurrentTemp < mTargetTemp){
									controlAirCon(mTempUpFunctionId);
								}else if(mCurrentTemp > mTargetTemp){
									controlAirCon(mTempDownFunctionId);
								}else{
									sendFlag = true;
								}
							}
							aircon_state.put("temp", mCurrentTemp);
							aircon_state.put("result", 0);

							break;
						default:
							break;
						}
					}
				}
			}else{
				// A null states array broadcasts result -1 with the empty object "{}".
				sendAirconBroadcast(-1, aircon_state.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(sendFlag){// 完成从机返回码，则发送广播
			Log.d(LOGTAG, "SEND BROADCAST!");
			int result = 0;
			sendAirconBroadcast(result, aircon_state.toString());
		}
	}
	
	private void sendAirconBroadcast(int result, String aircon_state){
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ACTION_AIRCON_STATE);
		intent.putExtra("result", result);
		intent.putExtra("aircon_state", aircon_state);
		// Sent through the application singleton with extras "result" and "aircon_state".
		RMApplication.getSingleton().sendBroadcast(intent);
	}
	
	/**
	 * Acts as press then release: it queues the function, blocks the calling thread for 600 ms and
	 * then queues a stop. An interrupt only cuts the wait short.
	 */
	public void controlAirCon(int functionId){
		sendIRFunction(functionId, mAirConDevice.Id);
		try {
			Thread.sleep(600L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		stopIRFunction(mAirConDevice.Id);
	}

	public void sendIRFunction(int functionId, int deviceId) {
		IRCommand irCommand = new IRCommand(deviceId, functionId, false);
		commandManager.addIRCommand(irCommand);
	}

	public void stopIRFunction(int deviceId) {
		// A stop command uses function id 0 with its stop flag set.
		IRCommand irCommand = new IRCommand(deviceId , 0, true);
		commandManager.addIRCommand(irCommand);
	}
}
