/*
 * Collects a user-entered serial for a device and sends it as test feedback. initData reads intent
 * extras describing the device and fills the type, province and provider labels. onClickEvent
 * rejects an empty entry with a notice toast. Otherwise it shows a finish toast, reports the entry
 * through ReportUtil under the air-conditioner, box or TV category, and closes the screen.
 */
package com.letv.android.remotecontrol.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.BaseUIActivity;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.ToastType;

public class BackUpActivity extends BaseUIActivity implements View.OnClickListener {

    private final String TAG = "BackUpActivity";

    private EditText mBackUpSerial;
    private Button backUpBtn;
    private ImageView deviceLogo;


    private String deviceType;
    private String deviceProvince;
    private String deviceProvider;
    private boolean isTypeAirCon;
    private boolean isTypeBox;
    private TextView mType;
    private TextView mProvince;
    private TextView mProvider;

    @Override
    public void initView() {
        setContentView(R.layout.activity_back_up);
        deviceLogo = (ImageView) findViewById(R.id.back_up_logo);
        backUpBtn = (Button) findViewById(R.id.back_up_btn);

        mBackUpSerial = (EditText) findViewById(R.id.back_up_device_serial);
        mType = (TextView) findViewById(R.id.back_up_type);
        mProvince = (TextView) findViewById(R.id.back_up_province);
        mProvider = (TextView) findViewById(R.id.back_up_provider);
        LogUtil.d(TAG, "activity created !");
    }

    @Override
    public void initData() {
        deviceType = getIntent().getStringExtra("device_type");
        deviceProvince = getIntent().getStringExtra("device_province");
        deviceProvider = getIntent().getStringExtra("device_provider");
        isTypeAirCon = getIntent().getBooleanExtra("is_aircon", false);
        isTypeBox = getIntent().getBooleanExtra("is_box", false);

        // A non-empty device_type wins and fills all three labels. Otherwise only the
        // air-conditioner case sets labels. Any other launch keeps the layout's default texts.
        if (!TextUtils.isEmpty(deviceType)) {
            mType.setText(deviceType);
            mProvince.setText(deviceProvince);
            mProvider.setText(deviceProvider);
        } else if (isTypeAirCon) {
            mType.setText(getString(R.string.air_conditioning));
            mProvider.setText(deviceProvider);
        }

    }

    @Override
    public void initListener() {
        backUpBtn.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View view) {
        // TextUtils.isEmpty checks only the length, so whitespace alone counts as an entry.
        if (TextUtils.isEmpty(mBackUpSerial.getText())) {
            ToastType.NO_FEATURE.show(this, getString(R.string.back_up_notice));
        } else {
            ToastType.NO_FEATURE.show(this, getString(R.string.back_up_finish));
            // is_aircon is checked before is_box, so a launch with both set reports as air
            // conditioner. The box report puts the province and the serial in the last two
            // arguments; the other two reports put the serial second.
            if (isTypeAirCon) {
                ReportUtil.addControlPageAddOtherTvTestFeedback(ReportUtil.ControlTestFromType.AIR, mBackUpSerial.getText().toString(), "", "");
            } else if (isTypeBox) {
                ReportUtil.addControlPageAddOtherTvTestFeedback(ReportUtil.ControlTestFromType.BOX, "", deviceProvince, mBackUpSerial.getText().toString());
            } else {
                ReportUtil.addControlPageAddOtherTvTestFeedback(ReportUtil.ControlTestFromType.TV, mBackUpSerial.getText().toString(), "", "");
            }
            // The screen closes only after a non-empty entry has been reported. An empty entry
            // leaves it open for another try.
            finish();
        }
    }

    @Override
    public void initActionBarTitle() {
        mActionBar.setTitle(R.string.title_back_up);
    }
}
