/*
 * Checks ShakeDetector against Robolectric's sensor manager. start fails with no accelerometer and
 * succeeds once one is added back. Listener calls are counted in shakes. Events are handed
 * straight to the registered listeners, all stamped with time 1: a still phone must not count, a
 * hard reading counts once, and a second one right after must not count again.
 */
package com.letv.android.remotecontrol.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    /**
     * An instance field, so the anonymous listener can increment it; JUnit makes a fresh instance
     * for each test, so it starts at 0.
     */
    private int shakes;

    @Test
    public void aHardShakeIsReportedOncePerInterval() {
        Context context = RuntimeEnvironment.getApplication();
        ShakeDetector detector = new ShakeDetector(context);
        ShakeDetector.OnShakeListener listener = new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                shakes++;
            }
        };
        detector.registerOnShakeListener(listener);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = Shadows.shadowOf(sensors);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A phone without an accelerometer: start fails and ShakeTimeService only logs it.
        shadow.removeSensor(accelerometer);
        assertFalse(detector.start());
        shadow.addSensor(accelerometer);
        assertTrue(detector.start());

        // Gravity alone on z is a phone lying still, so the count stays 0.
        shadow.sendSensorEventToListeners(event(accelerometer, 0, 0, SensorManager.GRAVITY_EARTH));
        assertEquals("resting phone", 0, shakes);
        shadow.sendSensorEventToListeners(event(accelerometer, 20, 5, SensorManager.GRAVITY_EARTH));
        assertEquals(1, shakes);
        // Same strength in the opposite x direction: it still lands within the interval, so the
        // count stays 1.
        shadow.sendSensorEventToListeners(event(accelerometer, -20, 5, SensorManager.GRAVITY_EARTH));
        assertEquals("same shake, within the interval", 1, shakes);

        detector.unregisterOnShakeListener(listener);
        detector.stop();
        // The detector itself is the listener it registered, so after stop the sensor manager must
        // no longer hold it.
        assertFalse(shadow.hasListener(detector));
    }

    private static SensorEvent event(Sensor sensor, float x, float y, float z) {
        // The fixed timestamp keeps event times from differing between readings.
        return SensorEventBuilder.newBuilder(sensor, new float[] { x, y, z }).setTimestamp(1).build();
    }
}
