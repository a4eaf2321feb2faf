/*
 * Checks that ReportUtil's reports reach the report service from AppHost.agnes() with their widget
 * ids, event id and props. After init, the test sends two reports. It then polls the service's
 * recorded reports every 20 ms, for at most 100 rounds, until both are found by widget id.
 */
package com.letv.android.remotecontrol.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.letv.agnes.service.beans.IEvent;
import com.letv.agnes.ReportService;
import com.letv.android.remotecontrol.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportUtilTest {

    @Test
    public void reportsReachTheReportServiceWithTheirKeys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReportService service = AppHost.agnes();
        ReportUtil.init(app);
        // Idling runs whatever init posted to the main thread before any report is sent.
        ShadowLooper.idleMainLooper();

        ReportUtil.homePageShow();
        ReportUtil.addControlPageAddBox("stb");
        // the app's own reports of its start come in too
        IEvent home = null;
        IEvent box = null;
        // The loop stops as soon as both events are found; if one never arrives it stays null and
        // the assertions below throw.
        for (int i = 0; i < 100 && (home == null || box == null); i++) {
            Thread.sleep(20);
            // Each round rescans the whole list, and the widget-id filter skips unrelated reports.
            for (Object report : service.getReports()) {
                if (report instanceof IEvent && "1".equals(((IEvent) report).getWidgetId())) {
                    home = (IEvent) report;
                } else if (report instanceof IEvent && "1.2.3".equals(((IEvent) report).getWidgetId())) {
                    box = (IEvent) report;
                }
            }
        }
        assertEquals("1", home.getWidgetId());
        assertEquals("expose", home.getId());
        assertEquals("1.2.3", box.getWidgetId());
        Map props = box.getProps();
        assertEquals("1.2", props.get("agnes_from"));
        // app_version must equal the versionName the package manager reports for this app.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                props.get("app_version"));
    }
}
