package com.dranobex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.hzy.tvmao.ir.IREngineFactory;
import com.hzy.tvmao.ir.driver.AbovIrTransmitter;
import com.hzy.tvmao.ir.driver.IrTransmitter;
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
    public void theKkEnginesDriverForTheBlasterSendsEachPatternAsOneFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone without the blaster: nothing to send to (AbovIrTransmitter then steps aside).
        assertFalse(new DranoBexController(app).isAvailable());

        DranoBexBlaster blaster = AppHost.dranobex(app);
        // The driver as the KK engine's IrSender makes it on a phone with no other blaster (IrSender's
        // own choice is made once per process); it finds the phone through the context KKSDK.init keeps.
        ReflectionHelpers.setStaticField(KKSDK.class, "context", app);
        IrTransmitter driver = IREngineFactory.createService(AbovIrTransmitter.class);
        assertEquals("AbovIR", driver.getName());
        // durations in microseconds, turned into carrier cycles
        driver.transmit(38000, new int[] {9000, 4500, 560});
        // 38000 Hz in three bytes, then 9000 us = 342 cycles, 4500 = 171, 560 = 21.28 -> 21
        assertArrayEquals(new byte[] {0, 0, (byte) 148, 112, 1, 86, 0, (byte) 171, 0, 21}, blaster.getFrames().get(0));

        // Repeated with off times: the length of the pattern part follows the header.
        new DranoBexController(app).sendPattern(38000, new int[] {300}, new int[] {700}, true, false);
        assertArrayEquals(new byte[] {(byte) 128, 0, (byte) 148, 112, 0, 2, 1, 44, 2, (byte) 188},
                blaster.getFrames().get(1));
    }
}
