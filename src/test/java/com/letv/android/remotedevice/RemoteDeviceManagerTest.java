/*
 * Drives the RemoteDeviceManager AIDL through a Proxy and real Parcels against the fake TV service
 * from AppHost.tv(). It checks the device list, the recorded calls with their Bundles, and the
 * callbacks the service fires. remote() wraps a local binder so asInterface cannot find a local
 * object and builds a Proxy instead. The callback is wrapped the same way, so the service's calls
 * back also cross a Parcel. RECORD and RECORD_DATA are static lists on the service, filled in the
 * order of the calls.
 */
package com.letv.android.remotedevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The AIDL copies as a TV service in another process sees them: every call through Proxy and Parcel. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDeviceManagerTest {

    @Test
    public void callsCrossTheBinderWithTheirArguments() throws Exception {
        RemoteDeviceManagerService service = AppHost.tv();
        RemoteDeviceManager manager = RemoteDeviceManager.Stub.asInterface(remote(service.onBind(null)));
        // The manager is not the stub itself, so every call below is marshalled.
        assertNotSame(service.onBind(null), manager);

        List<DeviceInfo> tvs = manager.getDeviceList(-1);
        assertEquals(2, tvs.size());
        DeviceInfo tv = tvs.get(0);
        assertEquals(RemoteDeviceManagerService.TV_ID, tv.deviceId);
        assertEquals(new DeviceInfo(5, tv.deviceId, "other name"), tv);

        Bundle extras = new Bundle();
        extras.putString("x", "12");
        // The three calls show up in RECORD in call order as kind, device id and argument.
        // RECORD_DATA keeps one entry per call at the same index, which shows that the Bundles
        // survived the Parcel round trip.
        manager.sendControlAction(tv.deviceId, "move_cursor", extras);
        manager.sendInputText(tv.deviceId, -1, "hello");
        manager.pushMedia(tv.deviceId, Uri.parse("http://127.0.0.1/live.m3u8"), 0, 1, "mp4", null);
        assertEquals("[action letv-tv-1 move_cursor, input letv-tv-1 hello, media letv-tv-1 http://127.0.0.1/live.m3u8]",
                RemoteDeviceManagerService.RECORD.toString());
        assertEquals("12", ((Bundle) RemoteDeviceManagerService.RECORD_DATA.get(0)).getString("x"));
        assertEquals("mp4", ((Bundle) RemoteDeviceManagerService.RECORD_DATA.get(2)).getString("mimeType"));

        final List<String> heard = new ArrayList<String>();
        // Under the forwarding binder, these methods run on the thread that calls the service, so
        // heard fills synchronously.
        DeviceCallback callback = new DeviceCallback.Stub() {
            public void onDeviceConnected(String id) {
                heard.add("connected " + id);
            }

            public void onDeviceDisconnected(String id) {
                heard.add("disconnected " + id);
            }

            public void onFocusOnEditText(String id, int editId, String text) {
                heard.add("focus " + id + " " + editId + " " + text);
            }

            public void onFocusOffEditText(String id, int editId) {
            }

            public void onPackageChange(String id, android.content.Intent intent) {
            }
        };
        // The callback binder is wrapped as well, and the 7 is passed through unchanged.
        manager.registerDeviceCallback(tv.deviceId, DeviceCallback.Stub.asInterface(remote(callback.asBinder())), 7);
        service.focusEditText(tv.deviceId, 4, "abc");
        service.setOnline(tv.deviceId, false);
        // Registering alone produces the connected event, so it comes before the focus and
        // disconnect events that the service calls trigger.
        assertEquals("[connected letv-tv-1, focus letv-tv-1 4 abc, disconnected letv-tv-1]", heard.toString());
    }

    /** A binder that is not local, so asInterface gives the Proxy, passing each call on as a Parcel. */
    private static IBinder remote(final IBinder local) {
        // A plain Binder has no attached interface, so queryLocalInterface on it finds nothing and
        // asInterface must use the Proxy.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwarding through transact keeps the arguments and reply in Parcels, exactly as
                // across processes.
                return local.transact(code, data, reply, flags);
            }
        };
    }
}
