/*
 * Lazily created singleton that owns the in-memory Room of devices and keeps it in step with the
 * database as IR or IP remote panels are added, bound, retargeted or deleted. Write methods open a
 * transaction, go through the DAO singletons, mark success, then patch or rebuild the Room
 * objects; endTransaction in finally commits only work that reached setTransactionSuccessful.
 * Static helpers search IrData key lists for a pulse or function id.
 */
package com.hzy.tvmao.ir;

import android.text.TextUtils;

import com.hzy.tvmao.async.ApiCallbacks;
import com.hzy.tvmao.async.result.ModelBean;
import com.hzy.tvmao.config.PrefKeys;
import com.hzy.tvmao.ir.control.objects.Device;
import com.hzy.tvmao.ir.control.objects.IPPannel;
import com.hzy.tvmao.ir.control.objects.IRPannel;
import com.hzy.tvmao.ir.control.objects.Pannel;
import com.hzy.tvmao.ir.control.objects.Room;
import com.hzy.tvmao.model.database.DbManager;
import com.hzy.tvmao.model.dao.CustomRemoteKeyDao;
import com.hzy.tvmao.model.dao.DeviceDao;
import com.hzy.tvmao.model.dao.IrKeyDao;
import com.hzy.tvmao.model.dao.PannelDao;
import com.hzy.tvmao.utils.DataStoreUtil;
import com.hzy.tvmao.utils.LogUtil;
import com.hzy.tvmao.utils.StringUtil;
import com.seldeno.app.data.IrData;

import java.util.List;

public class IRControl extends ApiCallbacks {

    /**
     * Passed by the shorter addNewIRDevice overload as the panel's lineup id.
     */
    public static final int NULL_LINEUP = 0; //lineupId : which means no TV program
    /**
     * Room read by the device lookups below; null until init runs, directly, through initAysnc or
     * lazily from getCurrentDevice, and each init swaps in a freshly built Room.
     */
    public Room mCurrentRoom;

    private static IRControl sIRControl;

    /**
     * Creates the single instance on first call; the private constructor keeps other code from
     * making more.
     */
    public static IRControl i() {
        if (sIRControl == null) {
            sIRControl = new IRControl();
        }
        return sIRControl;
    }

    private IRControl() {
    }

    /**
     * The new room loads its devices before it is published, so mCurrentRoom is not pointed at a
     * room whose devices are still loading.
     */
    public void init() {
        Room room = new Room();
        room.initDevices();
        mCurrentRoom = room;
    }

    /**
     * Returns the pulse of the first key whose fkey matches ignoring case, skipping null entries,
     * or null when the list is null or nothing matches. For example, keys with fkey "POWER" and
     * "power" both match a lookup of "power", and the earlier one wins.
     */
    public static String getPulseByKey(List<IrData.IrKey> listKeys, String fkey) {
        if (listKeys != null) {
            for (final IrData.IrKey irk : listKeys) {
                if (irk != null && StringUtil.equalsIgnoreCase(fkey, irk.fkey)) {
                    return irk.pulse;
                }
            }
        }
        return null;
    }

    /**
     * Same search by numeric function id with exact equality; the first match in list order wins.
     */
    public static String getPulseByFid(List<IrData.IrKey> listKeys, int fid) {
        if (listKeys != null) {
            for (IrData.IrKey irk : listKeys) {
                if (irk != null && irk.fid == fid)
                    return irk.pulse;
            }
        }
        return null;
    }

    public int addNewIRDevice(final IrData irData, String deviceName,
                              String brand, int deviceType,
                              int irDeviceCodeId, String brandAlias) {
        return addNewIRDevice(irData, deviceName, brand, NULL_LINEUP, deviceType, irDeviceCodeId, brandAlias);
    }

    /**
     * Returns the new device's row id cast to int, or -1 when irData is null or any step fails.
     */
    public int addNewIRDevice(final IrData irData, String deviceName,
                              String brand, int lineupId, int deviceType,
                              int irDeviceCodeId, String brandAlias) {

        long result = -1;// addError
        if (irData == null) {
            return (int) result;
        }
        try {
            DbManager.getInstance().getDatabase().beginTransaction();
            // An empty name falls back to the brand followed by Device.getTypeNameZH(deviceType),
            // so a device with brand X is named X plus that type name.
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = brand + Device.getTypeNameZH(deviceType);
            }
            // insert to device table
            result = DeviceDao.getInstance().insert(deviceName, brand, deviceType, irDeviceCodeId, brandAlias, irData.type);
            // The keys are saved under irData.rid; the panel below points at them through
            // setRemoteId and at the new device through the row id returned by insert.
            IrKeyDao.getInstance().saveIrData(irData);
            //insert bind ir pannel
            Pannel pannel = new IRPannel();
            pannel.setRemoteId(irData.rid);
            pannel.setLineupId(lineupId);
            pannel.setDeviceId((int) result);
            PannelDao.getInstance().insertPannel(pannel);
            // Reached only when every insert succeeded; on an exception result is reset to -1 and
            // the endTransaction in finally rolls the writes back.
            DbManager.getInstance().getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        } finally {
            DbManager.getInstance().getDatabase().endTransaction();
        }
        // The Room is rebuilt from the database only after a committed insert, so the new device
        // then shows up in getDevices.
        if (result != -1) {
            init(); // 更新数据结构
        }
        return (int) result;

    }

    /**
     * Inserts an IP panel with the given ip and mac for an existing device, then has the matching
     * in-memory device reload its panels; errors are only printed, not reported to the caller.
     */
    public void bindIPPannel(int deviceId, String uuid, String ip, String mac) {
        try {
            DbManager.getInstance().getDatabase().beginTransaction();
            IPPannel pannel = new IPPannel();
            pannel.setDeviceId(deviceId);
            pannel.setIp(ip);
            pannel.setMac(mac);
            PannelDao.getInstance().insertPannel(pannel);
            DbManager.getInstance().getDatabase().setTransactionSuccessful();
            List<Device> devices = getDevices();
            if (devices != null) {
                for (int i = 0; i < devices.size(); i++) {
                    Device device = devices.get(i);
                    if (device != null && device.getDeviceId() == deviceId) {
                        device.initPannels();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().getDatabase().endTransaction();
        }
    }

    /**
     * Does nothing for a null IrData; otherwise it saves the keys, inserts an IR panel pointing at
     * rid.rid for the device and refreshes that device's panels in memory.
     */
    public void bindIRPannel(int deviceId, IrData rid, String deviceName) {
        if (rid == null) {
            return;
        }
        try {
            DbManager.getInstance().getDatabase().beginTransaction();
            IrKeyDao.getInstance().saveIrData(rid);
            //insert bind ir pannel
            Pannel pannel = new IRPannel();
            pannel.setRemoteId(rid.rid);
            pannel.setDeviceId(deviceId);
            PannelDao.getInstance().insertPannel(pannel);
            DbManager.getInstance().getDatabase().setTransactionSuccessful();
            List<Device> devices = getDevices();
            if (devices != null) {
                for (int i = 0; i < devices.size(); i++) {
                    Device device = devices.get(i);
                    if (device != null && device.getDeviceId() == deviceId) {
                        device.initPannels();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().getDatabase().endTransaction();
        }
    }

    /**
     * Deletes each device that has an IP panel, using one deleteDevice transaction per device.
     */
    public void deleteAllIPDevices() {
        List<Device> allDevice = getDevices();
        for (int i = 0; i < allDevice.size(); i++) {
            Device device = allDevice.get(i);
            if (device.getIPPannel() != null) {
                deleteDevice(device.getDeviceId());
            }
        }
    }

    /**
     * Returns false when the id is not in the current room or any step throws, and true once the
     * database delete and the in-memory cleanup have finished.
     */
    public boolean deleteDevice(int deviceId) {
        Device d = getDeviceById(deviceId);
        if (d == null) {
            LogUtil.e("device: " + deviceId + " not found");
            return false;
        }
        try {
            //remove from preferences
            DataStoreUtil.i().remove(PrefKeys.DEVICE_KEY_M + deviceId);
            DataStoreUtil.i().remove(PrefKeys.DEVICE_KEY_N + deviceId);
            DataStoreUtil.i().remove(PrefKeys.DEVICE_KEY_O + deviceId);
            DataStoreUtil.i().remove(PrefKeys.DEVICE_KEY_P + deviceId);
            DataStoreUtil.i().remove(PrefKeys.DEVICE_KEY_T + deviceId);
            DataStoreUtil.i().remove(PrefKeys.DEVICE_KEY_V + deviceId);
            DataStoreUtil.i().remove(PrefKeys.DEVICE_KEY_X + deviceId);
            // update data structure
            mCurrentRoom.removeDevice(deviceId);
            // delete from database
            DbManager.getInstance().getDatabase().beginTransaction();
            // The IR panel is fetched before the device's panels are deleted, because its panel id
            // and remote id are needed afterwards to clear bindings and key data.
            Pannel irPannel = PannelDao.getInstance().getIrPannel(deviceId);
            PannelDao.getInstance().deleteByDeviceId(deviceId);
            int pannelId = -1;
            if (irPannel != null) {
                pannelId = irPannel.getPannelId();
                PannelDao.getInstance().deleteBindings(pannelId);
                int rid = irPannel.getRemoteId();
                // Checked after this device's panels are gone, so the keys for rid are dropped
                // only when no other panel still uses that remote.
                boolean hasTheRid = PannelDao.getInstance().hasRemoteId(rid);
                if (!hasTheRid) {
                    IrKeyDao.getInstance().deleteByRemoteId(rid);
                }
            }
            DeviceDao.getInstance().deleteById(deviceId);
            DbManager.getInstance().getDatabase().setTransactionSuccessful();
            // update data structure
            List<Device> devices = getDevices();
            if (devices != null) {
                for (int i = 0; i < devices.size(); i++) {
                    Device device = devices.get(i);
                    if (device != null) {
                        if (device.getSubPannel() != null && device.getSubPannel().getPannelId() == pannelId) {
                            device.setSubIRPannel(null);
                        }
                    }
                }
            }

            //delete custom keys
            CustomRemoteKeyDao.getInstance().deleteByDeviceId(deviceId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().getDatabase().endTransaction();
        }

        return false;
    }

    /**
     * Renames every matching device in the room, then writes the name to the database only if at
     * least one was found; the result is true only when that update touched a row.
     */
    public boolean changeDeviceName(String newName, int deviceId) {
        boolean success = false;
        if (mCurrentRoom != null && mCurrentRoom.getDevices() != null) {
            List<Device> devices = mCurrentRoom.getDevices();
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                if (device.getDeviceId() == deviceId) {
                    device.setDeviceName(newName);
                    success = true;
                }
            }
        }
        if (success) {
            //update database
            success = DeviceDao.getInstance().updateName(newName, deviceId) > 0;
        }
        return success;
    }

    /**
     * Writes the new lineup to the device's IR panel row and mirrors it on the in-memory panel;
     * returns whether a row was updated.
     */
    public boolean updateLineupId(int deviceId, int lineupId) {
        Device d = getDeviceById(deviceId);
        IRPannel pannel = d.getIRPannel();
        int result = (int) PannelDao.getInstance().updateLineupId(pannel.getPannelId(), lineupId);
        pannel.setLineupId(lineupId);
        return result > 0;
    }

    /**
     * Switches a device to another remote and type in one transaction; returns true once the
     * database work and in-memory update finish, and false if anything throws.
     */
    public boolean updateDeviceIrData(int deviceId, IrData rid, int deviceType) {
        try {
            DbManager.getInstance().getDatabase().beginTransaction();
            // update database
            Device d = i().getDeviceById(deviceId);
            DeviceDao.getInstance().updateType(deviceType, deviceId);
            //step 1 : drop the old IR data when no pannel uses it anymore
            int usingRid = d.getIRPannel().getRemoteId();
            boolean hasTheRid = PannelDao.getInstance().hasRemoteId(usingRid);
            if (!hasTheRid) {
                IrKeyDao.getInstance().deleteByRemoteId(usingRid);
            }
            // step 2: overwrite remote keys
            IrKeyDao.getInstance().saveIrData(rid);
            int newRid = rid.rid;
            PannelDao.getInstance().updateRemoteId(d.getIRPannel().getPannelId(), newRid);
            DbManager.getInstance().getDatabase().setTransactionSuccessful();
            // update data structure
            d.getIRPannel().setIRdata(rid);
            d.getIRPannel().setRemoteId(newRid);
            d.setDeviceType(deviceType);

            //delete custom keys
            CustomRemoteKeyDao.getInstance().deleteByDeviceId(deviceId);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().getDatabase().endTransaction();
        }
        return false;
    }

    /**
     * Does nothing if either panel is null; the in-memory sub panel is set on the current device
     * only when one exists, but the binding row is written either way.
     */
    public void bindPannel(Pannel mainPannel, IRPannel subPannel) {
        if (mainPannel != null && subPannel != null) {
            if (isDeviceValid()) {
                mCurrentRoom.getCurrentDevice().setSubIRPannel(subPannel);
            }
            PannelDao.getInstance().bindSubPannel(mainPannel.getPannelId(),
                    subPannel.getPannelId());
        }
    }

    /**
     * Clears the current device's sub panel in memory when there is a current device, then removes
     * the stored binding between the two panels.
     */
    public void unbindPannel(Pannel mainPannel, Pannel subPannel) {
        if (isDeviceValid()) {
            mCurrentRoom.getCurrentDevice().setSubIRPannel(null);
        }
        PannelDao.getInstance().unBindSubPannel(mainPannel.getPannelId(),
                subPannel.getPannelId());
    }

    public List<Pannel> getAllIPPannels() {
        return PannelDao.getInstance().getIpPannels();
    }

    /**
     * Returns null and logs an error when no room has been built yet; the bind methods check for
     * that null.
     */
    public List<Device> getDevices() {
        if (mCurrentRoom != null) {
            return mCurrentRoom.getDevices();
        }
        LogUtil.e("mCurrentRoom = null");
        return null;
    }

    public Device getDeviceById(int deviceId) {
        Room room = mCurrentRoom;
        List<Device> devices = room.getDevices();
        Device device = null;
        for (Device d : devices) {
            if (d.getDeviceId() == deviceId) {
                device = d;
                break;
            }
        }
        return device;
    }

    public void setCurrentDevice(int deviceId) {
        if (mCurrentRoom != null) {
            mCurrentRoom.setCurrentDevice(deviceId);
        }
    }

    /**
     * The current-panel getters return null when there is no room or no current device, as decided
     * by isDeviceValid.
     */
    public IPPannel getCurrentIPPannel() {
        return isDeviceValid() ? mCurrentRoom.getCurrentDevice().getIPPannel() : null;
    }

    public IRPannel getCurrentIRPannel() {
        return isDeviceValid() ? mCurrentRoom.getCurrentDevice().getIRPannel() : null;
    }

    public IRPannel getCurrentSubPannel() {
        return isDeviceValid() ? mCurrentRoom.getCurrentDevice().getSubPannel() : null;
    }

    public boolean isCurrentDevice(int deviceId) {
        return isDeviceValid() && mCurrentRoom.getCurrentDevice().getDeviceId() == deviceId;
    }

    private boolean isDeviceValid() {
        return mCurrentRoom != null && mCurrentRoom.getCurrentDevice() != null;
    }

    /**
     * No callback is given and the work returns null, so nothing is reported back.
     */
    public void updateDevicesRankAysnc(final List<Device> devices) {
        AsyncTask2 asyncTask2 = new AsyncTask2(null) {

            @Override
            protected ModelBean doInBackground() {
                DeviceDao.getInstance().updateRanks(devices);

                return null;
            }
        };
        asyncTask2.execute();

    }

    /**
     * Runs init as AsyncTask2's background work and hands the callback to it; the work itself
     * returns no ModelBean.
     */
    public void initAysnc(Callback callback) {
        AsyncTask2 asyncTask2 = new AsyncTask2(callback) {

            @Override
            protected ModelBean doInBackground() {
                IRControl.i().init();
                return null;
            }
        };
        asyncTask2.execute();
    }

    public void initIRPannelAysnc(final IRPannel irPannel, Callback callback) {
        AsyncTask2 asyncTask2 = new AsyncTask2(callback) {

            @Override
            protected ModelBean doInBackground() {
                if (irPannel != null) {
                    irPannel.init();
                }
                return null;
            }
        };
        asyncTask2.execute();
    }

    /**
     * Builds the room on demand when init has not run, so this getter does not need an earlier
     * init call.
     */
    public Device getCurrentDevice() {
        if (mCurrentRoom == null) {
            init();
        }
        return mCurrentRoom.getCurrentDevice();
    }

    /**
     * Returns the first device in room order whose type is Device.STB, or null when there is none
     * or no room.
     */
    public Device getFirstStbDevice() {
        if (mCurrentRoom != null) {
            List<Device> devices = mCurrentRoom.getDevices();
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                if (device != null && device.getDeviceType() == Device.STB) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Looks up the function id of a key in the current IR panel's data by exact, case-sensitive
     * fkey match, unlike getPulseByKey, and returns it as a string, or null when it is absent.
     */
    public static String getFid(String fkey) {
        IrData irData = IRControl.i().getCurrentIRPannel().getIRData();
        String fid = null;
        for (int i = 0; i < irData.keys.size(); i++) {
            if ((irData.keys.get(i)).fkey.equals(fkey)) {
                fid = String.valueOf((irData.keys.get(i)).fid);
                break;
            }
        }
        return fid;
    }

    public static String getFilterFid(String fkey, IrData irData) {
        String fid = null;
        for (int i = 0; i < irData.keys.size(); i++) {
            if ((irData.keys.get(i)).fkey.equals(fkey)) {
                fid = String.valueOf((irData.keys.get(i)).fid);
                break;
            }
        }
        return fid;
    }

}
