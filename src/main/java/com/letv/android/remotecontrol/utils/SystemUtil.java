package com.letv.android.remotecontrol.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.letv.android.remotecontrol.account.AccountUtils;

public class SystemUtil {

    /** Length of the buzz a key gives, in ms. */
    private static final long SHAKE_MS = 50;

    /** Buzzes for a key press, when the vibrate setting is on. */
    public static void myshake(Context context) {
        myshake(context, false);
    }

    /** Buzzes for a key press; force buzzes even when the vibrate setting is off. */
    public static void myshake(Context context, boolean force) {
        if (force || PreferencesUtil.isCanVibrator(context)) {
            AccountUtils.vibrate(context, SHAKE_MS);
        }
    }

    /** True when the phone's Wi-Fi is switched on. */
    public static boolean isWifiEnable(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /** Draws the status bar's icons dark on a dark colour's request, light otherwise. */
    public static void setStatusBarIconColor(Window window, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        boolean dark = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
