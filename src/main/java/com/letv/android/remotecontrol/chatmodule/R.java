package com.letv.android.remotecontrol.chatmodule;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f090039;
        public static final int activity_vertical_margin = 0x7f0900d6;
    }
    public static final class string {
        public static final int app_name = 0x7f0a0054;
    }
}
