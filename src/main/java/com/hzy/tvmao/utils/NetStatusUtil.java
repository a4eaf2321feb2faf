/*
 * Answers questions about the device's network connection through ConnectivityManager, using
 * KKSDK.getContext() for the checks that take no argument. getConnectType combines isConnected,
 * isConnectedWifi, isConnectedMobile and isConnectedFast into one label, and each of those queries
 * the active network again. isConnected also records its answer in the static isNetAvaliable flag.
 * tryToConnectMobile polls every network's state for a while and sets the preferred network to
 * mobile once it finds a connected network whose extra info mentions wap.
 */
package com.hzy.tvmao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.seldeno.sdk.KKSDK;

/**
 * 网络状态工具类
 *
 */
public class NetStatusUtil {

    /**
     * 判断是否有网络
     */
    public static boolean isNetAvaliable = false;

    /**
     * Overwrites the shared flag on each call, so isNetAvaliable holds only the answer of the
     * latest check made here.
     */
    public static boolean isConnected() {
        NetworkInfo info = NetStatusUtil.getNetworkInfo(KKSDK.getContext());
        isNetAvaliable = info != null && info.isConnected();
        return isNetAvaliable;
    }

    public static enum NetWorkType {
        NETWORKTYPE_INVALID,
        NETWORKTYPE_WIFI,
        NETWORKTYPE_2G,
        NETWORKTYPE_3G,
        NETWORKTYPE_OTHER
    }

    /**
     * The checks run in order and each reads the active network afresh, so a change between calls
     * can mix states. A connected mobile link that isConnectionFast calls fast becomes 3G, any
     * other mobile link becomes 2G, and a connected link that is neither Wi-Fi nor mobile becomes
     * OTHER.
     */
    public static NetWorkType getConnectType() {
        NetWorkType netType = NetWorkType.NETWORKTYPE_INVALID;
        if (isConnected()) {
            if (isConnectedWifi()) {
                netType = NetWorkType.NETWORKTYPE_WIFI;
            } else if (isConnectedMobile()) {
                if (isConnectedFast()) {
                    netType = NetWorkType.NETWORKTYPE_3G;
                } else {
                    netType = NetWorkType.NETWORKTYPE_2G;
                }
            } else {
                netType = NetWorkType.NETWORKTYPE_OTHER;
            }
        } else {
            netType = NetWorkType.NETWORKTYPE_INVALID;
        }
        return netType;
    }

    /**
     * Returns null when no network is active; every caller in this class checks for that before
     * using the result.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        return manager.getActiveNetworkInfo();
    }

    public static boolean isConnectedWifi() {
        NetworkInfo info = getNetworkInfo(KKSDK.getContext());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedMobile() {
        NetworkInfo info = getNetworkInfo(KKSDK.getContext());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isConnectedFast() {
        NetworkInfo info = getNetworkInfo(KKSDK.getContext());
        return (info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype()));
    }

    /**
     * Pure mapping from a ConnectivityManager type and a TelephonyManager subtype: Wi-Fi always
     * counts as fast, mobile counts as fast only for the EVDO_0, EVDO_A, HSDPA, HSPA, HSUPA and
     * UMTS subtypes, and every other type, and any subtype not listed in the switch, counts as
     * slow.
     */
    public static boolean isConnectionFast(int type, int subType) {
        boolean isFast = false;
        if (type == ConnectivityManager.TYPE_WIFI) {
            isFast = true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    isFast = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    isFast = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    isFast = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    isFast = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    isFast = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    isFast = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    isFast = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    isFast = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    isFast = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    isFast = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    isFast = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    isFast = false;
                    break;
            }
        } else {
            isFast = false;
        }
        return isFast;
    }

    /**
     * 检查是否wifi一直正常在线
     */
    public static boolean isWifiAlwaysConnect(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        // Returns true when no network is active or the active one is not Wi-Fi; for Wi-Fi it
        // returns true only when the system Wi-Fi sleep policy is set to never sleep, and a
        // missing setting is read as 0.
        if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            int wifiSleepInt = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, 0);
            return wifiSleepInt == Settings.System.WIFI_SLEEP_POLICY_NEVER;
        }
    }

    /**
     * 尝试去连接手机网络
     * 在某些特殊的情况下，例如wap网络才能联网的，sdk是无法判断出来，但是wap网络无法主动连接，这里需要进行主动连接
     */
    public static void tryToConnectMobile(Context context) {
        //查看所有的网络，如果有CONNECTED状态的网络，那么就不用在这里进行连接了
        boolean isLoop = true;
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //尝试的次数，如果超过十次的话，还是没有完成，那么就退出循环，因为这个地方是针对wap网络的连接
        int tryNum = 0;
        // Blocks the calling thread: each pass sleeps one second before scanning every network, so
        // the method can take about eleven seconds when no matching network appears.
        while (isLoop) {
            try {
                // An interrupt is only printed, and the loop goes on to the next pass.
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            int index = 0;
            NetworkInfo[] infos = cManager.getAllNetworkInfo();
            if (infos != null && infos.length > 0) {
                for (index = 0; index < infos.length; index++) {
                    if (infos[index].getState().compareTo(NetworkInfo.State.CONNECTED) == 0) {
                        //这个网络可以连接上网络
                        String extraInfo = infos[index].getExtraInfo();
                        // Matches only a lower-case "wap" in the extra info, which holds the apn name.
                        if (!TextUtils.isEmpty(extraInfo) && extraInfo.contains("wap")) {
                            //这里表示这是wap网络，这里设置连接才有用
                            cManager.setNetworkPreference(ConnectivityManager.TYPE_MOBILE);
                            //退出循环
                            isLoop = false;
                            // Leaves this pass's scan; isLoop is already false, so the while loop
                            // ends as well.
                            break;
                        }
                    }
                }
            }
            tryNum++;
            // Checked after the increment, so passes run with tryNum from 0 through 10, eleven in
            // all.
            if (tryNum > 10) {
                isLoop = false;
            }
        }
    }
}
