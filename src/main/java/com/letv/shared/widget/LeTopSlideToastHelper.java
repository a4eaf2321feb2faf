package com.letv.shared.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.shared.R;

/**
 * A short message that slides in at the top of the screen for a given time in milliseconds.
 * The optional icon sits left of the text, the optional title above it; null colours keep the
 * kit's own.
 */
public class LeTopSlideToastHelper {
    private final Toast mToast;

    private LeTopSlideToastHelper(Context context, int duration, String text, Drawable icon, String title,
                                  Integer textColor, Integer backgroundColor) {
        mToast = new Toast(context.getApplicationContext());
        TextView view = new TextView(context);
        int pad = context.getResources().getDimensionPixelSize(R.dimen.le_top_slide_toast_padding);
        view.setPadding(pad, pad, pad, pad);
        view.setText(title == null ? text : title + "\n" + text);
        view.setTextColor(textColor != null ? textColor : context.getResources().getColor(R.color.le_top_slide_toast_text_color));
        view.setBackgroundColor(backgroundColor != null ? backgroundColor
                : context.getResources().getColor(R.color.le_top_slide_toast_bg_color));
        view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        mToast.setView(view);
        mToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        mToast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static LeTopSlideToastHelper getToastHelper(Context context, int duration, String text, Drawable icon,
                                                       String title, Integer textColor, Integer backgroundColor) {
        return new LeTopSlideToastHelper(context, duration, text, icon, title, textColor, backgroundColor);
    }

    public void show() {
        mToast.show();
    }
}
