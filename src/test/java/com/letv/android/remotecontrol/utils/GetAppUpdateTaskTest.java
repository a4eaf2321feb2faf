/*
 * Checks that the update check stays silent when the installed version matches the server's, and
 * otherwise shows a dialog whose positive button opens the download link. The check helper runs
 * the task, waits for its result and drains the main looper so the task's UI work runs, then
 * returns the newest dialog. The test calls check twice on one activity, lowering the installed
 * versionCode in between.
 */
package com.letv.android.remotecontrol.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GetAppUpdateTaskTest {

    private AlertDialog check(Activity activity) throws Exception {
        GetAppUpdateTask task = new GetAppUpdateTask(activity);
        task.execute();
        // The bounded get makes a stuck task fail the test with a timeout instead of hanging it.
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no dialog has been shown, which the first assertion relies on.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The update server's version is the app's own: nothing shows; an older app is offered it. */
    @Test
    public void newerVersionIsOfferedForDownload() throws Exception {
        AppHost.videoApi();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(check(activity));

        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        // A versionCode of 0 makes the reinstalled package report an older version than the
        // server's, so the second check takes the offer path.
        info.versionCode = 0;
        shadowOf(activity.getPackageManager()).installPackage(info);
        AlertDialog dialog = check(activity);
        assertEquals("Version 1.0 is out. Download it?", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click handler run and start the download activity before it is read
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(AppConstant.API_BASE_URL + "/download/remotecontrol.apk", download.getDataString());
    }
}
