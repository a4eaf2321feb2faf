/*
 * Holds every device loaded from DeviceDao, with their panels already initialized, and tracks
 * which device is current. setCurrentDevice persists the chosen id through DataStoreUtil. When no
 * current device is held in memory, getCurrentDevice reads that id back, loading the device list
 * first if needed.
 */
package com.hzy.tvmao.ir.control.objects;

import com.hzy.tvmao.config.PrefKeys;
import com.hzy.tvmao.model.dao.DeviceDao;
import com.hzy.tvmao.utils.DataStoreUtil;
import com.hzy.tvmao.utils.UmengUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Room implements Serializable {

    private static final long serialVersionUID = 7169513797191047175L;

    private Device mCurrentDevice;

    private List<Device> mDevices;

    public void initDevices() {
        mDevices = DeviceDao.getInstance().queryAll();

        if (mDevices != null) {
            for (Device device : mDevices) {
                if (device != null) {
                    device.initPannels();
                }
            }
        }
    }

    public List<Device> getDevices() {
        // An empty list is reloaded as well, so with no stored devices each call queries the DAO
        // again. The list is sorted in place by ascending rank on every call.
        if (mDevices == null || mDevices.isEmpty()) {
            initDevices();
        }

        Collections.sort(mDevices, new Comparator<Device>() {
            @Override
            public int compare(Device s, Device t1) {
                return s.getRank() - t1.getRank();
            }
        });

        return mDevices;
    }

    /**
     * Does nothing when the id is already current or matches no device, so the previous selection
     * stays. The id is stored as a float and getCurrentDevice casts it back to int.
     */
    public void setCurrentDevice(int deviceId) {

        if (mCurrentDevice != null && mCurrentDevice.getDeviceId() == deviceId) {
            return;
        }

        for (Device device : mDevices) {
            if (device != null) {
                if (deviceId == device.getDeviceId()) {
                    mCurrentDevice = device;
                    DataStoreUtil.i().putFloat(PrefKeys.CURRENT_DEVICE_ID, mCurrentDevice.getDeviceId());
                    return;
                }
            }
        }
    }

    public Device getCurrentDevice() {
        if (mCurrentDevice == null) {
            int deviceId = (int) DataStoreUtil.i().getFloat(PrefKeys.CURRENT_DEVICE_ID, 0);
            if (mDevices == null) {
                initDevices();
            }
            setCurrentDevice(deviceId);

            // The report is sent on every restore, whether or not a device with the stored id was
            // found.
            UmengUtils.reportError("Room.java L:96 :  Initing devices again,  mCurrentDevice = " + mCurrentDevice);
        }
        return mCurrentDevice;
    }

    /**
     * Removes every device with that id but does not clear mCurrentDevice, even when it was one of
     * the removed devices.
     */
    public void removeDevice(int deviceId) {
        if (mDevices != null) {
            Iterator<Device> iterator = mDevices.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getDeviceId() == deviceId) {
                    iterator.remove();
                }
            }
        }
    }
}
