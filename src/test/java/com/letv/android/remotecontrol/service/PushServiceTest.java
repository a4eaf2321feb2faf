package com.letv.android.remotecontrol.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.letv.android.lcm.LetvPushManager;
import com.letv.android.remotecontrol.host.AppHost;
import com.stv.stvpush.StvPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @Test
    public void registerThenEachMessageTypeReachesItsOutput() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the manager is one per process; drop the one an earlier test's application made
        ReflectionHelpers.setStaticField(LetvPushManager.class, "sInstance", null);
        StvPush push = AppHost.push(app);
        FutureTask<String> register = new FutureTask<>(
                () -> LetvPushManager.getInstance(app).register("remotecontrol", "key"));
        new Thread(register).start();
        for (int i = 0; i < 500 && !register.isDone(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(register.get());
        assertEquals(push.getRegId(app.getPackageName()), register.get());

        // the push app's messages reach PushService through PushMessageReceiver, which RMApplication
        // registers at start

        // msg_type 2: an ad for the sound bar panel
        assertTrue(push.send(app.getPackageName(), 2, 7, "{\"errno\":0,\"data\":{\"list\":[{\"option\":{\"id\":\"ware-9\"},"
                + "\"pushSTime\":\"1700000000000\"}]}}"));
        Intent ad = null;
        for (int i = 0; i < 200 && ad == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
                if ("com.letv.android.remotecontrol.ACTION_SHOW_AD_VIEW".equals(sent.getAction())) {
                    ad = sent;
                }
            }
        }
        assertEquals("ware-9", ad.getStringExtra("option"));
        assertEquals("1700000000000", ad.getStringExtra("showTime"));

        // msg_type 1: a notification
        push.send(app.getPackageName(), 1, 8, "{\"title\":\"New on TV\",\"desc\":\"Tonight at eight\"}");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification shown = null;
        for (int i = 0; i < 200 && shown == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            shown = Shadows.shadowOf(notifications).getNotification(8);
        }
        assertEquals("New on TV", Shadows.shadowOf(shown).getContentTitle());
        assertEquals("Tonight at eight", Shadows.shadowOf(shown).getContentText());
        for (int i = 0; i < 100 && push.getCounted().size() < 2; i++) {
            Thread.sleep(10);
        }
        assertTrue(push.getCounted().contains(7L) && push.getCounted().contains(8L));
    }
}
