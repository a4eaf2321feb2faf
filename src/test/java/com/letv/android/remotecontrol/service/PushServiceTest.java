package com.letv.android.remotecontrol.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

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
    public void registerThenAMessageBecomesANotification() throws Exception {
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
        // registers at start (an ad for the sound bar panel: MainControlActivityTest)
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
        for (int i = 0; i < 100 && push.getCounted().isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertTrue(push.getCounted().contains(8L));

        // one to show only when the app is not in front: the app has no task, so it shows
        push.send(app.getPackageName(), 1, 9, "{\"title\":\"Quiet\",\"notify_foreground\":0}");
        Notification quiet = null;
        for (int i = 0; i < 200 && quiet == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            quiet = Shadows.shadowOf(notifications).getNotification(9);
        }
        assertNotNull(quiet);
        assertEquals("Quiet", Shadows.shadowOf(quiet).getContentTitle());
    }
}
