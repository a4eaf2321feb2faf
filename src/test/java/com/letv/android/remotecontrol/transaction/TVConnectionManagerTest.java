/*
 * Runs TVConnectionManager against the service that AppHost.tv() returns. That service records
 * each call it receives as a line in RECORD, and keeps the Bundle or Intent that came with it in
 * RECORD_DATA at the same index. The tests bind, scan, send a mix of commands, and listen for
 * RMApplication's connect and disconnect broadcasts. The manager is one per application, so every
 * test unbinds afterwards. Sends run on a worker, so their results are awaited by polling RECORD's
 * size; bind and scan callbacks run when the main looper is idled.
 */
package com.letv.android.remotecontrol.transaction;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TVConnectionManagerTest {
    /**
     * The shared static list, read by index in the order the calls were sent.
     */
    private static final List<String> RECORD = RemoteDeviceManagerService.RECORD;
    private final List<String> heard = new ArrayList<String>();

    @After
    public void unbind() {
        // Unbinds the singleton after each test so the next test binds it again.
        TVConnectionManager.getInstance(RuntimeEnvironment.getApplication()).unBindService();
    }

    @Test
    public void bindsScansAndReportsTheTvs() {
        AppHost.tv();
        TVConnectionManager manager = TVConnectionManager.getInstance(RuntimeEnvironment.getApplication());
        manager.bindService(new TVConnectionManager.ServiceConnectionInterface() {
            @Override
            public void onServiceConnected() {
                heard.add("connected");
            }
        });
        // The connection callback only runs when the main looper is idled, so heard is empty
        // before this.
        ShadowLooper.idleMainLooper();
        assertEquals("[connected]", heard.toString());

        final List<DeviceInfo> found = new ArrayList<DeviceInfo>();
        manager.scanDevice(new TVConnectionManager.TVConnectionInterface() {
            @Override
            public void onScanDeviceCompleted(List<DeviceInfo> infos) {
                found.addAll(infos);
            }
        });
        // The scan result is also delivered on the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals(2, found.size());
        assertEquals(RemoteDeviceManagerService.TV_ID, found.get(0).deviceId);
        assertEquals("Living room TV", found.get(0).deviceName);
    }

    @Test
    public void sendsReachTheTvWithTheCallersValues() throws Exception {
        connect();
        TVConnectionManager manager = TVConnectionManager.getInstance(RuntimeEnvironment.getApplication());
        manager.sendControlAction("up");
        manager.sendMouseCurser(30, 40);
        manager.sendInput("hello tv");
        Intent app = new Intent(Intent.ACTION_MAIN).setClassName("com.letv.music", "com.letv.music.MainActivity");
        manager.startTvApp(app);
        manager.pushVideo("{\"id\":\"2001\",\"videoname\":\"Evening News\",\"type\":2}");
        manager.pushLoopVideo("http://127.0.0.1/live/5.m3u8", "5");
        // Another TV than the current one, named by the caller.
        manager.sendControlAction(RemoteDeviceManagerService.SOUNDBAR_ID, "ok");
        // Seven sends were made. The worker keeps them in order, which is what lets each one be
        // checked by its index.
        waitFor(7);

        assertEquals("action letv-tv-1 up", RECORD.get(0));
        Bundle mouse = (Bundle) RemoteDeviceManagerService.RECORD_DATA.get(1);
        // The record's third word names the command, here move_cursor. x and y travel as strings
        // in the Bundle, so 30 and 40 come back as "30" and "40".
        assertEquals("move_cursor 30 40", RECORD.get(1).split(" ")[2] + " " + mouse.getString("x") + " " + mouse.getString("y"));
        assertEquals("input letv-tv-1 hello tv", RECORD.get(2));
        assertEquals("start letv-tv-1 " + app.toUri(0), RECORD.get(3));
        assertEquals("broadcast letv-tv-1 com.letv.external.new", RECORD.get(4));
        Intent push = (Intent) RemoteDeviceManagerService.RECORD_DATA.get(4);
        // The default 0 passed to getIntExtra means a missing type extra fails the check for 7.
        assertEquals(7, push.getIntExtra("type", 0));
        assertEquals("Evening News", new JSONObject(push.getStringExtra("value")).getString("videoname"));
        assertEquals("media letv-tv-1 http://127.0.0.1/live/5.m3u8", RECORD.get(5));
        // The URL goes out as a media call, and the caller's channel id 5 arrives wrapped as the
        // JSON {"tvChannelId":"5"} in the extra.
        assertEquals("{\"tvChannelId\":\"5\"}", ((Bundle) RemoteDeviceManagerService.RECORD_DATA.get(5)).getString("extra"));
        // The two-argument send goes to the id it is given, not to the current TV.
        assertEquals("action letv-soundbar-1 ok", RECORD.get(6));
    }

    /** RMApplication's device callback, registered when a TV becomes current, hears it connect and leave. */
    @Test
    public void deviceCallbackReachesTheApplication() throws Exception {
        IntentFilter filter = new IntentFilter("com.letv.android.remotecontrol.ACTION_DIVICE_CONNECT");
        filter.addAction("com.letv.android.remotecontrol.ACTION_DIVICE_DISCONNECT");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keeps only the text after the last underscore, so ACTION_DIVICE_CONNECT is heard
                // as CONNECT.
                heard.add(intent.getAction().substring(intent.getAction().lastIndexOf('_') + 1));
            }
        }, filter);
        RemoteDeviceManagerService tv = connect();
        // The worker handles messages in order: once this action is recorded, the callback is registered.
        TVConnectionManager.getInstance(RuntimeEnvironment.getApplication()).sendControlAction("ok");
        waitFor(1);
        // Marking the TV offline in the service should reach the callback. Idling then delivers
        // the local broadcast that follows.
        tv.setOnline(RemoteDeviceManagerService.TV_ID, false);
        ShadowLooper.idleMainLooper();
        assertEquals("[CONNECT, DISCONNECT]", heard.toString());
    }

    /** Binds the stand-in TV service and makes its TV the current device, as picking it in a scan does. */
    private static RemoteDeviceManagerService connect() {
        // Returns the service instance, so a test can change the TV's state, as setOnline does.
        RemoteDeviceManagerService tv = AppHost.tv();
        // Asking for the remote device manager starts the bind, and idling lets it finish before
        // the device is made current.
        TVConnectionManager.getInstance(RuntimeEnvironment.getApplication()).getRemoteDeviceManager();
        ShadowLooper.idleMainLooper();
        Engine.getInstance().setmCurrentDevice(new DeviceInfo(1, RemoteDeviceManagerService.TV_ID, "Living room TV"));
        return tv;
    }

    private static void waitFor(int records) throws InterruptedException {
        // Polls every 20 ms for about two seconds at most, and stops as soon as the count is
        // reached.
        for (int i = 0; i < 100 && RECORD.size() < records; i++) {
            Thread.sleep(20);
        }
        // Also fails if more records arrived than expected, so a stray extra send is caught.
        assertEquals(records, RECORD.size());
    }
}
