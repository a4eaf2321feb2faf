package com.dranobex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.letv.android.remotecontrol.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DranoBexControllerTest {

    @Test
    public void patternGoesToTheBlasterAsOneFrame() {
        Application app = RuntimeEnvironment.getApplication();
        // A phone without the blaster: nothing to send to (AbovIrTransmitter then steps aside).
        assertFalse(new DranoBexController(app).isAvailable());

        DranoBexBlaster blaster = AppHost.dranobex(app);
        DranoBexController controller = new DranoBexController(app);
        assertTrue(controller.isAvailable());
        // As AbovIrTransmitter sends: durations in microseconds, turned into carrier cycles.
        assertEquals(0, controller.sendPattern(38000, new int[] {9000, 4500, 560}, null, false, true));
        // 38000 Hz in three bytes, then 9000 us = 342 cycles, 4500 = 171, 560 = 21.28 -> 21
        assertArrayEquals(new byte[] {0, 0, (byte) 148, 112, 1, 86, 0, (byte) 171, 0, 21}, blaster.getFrames().get(0));

        // Repeated with off times: the length of the pattern part follows the header.
        controller.sendPattern(38000, new int[] {300}, new int[] {700}, true, false);
        assertArrayEquals(new byte[] {(byte) 128, 0, (byte) 148, 112, 0, 2, 1, 44, 2, (byte) 188},
                blaster.getFrames().get(1));
    }
}
