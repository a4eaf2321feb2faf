/*
 * Checks TVPlayPopupwindow's drawer: it stays hidden while the TV plays nothing, then becomes
 * visible and shows the title once a video is pushed. Setup goes in this order: the fake video API
 * and TV service are started, the connection manager is bound, the current device is set to TV_ID,
 * the real layout is inflated, and the popup is created and shown. Each step before the popup
 * gives it a connected TV to query. The @After step undoes the shared singletons' state so later
 * tests do not inherit it.
 */
package com.letv.android.remotecontrol.widget;

import static com.letv.android.remotecontrol.activity.video.VideoGuideTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;
import com.letv.issdk.TvPlayDistinguishUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TVPlayPopupwindowTest {
    private TVPlayPopupwindow popup;

    @After
    public void close() {
        // The play-change utility is a singleton that outlives the test, so the popup is removed
        // from its callbacks here.
        TvPlayDistinguishUtils.getInstans(RuntimeEnvironment.getApplication()).unRegistPlayChangeCallBack(popup);
        TVConnectionManager.getInstance(RuntimeEnvironment.getApplication()).unBindService();
    }

    /** The sound bar panel's drawer: hidden while the TV is idle, then showing what it plays. */
    @Test
    public void showsWhatTheTvPlaysOnceItStopsBeingIdle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.videoApi();
        AppHost.tv();
        TVConnectionManager.getInstance(app).getRemoteDeviceManager();
        // Idling lets the binding started by getRemoteDeviceManager complete before the device is
        // chosen.
        ShadowLooper.idleMainLooper();
        Engine.getInstance().setmCurrentDevice(new DeviceInfo(1, RemoteDeviceManagerService.TV_ID, "Living room TV"));
        Activity panel = Robolectric.setupActivity(Activity.class);
        // The drawer comes from the real layout, so its visibility is the one the popup changes.
        panel.setContentView(R.layout.fragment_letv);
        final MultiDirectionSlidingDrawer drawer = (MultiDirectionSlidingDrawer) panel.findViewById(R.id.drawer);
        popup = TVPlayPopupwindow.create();
        // The callbacks are empty because the test reads only visibility and the title.
        popup.showPopupWindow(panel, drawer, new TVPlayPopupwindow.StatusChangedCallBack() {
            @Override
            public void onOpened() {
            }

            @Override
            public void onClosed() {
            }
        });
        // the TV plays nothing yet
        waitFor(() -> popup.getLastPlayInfo() != null && popup.getLastPlayInfo().isHiden);
        assertEquals(View.GONE, drawer.getVisibility());

        TVConnectionManager.getInstance(app).pushVideo("{\"id\":\"2003\",\"videoname\":\"Harbour Lights\",\"type\":2}");
        // Asking for the play state again makes the new video get reported without waiting.
        TvPlayDistinguishUtils.getInstans(app).getTVPlay();
        final TextView title = (TextView) drawer.findViewById(R.id.connect_connected_info_title);
        // contentEquals is used because getText returns a CharSequence that may not be a String.
        waitFor(() -> "Harbour Lights".contentEquals(title.getText()));
        assertEquals(View.VISIBLE, drawer.getVisibility());
    }
}
