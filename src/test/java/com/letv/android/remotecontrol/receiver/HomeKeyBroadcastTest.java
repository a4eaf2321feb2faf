package com.letv.android.remotecontrol.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.interfases.IRunningService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeKeyBroadcastTest {

    private final List<String> calls = new ArrayList<String>();

    private void closeSystemDialogs(String reason) {
        RMApplication.getSingleton().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The home key pauses the app (RMApplication.pause, which calls resume on each service, so the
     * floating remote shows over other apps); an app screen resumes it; other dialogs closing don't.
     */
    @Test
    public void homeKeyPausesTheAppAndAScreenResumesIt() {
        RMApplication.getSingleton().addService(new IRunningService() {
            @Override
            public void pause() {
                calls.add("pause");
            }

            @Override
            public void resume() {
                calls.add("resume");
            }
        });
        closeSystemDialogs("recentapps");
        assertEquals(0, calls.size());

        closeSystemDialogs("homekey");
        assertEquals("[resume]", calls.toString());

        RMApplication.getSingleton().sendBroadcast(new Intent("com.letv.android.remotecontrol.ACTION_RESUME_SERVICE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[resume, pause]", calls.toString());
    }
}
