package com.letv.shared.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.letv.shared.R;

/**
 * A dialog with only a loading mark, placed by gravity (Gravity.TOP, CENTER...) on the screen.
 * theme 0 takes the kit's own see-through theme.
 */
public class LeLoadingDialog extends Dialog {

    public LeLoadingDialog(Context context, int theme, int gravity) {
        super(context, theme == 0 ? R.style.le_loading_dialog_theme : theme);
        LeLoadingView loading = new LeLoadingView(context);
        setContentView(loading);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        setCanceledOnTouchOutside(false);
    }
}
