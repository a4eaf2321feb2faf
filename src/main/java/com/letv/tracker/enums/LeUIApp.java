package com.letv.tracker.enums;

/**
 * The LeUI apps the tracker knows by id: this app is Telectr, the remote control.
 */
public enum LeUIApp {
    Telectr("telectr");

    private final String id;

    LeUIApp(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static boolean isExsited(String id) {
        for (LeUIApp app : values()) {
            if (app.id.equals(id)) {
                return true;
            }
        }
        return false;
    }
}
