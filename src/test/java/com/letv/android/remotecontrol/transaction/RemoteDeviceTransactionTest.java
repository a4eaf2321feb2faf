/*
 * Binds RemoteDeviceTransaction to the service that AppHost.tv() sets up, then reads the TV's
 * launcher apps through it. The init callback counts down a latch. Binding completes through
 * main-looper work, so the looper is idled before the latch is awaited. Only then are the apps
 * read, both for TV_ID and for an id the service doesn't know.
 */
package com.letv.android.remotecontrol.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemoteDeviceTransactionTest {

    /** DeviceControlManager's path: bind the service, then list the TV's launcher apps. */
    @Test
    public void bindsAndListsTheTvsLauncherApps() throws Exception {
        AppHost.tv();
        final CountDownLatch ready = new CountDownLatch(1);
        RemoteDeviceTransaction.getInstance().initRemoteService(RuntimeEnvironment.getApplication(),
                new RemoteDeviceTransaction.ServiceInitCallback() {
                    @Override
                    public void onRemoteServiceInitFinish() {
                        ready.countDown();
                    }
                });
        // Without this idle the bind never completes on the paused main looper, and the latch
        // would time out.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The five-second bound makes a callback that never comes fail the test instead of hanging
        // it.
        assertTrue(ready.await(5, TimeUnit.SECONDS));

        List<Bundle> apps = RemoteDeviceTransaction.getInstance()
                .getLauncherActivities(RemoteDeviceManagerService.TV_ID);
        assertEquals(3, apps.size());
        Bundle music = apps.get(0);
        assertEquals("com.letv.music", music.getString("packageName"));
        // Each app's launch intent arrives as a URI string and is parsed back with flags 0, giving
        // a component and the launcher category.
        Intent launch = Intent.parseUri(music.getString("intent"), 0);
        assertEquals("com.letv.music", launch.getComponent().getPackageName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));

        // A TV that left the network: the service's DeviceUnavailableException gives null.
        assertNull(RemoteDeviceTransaction.getInstance().getLauncherActivities("gone-tv"));
    }
}
