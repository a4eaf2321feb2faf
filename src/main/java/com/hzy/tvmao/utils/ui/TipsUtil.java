/*
 * Shows toasts through one static Toast, with KKSDK.getContext() as the default context. Each
 * overload resolves its text and length and passes them to toast(Context, String, int). A string
 * toast defaults to short length, a resource-id toast to long.
 */
package com.hzy.tvmao.utils.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.seldeno.sdk.KKSDK;

/**
 * Toast相关方法
 */
public class TipsUtil {

    private static Toast sToast;
    private static View toastView;

    public static void toast(String text) {
        toast(KKSDK.getContext(), text, Toast.LENGTH_SHORT);
    }

    public static void toast(String text, int length) {
        toast(KKSDK.getContext(), text, length);
    }

    public static void toast(int resId) {
        toast(KKSDK.getContext(), KKSDK.getContext().getString(resId), Toast.LENGTH_LONG);
    }

    public static void toast(Context context, int resId, int length) {
        toast(KKSDK.getContext(), KKSDK.getContext().getString(resId), length);
    }

    public static void toast(Context context, final String text, final int length) {
        // The previous toast is cancelled before the new one shows, so quick repeated calls
        // replace the message instead of queueing behind it.
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = makeText(context, text, length);
        sToast.show();
    }

    private static Toast makeText(Context context, String text, int length) {

        return Toast.makeText(context, text, length);
    }

}
