/*
 * Starts the IR engine from onCreate and takes its answer in initFinish. A failed start is retried
 * once with the lower engine; after that, success or not, the outcome goes to Engine and the home
 * screen replaces this activity.
 */
package com.letv.android.remotecontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.letv.android.remotecontrol.activity.slidmenu.MainControlActivity;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;

/**
 * The launcher: a splash while the phone's IR engine starts. An engine that fails to start is
 * replaced by the next lower one (RMApplication.useLowIr), then the home screen opens.
 */
public class LaunchActivity extends Activity implements IIRControlBiz.InitCallBack {
	private RMApplication app;
	/**
	 * Set on the first failure, so a second failure goes on to the home screen instead of retrying
	 * again.
	 */
	private boolean triedLowIr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		app = (RMApplication) getApplication();
		app.getIrControlBiz().init(getApplicationContext(), RMApplication.getPlatformParams(), this);
	}

	@Override
	public void initFinish(final int status, final String result) {
		// Handled on the UI thread whichever thread the engine answers on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nothing is started once the activity is leaving.
				if (isFinishing()) {
					return;
				}
				if (status == IIRControlBiz.INIT_STATUS_FAIL && !triedLowIr) {
					IR_Log.e("IR init failed: " + result);
					triedLowIr = true;
					// With no lower engine the code falls through and opens home with the failure
					// recorded.
					IIRControlBiz low = app.useLowIr();
					if (low != null) {
						low.init(getApplicationContext(), RMApplication.getPlatformParams(), LaunchActivity.this);
						return;
					}
				}
				Engine.getInstance().setInitFinished(status != IIRControlBiz.INIT_STATUS_FAIL);
				Intent home = new Intent(LaunchActivity.this, MainControlActivity.class);
				// Launch extras are passed on so the home screen receives what started the app.
				if (getIntent().getExtras() != null) {
					home.putExtras(getIntent().getExtras());
				}
				startActivity(home);
				finish();
			}
		});
	}
}
