/*
 * Offers TV system actions: text input on the TV, memory clearing and a screen capture entry.
 * initView finds the three views and hides the capture one, and initListener registers this
 * fragment on all three. Clicks go through TVBaseFragment.onClick to onClickEvent, which tells the
 * views apart by identity.
 */
package com.letv.android.remotecontrol.activity.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.WriteInputDialogAct;
import com.letv.android.remotecontrol.activity.screenshot.ScreenShotAcitivity;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.Utils;

public class TVSystemFunction extends TVBaseFragment {
    private static final String TAG = TVSystemFunction.class.getSimpleName();
    private View mInput;
    private View mAccelerate;
    private View capscreen;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tv_system_function, null);
        this.mContext = parentActivity;
        initView(rootView);
        initListener();
        return rootView;
    }

    private void initView(View rootView) {
        mInput = rootView.findViewById(R.id.system_function_input);
        mAccelerate = rootView.findViewById(R.id.system_function_accelerate);
        capscreen = rootView.findViewById(R.id.system_function_capscreen);
        // Hidden from the start; its listener is still set but a gone view receives no taps.
        capscreen.setVisibility(View.GONE);
    }

    private void initListener() {
        mInput.setOnClickListener(this);
        mAccelerate.setOnClickListener(this);
        capscreen.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {
        if (v == mInput) {
            ReportUtil.wifiControlMoreClick("input");
            // Input needs a non-IR connection: in IR mode a "not connected" toast shows, and
            // otherwise Wi-Fi must be in use or a connect-Wi-Fi dialog appears instead of the
            // input screen.
            if (!Engine.getInstance().isIRControl()) {
                if (!Utils.isWifiUsed(mContext)) {
                    ToastType.CONNECT_WIFI_DIALOG.show(mContext, "");
                } else {

                    ReportUtil.inputPageShow();
                    Intent i = new Intent(mContext, WriteInputDialogAct.class);
                    mContext.startActivity(i);
                }
            } else {
                ToastType.INVALID.show(mContext, mContext.getString(R.string.phone_not_connected_tv));
            }
        } else if (v == mAccelerate) {
            ReportUtil.wifiControlMoreClick("tvfast");
            acceleration();
        } else if (v == capscreen) {
            // Uses getActivity rather than mContext, so it works even when the host is not
            // TVAssistant.
            Intent intent = new Intent(getActivity(), ScreenShotAcitivity.class);
            getActivity().startActivity(intent);
        }
    }

    private void acceleration() {
        // Memory clearing is a single control action sent to the TV; nothing comes back here.
        TVConnectionManager.getInstance(mContext).sendControlAction("clear_memory");
    }
}
