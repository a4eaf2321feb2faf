/*
 * Keeps the list of bound TVs in the BindDevice table through the app's ContentResolver. One
 * method reads back every stored uuid; the other adds a device unless a row with its uuid is
 * already present.
 */
package com.letv.android.remotecontrol.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.db.Device.BindDevice;
import com.letv.android.remotedevice.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 对已绑定的电视机的操作
 */
public class BindLetvDeviceUtils {
	private static final String LOGTAG = BindLetvDeviceUtils.class.getSimpleName();
    //读取已绑定的电视机的信息
    public static List<String>  getBindLetvDeviceList(){
    	List<String> deviceUuidList = new ArrayList<String>();
    	ContentResolver resolver = RMApplication.getContext().getContentResolver();
        Cursor cursor = resolver.query(BindDevice.CONTENT_URI, null, null, null,null);
        String deviceUuid;
        // A null cursor from the resolver yields an empty list rather than an error; otherwise the
        // uuids come back in the order the provider returns them.
        if (cursor != null) {
        	int uuidColumn = cursor.getColumnIndex(BindDevice.COLUMN_UUID);
        	while (cursor.moveToNext()){
        		deviceUuid = cursor.getString(uuidColumn);
        		deviceUuidList.add(deviceUuid);
        	}
        	cursor.close();
        }
    	return deviceUuidList;
    }
    
    /**
     * 将所选择的LetvDevice保存到已绑定的设备
     */
    public static void saveDevice(DeviceInfo device){
    	ContentResolver resolver = RMApplication.getContext().getContentResolver();
    	Cursor cursor = resolver.query(BindDevice.CONTENT_URI, null, null, null, null);
    	boolean isSaved = false;
        int  count = 0;
    	if (cursor!=null){
    		String deviceId;
    		// The row count is taken before the scan and reused below as the new row's _id.
    		count = cursor.getCount();
   			int  uuidColumn = cursor.getColumnIndex(BindDevice.COLUMN_UUID);
    		while(cursor.moveToNext()){
    			deviceId = cursor.getString(uuidColumn);
    			// Scans the rows one by one; the first matching uuid stops the scan and blocks the
    			// insert, so saving the same device twice leaves one row.
    			if(deviceId.equals(device.deviceId)){
    				isSaved = true;
    				LogUtil.d(LOGTAG, "This device has been saved!");
    				break;
    			}
    		}
    		cursor.close();
    	}
    	if(!isSaved){
    		ContentValues values = new ContentValues();
    		// _id is set to the number of rows found, e.g. with 3 bound devices the new row gets
    		// _id 3, instead of leaving the id to the table's autoincrement.
    		values.put(BindDevice._ID, count);
    		values.put(BindDevice.COLUMN_NAME, device.deviceName);
    		values.put(BindDevice.COLUMN_UUID, device.deviceId);
    		values.put(BindDevice.COLUMN_TYPE, device.deviceType);
   		    values.put(BindDevice.COLUMN_TIME, System.currentTimeMillis());
   		    // Status starts at 1, and the time is the save moment in epoch milliseconds.
   		    values.put(BindDevice.COLUMN_STATUS, 1);
   		    resolver.insert(BindDevice.CONTENT_URI, values);
   		    LogUtil.d(LOGTAG, "save the selected LetvDevice to bind device is "+ device.deviceName
    				           +" deviceId is "+ device.deviceId);
    	}
    }
}
