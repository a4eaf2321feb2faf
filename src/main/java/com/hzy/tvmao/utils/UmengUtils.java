/*
 * Static helpers for event reporting and device identification. setDebugMode turns off onEvent and
 * reportError, which then only log the event id or info. getDeviceInfo gathers a device identifier
 * and the Wi-Fi MAC address into a JSON string. countKeyRepairChoose packs a remote index and key
 * name into event arguments.
 */
package com.hzy.tvmao.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hzy.tvmao.constants.EventKeys;
import com.hzy.tvmao.constants.PrefKeys;
import com.hzy.tvmao.model.legacy.api.ApiDateUtil;
import com.seldeno.sdk.KKSDK;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class UmengUtils {

    private static boolean sDisable = false;

    public static void setDebugMode(boolean debugMode) {
        // Passing true disables reporting for the whole process, because the flag is static.
        sDisable = debugMode;
    }

    public static void init() {
        Context context = KKSDK.getContext();
    }

    /**
     * 新用户返回 true
     */
    private static boolean isNewUser() {
        // The creation time is stored as a float and cast back to long. The user counts as new
        // when both times format to the same day string through ApiDateUtil.formatDay.
        float createTime = DataStoreUtil.i().getFloat(PrefKeys.USER_CREATE_TIME, 0);
        long currentTime = ApiDateUtil.getCurrentTime();
        Date create = new Date((long)createTime);
        Date current = new Date(currentTime);
        String createDay = ApiDateUtil.formatDay(create);
        String currentDay = ApiDateUtil.formatDay(current);
        LogUtil.d("createDay: " + createDay + " currentDay: " + currentDay);
        if(StringUtil.equals(createDay, currentDay)) {
            LogUtil.d("new user");
            return true;
        }
        return false;
    }

    public static void onEvent(String id) {
        onEvent(id, null);
    }

    public static void onEvent(String id, HashMap<String, String> args) {
        if (sDisable) {
            LogUtil.d("onEvent was disabled " + id);
            return;
        }
    }

    /**
     * 根据手机的mac地址和设备id生成一串json
     * mac为设备的mac地址，device_id为设备的唯一标识
     * */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            // A SecurityException from getDeviceId is caught here, so the MAC and ANDROID_ID
            // fallbacks still run without phone-state permission.
            try {
                device_id = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            // Fallback order for device_id: the telephony device id, then the MAC address, then
            // Settings.Secure.ANDROID_ID. Each step runs only when the one before is null or
            // empty.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);
            LogUtil.d(json.toString());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void reportError(String info) {
        if (sDisable) {
            LogUtil.d("reportError was disabled " + info);
            return;
        }
    }

    public static void countKeyRepairChoose(int remoteIndex, String keyName) {
        HashMap<String, String> args = new HashMap<String, String>();
        // The value joins index and key name with an underscore, e.g. index 2 and key "power" give
        // "2_power".
        args.put("remote", remoteIndex + "_" + keyName);
        UmengUtils.onEvent(EventKeys.KEY_REPAIR_CHOOSE, args);
    }

}
