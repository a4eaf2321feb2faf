/*
 * A floating remote-control dialog that turns taps on a five-button pad and a back button into
 * command strings sent to one target device. The Builder inflates the layout, registers the dialog
 * as the listener for both, and sets the system alert window type. Taps are ignored until
 * setCtrlDeviceId supplies a non-empty id.
 */
package com.letv.android.remotecontrol.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.ReportUtil;

public class CtrlDialog extends Dialog implements
        FiveButtonPanel.TouchListener, View.OnClickListener {

    public CtrlDialog(Context context) {
        super(context);
    }

    public CtrlDialog(Context context, int theme) {
        super(context, theme);
    }

    //私有属性
    private String targetDeviceId;//控制的设备id,用来发控制指令

    /**
     * 设置要控制的设备id，控制指令发送给该设备
     */
    public void setCtrlDeviceId(String device_id){
        targetDeviceId = device_id;
    }
    
    /**
     * Each pad code from CentralControlPanel maps to one command string; any other code, such as
     * OUTSIDE, is still reported but sends nothing.
     */
    @Override
    public void onTouch(int clickType) {
        // TextUtils.isEmpty covers both null and "", so neither a report nor a command is made
        // without a target.
        if (!TextUtils.isEmpty(targetDeviceId)) {
            ReportUtil.floatBtnClick(clickType);

            //判断要发的是那个按钮
            switch (clickType) {
                case CentralControlPanel.UP:
                    TVConnectionManager.getInstance(getContext()).sendControlAction(targetDeviceId,"up");
                    break;
                case CentralControlPanel.RIGHT:
                    TVConnectionManager.getInstance(getContext()).sendControlAction(targetDeviceId,"right");
                    break;
                case CentralControlPanel.LEFT:
                    TVConnectionManager.getInstance(getContext()).sendControlAction(targetDeviceId,"left");
                    break;
                case CentralControlPanel.DOWN:
                    TVConnectionManager.getInstance(getContext()).sendControlAction(targetDeviceId,"down");
                    break;
                case CentralControlPanel.OK:
                    TVConnectionManager.getInstance(getContext()).sendControlAction(targetDeviceId,"ok");
                    break;

            }
        }
    }

    @Override
    public void onClick(View view) {
        // The back button reports code 6, which follows the pad codes 1 to 5, and then sends
        // "return".
        if (!TextUtils.isEmpty(targetDeviceId)) {
            ReportUtil.floatBtnClick(6);//返回按钮的序号
            TVConnectionManager.getInstance(getContext()).sendControlAction(targetDeviceId, "return");
        }
    }

    /**
     * Builds a ready CtrlDialog with the ctrl_dialog theme; the caller must still set the device
     * id before taps send anything.
     */
    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CtrlDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CtrlDialog dialog = new CtrlDialog(context,
                    R.style.ctrl_dialog);
            View layout = inflater.inflate(R.layout.float_ctrl_pop, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            final FiveButtonPanel fiveBtn = (FiveButtonPanel) layout.findViewById(R.id.five_btn);
            // The same dialog instance handles both the pad touches and the back button click.
            fiveBtn.setListener(dialog);

            final View backBtn = layout.findViewById(R.id.back_btn);
            backBtn.setOnClickListener(dialog);

            dialog.setContentView(layout);
            // TYPE_SYSTEM_ALERT lets the dialog sit in a system-level window rather than an
            // activity's window.
            dialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            );
            return dialog;
        }
    }


}
