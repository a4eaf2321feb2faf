/*
 * Shows a two-button bottom sheet; confirming sends the "power" control action through the
 * TVConnectionManager singleton, sends a local disconnect broadcast and hides the sheet, while
 * cancelling only hides it. The sheet is created on the first show() and reused after that. Both
 * show() and dismiss() first check whether it is showing, so repeated calls do nothing.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.shared.widget.LeBottomSheet;

public class DlnaPowerBottomSheet {
    private LeBottomSheet dialog;
    private Context mContext;

    private View.OnClickListener enterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TVConnectionManager.getInstance(mContext).sendControlAction("power");
            Intent intent = new Intent("com.letv.android.remotecontrol.ACTION_DIVICE_DISCONNECT");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            dismiss();
        }
    };
    private View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public DlnaPowerBottomSheet(Context mContext) {
        super();
        this.mContext = mContext;
    }

    public void show() {
        if (!isShowing()) {
            initDialog();
            dialog.appear();
        }
    }

    /**
     * Only the first call builds the sheet. Button labels and the message are read from resources
     * once, so later changes to them need a new instance.
     */
    private void initDialog() {
        if (dialog == null) {
            String[] btnText = new String[]{mContext.getString(R.string.ok),
                    mContext.getString(R.string.cancel)};
            String content = mContext.getString(R.string.close_tv);
            dialog = new LeBottomSheet(mContext);
            dialog.setStyle(enterClick, cancelClick, null, btnText, null, content);
            dialog.getCheckBox().setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.disappear();
        }
    }

    /**
     * False before the first show(), because dialog is still null.
     */
    private boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
