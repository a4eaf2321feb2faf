/*
 * Holds the device type codes, kept as numeric strings, along with the type names used when a
 * device is stored, a translation from code to stored name, and a table of key codes with text
 * labels. TQ_DeviceTypeUtil and TQ_Device compare codes with equals, so the string form of each
 * code matters.
 */
package com.letv.ixtetro.biz;

import java.util.HashMap;

/**
 * 存放常量类
 */
public class TQ_Constants {

    /**
     * 设备类型常量
     */
    public final static String TQ_DEVICE_TYPE_TV = "1";

    /**
     * Codes run from "1" to "13"; each is matched by string equality, never parsed as a number.
     */
    public final static String TQ_DEVICE_TYPE_AIRCON = "2";

    public final static String TQ_DEVICE_TYPE_FAN = "3";

    public final static String TQ_DEVICE_TYPE_PROJECTOR = "4";

    public final static String TQ_DEVICE_TYPE_STB = "5";

    public final static String TQ_DEVICE_TYPE_DVD = "6";

    public final static String TQ_DEVICE_TYPE_CAMARA = "7";

    public final static String TQ_DEVICE_TYPE_LIGHT = "8";

    public final static String TQ_DEVICE_TYPE_AMPLIFIER = "9";

    public final static String TQ_DEVICE_TYPE_IPTV = "10";

    public final static String TQ_DEVICE_TYPE_SMARTBOX = "11";

    public final static String TQ_DEVICE_TYPE_ALLUSE = "12";

    public final static String TQ_DEVICE_TYPE_LETV = "13";

    /**
     * Stored names: only eight codes have one, and translateDeviceType never produces
     * DEVICE_TYPE_LETV.
     */
    public final static String DEVICE_TYPE_TV = "电视";

    public final static String DEVICE_TYPE_AIRCON = "空调";

    public final static String DEVICE_TYPE_PROJECTOR = "投影仪";

    public final static String DEVICE_TYPE_STB = "机顶盒";

    public final static String DEVICE_TYPE_DVD = "DVD";

    public final static String DEVICE_TYPE_AMPLIFIER = "功放";

    public final static String DEVICE_TYPE_SMARTBOX = "盒子";

    public final static String DEVICE_TYPE_ALLUSE = "万能遥控";

    public final static String DEVICE_TYPE_LETV = "LeTV";

    /**
     * 转换为存储时的设备类型名称
     *
     * @param deviceType 设备类型名称
     * @return 存储时设备类型
     */
    public static String translateDeviceType(String deviceType) {
        // Stays null for TQ_DEVICE_TYPE_FAN, CAMARA, LIGHT, IPTV and LETV and for unknown codes; a
        // null deviceType throws NullPointerException on the first equals.
        String saveDeviceName = null;

        // Example: "2" matches TQ_DEVICE_TYPE_AIRCON, so the result is DEVICE_TYPE_AIRCON.
        if (deviceType.equals(TQ_Constants.TQ_DEVICE_TYPE_TV)) {
            saveDeviceName = DEVICE_TYPE_TV;
        } else if (deviceType.equals(TQ_Constants.TQ_DEVICE_TYPE_AIRCON)) {
            saveDeviceName = DEVICE_TYPE_AIRCON;
        } else if (deviceType.equals(TQ_Constants.TQ_DEVICE_TYPE_PROJECTOR)) {
            saveDeviceName = DEVICE_TYPE_PROJECTOR;
        } else if (deviceType.equals(TQ_Constants.TQ_DEVICE_TYPE_STB)) {
            saveDeviceName = DEVICE_TYPE_STB;
        } else if (deviceType.equals(TQ_Constants.TQ_DEVICE_TYPE_DVD)) {
            saveDeviceName = DEVICE_TYPE_DVD;
        } else if (deviceType.equals(TQ_Constants.TQ_DEVICE_TYPE_AMPLIFIER)) {
            saveDeviceName = DEVICE_TYPE_AMPLIFIER;
        } else if (deviceType.equals(TQ_Constants.TQ_DEVICE_TYPE_SMARTBOX)) {
            saveDeviceName = DEVICE_TYPE_SMARTBOX;
        } else if (deviceType.equals(TQ_Constants.TQ_DEVICE_TYPE_ALLUSE)) {
            saveDeviceName = DEVICE_TYPE_ALLUSE;
        }

        return saveDeviceName;
    }

    /**
     * Public and mutable; getKeyMap fills it only while it is empty, so any entry put in directly
     * beforehand stops the default labels from being added.
     */
    public static HashMap<Integer, String> keyMap = new HashMap<Integer, String>();

    public static HashMap<Integer, String> getKeyMap() {
        // The first call fills eighteen code-label pairs; later calls return the same map
        // unchanged.
        if (keyMap.isEmpty()) {
            keyMap.put(800, "POWER");
            keyMap.put(810, "Volume -");
            keyMap.put(809, "Volume +");
            keyMap.put(808, "Channel -");
            keyMap.put(807, "Channel +");
            keyMap.put(822, "Menu");
            keyMap.put(804, "Mute");
            keyMap.put(832, "Mode");
            keyMap.put(1, "Digit 1");
            keyMap.put(839, "Open");
            keyMap.put(824, "Forward");
            keyMap.put(826, "Play_Pause");
            keyMap.put(811, "Temp_Up");
            keyMap.put(812, "Temp_Down");
            keyMap.put(813, "Zoom_Up");
            keyMap.put(814, "Zoom_Down");
            keyMap.put(806, "Back");
            keyMap.put(821, "Right");
        }
        return keyMap;
    }
}
