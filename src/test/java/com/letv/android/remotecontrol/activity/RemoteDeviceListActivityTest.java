/*
 * Exercises the flow an outside app uses to pick a device. An intent with the PICK_REMOTE_DEVICE
 * action, limited to this package, must resolve to RemoteDeviceListActivity. That activity shows
 * its list in a dialog, fills it from a scan, and on a click finishes with RESULT_OK and the
 * chosen DeviceInfo as an extra. It also saves the device's ID under device_id in config_pref. The
 * TV row is looked up by deviceId rather than assumed at a fixed position.
 */
package com.letv.android.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoteDeviceListActivityTest {

    @Test
    public void aTvPickedForAnOutsideAppIsReturnedToIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called only to put the TV service in place before the activity starts; its return value
        // is not needed here.
        AppHost.tv();
        // an outside app asks for a TV by the action, as its own activity would
        Intent pick = new Intent("com.letv.leui.intent.action.PICK_REMOTE_DEVICE").setPackage(app.getPackageName());
        // Resolving through the package manager tests the manifest's intent filter, not just the
        // class, so a missing filter fails here with a null pointer.
        String picker = app.getPackageManager().resolveActivity(pick, 0).activityInfo.name;
        assertEquals(RemoteDeviceListActivity.class.getName(), picker);
        // The resolved class is set on the same intent so the activity receives exactly what an
        // outside app would send.
        pick.setClassName(app, picker);
        Activity activity = Robolectric.buildActivity(RemoteDeviceListActivity.class, pick).setup().get();
        // The list sits in the dialog opened during setup, so it is found through the latest
        // dialog, not the activity's own views.
        ListView tvs = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.search_devices_listView);
        // "this phone", then the TV and the sound bar the scan finds
        for (int i = 0; i < 100 && (tvs.getAdapter() == null || tvs.getAdapter().getCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If several rows carried TV_ID the last one would win. If none does, tv stays -1 and the
        // assertions below fail.
        int tv = -1;
        for (int i = 0; i < tvs.getAdapter().getCount(); i++) {
            if (RemoteDeviceManagerService.TV_ID.equals(((DeviceInfo) tvs.getAdapter().getItem(i)).deviceId)) {
                tv = i;
            }
        }
        // The clicked view is passed as null; only the position and id reach the list's item-click
        // listener.
        tvs.performItemClick(null, tv, tv);
        // The result and finish are set from the click handler, so the looper is drained before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        DeviceInfo picked = shadowOf(activity).getResultIntent().getParcelableExtra("com.letv.leui.intent.extra.DEVICE_INFO");
        assertEquals(RemoteDeviceManagerService.TV_ID, picked.deviceId);
        assertEquals(RemoteDeviceManagerService.TV_ID,
                app.getSharedPreferences("config_pref", Activity.MODE_PRIVATE).getString("device_id", null));
    }
}
