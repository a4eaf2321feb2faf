/*
 * Wraps a device from the IR library (IDevice), a network TV (DeviceInfo), or both, and derives a
 * name, type name, type index and id strings from it. getContentValues turns these fields into a
 * database row. toString prints a summary that prefers the IR device's own values over the
 * loader's copies.
 */
package com.letv.android.remotecontrol.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.letv.android.remotecontrol.Constants;
import com.letv.android.remotedevice.DeviceInfo;
import com.elvora.control.Device;
import com.elvora.control.IDevice;

public class DeviceLoader implements Parcelable {
	/**
	 * Starts at -1; no constructor here sets it.
	 */
	public int _id = -1; // for identification in memory
	public int sortId; // for ordering devices

	public String realId = "";
	public String remoteId = "";
	public String deviceName;
	public String deviceTypeName;
	public int deviceTypeIndex; // index of DeviceTypeName array

	public int index;

	public IDevice iRDevice;
	public DeviceInfo remoteDevice;
	
	public DeviceLoader() {
		
	}

	public DeviceLoader(IDevice device) {
		iRDevice = device;
		deviceName = device.getName();
		
		// An IR device named "LeTV" is typed like a network TV with index 0. Any other type name
		// is looked up in DEVICE_TYPE_INDEX_MAP.
		if(deviceName.equals("LeTV")) {
			deviceTypeName = deviceName;
			deviceTypeIndex = 0;
		} else {
			deviceTypeName = device.getDeviceTypeName();
			deviceTypeIndex = Constants.DEVICE_TYPE_INDEX_MAP
					.get(deviceTypeName);
		}
		realId = String.valueOf(device.getId());
	}

	public DeviceLoader(DeviceInfo device) {
		this.remoteDevice = device;
		this.deviceName = device.deviceName;
		this.deviceTypeName = "LeTV";
		this.deviceTypeIndex = 0;
		realId = device.deviceId;
	}

	/**
	 * Combined form: name and type come from the network info, realId from the IR id and remoteId
	 * from the network id.
	 */
	public DeviceLoader(IDevice device, DeviceInfo remoteDeviceInfo) {
		iRDevice = device;
		deviceName = remoteDeviceInfo.deviceName;
		deviceTypeName = "LeTV";
		deviceTypeIndex = 0;
		remoteDevice = remoteDeviceInfo;
		realId = String.valueOf(device.getId());
		remoteId = remoteDeviceInfo.deviceId;
	}

	public DeviceLoader addSortId(int sortId) {
		this.sortId = sortId;
		return this;
	}

	public DeviceLoader setIndex(int index) {
		this.index = index;
		return this;
	}

	public ContentValues getContentValues() {

		ContentValues cv = new ContentValues();
		cv.put("sort_id", sortId);

		// Brand and model are written only for an IR device, and type_index (always 0) only for a
		// network one. Otherwise those columns are left out of the row.
		if (iRDevice != null) {
			cv.put("brand", iRDevice.getBrand());
			cv.put("model", iRDevice.getModel());
		}
		if (remoteDevice != null) {
			cv.put("type_index", 0);
		}

		cv.put("name", deviceName);
		cv.put("real_id",realId);
		// Stays "" unless the combined constructor set it.
		cv.put("remote_id",remoteId);
		cv.put("type", deviceTypeName);

		return cv;
	}

	@Override
	public String toString() {
		int fcount = 0;
		// A device that is not a Device leaves the count at 0. Without iRDevice, the lines after
		// fall back to the loader's own fields.
		try{
			Device d = (Device) iRDevice;
			fcount = d.Functions.length;
		}catch(Exception e){
			e.printStackTrace();
		}

		return new String("[DeviceEntity]:_id=" + _id + ";sortId=" + sortId
				+ ";ID=" + (iRDevice != null ? iRDevice.getId() : realId) + ";name=" + (iRDevice != null ? iRDevice.getName() : deviceName)
				+ ";DeviceTypeName=" + (iRDevice != null ? iRDevice.getDeviceTypeName() : deviceTypeName)
				+ ";Brand=" + (iRDevice != null ? iRDevice.getBrand() : null) + ";function=" + fcount);
	}

	// ///////////for implement of Parcelable////////////////
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {	}

}
