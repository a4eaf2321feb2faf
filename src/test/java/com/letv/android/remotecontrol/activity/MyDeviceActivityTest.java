/*
 * Checks that MyDeviceActivity, run under the HostApplication.Ixtetro variant, keeps its window
 * shown over the lock screen. It also checks that pressing its power view sends a code through the
 * IxtetroService from AppHost. The chip's sent list is read after the touch, and its last entry
 * must carry the ID of the default device that the app's IR control layer reports.
 */
package com.letv.android.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixtetro.service.IxtetroService;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.host.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.Ixtetro.class)
public class MyDeviceActivityTest {

    @Test
    public void quickRemoteOverTheLockScreenSendsTheLetvRemotesKeys() {
        Application app = RuntimeEnvironment.getApplication();
        IxtetroService chip = AppHost.ixtetroChip(app);
        // Setup runs the full create, start and resume cycle; the window flags below are read from
        // the window that cycle produced.
        MyDeviceActivity remote = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        // Draining the main looper runs the work posted during setup before the window attributes
        // and views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((remote.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);

        View power = remote.findViewById(R.id.power);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, with no ACTION_UP, so the code must go out on the press
        // itself.
        power.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        int letv = ((RMApplication) app).getIrControlBiz().getDefaultLetvDevice().getID();
        // Entries in sent read "id:code", so the expected value joins the device ID and the code
        // the test expects for power with a colon. Only the newest entry is compared.
        assertEquals(letv + ":800", chip.sent.get(chip.sent.size() - 1));
    }
}
