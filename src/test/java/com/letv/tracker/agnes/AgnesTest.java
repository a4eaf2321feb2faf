/*
 * One Robolectric test of the Agnes tracker sending reports to the report service that AppHost
 * provides. It sets the context, lets the service binding finish, then reports an app run and a
 * click event with three properties. It polls the service's reports until both arrive. It then
 * checks the app id and the event's fields, including how the properties "from" and "agnes_from"
 * are stored.
 */
package com.letv.tracker.agnes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.letv.agnes.service.beans.IApp;
import com.android.letv.agnes.service.beans.IEvent;
import com.letv.agnes.ReportService;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.tracker.enums.EventType;
import com.letv.tracker.enums.Key;
import com.letv.tracker.enums.LeUIApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AgnesTest {

    @Test
    public void reportsReachTheReportServiceOnceBound() throws Exception {
        // The report service that collects what the tracker sends; the test reads getReports()
        // from it.
        ReportService service = AppHost.agnes();
        Agnes agnes = Agnes.getInstance();
        agnes.setContext(RuntimeEnvironment.getApplication());
        // The tracker binds the report service; reports sent before that are queued and drained.
        ShadowLooper.idleMainLooper();
        App app = agnes.getApp(LeUIApp.Telectr);
        app.getVersion().setVersion("1.0");
        app.run();
        agnes.report(app);
        Event event = app.createWidget("A.3.1.1").createEvent(EventType.Click);
        // As the checks further down show, the Key.From property is stored under "agnes_from".
        event.addProp(Key.From, "1.2");
        // The plain key "from" is kept as it is.
        event.addProp("from", "kept");
        // Setting "agnes_from" directly does not overwrite the Key.From value; it is stored as
        // "ERR:agnes_from".
        event.addProp("agnes_from", "reserved");
        agnes.report(event);
        // the app's own reports of its start come in too
        IApp run = null;
        IEvent sent = null;
        // Polling for up to 100 rounds of 20 ms, about 2 s, checks every report in each round. The
        // last IApp seen and the last event for widget "A.3.1.1" are kept.
        for (int i = 0; i < 100 && (run == null || sent == null); i++) {
            Thread.sleep(20);
            for (Object report : service.getReports()) {
                if (report instanceof IApp) {
                    run = (IApp) report;
                } else if (report instanceof IEvent && "A.3.1.1".equals(((IEvent) report).getWidgetId())) {
                    sent = (IEvent) report;
                }
            }
        }
        // The app's reports of its own start also arrive, so run is the last IApp that came in.
        assertEquals("telectr", run.getId());
        assertEquals("A.3.1.1", sent.getWidgetId());
        assertEquals("click", sent.getId());
        Map props = sent.getProps();
        assertEquals("1.2", props.get("agnes_from"));
        assertEquals("kept", props.get("from"));
        assertEquals("reserved", props.get("ERR:agnes_from"));
        // The event also carries the app's version set above and a run id.
        assertEquals("1.0", props.get("app_version"));
        assertTrue(props.containsKey("app_run_id"));
    }
}
