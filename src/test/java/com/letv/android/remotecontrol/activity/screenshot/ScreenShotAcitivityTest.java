/*
 * Checks the screenshot flow. With the TV service from AppHost chosen as Engine's current device
 * and the connection manager bound, ScreenShotAcitivity asks the TV for a screenshot, and that
 * request must appear in the service's RECORD. The downloaded picture must land in the image view
 * with the progress view hidden. The share button then starts an ACTION_SEND whose EXTRA_STREAM
 * points to a non-empty file. Given that file's path, ShareActivity must build the same kind of
 * intent carrying the file's URI.
 */
package com.letv.android.remotecontrol.activity.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.ShareActivity;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotAcitivityTest {

    @Test
    public void theTvScreenIsCapturedDownloadedAndOfferedForSharing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.tv();
        // the phone is linked with a TV, as the panel leaves it
        Engine.getInstance().setmCurrentDevice(new DeviceInfo(0, RemoteDeviceManagerService.TV_ID, "TV"));
        // Called for its effect of bringing up the remote device manager before the screenshot
        // page asks for one.
        TVConnectionManager.getInstance(app).getRemoteDeviceManager();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenShotAcitivity shot = Robolectric.buildActivity(ScreenShotAcitivity.class).setup().get();
        ImageView picture = (ImageView) shot.findViewById(R.id.loading_image_view);
        // Up to 200 rounds of about 20 ms, roughly four seconds, for the download to finish and
        // post the image to the main looper.
        for (int i = 0; i < 200 && picture.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // RECORD is the failure message, so a failing run lists every request the TV received.
        assertTrue(RemoteDeviceManagerService.RECORD.toString(),
                RemoteDeviceManagerService.RECORD.contains("screenshot " + RemoteDeviceManagerService.TV_ID));
        assertTrue(picture.getDrawable() != null);
        assertEquals(View.GONE, shot.findViewById(R.id.loading_progress).getVisibility());

        shot.findViewById(R.id.screen_share_btn).performClick();
        // The share intent is started through the application, so it is read from the
        // application's shadow, not the activity's.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // getPath suits a file URI; a length above zero shows the download actually wrote data.
        File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.length() > 0);

        // the same file handed to the share screen
        ShareActivity sharer = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("file_path", file.getPath())).create().get();
        Intent again = shadowOf(sharer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, again.getAction());
        // Uri.fromFile of the same file must equal the stream extra, so the very file from the
        // screenshot is passed on.
        assertEquals(Uri.fromFile(file), again.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
