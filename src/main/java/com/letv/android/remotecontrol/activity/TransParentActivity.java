/*
 * Asks whether to play a scheduled live stream, using a bottom sheet over a transparent layout.
 * The TimerObj comes from the Timer_Obj extra. Play pushes the timer's stream URL to the TV
 * through TVConnectionManager, deletes the timer from the default shared preferences and finishes;
 * cancel only dismisses and finishes. onResume and onPause report the screen to ReportUtil.
 */
package com.letv.android.remotecontrol.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.forecast.TimerObj;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.shared.widget.LeBottomSheet;

public class TransParentActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtil.acStart(this.getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportUtil.acEnd(this.getClass());
    }

    private static final String TAG = TransParentActivity.class.getSimpleName();

    private LeBottomSheet mOrderSheet;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        // The intent must carry a TimerObj under this key, because showOrderSheet reads its title
        // at once.
        TimerObj timer = getIntent().getParcelableExtra("Timer_Obj");

        // Loaded before the sheet is shown, because the play listener deletes the timer from these
        // preferences.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        showOrderSheet(timer);
    }

    private void showOrderSheet(final TimerObj timer) {
        mOrderSheet = new LeBottomSheet(this);
        // The first listener handles play and the second handles cancel, matching the button label
        // order below; the message is filled in with the timer's title.
        mOrderSheet.setStyle(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOrderSheet.disappear();
                        TVConnectionManager
                                .getInstance(RMApplication.getContext()).pushLive(timer.mStreamUrl);
                        // Only play deletes the timer, after the stream is pushed. Cancel leaves
                        // it stored.
                        timer.deleteFromSharedPref(prefs);
                        LogUtil.d(TAG, "Timer delete!!");
                        finish();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOrderSheet.disappear();
                        finish();
                    }
                }, null,
                new String[]{getString(R.string.play),
                        getString(R.string.cancel)}, null,
                String.format(getString(R.string.order_up_sheet_text),
                        timer.mTitle));
        // The sheet's checkbox does not apply to this prompt, so it is hidden.
        mOrderSheet.getCheckBox().setVisibility(View.GONE);
        mOrderSheet.appear();
        LogUtil.d(TAG, "Timer show!!");

    }


}
