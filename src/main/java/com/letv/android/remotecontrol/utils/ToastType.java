/*
 * Shows feedback messages, with each enum constant choosing a different way to present them. Each
 * call to the three-argument show builds a top-slide toast first. The dialog constants instead
 * replace any open bottom sheet with a new one, and HAS_PIC builds a centered custom toast with an
 * optional image. The needShow flag decides at the end whether the top-slide toast appears, so
 * constants that displayed something else suppress it. Enum constants are single instances, so the
 * toast, dialog and last picture toast fields persist across calls for each constant.
 */
package com.letv.android.remotecontrol.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.shared.widget.LeBottomSheet;
import com.letv.shared.widget.LeTopSlideToastHelper;

public enum ToastType {
    INVALID,
    
    NO_FEATURE,
    
    /** 连接WIFI提示 */
    CONNECT_WIFI_DIALOG,
    /** 添加设备提示 */
    ADDDEVICE_DIALOG,
    /** 无电视 */
    NO_TV_DIALOG,
    HAS_PIC;

    /**
     * Rebuilt on every show call, so it holds the most recent top-slide toast for this constant.
     */
    private LeTopSlideToastHelper toast;
    /**
     * Kept between calls so the next dialog request can dismiss the previous bottom sheet before a
     * new one appears.
     */
    private LeBottomSheet dialog;
    /**
     * Remembered so a new picture toast cancels the previous one instead of queuing behind it.
     */
    private Toast lastShowPicToast;

    public void show(final Context context, String text, int imageId) {

        toast = LeTopSlideToastHelper.getToastHelper(context, 1000, text, null, null,
                null, null);

        // Cleared by any branch that presents its own UI; INVALID, NO_FEATURE, and HAS_PIC while
        // the app is at the back leave it true and end with the top-slide toast.
        boolean needShow = true; // 需要显示最后一个TOAST

        // Reads the dialog field at click time rather than capturing a sheet, so it closes
        // whichever sheet this constant holds when tapped.
        View.OnClickListener nListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.disappear();
            }
        };

        switch (this) {
        case INVALID:
            if (TextUtils.isEmpty(text)) {

            }
            break;

        case ADDDEVICE_DIALOG:
            if (dialog != null) {
                dialog.disappear();
            }

            dialog = new LeBottomSheet(context);

            View.OnClickListener pListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.disappear();
                }
            };

            dialog.setStyle(pListener, nListener, null, new String[] { context.getString(R.string.add),
                    context.getString(R.string.cancel) }, null, context.getString(R.string.has_one_remote_deivce));

            // The sheet's checkbox is hidden in each dialog case, which only needs the two buttons
            // and the message.
            dialog.getCheckBox().setVisibility(View.GONE);
            dialog.appear();

            needShow = false;
            break;
        case CONNECT_WIFI_DIALOG:
            if (dialog != null) {
                dialog.disappear();
            }

            dialog = new LeBottomSheet(context);

            View.OnClickListener poListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 启动WIFI
                    Intent i = new Intent("android.settings.WIFI_SETTINGS");
                    context.startActivity(i);
                    dialog.disappear();
                }
            };

            dialog.setStyle(poListener, nListener, null, new String[] { context.getString(R.string.wifi_setting),
                    context.getString(R.string.cancel) }, null, context.getString(R.string.connect_to_wifi_content));

            dialog.getCheckBox().setVisibility(View.GONE);
            dialog.appear();

            needShow = false;
            break;
        case NO_TV_DIALOG:

            if (dialog != null) {
                dialog.disappear();
            }

            dialog = new LeBottomSheet(context);

            View.OnClickListener posListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 弹出电视列表
                    Intent i = new Intent("com.letv.android.remotecontrol.ACTION_POP_TVLIST");
                    LocalBroadcastManager.getInstance(RMApplication.getSingleton()).sendBroadcast(i);
                    dialog.disappear();
                }
            };

            dialog.setStyle(posListener, nListener, null, new String[] { context.getString(R.string.connect_tv),
                    context.getString(R.string.cancel) }, null, context.getString(R.string.no_tv_connecct_tip));

            dialog.getCheckBox().setVisibility(View.GONE);
            dialog.appear();
            needShow = false;
            break;
        case HAS_PIC:
            // When this check is true the picture toast is skipped and needShow stays true, so the
            // plain top-slide toast is shown instead.
            if (!Utils.isAtBack(context)) {
                if (lastShowPicToast != null)
                    try {
                        // Any exception while cancelling is swallowed so the new toast is still
                        // built and shown.
                        lastShowPicToast.cancel();
                    } catch (Exception e) {
                    }

                Toast toast = new Toast(context);

                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                // 创建layout
                RelativeLayout rootLayout = new RelativeLayout(context);

                float scale = context.getResources().getDisplayMetrics().density;

                // Converts 150 dp to pixels with rounding; at density 2.0 this gives (int)(300 +
                // 0.5) = 300 px for the square background.
                int size = (int) (150 * scale + 0.5f);

                ViewGroup.LayoutParams rootparams = new ViewGroup.LayoutParams(size, size);

                rootLayout.setLayoutParams(rootparams);

                rootLayout.setBackgroundResource(R.drawable.toast_back);

                RelativeLayout sizeLayout = new RelativeLayout(context);

                sizeLayout.setLayoutParams(rootparams);

                sizeLayout.setGravity(Gravity.CENTER);

                LinearLayout toastLayout = new LinearLayout(context);

                ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                toastLayout.setLayoutParams(params);

                toastLayout.setOrientation(LinearLayout.VERTICAL);

                toastLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                // The image is a third of the box side, e.g. 300 / 3 = 100 px square at density
                // 2.0.
                size = size / 3;

                // An imageId of 0 means no image, so only the text is placed in the box.
                if (imageId != 0) {
                    LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(size, size);
                    ImageView imageView = new ImageView(context);

                    imageView.setLayoutParams(imageparams);

                    imageView.setBackgroundResource(imageId);

                    toastLayout.addView(imageView);
                }

                LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView textView = new TextView(context);

                textView.setLayoutParams(textparams);

                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.WHITE);
                // Adds 15 dp of space above the text, separating it from the image; at density 2.0
                // that is 30 px.
                int top = (int) (15 * scale + 0.5f);

                textView.setPadding(0, top, 0, 0);
                textView.setTextSize(16); // SP
                textView.setText(text);
                toastLayout.addView(textView);
                // The root holds the fixed square background, sizeLayout centers its content
                // inside that square, and toastLayout stacks the image above the text.
                rootLayout.addView(sizeLayout);
                sizeLayout.addView(toastLayout);
                toast.setView(rootLayout);

                toast.show();

                // Stored after showing so the next HAS_PIC call can cancel it.
                lastShowPicToast = toast;

                needShow = false;
            }
            break;

        default:
            break;
        }

        if (needShow)
            this.toast.show();
    }

    /**
     * Passes empty text and no image; the dialog constants take their message from resources, so
     * they ignore the text.
     */
    public void show(Context context) {
        show(context, "", 0);
    }

    public void show(Context context, String text) {
        show(context, text, 0);
    }

    /**
     * A null context shows nothing. If getString throws, for example when the id has no string
     * resource, the id's decimal value is shown as the text instead.
     */
    public void show(Context context, int string_id) {
        if (context != null) {
            try {
                show(context, context.getString(string_id), 0);
            } catch (Exception e) {
                show(context, String.valueOf(string_id), 0);
            }
        }
    }
}
