package com.letv.android.remotecontrol.transaction;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

/**
 * Watches the accelerometer and tells its listeners when the phone is shaken: a reading whose
 * force, gravity taken off, passes the threshold counts as a shake, at most one per interval.
 */
public class ShakeDetector implements SensorEventListener {
	/** Acceleration above gravity, in m/s², that counts as a shake. */
	private static final float SHAKE_THRESHOLD = 12f;
	/** Shortest time between two shakes, in ms. */
	private static final long SHAKE_INTERVAL = 1000;

	private SensorManager mSensorManager;
	private ArrayList<OnShakeListener> mListeners = new ArrayList<OnShakeListener>();
	private long mLastShakeTime;

	public ShakeDetector(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void registerOnShakeListener(OnShakeListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unregisterOnShakeListener(OnShakeListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * @return false when the phone has no accelerometer or the sensor cannot be listened to
	 */
	public boolean start() {
		if (mSensorManager == null) {
			return false;
		}
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null) {
			return false;
		}
		return mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (force > SHAKE_THRESHOLD && now - mLastShakeTime > SHAKE_INTERVAL) {
			mLastShakeTime = now;
			for (OnShakeListener listener : new ArrayList<OnShakeListener>(mListeners)) {
				listener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
