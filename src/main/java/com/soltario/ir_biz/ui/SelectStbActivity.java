/*
 * Lets the user pick a set-top box brand for the service provider held in a shared
 * KK_STB_BrandInfo. action stores the brand info, the SDK object and the result callback in static
 * fields, then launches the activity. onCreate shows an empty picker and, only for IPTV providers,
 * requests the brand list asynchronously. The SDK callback then fills the picker with brand names.
 * Confirm writes the chosen Stb into the brand info and hands it to the callback.
 */
package com.soltario.ir_biz.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.freedom.kk_ir_biz.R;

import com.hzy.tvmao.ir.control.objects.Device;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;
import com.seldeno.sdk.ISDKCallback;
import com.seldeno.sdk.KKMatch;
import com.seldeno.sdk.sample.area.DataPicker;
import com.seldeno.sdk.sample.area.DataPickerAdapter;
import com.soltario.ir_biz.KK_STB_BrandInfo;
import com.soltario.ir_biz.SeldenoBiz;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectStbActivity extends Activity {


    /**
     * The statics must be set before startActivity because onCreate reads _brandInfo at once.
     */
    public static void action(Context context, KK_STB_BrandInfo brandInfo, SeldenoBiz seldenoBiz, BrandInfo.BrandInfoMoreSettingCallBack callback) {
        _seldenoBiz = seldenoBiz;
        _brandInfo = brandInfo;
        _callback = callback;
        Intent intent = new Intent(context, SelectStbActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    Button confirmBtn;
    Button cancelBtn;
    DataPicker stbDataPicker;
    /**
     * Null until onSuccess runs; the confirm handler relies on this to ignore presses before data
     * arrives.
     */
    private List<StbList.Stb> stbs;

    private static SeldenoBiz _seldenoBiz;
    private static KK_STB_BrandInfo _brandInfo;

    private static BrandInfo.BrandInfoMoreSettingCallBack _callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_stb);
        stbDataPicker = (DataPicker) findViewById(R.id.stb_data_picker);
        // Starts with an empty adapter so the picker has something to show while the request is
        // pending.
        List<String> stbData = new ArrayList<>();
        stbDataPicker.setAdapter(new DataPickerAdapter.SimpleDataPickerAdapter(stbData));
        SpList.Sp sp = _brandInfo.getSp();
        // Other provider types send no request, so stbs stays null and confirm does nothing.
        if (sp.type == Device.SP_TYPE_IPTV) {
            KKMatch.i().getIPTVBrandList(sp, new SDK_Stb_Callback(sp));
        }
        confirmBtn = (Button) findViewById(R.id.btn_confirm);
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stbs == null || stbs.isEmpty()) {
                    return;
                }
                // Picker position i maps to stbs.get(i) because onSuccess adds the names in list
                // order; for example, the third name shown is index 2.
                StbList.Stb selectStb = stbs.get(stbDataPicker.getCurrentSelection());
                _brandInfo.setStb(selectStb);
                _callback.callBack(_brandInfo);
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

    /**
     * Receives the asynchronous IPTV brand list and rebuilds the picker from it.
     */
    private class SDK_Stb_Callback implements ISDKCallback<List<StbList.Stb>> {

        private SpList.Sp sp;

        public SDK_Stb_Callback(SpList.Sp sp) {
            this.sp = sp;
        }

        @Override
        public void onSuccess(List<StbList.Stb> t) {
            // Kept so confirm can map the picker position back to the full Stb object.
            stbs = t;
            List<String> stbData = new ArrayList<>();
            for (int i = 0; i < t.size(); i++) {
                stbData.add(t.get(i).bname);
            }
            stbDataPicker.setAdapter(new DataPickerAdapter.SimpleDataPickerAdapter(stbData));
        }

        @Override
        public void onFailure(int errCode, String errString) {
            // A failure is only logged; the picker stays empty and confirm keeps ignoring presses.
            IR_Log.e("  SDK_Stb_Callback " + errString);
        }
    }

}
