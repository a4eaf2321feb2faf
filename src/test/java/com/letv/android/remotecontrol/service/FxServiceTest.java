package com.letv.android.remotecontrol.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FxServiceTest {

    @Test
    public void startAsksForOverlaysThenShowsTheFloatingButton() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.runs(FxService.class.getName());
        // Without the overlay permission the user is sent to grant it.
        ShadowSettings.setCanDrawOverlays(false);
        FxService.start(app, "tv-1");
        Intent asked = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        FxService.start(app, "tv-1");
        ShadowLooper.idleMainLooper();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        View button = null;
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.float_id) != null) {
                button = view.findViewById(R.id.float_id);
            }
        }
        assertTrue(button instanceof TextView && button.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.float_control), ((TextView) button).getText().toString());
    }
}
