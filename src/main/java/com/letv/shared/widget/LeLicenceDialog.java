package com.letv.shared.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.letv.shared.R;

/**
 * The licence agreement shown on first start: the licence text, a "don't show again" check box
 * and the buttons to agree or not. Touching outside the dialog (or back) cancels it. The setters
 * return this, so a caller builds and shows it in one chain; isChecked() tells whether the box
 * was ticked.
 */
public class LeLicenceDialog {
    private final Dialog mDialog;
    private final CheckBox mCheckBox;
    private final TextView mAgree;
    private final TextView mCancel;

    /** type is the licence kind the caller's market needs; this build has one licence text for all. */
    public LeLicenceDialog(Context context, String title, int type) {
        mDialog = new Dialog(context, R.style.leLicenceDialogTheme);
        mDialog.setContentView(R.layout.le_licence_dialog);
        mDialog.setCanceledOnTouchOutside(true);
        ((TextView) mDialog.findViewById(R.id.le_licence_title)).setText(title);
        mCheckBox = (CheckBox) mDialog.findViewById(R.id.le_licence_checkbox);
        mAgree = (TextView) mDialog.findViewById(R.id.le_licence_agree);
        mCancel = (TextView) mDialog.findViewById(R.id.le_licence_cancel);
    }

    public LeLicenceDialog setOnAgreeListener(final View.OnClickListener listener) {
        mAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public LeLicenceDialog setOnCancelListener(final View.OnClickListener listener) {
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public LeLicenceDialog setOnTouchOutCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
        return this;
    }

    public LeLicenceDialog show() {
        mDialog.show();
        return this;
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }
}
