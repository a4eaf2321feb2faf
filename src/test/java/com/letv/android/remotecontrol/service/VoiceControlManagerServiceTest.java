package com.letv.android.remotecontrol.service;

import static com.elvora.biz.UEI_IRBizTest.await;
import static com.elvora.biz.UEI_IRBizTest.freshChip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvora.control.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VoiceControlManagerServiceTest {

    /**
     * An outside app's voice command, "volume up on the TV", on the bound service. The remotes it
     * controls are the QuickSet service's, which it serves to an activated app only, and it refuses
     * the app's key as a licence server does: the command finds no remote and no key goes out.
     */
    @Test
    public void behindTheRefusedQuickSetLicenceACommandFindsNoRemote() throws Exception {
        Service chip = freshChip();
        final VoiceControlManager voice = VoiceControlManager.Stub.asInterface(
                Robolectric.setupService(VoiceControlManagerService.class).onBind(new Intent()));
        final String[] result = new String[1];
        // the call comes on a binder thread, while the app's main thread runs
        new Thread() {
            @Override
            public void run() {
                try {
                    result[0] = voice.sendVoiceControl("{\"scene_name\":\"<TV_Control>\",\"intent\":"
                            + "{\"operation\":\"volume_up\",\"device\":\"tv\",\"value\":\"\"}}", -1);
                } catch (Exception e) {
                    result[0] = e.toString();
                }
            }
        }.start();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertEquals("", result[0]);
        assertTrue(chip.sent.isEmpty());
    }
}
