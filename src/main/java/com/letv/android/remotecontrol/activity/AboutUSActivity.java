/*
 * Shows the about screen. initView inflates the layout and finds the version and QQ-group text
 * views, and initData depends on them being set first. initData hides the QQ-group view when
 * AppVersion.IS_NA is set, then shows the installed package's versionName, falling back to the
 * app_version string resource. The changeToCnClick listener records the times of the last eight
 * clicks and clears AppVersion.IS_NA when eight arrive within timeInterval.
 */
package com.letv.android.remotecontrol.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.BaseUIActivity;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.utils.SystemUtil;

public class AboutUSActivity extends BaseUIActivity {
    private static final String TAG = "AboutUSActivity";

    private TextView mVersion;
    private TextView mQQ;
    private String versionName;
    /**
     * 录入8个连击点
     */
    long[] mHits = new long[8];
    /**
     * 连续8次 点击间隔时间
     */
    long timeInterval = 4000;

    @Override
    public void onClickEvent(View view) {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_about_us);

        SystemUtil.setStatusBarIconColor(getWindow(), getResources().getColor(R.color.black));

        mVersion = (TextView) findViewById(R.id.about_app_version_detail);
        mQQ = (TextView) findViewById(R.id.about_qq_group);
    }

    @Override
    public void initListener() {
        LogUtil.d(TAG, "About us activity created!");
    }

    @Override
    public void initData() {
        if (AppVersion.IS_NA) {
            mQQ.setVisibility(View.GONE);
        }
        PackageManager pManager = getPackageManager();
        try {
            PackageInfo packageInfo = pManager.getPackageInfo(this.getPackageName(), 0);
            // Looking up our own package name normally succeeds; the catch only guarantees
            // mVersion still gets a non-empty label if the lookup throws.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = getString(R.string.app_version);
        }
        mVersion.setText(versionName);
    }

    @Override
    public void initActionBarTitle() {
        mActionBar.setTitle(getString(R.string.about_us));
        mActionBar.setHomeAsUpIndicator(R.drawable.le_top_btn_icon_reback);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition override comes after finish so that it applies to the closing animation
        // of this activity.
        finish();
        overridePendingTransition(R.anim.setting_parent_in, R.anim.setting_setting_out);
    }

    /**
     * A zero slot in mHits means not yet recorded. The first eight clicks fill slots 0 to 7 in
     * order. After that, every click shifts the window left by one and writes the newest time into
     * slot 7, so each later click re-runs the check.
     */
    private View.OnClickListener changeToCnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 录入8个连击点
            // 记录当前的时间
            long time = System.currentTimeMillis();
            // 找到第一个为空的点
            int inIndex = -1;
            for (int i = 0; i < mHits.length; i++) {
                // 找到一个未赋值的点,预示着我们从这里开始录入连击点
                if (mHits[i] == 0) {
                    // 赋值
                    mHits[i] = time;
                    inIndex = i;
                    break;
                }
            }
            // 最后一个点已经赋值了,就将第一个点丢掉，并起最后一个点赋值
            if (inIndex == -1) {
                // Example: with slots holding t1..t8, a ninth click at t9 leaves t2..t9, dropping
                // the oldest time.
                for (int i = 0; i < mHits.length - 1; i++) {
                    mHits[i] = mHits[i + 1];
                }
                int i = mHits.length - 1;
                mHits[i] = time;
                inIndex = mHits.length - 1;
            }
            // 判断当前录入的点是否是最后一个点
            if (inIndex == mHits.length - 1) {
                // 判断用户连续 8 次 在 timeInterval 内点击了
                long dTime = mHits[mHits.length - 1] - mHits[0];
                // The check compares the newest and oldest of the eight times. Example: clicks
                // every 500 ms from 0 to 3500 give dTime 3500, which is under 4000 and fires. If
                // one click arrives at 4200 instead, dTime is 4200 and nothing happens.
                if (dTime < timeInterval) {
                    Toast.makeText(getApplicationContext(), "o(^0^)o", Toast.LENGTH_SHORT).show();
                    AppVersion.IS_NA = false;
                }
            }


        }
    };
}
