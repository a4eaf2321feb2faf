package com.cymetra.moreappentrance;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f0a0054;
    }

    public static final class drawable {

        public static final int left_menu_add_selector = 0x7f0202c5;
        public static final int pic_add_p = 0x7f0203a5;
        public static final int pic_add_n = 0x7f0203a4;
    }
}
