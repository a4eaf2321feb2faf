/*
 * Calls FxService.start twice, with the overlay permission first denied and then allowed, through
 * Robolectric's settings and window manager shadows. Denied, it expects the settings screen that
 * grants the permission. Allowed, it expects a visible floating button in an added window. It then
 * binds the TV, taps the button and presses back in the dialog it opens. Last, it checks that
 * RemoteDeviceManagerService.RECORD holds that key for TV_ID.
 */
package com.letv.android.remotecontrol.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FxServiceTest {

    @Test
    public void startAsksForOverlaysThenShowsTheFloatingButtonWhoseRemoteDrivesTheTv() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without the overlay permission the user is sent to grant it.
        ShadowSettings.setCanDrawOverlays(false);
        FxService.start(app, RemoteDeviceManagerService.TV_ID);
        Intent asked = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        FxService.start(app, RemoteDeviceManagerService.TV_ID);
        ShadowLooper.idleMainLooper();
        // The button lives in a window added through WindowManager, not in an activity, so every
        // view the window manager shadow holds is searched; the last match is kept.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        View button = null;
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.float_id) != null) {
                button = view.findViewById(R.id.float_id);
            }
        }
        assertTrue(button instanceof TextView && button.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.float_control), ((TextView) button).getText().toString());

        // a tap opens the floating remote; its back key goes to the TV the button was started for
        AppHost.tv();
        // Asking for the remote device manager starts the bind, and idling lets it finish before
        // the tap sends anything.
        TVConnectionManager.getInstance(app).getRemoteDeviceManager();
        ShadowLooper.idleMainLooper();
        long now = SystemClock.uptimeMillis();
        // A down event comes before performClick, so any touch listener on the button sees a press
        // before the click.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.performClick();
        assertEquals(View.INVISIBLE, button.getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.back_btn).performClick();
        // RECORD is filled away from the main looper, so the test polls every 10 ms for at most
        // about a second instead of idling.
        for (int i = 0; i < 100 && RemoteDeviceManagerService.RECORD.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("[action " + RemoteDeviceManagerService.TV_ID + " return]", RemoteDeviceManagerService.RECORD.toString());
    }
}
