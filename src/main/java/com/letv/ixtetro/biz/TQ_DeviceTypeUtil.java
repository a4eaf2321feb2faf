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
    public static LetvDeviceType getByName(String _type) {
        LogUtil.d(TAG, "type name is " + _type);
        // Codes 3, 7, 8, 10 and any unknown code fall back to LETV. A null type throws
        // NullPointerException.
        return (_type.equals("1")) ? LetvDeviceType.TV
                : (_type.equals("2")) ? LetvDeviceType.AIR
                : (_type.equals("4")) ? LetvDeviceType.PROJECTOR
                        : (_type.equals("5")) ? LetvDeviceType.STB
                : (_type.equals("6")) ? LetvDeviceType.DVD
                        : (_type.equals("9")) ? LetvDeviceType.AMPLIFIER
                        : (_type.equals("11")) ? LetvDeviceType.SMARTBOX
                        : (_type.equals("12")) ? LetvDeviceType.ALLUSE
                        : LetvDeviceType.LETV;

    }

    /**
     * LETV maps to "LeTV", not "13". Since getByName also sends "LeTV" to LETV, the round trip
     * holds for LETV.
     */
    public static String getTQTypeName(LetvDeviceType _type) {

        switch (_type) {
        case LETV:
            return "LeTV";
        case TV:
            return "1";
        case STB:
            return "5";
        case AIR:
            return "2";
        case ALLUSE:
            return "12";
        case SMARTBOX:
            return "11";
        case AMPLIFIER:
            return "9";
        case DVD:
            return "6";
        case PROJECTOR:
            return "4";
        default:
            return "13";
        }
    }

    /**
     * Codes 3, 7, 8 and 10 are listed here even though getByName maps them to LETV. "13" is not
     * listed.
     */
    public static String[] getSupportTypes() {
        return new String[] { "1",// 电视
                "2",// 空调
                "3",// 风扇
                "4",// 投影仪
                "5",// 机顶盒
                "6", // DVD
                "7",// 照相机
                "8",// 灯光
                "9",// 功 放
                "10",// 网络电视机
                "11",// 盒 子
                "12"// 万能遥控
        };

    }
}
