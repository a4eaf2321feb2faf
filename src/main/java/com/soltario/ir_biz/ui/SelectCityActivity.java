/*
 * Full-screen version of the same location chooser: action stores a static callback and launches
 * the activity with three initial location strings. onCreate builds an AreaLocation from them and
 * presets the picker. Confirm reports the picked province, city and district as one comma-joined
 * string, while cancel only closes the activity.
 */
package com.soltario.ir_biz.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.freedom.kk_ir_biz.R;

import com.seldeno.sdk.bean.AreaLocation;
import com.seldeno.sdk.sample.area.AreaPicker;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;

public class SelectCityActivity extends Activity {

    private static final String DATA_INIT_P = "p";
    private static final String DATA_INIT_C = "c";
    private static final String DATA_INIT_D = "d";

    /**
     * Sets the callback before launching because the confirm handler reads it; NEW_TASK permits a
     * non-Activity context.
     */
    public static void action(Context context, String p, String c, String d, IIRControlBiz.CustomProviceSelectCallBack callback) {
        setCallBack(callback);
        Intent intent = new Intent(context, SelectCityActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DATA_INIT_P, p);
        intent.putExtra(DATA_INIT_C, c);
        intent.putExtra(DATA_INIT_D, d);
        context.startActivity(intent);
    }

    public static void setCallBack(IIRControlBiz.CustomProviceSelectCallBack callback) {
        _callback = callback;
    }

    AreaLocation bdLocation;
    AreaPicker mAreaPicker;
    Button confirmBtn;
    Button cancelBtn;

    /**
     * Static and shared by all instances, so the last action call decides which callback receives
     * the result.
     */
    private static IIRControlBiz.CustomProviceSelectCallBack _callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_city);
        Intent intent = getIntent();
        String p = intent.getStringExtra(DATA_INIT_P);
        String c = intent.getStringExtra(DATA_INIT_C);
        String d = intent.getStringExtra(DATA_INIT_D);
        bdLocation = new AreaLocation(p, c, d);
        mAreaPicker = (AreaPicker) findViewById(R.id.area_picker);
        // Missing extras arrive as nulls inside the AreaLocation passed to the picker.
        mAreaPicker.setLocation(bdLocation);
        confirmBtn = (Button) findViewById(R.id.btn_confirm);
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bdLocation = mAreaPicker.getCurrentLocation();
                // A null selection or no stored callback skips reporting, but the activity still
                // finishes below.
                if (bdLocation != null && _callback != null) {
                    // For example, "A", "B" and "C" become "A,B,C".
                    _callback.selected(bdLocation.getProvince() + "," + bdLocation.getCity() + "," + bdLocation.getDistrict());
                }
                finish();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
