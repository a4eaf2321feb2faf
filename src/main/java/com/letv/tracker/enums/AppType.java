package com.letv.tracker.enums;

/**
 * Other app types the tracker knows by id; this app reports as LeUIApp.Telectr and names none.
 */
public enum AppType {
    ;

    public String getAppId() {
        return name();
    }

    public static boolean isExsited(String appId) {
        for (AppType type : values()) {
            if (type.getAppId().equals(appId)) {
                return true;
            }
        }
        return false;
    }
}
