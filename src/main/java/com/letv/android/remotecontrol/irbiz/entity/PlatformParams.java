/*
 * Describes the phone the IR code runs on. setDeviceName classifies a device-name string into a
 * PLATNAME, and setIrPlatName records the IR chip as a CHIP_INFO. A static platform feature
 * string, shared by all instances, decides the MTK and Qualcomm checks. The predicates answer from
 * those stored values, so the matching setters must run first.
 */
package com.letv.android.remotecontrol.irbiz.entity;

import com.letv.android.remotecontrol.commons_utils.IR_Log;

public class PlatformParams {
    public static final String PLATFORM_FEATURE_MTK = "com.letv.leui.deskclock.support_power_off_alarm_mtk";
    public static final String PLATFORM_FEATURE_QC = "com.letv.leui.deskclock.support_power_off_alarm_qc";

    private String deviceName;
    // 是否乐视的机型
    private boolean isLetvPhone;
    private com.letv.android.remotecontrol.irbiz.entity.CHIP_INFO irPlatName;
    /**
     * Static and mutable, so setting it through the static setter changes isMTK and isQCM for
     * every instance.
     */
    public static String platformFeature;
    /**
     * Stays UNKOWN when setDeviceName finds no known model.
     */
    private PLATNAME platName = PLATNAME.UNKOWN;

    public PlatformParams() {

    }

    /**
     * deviceName must be non-null, since it is lowercased before matching.
     */
    public void setDeviceName(final String deviceName) {
        this.deviceName = deviceName;
        // Matching is a case-insensitive substring search in a fixed order, and the first match
        // wins. For example, "LE_X620" lowercases to "le_x620", which contains "le_x6", so the
        // platform becomes X6.
        String dStr = deviceName.toLowerCase();
        IR_Log.e("***** ***** " + dStr);
        if (dStr.contains("le_x6")) {
            setPlatName(PLATNAME.X6);
        } else if (dStr.contains("le_s2")) {
            setPlatName(PLATNAME.S2);
        } else if (dStr.contains("le_x2")) {
            setPlatName(PLATNAME.X2);
        } else if (dStr.contains("le_s1")) {
            setPlatName(PLATNAME.S1);
        } else if (dStr.contains("le_x7")) {
            setPlatName(PLATNAME.X7);
        } else if (dStr.contains("coolpad") && dStr.contains("cool_c1")) {
            setPlatName(PLATNAME.C1);
        } else if (dStr.contains("coolpad") && dStr.contains("cool_c2")) {
            setPlatName(PLATNAME.C2);
        } else if (dStr.contains("coolpad") && dStr.contains("c206")) {
            setPlatName(PLATNAME.C206);
        }else if (dStr.contains("fs8002")) {
            setPlatName(PLATNAME.Z2);
        }else if (dStr.contains("le_x10")) {
            setPlatName(PLATNAME.X10);
        }else if (dStr.contains("le_ares")) {
            setPlatName(PLATNAME.ARES);
        } else {
            IR_Log.e(" -- 没有识别的型号信息 -- "+ dStr);
        }
    }

    public enum PLATNAME {
        S1, S2, X2, X5, X6, MAX, MAX_PLUS, C1, C2, UNKOWN, LE_UNKOWN,X7,Z2,X10,ARES,C206
    }

    public PLATNAME getPlatName() {
        return platName;
    }

    public void setPlatName(final PLATNAME platName) {
        IR_Log.e("设置平台选择"+platName);
        this.platName = platName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public com.letv.android.remotecontrol.irbiz.entity.CHIP_INFO getIrPlatName() {
        return irPlatName;
    }

    public void setIrPlatName(final com.letv.android.remotecontrol.irbiz.entity.CHIP_INFO irPlatName) {
        this.irPlatName = irPlatName;
    }

    public void setLetvPhone(final boolean letvPhone) {
        this.isLetvPhone = letvPhone;
    }

    public static String getPlatformFeature() {
        return platformFeature;
    }

    public static void setPlatformFeature(final String platformFeature) {
        PlatformParams.platformFeature = platformFeature;
    }

    public boolean isMTK() {
        return PLATFORM_FEATURE_MTK.equals(platformFeature);
    }

    public boolean isQCM() {
        return PLATFORM_FEATURE_QC.equals(platformFeature);
    }

    public boolean isLetvPhone() {
        return isLetvPhone;
    }

    @Override
    public String toString() {
        return "平台信息 ------> {" + "isLetvPhone=" + isLetvPhone + ", deviceName='" + deviceName + '\'' + ", irPlatName=" + irPlatName + ", platName=" + platName + '}';
    }

    public boolean isUEI() {
        boolean result = false;
        // irPlatName must be set first, because a switch on a null enum throws
        // NullPointerException.
        switch (irPlatName) {
            case UEI:
                result = true;
                break;
        }
        return result;
    }

    public boolean isTia() {
        boolean result = false;
        switch (irPlatName) {
            case IXTETRO:
                result = true;
                break;
        }
        return result;
    }

    public boolean isKK() {
        boolean result = false;
        // True only for Z2, which setDeviceName picks for names containing "fs8002".
        switch (platName) {
            case Z2:
                result = true;
                break;
        }
        return result;
    }
}
