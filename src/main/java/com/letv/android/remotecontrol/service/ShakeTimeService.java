/*
 * Background service that watches for device shakes and sends the shake action string to the TV
 * through TVConnectionManager on each one. onCreate registers the service with the application and
 * builds a ShakeDetector wired to the listener. onStartCommand starts the detector and onDestroy
 * unregisters and stops it. The IRunningService methods resume and pause start this service only
 * when Engine has a current device, and stop it without any check.
 */
package com.letv.android.remotecontrol.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.interfases.IRunningService;
import com.letv.android.remotecontrol.transaction.ShakeDetector;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;

public class ShakeTimeService extends Service implements IRunningService{
	private static final String TAG = ShakeTimeService.class.getSimpleName();
	private static final String SHAKE_ACTION = "com.stv.remote.remote_shake";
	private ShakeDetector mShakeDetector;


	@Override
	public void onCreate() {
		super.onCreate();
		RMApplication.getSingleton().addService(this);
		initDetector();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startDetector();
		// The detector is started again on every start command, and the default Service restart
		// mode is returned.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is driven only through
		// startService and stopService.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopDetector();
	}

	private void sendShakeMessageToTV() {
		LogUtil.d(TAG, "ShakeTime service send message !");
		TVConnectionManager.getInstance(this).sendBroadCast(SHAKE_ACTION);
	}

	@Override
	public void resume() {
		// With no current device, resume does nothing.
		if (Engine.getInstance().getmCurrentDevice() != null) {
			Intent i = new Intent(RMApplication.getContext(), ShakeTimeService.class);
			RMApplication.getContext().startService(i);
		}
	}

	@Override
	public void pause() {
		Intent i = new Intent(RMApplication.getContext(), ShakeTimeService.class);
		RMApplication.getContext().stopService(i);
	}
	

    private ShakeDetector.OnShakeListener shakeListener = new ShakeDetector.OnShakeListener() {
        
        @Override
        public void onShake() {
    		sendShakeMessageToTV();
        }
    };
    private void initDetector() {
		mShakeDetector = new ShakeDetector(this);
		mShakeDetector.registerOnShakeListener(shakeListener);
	}
	private void startDetector() {
		// Rebuilds the detector if stopDetector has cleared it, so start never runs on a null
		// field.
		if (mShakeDetector == null) {
			initDetector();
		}
		boolean result = mShakeDetector.start();
		// A false result from start is only logged, and the method goes on to log the start either
		// way.
		if (!result) {
			LogUtil.d(TAG, "Shake init failed ,retry ");
		}
		LogUtil.d(TAG, "ShakeTime service started !");
	}
	
	private void stopDetector() {
		if (mShakeDetector != null) {
			mShakeDetector.unregisterOnShakeListener(shakeListener);
			mShakeDetector.stop();
			// Clearing the field makes a repeated stop do nothing and lets startDetector build a
			// fresh detector.
			mShakeDetector = null;
		}
	}

}
