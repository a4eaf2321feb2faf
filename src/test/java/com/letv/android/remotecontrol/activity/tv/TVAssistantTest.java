/*
 * Drives the TV assistant screen against the connected TV and checks the commands it sends: a tap
 * in the source list, then a tap in the launcher-app grid on the second page. Each command lands
 * as a string in RemoteDeviceManagerService.RECORD with its Intent at the same index in
 * RECORD_DATA, so both lists are read by position.
 */
package com.letv.android.remotecontrol.activity.tv;

import static com.letv.android.remotecontrol.activity.video.VideoGuideTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;
import com.letv.comm.video.biz.entity.AppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TVAssistantTest {
    private static final List<String> TV = RemoteDeviceManagerService.RECORD;

    @After
    public void close() {
        TVConnectionManager.getInstance(RuntimeEnvironment.getApplication()).unBindService();
    }

    @Test
    public void switchesTheTvsSourceAndStartsATvApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.tv();
        // Binding happens before the activity exists, and the looper idle after it runs what the
        // binding queued on the main thread before the current device is set.
        TVConnectionManager.getInstance(app).getRemoteDeviceManager();
        ShadowLooper.idleMainLooper();
        Engine.getInstance().setmCurrentDevice(new DeviceInfo(1, RemoteDeviceManagerService.TV_ID, "Living room TV"));
        TVAssistant assistant = Robolectric.setupActivity(TVAssistant.class);

        // the first page: the TV's sources, HDMI 1 the fourth
        ListView sources = (ListView) assistant.findViewById(R.id.tv_signal_list);
        // performItemClick with a null view still reaches the list's item-click listener with
        // position 3.
        sources.performItemClick(null, 3, 3);
        waitFor(() -> !TV.isEmpty());
        assertEquals("action letv-tv-1 switch_hdmi_0", TV.get(0));

        // the second page: the TV's launcher apps
        ((ViewPager) assistant.findViewById(R.id.three_view_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        final GridView apps = (GridView) assistant.findViewById(R.id.tvapp_data_list);
        // At least two apps are needed because item 1 is read next.
        waitFor(() -> apps.getAdapter().getCount() > 1);
        AppInfo second = (AppInfo) apps.getAdapter().getItem(1);
        apps.performItemClick(null, 1, 1);
        waitFor(() -> TV.size() == 2);
        Intent started = (Intent) RemoteDeviceManagerService.RECORD_DATA.get(1);
        assertTrue(TV.get(1), TV.get(1).startsWith("start letv-tv-1 "));
        // The app's intent is stored as a URI string; parsing it with flags 0 gives the component
        // the started Intent must carry.
        assertEquals(Intent.parseUri(second.getIntent(), 0).getComponent(), started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
