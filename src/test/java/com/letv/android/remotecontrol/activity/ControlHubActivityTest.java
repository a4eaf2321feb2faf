package com.letv.android.remotecontrol.activity;

import static com.elvora.biz.UEI_IRBizTest.freshChip;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.host.HostApplication;
import com.letv.android.remotecontrol.transaction.UEITransaction;
import com.letv.android.voiceassistant.externalcall.VoiceAssistantService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The old version's pager of remotes, whose voice assistant's commands go to the shown remote. Its
 * remotes are the QuickSet service's, which serves them to an activated app only and refuses the
 * app's key as a licence server does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.Uei.class)
public class ControlHubActivityTest {

    @After
    public void tearDown() {
        UEITransaction.getInstance().mIControl = null;
    }

    @Test
    public void behindTheRefusedQuickSetLicenceTheHubHasNoRemoteToTakeAVoiceCommand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UEITransaction.getInstance().mIControl = null;
        freshChip();
        AppHost.wifi(app);
        VoiceAssistantService assistant = AppHost.voiceAssistant(app);
        ControlHubActivity hub = Robolectric.buildActivity(ControlHubActivity.class,
                new Intent(app, ControlHubActivity.class).putExtra(ControlHubActivity.EXTRA_DEVICE_SORT_STRING, 1))
                .create().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(hub.getDeviceLoaderAt(0));
        assertTrue(assistant.calls.toString(), assistant.calls.isEmpty());
    }
}
