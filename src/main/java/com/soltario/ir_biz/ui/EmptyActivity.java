/*
 * Shows a location picker in a bottom dialog over an otherwise empty activity and reports the
 * confirmed choice through a callback. The static action method stores the callback and launches
 * the activity with three initial location strings; onCreate turns them into an AreaLocation and
 * opens the dialog. Confirm sends the picked location to the stored callback as one comma-joined
 * string. Every way the dialog closes, whether confirm, cancel or back, reaches onDismiss, which
 * finishes the activity.
 */
package com.soltario.ir_biz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.freedom.kk_ir_biz.R;

import com.hzy.tvmao.utils.SystemUtil;
import com.seldeno.sdk.bean.AreaLocation;
import com.seldeno.sdk.sample.area.AreaPicker;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;

public class EmptyActivity extends Activity implements DialogInterface.OnDismissListener {

    /**
     * Extra keys shared by action and onCreate; both sides must use the same keys or the initial
     * location arrives as nulls.
     */
    private static final String DATA_INIT_P = "p";
    private static final String DATA_INIT_C = "c";
    private static final String DATA_INIT_D = "d";

    /**
     * Created lazily on the first useCustomProviceSelect call and reused on later calls.
     */
    private Dialog mChooseLocationDialog;

    private AreaLocation bdLocation;

    private AreaPicker mAreaPicker;
    private Button confirmBtn;
    private Button cancelBtn;

    /**
     * Static because action runs before any instance exists; a later action call replaces it for
     * an already open instance as well.
     */
    private static IIRControlBiz.CustomProviceSelectCallBack _callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty);
        Intent intent = getIntent();
        String p = intent.getStringExtra(DATA_INIT_P);
        String c = intent.getStringExtra(DATA_INIT_C);
        String d = intent.getStringExtra(DATA_INIT_D);
        bdLocation = new AreaLocation(p, c, d);
        useCustomProviceSelect();
    }


    /**
     * The callback is stored before startActivity so it is in place when confirm is pressed;
     * NEW_TASK allows launching from a context that is not an Activity.
     */
    public static void action(Context context, String p, String c, String d, IIRControlBiz.CustomProviceSelectCallBack callback) {
        setCallBack(callback);
        Intent intent = new Intent(context, EmptyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DATA_INIT_P, p);
        intent.putExtra(DATA_INIT_C, c);
        intent.putExtra(DATA_INIT_D, d);
        context.startActivity(intent);
    }


    /**
     * Sizes the dialog to the full screen width from getScreenWH()[0] and pins it to the bottom;
     * outside taps do not dismiss it. Also fills the picker and button fields, which
     * useCustomProviceSelect uses right after this call.
     */
    private Dialog createChooseLocationDialog() {
        Dialog dialog = new Dialog(this, R.style.base_dialog_style);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_loc, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        int width = SystemUtil.getScreenWH()[0];
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = width;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        mAreaPicker = (AreaPicker) view.findViewById(R.id.area_picker);
        confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
        cancelBtn = (Button) view.findViewById(R.id.btn_cancel);

        return dialog;
    }

    /**
     * Only the first call builds the dialog and wires its listeners; every call resets the picker
     * to bdLocation before showing it.
     */
    public void useCustomProviceSelect() {
        if (mChooseLocationDialog == null) {
            mChooseLocationDialog = createChooseLocationDialog();
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the picker returns null, the callback is skipped but the dialog still
                    // closes.
                    bdLocation = mAreaPicker.getCurrentLocation();
                    if (bdLocation != null && _callback != null) {
                        // For example, province "A", city "B" and district "C" are sent as
                        // "A,B,C".
                        _callback.selected(bdLocation.getProvince() + "," + bdLocation.getCity() + "," + bdLocation.getDistrict());
                    }
                    mChooseLocationDialog.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseLocationDialog.dismiss();
                }
            });
            // Routes every dismissal to this activity's onDismiss.
            mChooseLocationDialog.setOnDismissListener(this);
        }
        mAreaPicker.setLocation(bdLocation);
        mChooseLocationDialog.show();
    }

    public static void setCallBack(IIRControlBiz.CustomProviceSelectCallBack callback) {
        _callback = callback;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closes the host activity so nothing empty stays on screen after the dialog goes.
        finish();
    }


}
