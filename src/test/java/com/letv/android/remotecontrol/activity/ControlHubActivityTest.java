package com.letv.android.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.letv.agnes.service.beans.IEvent;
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
 * The old version's pager of remotes, behind the QuickSet activation (which the service always
 * refuses): the test sets up the remotes. Its pages are the current panels, which need the current
 * home as their host: the pager is made, but not shown (README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.Uei.class)
public class ControlHubActivityTest {

    @After
    public void tearDown() {
        UEITransaction.getInstance().mIControl = null;
    }

    @Test
    public void theVoiceAssistantsCommandIsParsedForTheShownRemote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UEITransaction.getInstance().mIControl = null;
        AllDeviceListActivityTest.chipWithRemotes();
        AppHost.wifi(app);
        AppHost.tv();
        VoiceAssistantService assistant = AppHost.voiceAssistant(app);
        ControlHubActivity hub = Robolectric.buildActivity(ControlHubActivity.class,
                new Intent(app, ControlHubActivity.class).putExtra(ControlHubActivity.EXTRA_DEVICE_SORT_STRING, 1))
                .create().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(assistant.calls.contains("registerSendCall"));

        String said = "{\"scene_name\":\"<TV_Control>\",\"intent\":{\"operation\":\"channel_up\",\"device\":\"tv\",\"value\":\"\"}}";
        assistant.say(said);
        hub.voiceControl();
        // the hub takes it as a TV remote's voice command: its report of one reaches the report service
        IEvent voice = null;
        for (int i = 0; i < 100 && voice == null; i++) {
            Thread.sleep(20);
            for (Object report : AppHost.agnes().getReports()) {
                if (report instanceof IEvent && "1.3.2.CZ.2".equals(((IEvent) report).getWidgetId())) {
                    voice = (IEvent) report;
                }
            }
        }
        assertEquals(said, voice.getProps().get("agnes_content"));
        assertEquals("Sony TV", hub.getDeviceLoaderAt(hub.getCurrentIndex()).deviceName);
    }
}
