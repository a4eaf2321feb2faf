/*
 * Holds the remote-control screen's widgets and the IR function ids its keys should send.
 * bindIRFunctionId takes the IR device from a DeviceLoader and walks its key functions. It stores
 * each recognised function's id in the matching field by case-insensitive exact name, and digits
 * also fill irDigitArray. Afterwards Zoom In and Zoom Out fall back to the plain Zoom id when they
 * were not found. The widget fields are not assigned in this class; only the id fields are written
 * here.
 */
package com.letv.android.remotecontrol.entity;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.widget.CentralControlPanel;
import com.letv.android.remotecontrol.widget.LongControlButton;
import com.letv.android.remotecontrol.widget.ProjectorLongControlButton;
import com.letv.android.remotecontrol.widget.TouchPadView;
import com.elvora.control.Device;

public class IR_Function_ID_Binder {
	private static final String TAG = IR_Function_ID_Binder.class
			.getSimpleName();
	
	
	public CentralControlPanel controlPanel;
	public LongControlButton chButton;
	public int chPlusId,chMinusId;
	public LongControlButton volButton;

	public ProjectorLongControlButton zoomButton;
	public ImageButton powerButton, homeButton, menuButton, backButton,
			settingButton,numPadButton ;
	// 触摸板上的按键
	public ImageButton powerButtonInTouchPad,
			homeButtonInTouchPad, settingButtonInTouchPad, menuButtonInTouchPad,
			backButtonInTouchPad;

	public ImageButton homeButtonInMousePad, menuButtonInMousePad,
			backButtonInMousePad;

	public ImageButton voicePadButton;
	public View touchPadView,voicePadView, numPadView;
	public TouchPadView tpv;
	
	
	/* 遥控器面板上的按键对应的功能码 */
	public int powerId, powerOnId = -1, powerOffId = -1, homeId, backId, settingId,
			inputSourceId, volPlusId, volMinusId, menuId, okId, upId,
			leftId, rightId, downId, num_0_id, num_1_id, num_2_id,
			num_3_id, num_4_id, num_5_id, num_6_id, num_7_id, num_8_id,
			num_9_id, moreId, zoom, zoomIn ,zoomOut;
	/** 数字按钮 */
	public int[] irDigitArray = new int[10];
	
	public Device mTVDevice;
	

	public void bindIRFunctionId(DeviceLoader mDeviceLoader) {
		// A null loader only logs, and every id keeps its current value.
		if (mDeviceLoader == null) {
			LogUtil.d(TAG, "mDeviceLoader is null return");
			return;
		}
			

		//取得设备functions
		mTVDevice = (com.elvora.control.Device) mDeviceLoader.iRDevice;
		// Ids are not reset before the loop, so names absent from this device keep the values from
		// any earlier call.
		if (mTVDevice == null || mTVDevice.Functions == null)
			return;

		Log.e(TAG, "TV functions SIZE=" + mTVDevice.Functions.length);

		// The bound comes from Functions, but names and ids are read from KeyFunctions at the same
		// index, so KeyFunctions needs at least Functions.length entries.
		for (int i = 0; i < mTVDevice.Functions.length; i++) {
			String functionName = mTVDevice.KeyFunctions.get(i).Name;
			int functionId = mTVDevice.KeyFunctions.get(i).Id;

			// When several functions match one field, the last one wins. For example, "Exit" at
			// index 3 and "Back" at index 7 leave backId holding Back's id.
			if ((functionName.equalsIgnoreCase("Power"))) {
				powerId = functionId;
			} else if (functionName.equalsIgnoreCase("Power On")) {
				powerOnId = functionId;
			} else if (functionName.equalsIgnoreCase("Power Off")) {
				powerOffId = functionId;
			} else if (functionName.equalsIgnoreCase("Home")) {
				homeId = functionId;
			} else if (functionName.equalsIgnoreCase("Exit")
					|| functionName.equalsIgnoreCase("Back")) {
				backId = functionId;
			} else if (functionName.equalsIgnoreCase("Setup Menu")) {
				settingId = functionId;
			} else if (functionName.equalsIgnoreCase("Input")) {
				inputSourceId = functionId;
			} else if (functionName.equalsIgnoreCase("Channel +")) {
				chPlusId = functionId;
			} else if (functionName.equalsIgnoreCase("Channel -")) {
				chMinusId = functionId;
			} else if (functionName.equalsIgnoreCase("Volume +")) {
				volPlusId = functionId;
			} else if (functionName.equalsIgnoreCase("Volume -")) {
				volMinusId = functionId;
			} else if (functionName.equalsIgnoreCase("Menu")
					|| functionName.equalsIgnoreCase("POPUP MENU")
					|| functionName.equalsIgnoreCase("PVR MENU")
					|| functionName.equalsIgnoreCase("TOP MENU")) {
				menuId = functionId;
			} else if (functionName.equalsIgnoreCase("Cursor Up")) {
				upId = functionId;
			} else if (functionName.equalsIgnoreCase("Cursor Down")) {
				downId = functionId;
			} else if (functionName.equalsIgnoreCase("Cursor Left")) {
				leftId = functionId;
			} else if (functionName.equalsIgnoreCase("Cursor Right")) {
				rightId = functionId;
			} else if (functionName.equalsIgnoreCase("Menu Select (OK)")) {
				okId = functionId;
			} else if (functionName.equalsIgnoreCase("Digit 1")) {
				num_1_id = functionId;
				// Digit n goes to irDigitArray[n-1]; for example, "Digit 1" lands in slot 0.
				irDigitArray[0] = functionId;
			} else if (functionName.equalsIgnoreCase("Digit 2")) {
				num_2_id = functionId;
				irDigitArray[1] = functionId;
			} else if (functionName.equalsIgnoreCase("Digit 3")) {
				num_3_id = functionId;
				irDigitArray[2] = functionId;
			} else if (functionName.equalsIgnoreCase("Digit 4")) {
				num_4_id = functionId;
				irDigitArray[3] = functionId;
			} else if (functionName.equalsIgnoreCase("Digit 5")) {
				num_5_id = functionId;
				irDigitArray[4] = functionId;
			} else if (functionName.equalsIgnoreCase("Digit 6")) {
				num_6_id = functionId;
				irDigitArray[5] = functionId;
			} else if (functionName.equalsIgnoreCase("Digit 7")) {
				num_7_id = functionId;
				irDigitArray[6] = functionId;
			} else if (functionName.equalsIgnoreCase("Digit 8")) {
				num_8_id = functionId;
				irDigitArray[7] = functionId;
			} else if (functionName.equalsIgnoreCase("Digit 9")) {
				num_9_id = functionId;
				irDigitArray[8] = functionId;
			} else if (functionName.equalsIgnoreCase("Digit 0")) {
				// Digit 0 takes the last slot, index 9.
				num_0_id = functionId;
				irDigitArray[9] = functionId;
			} else if (functionName.equalsIgnoreCase("Zoom In")) {
				zoomIn = functionId;
			} else if (functionName.equalsIgnoreCase("Zoom Out")) {
				zoomOut = functionId;
			} else if (functionName.equalsIgnoreCase("Zoom")) {
				zoom = functionId;
			}
		}
		
		// For example, with Zoom at id 40 and no Zoom In, zoomIn becomes 40. If Zoom is also
		// missing, both stay 0.
		if(zoomIn == 0){
			zoomIn = zoom;
		}
		if(zoomOut == 0){
			zoomOut = zoom;
		}

	}

}
