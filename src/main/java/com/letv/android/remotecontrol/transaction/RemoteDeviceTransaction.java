/*
 * Process-wide singleton that binds to a device manager service in another package and exposes the
 * resulting RemoteDeviceManager. initRemoteService binds, then a background thread polls until
 * onServiceConnected has set the static manager and invokes the caller's callback.
 * getLauncherActivities delegates to that manager. unbindRemoteService releases the binding
 * through the same connection object.
 */
package com.letv.android.remotecontrol.transaction;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.letv.android.remotedevice.DeviceUnavailableException;
import com.letv.android.remotedevice.RemoteDeviceManager;

import java.util.List;

public class RemoteDeviceTransaction {

	private static final String REMOTE_SERVICE_PKG_NAME = "com.letv.android.remotedevice";
	private static final String REMOTE_SERVICE_CLASS_NAME = "com.letv.android.remotedevice.service.RemoteDeviceManagerService";

	private static RemoteDeviceTransaction instance;
	/**
	 * Volatile because onServiceConnected writes it on the main thread while the polling thread
	 * reads it.
	 */
	private static volatile RemoteDeviceManager mDeviceManager;
	private static final String LOGTAG = "RamoteDeviceTransaction";

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static RemoteDeviceTransaction getInstance() {
		if (instance == null) {
			instance = new RemoteDeviceTransaction();
		}
		return instance;
	}
	
	public RemoteDeviceManager getRemoteDeviceManager() {
		return mDeviceManager;
	}
	
	/**
	 * Init Remote Service in Now
	 * 
	 * @param context
	 *            target context
	 * @param serviceInitCallback
	 *            callback when service start finish
	 */
	public void initRemoteService(final Context context, final ServiceInitCallback serviceInitCallback) {
		Intent intent = new Intent();
		intent.setClassName(REMOTE_SERVICE_PKG_NAME, REMOTE_SERVICE_CLASS_NAME);
		// Binding completes asynchronously; the manager is set only later in onServiceConnected,
		// which is why the thread below polls for it.
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

		Thread initThread = new Thread(new Runnable() {
			public void run() {
				try {
					long waitTime = 20000L;// Max wait time is 20s

					long enterTime = System.currentTimeMillis();
					// Checking every 50 ms for at most 20000 ms gives about 400 checks. If the
					// manager never arrives, the thread just ends and the callback is never
					// invoked.
					while (true && System.currentTimeMillis() - enterTime < waitTime) {

						if (mDeviceManager != null) {
							// The callback runs on this polling thread, not on the thread that
							// called initRemoteService.
							serviceInitCallback.onRemoteServiceInitFinish();
							return;
						} else {
							// Wait 50 ms for next loop
							Thread.sleep(50);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		initThread.start();
	}

	/**
	 * <br>Description: 解绑服务
	 * @param context
	 */
	public void unbindRemoteService(final Context context ) {
	   try {
	     // Exceptions, such as unbinding a connection that was never bound, are printed and
	     // ignored.
	     context.unbindService(connection);
	   } catch(Exception ec) {
	      ec.printStackTrace();
	   }
	}
	public static interface ServiceInitCallback {
		public void onRemoteServiceInitFinish();
	}

	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOGTAG, "connected!");
			// Turns the binder into the manager interface; the polling thread in initRemoteService
			// waits for this assignment.
			mDeviceManager = RemoteDeviceManager.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only logs here; mDeviceManager keeps its last value.
			Log.d(LOGTAG, "disconnected!");
		}
	};

	public List<Bundle> getLauncherActivities(String devId) {
		List<Bundle> launcherActvity = null;
		try {
			// Reads the manager without a null check, so this assumes a bind has already
			// completed.
			launcherActvity = mDeviceManager.queryLauncherActivities(devId);
			Log.d(LOGTAG, "launcherActvity SIZE = " + launcherActvity);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (DeviceUnavailableException e) {
			e.printStackTrace();
		}
		// Returns null if either remote exception was thrown.
		return launcherActvity;
	}


}
