package com.letv.android.remotecontrol;

import java.util.HashMap;
import java.util.Map;

/**
 * Device-type tables keyed by the type names the IR engines give ("LeTV" for a Letv TV over
 * Wi-Fi). Index 0 is Letv, 1 TV, 2 set-top box, 3 air conditioner, as DeviceControlManager sorts
 * them.
 */
public class Constants {

    public static final Map<String, Integer> DEVICE_TYPE_INDEX_MAP = new HashMap<String, Integer>();
    public static final Map<String, Integer> DEVICE_TYPE_BG_MAP = new HashMap<String, Integer>();
    public static final Map<String, Integer> DEVICE_TYPE_ICON_MAP = new HashMap<String, Integer>();

    static {
        put("LeTV", 0, R.drawable.pic_letv);
        put("LETV", 0, R.drawable.pic_letv);
        put("TV", 1, R.drawable.pic_tv);
        put("STB", 2, R.drawable.pic_box);
        put("Cable, IPTV", 2, R.drawable.pic_box);
        put("Satellite/DSS", 2, R.drawable.pic_box);
        put("Aircon", 3, R.drawable.pic_aircon);
        put("AllUse", 4, R.drawable.pic_universal);
        put("Projector", 5, R.drawable.pic_projector);
        put("DVD", 6, R.drawable.pic_dvd);
        put("VCR", 6, R.drawable.pic_dvd);
        put("Amplifier", 7, R.drawable.pic_amplifier);
        put("Receiver, Misc Audio", 8, R.drawable.audio);
        put("CD", 8, R.drawable.audio);
        put("Video Accessory", 9, R.drawable.pic_tvbox);
    }

    private static void put(String typeName, int index, int icon) {
        DEVICE_TYPE_INDEX_MAP.put(typeName, index);
        DEVICE_TYPE_BG_MAP.put(typeName, R.drawable.device_item_bg);
        DEVICE_TYPE_ICON_MAP.put(typeName, icon);
    }
}
