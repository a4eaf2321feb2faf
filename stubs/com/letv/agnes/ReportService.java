/*
 * Keeps each report in arrival order in a list that getReports returns, and logs its kind and id;
 * no method uses its int argument.
 */
package com.letv.agnes;

import android.os.Parcelable;
import android.util.Log;

import com.android.letv.agnes.service.beans.IApp;
import com.android.letv.agnes.service.beans.IEvent;
import com.android.letv.agnes.service.beans.IMusicPlay;
import com.android.letv.agnes.service.beans.IReportService;
import com.android.letv.agnes.service.beans.IVideoPlay;
import com.android.letv.agnes.service.beans.IWidget;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics report service of the app com.letv.agnes (action
 * com.letv.agnes.REPORT_SERVICE), which the tracker's ReportManager binds: it records each report
 * it gets, in order, and logs it.
 */
public class ReportService extends IReportService.Stub {
    public static final String ACTION = "com.letv.agnes.REPORT_SERVICE";
    public static final String PACKAGE = "com.letv.agnes";
    private static final String TAG = "AgnesStandIn";

    private final List<Parcelable> reports = new CopyOnWriteArrayList<Parcelable>();

    /** The reports received so far. */
    public List<Parcelable> getReports() {
        return reports;
    }

    private void record(String kind, String id, Parcelable report) {
        reports.add(report);
        Log.i(TAG, "report " + kind + " " + id);
    }

    @Override
    public void reportApp(int ext, IApp app) {
        record("app", app.getId(), app);
    }

    @Override
    public void reportEvent(int ext, IEvent event) {
        record("event", event.getWidgetId() + " " + event.getId() + " " + event.getProps(), event);
    }

    @Override
    public void reportMusicPlay(int ext, IMusicPlay musicPlay) {
        record("music play", musicPlay.getId(), musicPlay);
    }

    @Override
    public void reportVideoPlay(int ext, IVideoPlay videoPlay) {
        record("video play", videoPlay.getId(), videoPlay);
    }

    @Override
    public void reportWidget(int ext, IWidget widget) {
        record("widget", widget.getId(), widget);
    }
}
