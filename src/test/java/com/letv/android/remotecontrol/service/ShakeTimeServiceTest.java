/*
 * Makes the TV the current device and binds it, then calls RMApplication.getDeviceInfo. The test
 * then waits until something registers with the sensor manager and sends it one strong
 * accelerometer reading. It passes when RemoteDeviceManagerService.RECORD holds the shake
 * broadcast to TV_ID. Both waits poll, because the listener and the broadcast only appear after
 * looper or background work runs.
 */
package com.letv.android.remotecontrol.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeTimeServiceTest {

    @Test
    public void onceATvIsLinkedShakingThePhoneTellsTheTv() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.tv();
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // the Letv panel links a TV, then asks it for its address
        Engine.getInstance().setmCurrentDevice(new DeviceInfo(0, RemoteDeviceManagerService.TV_ID, "TV"));
        TVConnectionManager.getInstance(app).getRemoteDeviceManager();
        shadowOf(Looper.getMainLooper()).idle();
        // The loop below waits, idling the looper every 10 ms for up to about a second, for the
        // listener that follows this call.
        RMApplication.getDeviceInfo();
        ShadowSensorManager shadow = shadowOf(sensors);
        for (int i = 0; i < 100 && shadow.getListeners().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // 25 on x on top of gravity on z is a hard sideways jolt, like the 20 that
        // ShakeDetectorTest counts as a shake.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[]{25f, 0f, SensorManager.GRAVITY_EARTH}).build());
        String told = "broadcast " + RemoteDeviceManagerService.TV_ID + " com.stv.remote.remote_shake";
        for (int i = 0; i < 100 && !RemoteDeviceManagerService.RECORD.contains(told); i++) {
            Thread.sleep(10);
        }
        // RECORD's contents are the failure message, so a failed run shows what the TV did
        // receive.
        assertTrue(RemoteDeviceManagerService.RECORD.toString(), RemoteDeviceManagerService.RECORD.contains(told));
    }
}
