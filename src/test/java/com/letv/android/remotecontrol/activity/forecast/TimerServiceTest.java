/*
 * Tests programme reminders. schedule builds tomorrow's list for a channel inside a bare
 * FragmentActivity and waits for its rows. leaveTheApp makes ActivityManager report the app's only
 * process as cached. The tests order, cancel and reorder a programme with its row's button,
 * advance the main looper two days and count notifications. Engine's order list is the shared
 * state checked between clicks: it is empty after a cancel. The helpers are public and static so
 * MainControlActivityTest reuses them.
 */
package com.letv.android.remotecontrol.activity.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.AboutUSActivity;
import com.letv.android.remotecontrol.activity.MyDeviceActivity;
import com.letv.android.remotecontrol.activity.video.DetailsListTodayFragment;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.shared.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

    /** Tomorrow's schedule of a star channel, as the three-day page shows it, loaded. */
    public static ListView schedule(Application app) throws InterruptedException {
        // The bundle holds the channel's id, type and stream address for DetailsListTodayFragment.
        // The final constructor argument 1 is what makes the list the one the method comment calls
        // tomorrow's.
        Bundle channel = new Bundle();
        channel.putInt("channel_id", 101);
        channel.putString("channel_type", "star");
        channel.putString("stream_url", "http://127.0.0.1/live/101.m3u8");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its list view exists for the lookup on the
        // next line.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DetailsListTodayFragment(app, channel, 1)).commitNow();
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.details_list)).getRefreshableView();
        // Returns only once the adapter has more than one row, since callers read row 1. The loop
        // runs up to 200 rounds, each advancing the looper clock 50 ms and sleeping 20 ms of real
        // time for loading done elsewhere.
        for (int i = 0; i < 200 && list.getAdapter().getCount() <= 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return list;
    }

    /** The user has left the app: its process is in the background. */
    public static void leaveTheApp(Application app) {
        // The process is named after the package, with pid 1 and no package list.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The singleton list replaces every process the shadow reported before, so this cached
        // process is the only one.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void aReminderOrderedCancelledAndOrderedAgainFiresItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.wire();
        ListView list = schedule(app);
        // Row 1 exists because schedule waits for more than one row.
        View programme = list.getAdapter().getView(1, null, list);
        String title = ((TextView) programme.findViewById(R.id.loop_title)).getText().toString();
        TextView order = (TextView) programme.findViewById(R.id.loop_more);
        // Before any click the button reads as the channel_order string, meaning no reminder is
        // set yet.
        assertEquals(app.getString(R.string.channel_order), order.getText().toString());
        // First click: the reminder is ordered.
        order.performClick();
        // cancelled and ordered again, it still fires
        list.getAdapter().getView(1, null, list).findViewById(R.id.loop_more).performClick();
        assertTrue(Engine.getInstance().getOrderList().isEmpty());
        list.getAdapter().getView(1, null, list).findViewById(R.id.loop_more).performClick();

        // the user has left the app: the reminder comes as a notification
        leaveTheApp(app);
        // Advancing two days of looper time lets a timer for tomorrow's programme fire without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(2));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Exactly one notification, so ordering, cancelling and ordering again left a single
        // reminder.
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The content text is the order_up_notify_content string with the programme title read
        // from the row earlier.
        assertEquals(app.getString(R.string.order_up_notify_content, title),
                shadowOf(shown).getContentText().toString());
        // tapped, it opens the quick remote over the lock screen
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MyDeviceActivity.class.getName(), open.getComponent().getClassName());
        // IS_NOTIFY marks that MyDeviceActivity was opened from the reminder.
        assertTrue(open.getBooleanExtra(TimerService.IS_NOTIFY, false));

        // tapped again, the reminder is cancelled
        list.getAdapter().getView(1, null, list).findViewById(R.id.loop_more).performClick();
        assertTrue(Engine.getInstance().getOrderList().isEmpty());
    }

    /** A reminder cancelled after a screen of the app stopped the service and the home key started it stays quiet. */
    @Test
    public void aReminderCancelledAfterTheServiceWasStoppedAndStartedAgainDoesNotAlert() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.wire();
        ListView list = schedule(app);
        // Orders the programme before the service is stopped and started again.
        list.getAdapter().getView(1, null, list).findViewById(R.id.loop_more).performClick();
        // a screen of the app shows (the service stops), then the home key (it starts again)
        Robolectric.buildActivity(AboutUSActivity.class).setup();
        // The reason extra homekey separates the home key from other causes of
        // ACTION_CLOSE_SYSTEM_DIALOGS.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel comes after the restart, so the restarted service must honour it.
        list.getAdapter().getView(1, null, list).findViewById(R.id.loop_more).performClick();
        assertTrue(Engine.getInstance().getOrderList().isEmpty());

        leaveTheApp(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(2));
        // No notification at all, so the reminder cancelled after the restart did not fire.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}
