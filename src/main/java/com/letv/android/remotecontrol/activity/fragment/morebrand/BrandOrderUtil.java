/*
 * Filters and orders the brand records offered for a device type against a fixed list of preferred
 * brand names for that type. Each String array is one such list; getBrandInfoCanUseList picks the
 * array for the given type, walks it in order and copies the first matching record for each name,
 * so the output follows the array's order rather than the input's. Names with no matching record
 * are logged and skipped.
 */
package com.letv.android.remotecontrol.activity.fragment.morebrand;

import android.util.Log;

import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;

import java.util.ArrayList;
import java.util.List;

public class BrandOrderUtil {
    /**
     * Used as the preferred list for AUDIO devices in getBrandInfoCanUseList.
     */
    public static String[] DVDunUseBrands = { "Haier", "Hisense", "Hitachi", "Sanyo", "Sharp", "TCL", "Konka", "Changhong",
        "Toshiba", "Leader", "Rowa", "Lenovo", "Xiaomi", "Skyworth", "Canca", "Panda", "AOC", "Melody", "BOE",
        "Hannspree", "Pangoo", "DLL", "HKC" };

    public static String[] STBOrder = {
        "Letv", "xiaomi", "Himedia", "Huawei", "Skyworth", "Kaiboer", "Diyomate", "Togic", "Baidu", "Tmall"
    };

    public static String[] PAOrder = { "Philips", "Samsung", "Sony", "Pioneer", "Marantz", "Denon", "Onkyo", "Yamaha",
        "Harman", "Sansui", "Qili", "JBL", "CAV", "Westding", "Shinco", "Dynaudio", "Hyundai", "Letv" };

    private static String[] DVDOrder = { "BBK", "LG", "Philips", "SAST", "Samsung", "Panasonic", "QISHENG", "Sony",
        "Pioneer", "Malata" };

    private static String[] TVOder = { "Haier", "Hisense", "Hitachi", "LG", "Panasonic", "Philips", "Samsung",
        "Sanyo", "Sharp", "Skyworth", "Sony", "TCL", "Konka", "Changhong", "Toshiba", "Leader", "Rowa", "Lenovo",
        "Xiaomi", "Canca", "Panda", "AOC", "Melody", "BOE", "Hannspree", "Pangoo", "Malata", "DLL", "HKC" };

    private static String[] PROJECTOROder = { "LG", "Optoma", "Dell", "Toshiba", "Philips", "Fujitsu", "Hitachi",
        "Mitsubishi", "Samsung", "Sanyo", "Panasonic", "Sony", "Sharp", "Pioneer", "ViewSonic", "Skyworth", "Acer",
        "Casio", "Epson", "Coolux", "Infocus", "Benq", "Bolate", "Canon", "GE", "JVC" };

    public static String[] AirOrder = { "GREE", "Midea", "Haier", "Daikin", "Chigo", "AUX", "Hisense", "Mitsubishi",
        "Panasonic", "Galanz", "Kelon", "Changhong", "TCL", "Samsung", "Shinco", "Chunlan", "Hitachi", "Aucma", "LG",
        "Electrolux", "Whirlpool", "Sanyo", "Fujitsu", "Yair", "York", "GE", "Carrier", "Trane", "McQuay" };

    /**
     * Returns a new list. A null type, or a type the switch does not handle (such as STB), gives
     * an empty list. When a list is chosen, infos must be non-null or reading its length throws.
     * For TV with records matching Sony and Haier in that input order, the result is Haier then
     * Sony, because Haier comes first in TVOder. Records that match no name in the list are left
     * out.
     */
    public static List<BrandInfo> getBrandInfoCanUseList(LetvDeviceType type, BrandInfo[] infos) {
        List<BrandInfo> result = new ArrayList<BrandInfo>();
        if (type != null) {
            String[] orderBrands = null;
            switch (type) {
                case TV:
                    orderBrands = BrandOrderUtil.TVOder;
                    break;
                case DVD:
                    orderBrands = BrandOrderUtil.DVDOrder;
                    break;
                case AIR:
                    orderBrands = BrandOrderUtil.AirOrder;
                    break;
                case PROJECTOR:
                    orderBrands = BrandOrderUtil.PROJECTOROder;
                    break;
                case AMPLIFIER:
                    orderBrands = BrandOrderUtil.PAOrder;
                    break;
                case SMARTBOX:
                    orderBrands = BrandOrderUtil.STBOrder;
                    break;
                case AUDIO:
                    orderBrands = BrandOrderUtil.DVDunUseBrands;
                    break;
                default:
                    break;
            }
            // Types without a preferred order yield an empty list
            if (orderBrands == null) {
                return result;
            }
            BrandInfo findInfo;
            for (int i = 0; i < orderBrands.length; i++) {
                findInfo = null;
                String findName = orderBrands[i];
                boolean findFlag = false;
                // This is a linear scan for each ordered name, so the cost is names times records;
                // the break keeps only the first matching record for a name.
                for (int j = 0; j < infos.length; j++) {
                    if (infos[j].eqName(findName)) {
                        findInfo = infos[j];
                        result.add(findInfo);
                        findFlag = true;
                        break;
                    }
                }
                // A missing brand is only logged, not treated as an error, so the result may be
                // shorter than the ordered list.
                if (!findFlag) {
                    Log.e("ss", "未找到的期待品牌 " + findName);
                }
            }
        }
        return result;
    }

}
