package com.letv.android.remotecontrol.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import com.letv.android.remotedevice.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The TV last linked comes back by id and name; clearing it leaves none. */
    @Test
    public void lastDeviceRoundTripAndClear() {
        assertNull(PreferencesUtil.getLastDevice());
        PreferencesUtil.saveLastDevice(new DeviceInfo(1, "tv-1", "Living room"));
        DeviceInfo last = PreferencesUtil.getLastDevice();
        assertEquals("tv-1", last.deviceId);
        assertEquals("Living room", last.deviceName);

        PreferencesUtil.saveLastDevice(null);
        assertNull(PreferencesUtil.getLastDevice());
    }

    /** The floating remote starts at the right edge, half way down, until it is moved. */
    @Test
    public void floatingRemotePlaceDefaultsToTheScreenThenStays() {
        int[] screen = Utils.getScreenDisplay(app);
        assertArrayEquals(new int[] { screen[0], screen[1] / 2 }, PreferencesUtil.getFloatCtrlXY(app));
        PreferencesUtil.setFloatCtrlXY(app, new int[] { 120, 640 });
        assertArrayEquals(new int[] { 120, 640 }, PreferencesUtil.getFloatCtrlXY(app));
    }

    /** A key buzzes while the vibrate setting is on; a forced buzz ignores the setting. */
    @Test
    public void keyBuzzObeysTheVibrateSetting() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        PreferencesUtil.setCanVibrator(app, false);
        SystemUtil.myshake(app);
        assertFalse(shadowOf(vibrator).isVibrating());
        SystemUtil.myshake(app, true);
        assertTrue(shadowOf(vibrator).isVibrating());

        vibrator.cancel();
        PreferencesUtil.setCanVibrator(app, true);
        SystemUtil.myshake(app);
        assertTrue(shadowOf(vibrator).isVibrating());
    }
}
