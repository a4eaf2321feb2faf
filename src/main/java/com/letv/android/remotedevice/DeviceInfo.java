/*
 * Carries one device's type, id and name through binder calls, writing and reading them in a
 * single fixed order, and bases equals and hashCode on the id alone, so a different name or type
 * does not make two infos differ.
 */
package com.letv.android.remotedevice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A TV that the remote-device service found: its type, its id in the service and its name.
 * Two infos are the same TV when their ids are equal.
 */
public class DeviceInfo implements Parcelable {
	public int deviceType;
	public String deviceId;
	public String deviceName;

	public DeviceInfo(int type, String id, String name) {
		deviceType = type;
		deviceId = id;
		deviceName = name;
	}

	/**
	 * Reads an int and then two strings, in exactly the order writeToParcel writes them; changing
	 * the order on one side only would put the id into deviceName.
	 */
	protected DeviceInfo(Parcel in) {
		deviceType = in.readInt();
		deviceId = in.readString();
		deviceName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(deviceType);
		dest.writeString(deviceId);
		dest.writeString(deviceName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
		@Override
		public DeviceInfo createFromParcel(Parcel in) {
			return new DeviceInfo(in);
		}

		@Override
		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DeviceInfo)) {
			return false;
		}
		String id = ((DeviceInfo) o).deviceId;
		// Two null ids count as equal, and hashCode gives 0 for a null id, so equal infos always
		// hash alike.
		return deviceId == null ? id == null : deviceId.equals(id);
	}

	@Override
	public int hashCode() {
		return deviceId == null ? 0 : deviceId.hashCode();
	}

	@Override
	public String toString() {
		return "DeviceInfo{deviceType=" + deviceType + ", deviceId=" + deviceId + ", deviceName=" + deviceName + "}";
	}
}
