package com.dranobex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.etek.ircore.RemoteUtils;
import com.hzy.tvmao.ir.IrSender;
import com.letv.android.remotecontrol.host.AppHost;
import com.seldeno.sdk.KKSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DranoBexControllerTest {

    @Test
    public void theKkSenderOfAPhoneWithTheBlasterSendsEachPatternAsOneFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone without the blaster: nothing to send to (AbovIrTransmitter then steps aside).
        assertFalse(new DranoBexController(app).isAvailable());

        DranoBexBlaster blaster = AppHost.dranobex(app);
        // no ETEK chip on this phone; the KK engine's context as KKSDK.init keeps it
        RemoteUtils.icType = 0;
        ReflectionHelpers.setStaticField(KKSDK.class, "context", app);
        IrSender sender = new IrSender();
        assertEquals("AbovIR", sender.getEngineName());
        // durations in microseconds, turned into carrier cycles
        assertTrue(sender.sendPattern(38000, new int[] {9000, 4500, 560}, 0));
        for (int i = 0; i < 200 && blaster.getFrames().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // 38000 Hz in three bytes, then 9000 us = 342 cycles, 4500 = 171, 560 = 21.28 -> 21
        assertArrayEquals(new byte[] {0, 0, (byte) 148, 112, 1, 86, 0, (byte) 171, 0, 21}, blaster.getFrames().get(0));

        // Repeated with off times: the length of the pattern part follows the header.
        new DranoBexController(app).sendPattern(38000, new int[] {300}, new int[] {700}, true, false);
        assertArrayEquals(new byte[] {(byte) 128, 0, (byte) 148, 112, 0, 2, 1, 44, 2, (byte) 188},
                blaster.getFrames().get(1));
    }
}
