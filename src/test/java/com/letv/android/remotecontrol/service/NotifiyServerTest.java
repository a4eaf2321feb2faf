/*
 * Has the TV play a pushed video, then creates NotifiyServer and checks for one notification that
 * carries the video's name and opens LaunchActivity. The state passes through shared singletons
 * (TVConnectionManager, Engine) and RemoteDeviceManagerService.RECORD, so the steps must run in
 * order: bind, pick the current device, push, wait for the record, and only then build the
 * service.
 */
package com.letv.android.remotecontrol.service;

import static com.letv.android.remotecontrol.activity.video.VideoGuideTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifiyServerTest {
    private ServiceController<NotifiyServer> server;

    @After
    public void close() {
        // The service is destroyed only if the test got as far as building it. The manager is
        // unbound in every case, so the next test binds from scratch.
        if (server != null) {
            server.destroy();
        }
        TVConnectionManager.getInstance(RuntimeEnvironment.getApplication()).unBindService();
    }

    @Test
    public void notifiesWhatTheTvPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.videoApi();
        AppHost.tv();
        TVConnectionManager.getInstance(app).getRemoteDeviceManager();
        ShadowLooper.idleMainLooper();
        // Makes the TV current, because pushVideo takes no device id and goes to the current
        // device.
        Engine.getInstance().setmCurrentDevice(new DeviceInfo(1, RemoteDeviceManagerService.TV_ID, "Living room TV"));
        // the TV plays a video pushed to it
        TVConnectionManager.getInstance(app).pushVideo("{\"id\":\"2003\",\"videoname\":\"Harbour Lights\",\"type\":2}");
        // waitFor comes from VideoGuideTest. Here it holds the test until the push is recorded, so
        // the TV is playing the video before the service asks.
        waitFor(() -> !RemoteDeviceManagerService.RECORD.isEmpty());

        // the service asks the TV what it plays, as the home starts it
        server = Robolectric.buildService(NotifiyServer.class).create();
        final ShadowNotificationManager notifications = Shadows.shadowOf(app.getSystemService(NotificationManager.class));
        // Passes once exactly one notification is posted.
        waitFor(() -> notifications.size() == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Harbour Lights", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent is a PendingIntent, and its shadow returns the Intent it was built
        // from, whose component is checked.
        assertEquals("com.letv.android.remotecontrol.LaunchActivity",
                Shadows.shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
