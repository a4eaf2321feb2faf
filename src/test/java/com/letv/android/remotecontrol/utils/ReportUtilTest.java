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
        ShadowLooper.idleMainLooper();

        ReportUtil.homePageShow();
        ReportUtil.addControlPageAddBox("stb");
        for (int i = 0; i < 100 && service.getReports().size() < 2; i++) {
            Thread.sleep(20);
        }
        IEvent home = (IEvent) service.getReports().get(0);
        assertEquals("1", home.getWidgetId());
        assertEquals("expose", home.getId());
        IEvent box = (IEvent) service.getReports().get(1);
        assertEquals("1.2.3", box.getWidgetId());
        Map props = box.getProps();
        assertEquals("1.2", props.get("agnes_from"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                props.get("app_version"));
    }
}
