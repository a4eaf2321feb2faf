/*
 * Translates between the string type codes in TQ_Constants and the LetvDeviceType enum, and lists
 * the codes offered as supported. TQ_Device uses getByName to pick air-conditioner handling, while
 * getTQTypeName goes the other way.
 */
package com.letv.ixtetro.biz;

import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;

/**
 * 适配小宝乐视设备类型
 */
public class TQ_DeviceTypeUtil {

    /** 日志输出标示 */
    private static final String TAG = TQ_DeviceTypeUtil.class.getSimpleName();

    /**
     * 根据类型返回小宝乐视设备类型
     */
    public static LetvDeviceType getByName(String type) {
        LogUtil.d(TAG, "type name is " + type);
        // Any code without a branch, such as the fan, camera, light, IPTV or LETV code, falls to
        // LETV; a null type throws NullPointerException.
        return (type.equals(TQ_Constants.TQ_DEVICE_TYPE_TV)) ? LetvDeviceType.TV
                : (type.equals(TQ_Constants.TQ_DEVICE_TYPE_AIRCON)) ? LetvDeviceType.AIR
                : (type.equals(TQ_Constants.TQ_DEVICE_TYPE_PROJECTOR)) ? LetvDeviceType.PROJECTOR
                        : (type.equals(TQ_Constants.TQ_DEVICE_TYPE_STB)) ? LetvDeviceType.STB
                : (type.equals(TQ_Constants.TQ_DEVICE_TYPE_DVD)) ? LetvDeviceType.DVD
                        : (type.equals(TQ_Constants.TQ_DEVICE_TYPE_AMPLIFIER)) ? LetvDeviceType.AMPLIFIER
                        : (type.equals(TQ_Constants.TQ_DEVICE_TYPE_SMARTBOX)) ? LetvDeviceType.SMARTBOX
                        : (type.equals(TQ_Constants.TQ_DEVICE_TYPE_ALLUSE)) ? LetvDeviceType.ALLUSE
                        : LetvDeviceType.LETV;

    }

    public static String getTQTypeName(LetvDeviceType type) {

        // A null type throws NullPointerException in this switch.
        switch (type) {
        case LETV:
            // Returns the literal "LeTV" rather than the code "13"; getByName still maps it back
            // to LETV through its fallback.
            return "LeTV";
        case TV:
            return TQ_Constants.TQ_DEVICE_TYPE_TV;
        case STB:
            return TQ_Constants.TQ_DEVICE_TYPE_STB;
        case AIR:
            return TQ_Constants.TQ_DEVICE_TYPE_AIRCON;
        case ALLUSE:
            return TQ_Constants.TQ_DEVICE_TYPE_ALLUSE;
        case SMARTBOX:
            return TQ_Constants.TQ_DEVICE_TYPE_SMARTBOX;
        case AMPLIFIER:
            return TQ_Constants.TQ_DEVICE_TYPE_AMPLIFIER;
        case DVD:
            return TQ_Constants.TQ_DEVICE_TYPE_DVD;
        case PROJECTOR:
            return TQ_Constants.TQ_DEVICE_TYPE_PROJECTOR;
        default:
            // Enum values without a case get the code "13".
            return TQ_Constants.TQ_DEVICE_TYPE_LETV;
        }
    }

    public static String[] getSupportTypes() {
        // Each call returns a new array of the twelve codes "1" to "12"; four of them (fan,
        // camera, light, IPTV) map to LETV in getByName.
        return new String[] { TQ_Constants.TQ_DEVICE_TYPE_TV,// 电视
                TQ_Constants.TQ_DEVICE_TYPE_AIRCON,// 空调
                TQ_Constants.TQ_DEVICE_TYPE_FAN,// 风扇
                TQ_Constants.TQ_DEVICE_TYPE_PROJECTOR,// 投影仪
                TQ_Constants.TQ_DEVICE_TYPE_STB,// 机顶盒
                TQ_Constants.TQ_DEVICE_TYPE_DVD, // DVD
                TQ_Constants.TQ_DEVICE_TYPE_CAMARA,// 照相机
                TQ_Constants.TQ_DEVICE_TYPE_LIGHT,// 灯光
                TQ_Constants.TQ_DEVICE_TYPE_AMPLIFIER,// 功 放
                TQ_Constants.TQ_DEVICE_TYPE_IPTV,// 网络电视机
                TQ_Constants.TQ_DEVICE_TYPE_SMARTBOX,// 盒 子
                TQ_Constants.TQ_DEVICE_TYPE_ALLUSE// 万能遥控
        };

    }
}
