/*
 * Holds one device's button list in static memory until it is written to the database. cache sets
 * the device id and list together. isAllFinish reports whether every cached button has finished
 * learning. save logs the buttons, then replaces that device's stored rows by deleting by id and
 * inserting the list. Because all state is static, only one device's buttons are held at a time.
 */
package com.letv.android.remotecontrol.entity;

import com.letv.android.remotecontrol.datatransaction.DeviceDataTransaction;
import com.letv.android.remotecontrol.commons_utils.LogUtil;

import java.util.ArrayList;

public class DeviceButtonSaveMemory {
	// 全局的内存上的，将要被存储在数据库上的设备按钮
	private static ArrayList<CustomButton> _buttons;
	
	/**
	 * Stays -1 until cache is first called.
	 */
	private static int _device_id = -1;
	
	public static void cache(int device_id, ArrayList<CustomButton> buttons) {
		_device_id = device_id;
		// Keeps the caller's list reference, so later changes to that list show up in isAllFinish
		// and save.
		_buttons = buttons;
	}
	
	public static ArrayList<CustomButton> getCacheButtons() {
		return _buttons;
	}
	
	public static boolean isAllFinish() {
		// 判断是否所有的按键都学习完成了
		if (_buttons == null || _buttons.isEmpty())
			return true;
		
		for (int i = 0; i < _buttons.size(); i++) {
			if (!_buttons.get(i).isLearnFinish())
				return false;
		}
		return true;
	}
	
	public static void save() {
		
		LogUtil.d("SetFunctionFragment_save_2","DeviceButtonSaveMemory");
		showAllButtonInLog();
		// 1 : delete buttons which have the same device_id
		// 2 : insert buttons into db
		DeviceDataTransaction.delButtonsByDeviceId(_device_id);
		DeviceDataTransaction.insertButtonsOfDevice(_buttons);
	}
	public static void showAllButtonInLog(){
		
		if(_buttons == null||_buttons.isEmpty()){
			LogUtil.d("SetFunctionFragment_save","nohave button");
		}else
		{
			for(int i = 0 ; i<_buttons.size();i++ ){
				if(_buttons.get(i)!=null){
					LogUtil.d("SetFunctionFragment_save",_buttons.get(i).toIrString());
						
				}
			}
			
		
		}
		
	}
}
