/*
 * Reads and writes the app's persisted settings in two SharedPreferences files. Static methods use
 * the "config_pref" file through either the passed Context or RMApplication.getContext(), and
 * commit each write synchronously. Instance methods use the "LetvPreferences" file held by a
 * lazily created singleton. getInstance must run once before the static
 * getUserLatestUpnpDeviceName can return anything but an empty string. Getters fall back to fixed
 * defaults when a key is absent, and the isDebugger flag, when true, forces several toggles to
 * true.
 */
package com.letv.android.remotecontrol.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotedevice.DeviceInfo;

public class PreferencesUtil {
    private static final String TAG = PreferencesUtil.class.getSimpleName();
    private static final String LetvPreferences = "LetvPreferences";
    private static final String UPNPDeviceName = "UpnpDeviceName";
    private static final String FIRST_USE = "FirstUse";
    private static final String CONFIG_SERIALPORT = "SerialPort";
    private static final String CONFIG_BAUDRATE = "BaudRate";
    private static final String USER_LOCAL_SELECT = "user_local_select";
    private static final String CAN_USE_VOL_BUTTON = "can_use_vol_button";
    private static final String CAN_USE_INPUT = "can_use_input";
    private static final String CAN_SHOW_GROUP_COM = "can_show_group_compu";
    private static final String FLOAT_CTRL_XY = "float_ctrl_xy";
    private static final String LAST_TAB = "last_tab";
    private static final String LAST_IR = "last_ir_device";
    private static final String LAST_DEVICE_TYPE = "last_device_type";
    public static int CONTROL_TYPE_LETV_IR = 1;
    public static int CONTROL_TYPE_LETV_DLNA = 2;
    public static int CONTROL_TYPE_IR_OTHER = 3;
    private static final String LAST_DEVICE_IS_IR = "last_device_is_ir";
    private static final String CAN_VIBRATOR = "CAN_Vibrator";
    private static final String LETV_DEVICES = "letv_devices";
    /**
     * Set only by the private constructor; the null checks in the UPNP name getters use it to tell
     * whether getInstance has run.
     */
    private static Context context;
    /**
     * Opened on the "LetvPreferences" file by the constructor; every instance method reads or
     * writes through it.
     */
    private static SharedPreferences preferences;
    private static PreferencesUtil util;

    public static void setUserLocalSelect(Context context, int localIndex) {
        // Each call looks up the "config_pref" file by name, and commit() writes synchronously,
        // returning a success flag that is not checked here.
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(USER_LOCAL_SELECT, localIndex);
        editor.commit();
    }

    public static int getUserLocalSelect(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        // Returns -1 when no selection has been stored.
        int index = preferences.getInt(USER_LOCAL_SELECT, -1);
        return index;
    }

    /**
     * When true, the volume, input, vibration and group toggles all read as true whatever is
     * stored.
     */
    private static boolean isDebugger = false;

    public static void setCanUseVolButtonControl(Context context, boolean para) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(CAN_USE_VOL_BUTTON, para);
        editor.commit();
    }

    public static boolean isUseVolButtonControl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written.
        return isDebugger ? true : preferences.getBoolean(CAN_USE_VOL_BUTTON, true);
    }

    public static void setInputButtonControl(Context context, boolean para) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(CAN_USE_INPUT, para);
        editor.commit();
    }

    public static boolean isUseInputButtonControl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        return isDebugger ? true : preferences.getBoolean(CAN_USE_INPUT, true);
    }

    public static void setCanVibrator(Context context, boolean para) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(CAN_VIBRATOR, para);
        editor.commit();
    }

    public static boolean isCanVibrator(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        return isDebugger ? true : preferences.getBoolean(CAN_VIBRATOR, true);
    }

    public static void setCanShowGroupCompu(Context context, boolean para) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(CAN_SHOW_GROUP_COM, para);
        editor.commit();
    }

    public static boolean isCanGroupCompu(Context context) {
        context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        // The result comes only from isDebugger and AppVersion.IS_NA, not from the value
        // setCanShowGroupCompu stores. With isDebugger false, it is true unless IS_NA is set.
        return isDebugger ? true : (AppVersion.IS_NA ? false : true);
    }

    public static void setFloatCtrlXY(Context context, int[] xy) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Stored as "x_y", so {120, 640} becomes "120_640". An array shorter than two elements
            // throws, which is logged, and nothing is written.
            String xyStr = xy[0] + "_" + xy[1];
            editor.putString(FLOAT_CTRL_XY, xyStr);
            editor.commit();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    public static int[] getFloatCtrlXY(Context context) {
        int[] result = new int[2];
        try {
            SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
            String xyStr = preferences.getString(FLOAT_CTRL_XY, "");
            // Without a saved value, the default is the first value from Utils.getScreenDisplay
            // and half the second; for example, {1080, 1920} gives {1080, 960}.
            if (TextUtils.isEmpty(xyStr)) {
                int[] xy = Utils.getScreenDisplay(context);
                result[0] = xy[0];
                result[1] = xy[1] / 2;
            } else {
                LogUtil.e(TAG, "get xy " + xyStr);
                // Splits "120_640" back into {120, 640}. If parsing fails, the exception is logged
                // and result keeps whatever was filled so far, which is {0, 0} when the first part
                // is bad.
                String[] xys = xyStr.split("_");
                result[0] = Integer.parseInt(xys[0]);
                result[1] = Integer.parseInt(xys[1]);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    public static void setLastTabIndex(Context context, int tabIndex) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LAST_TAB, tabIndex);
        editor.commit();
    }

    public static int getLastTab(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        // Defaults to the first tab, index 0.
        return preferences.getInt(LAST_TAB, 0);
    }

    public static void setLastIRDeviceId(Context context, int deviceid) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LAST_IR, deviceid);
        editor.commit();
    }

    public static int getLastIRDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        // Returns -1 when no IR device id has been saved.
        return preferences.getInt(LAST_IR, -1);
    }

    public static void setLastIsIR(Context context, boolean isIr) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(LAST_DEVICE_IS_IR, isIr);
        editor.commit();
    }

    public static boolean getLastIsIR(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        return preferences.getBoolean(LAST_DEVICE_IS_IR, false);
    }

    public static void setLastControlType(Context context, int controlType) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LAST_DEVICE_TYPE, controlType);
        editor.commit();
    }

    public static int getLastControlType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        // Returns -1 when no control type has been saved.
        return preferences.getInt(LAST_DEVICE_TYPE, -1);
    }

    // 最后连接的设备
    public static void saveLastDevice(DeviceInfo deviceInfo) {
        // Uses the application context from RMApplication, so no caller context is needed, but the
        // application must already be created.
        SharedPreferences preferences = RMApplication.getContext().getSharedPreferences("config_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A null device clears only device_id, which is enough for getLastDevice to return null.
        // The name and the "connected" flag keep their earlier values.
        if (deviceInfo != null) {
            editor.putBoolean("connected", true);
            editor.putString("device_id", deviceInfo.deviceId);
            editor.putString("device_name", deviceInfo.deviceName);
        } else {
            editor.putString("device_id", "");
        }
        editor.commit();
    }

    public static DeviceInfo getLastDevice() {
        SharedPreferences preferences = RMApplication.getContext().getSharedPreferences("config_pref",
                Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id", "");
        // The name falls back to "LETV" when only an id was stored.
        String deviceName = preferences.getString("device_name", "LETV");
        // An empty or missing id means there is no last device, so null is returned.
        if (!TextUtils.isEmpty(deviceId)) {
            return new DeviceInfo(1, deviceId, deviceName);
        }
        return null;
    }

    @Deprecated
    public static void setLetvDeviceList(String[] values) {
        String regularEx = "#";
        SharedPreferences sp = RMApplication.getContext().getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        String str = "";
        // Joins the values with a trailing "#", so {"a", "b"} is stored as "a#b#". A null or empty
        // array leaves the stored list unchanged.
        if (values != null && values.length > 0) {
            for (String value : values) {
                str += value;
                str += regularEx;
            }
            SharedPreferences.Editor et = sp.edit();
            et.putString(LETV_DEVICES, str);
            et.commit();
        }
    }

    @Deprecated
    public static String[] getLetvDeviceList() {
        String regularEx = "#";
        SharedPreferences sp = RMApplication.getContext().getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        String values;
        values = sp.getString(LETV_DEVICES, "");
        // split drops the trailing empty piece, so "a#b#" yields {"a", "b"}. A missing key gives a
        // one-element array holding an empty string, and a value that contains "#" comes back
        // split in two.
        return values.split(regularEx);
    }

    /* 控制面板样式切换 */

    public static void setCtrlPanelType(int type) {
        SharedPreferences preferences = RMApplication.getContext().getSharedPreferences("config_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ctrl_panel_type", type);
        editor.commit();
    }

    public static int getCtrlPanelType() {
        SharedPreferences preferences = RMApplication.getContext().getSharedPreferences("config_pref",
                Context.MODE_PRIVATE);
        // Returns 0 when no panel type has been saved.
        return preferences.getInt("ctrl_panel_type", 0);
    }

    private PreferencesUtil(Context context) {
        PreferencesUtil.context = context;
        preferences = context.getSharedPreferences(LetvPreferences, Context.MODE_PRIVATE);
    }

    public synchronized static PreferencesUtil getInstance(Context context) {
        // Creation is synchronized and lazy. The context from the first call is kept in the static
        // fields, and contexts passed later are ignored.
        if (util != null) {
            return util;
        } else {
            util = new PreferencesUtil(context);
            return util;
        }
    }

    public static String getUserLatestUpnpDeviceName() {
        String name = "";
        // context is non-null only after getInstance has run, so before that an empty string is
        // returned without touching preferences.
        if (context != null)
            name = preferences.getString(UPNPDeviceName, "");
        return name;
    }

    public void setUserLatestUpnpDeviceName(String deviceName) {
        // A null name is ignored rather than stored.
        if (deviceName != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(UPNPDeviceName, deviceName);
            editor.commit();
        }
    }

    /**
     * Stores the name under a caller-chosen key in the same file, so the key must not collide with
     * fixed keys such as UpnpDeviceName or FirstUse.
     */
    public void setUserUpnpDeviceName(String Key, String deviceName) {
        if (deviceName != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(Key, deviceName);
            editor.commit();
        }
    }

    public String getUserUpnpDeviceName(String key) {
        String name = "";
        if (context != null)
            name = preferences.getString(key, "");
        return name;
    }

    public boolean isUsed() {
        // Reads false until setUsed(true) has been committed.
        boolean used = preferences.getBoolean(FIRST_USE, false);
        return used;
    }

    public void setUsed(boolean used) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(FIRST_USE, used);
        editor.commit();
    }

    public void setIRData(String serial, String baud) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CONFIG_SERIALPORT, serial);
        editor.putString(CONFIG_BAUDRATE, baud);
        editor.commit();
    }

    public String getSerial() {
        // Serial port and baud rate both default to the string "1" when setIRData has never stored
        // them.
        return preferences.getString(CONFIG_SERIALPORT, "1");
    }

    public String getBaud() {
        return preferences.getString(CONFIG_BAUDRATE, "1");
    }

    /** 是否第一次申请权限 */
    private static final String FIRST_REQUEST_PERMISSION = "request_permission";

    public void setFirstRequestPermission(boolean firstRequest) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(FIRST_REQUEST_PERMISSION, firstRequest);
        editor.commit();
    }

    public boolean getFirstRequestPermission() {
        // Defaults to true, so a fresh install reads as the first request.
        boolean firstRequest = preferences.getBoolean(FIRST_REQUEST_PERMISSION, true);
        return firstRequest;
    }

    private static final String LE_TOP_SHEET_USE = "LE_TOP_SHEET_USE";

    public void setLeTopSheetUsed(boolean used) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(LE_TOP_SHEET_USE, used);
        editor.commit();
    }

    public boolean getLeTopSheetUsed() {
        // Defaults to false until setLeTopSheetUsed stores a value.
        boolean topSheetUsed = preferences.getBoolean(LE_TOP_SHEET_USE, false);
        return topSheetUsed;
    }

}
