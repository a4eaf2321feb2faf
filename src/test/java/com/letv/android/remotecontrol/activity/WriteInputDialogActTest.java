/*
 * Follows a text request from the TV back to the TV. With the input-button setting on, the TV
 * service from AppHost and the connection manager bound, choosing the TV as Engine's current
 * device lets the service's focusEditText start WriteInputDialogAct. That activity receives the
 * edit ID and the current text. The test then types, presses send, and polls the service's static
 * RECORD log until the input line for the TV appears, finally checking that the activity finishes.
 */
package com.letv.android.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WriteInputDialogActTest {

    @Test
    public void whenTheTvAsksForTextWhatIsTypedReachesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The input-button preference is switched on before any connection is made.
        PreferencesUtil.setInputButtonControl(app, true);
        RemoteDeviceManagerService tv = AppHost.tv();
        // Called for its effect of bringing up the remote device manager; idling the main looper
        // afterwards lets queued binding work run.
        TVConnectionManager.getInstance(app).getRemoteDeviceManager();
        ShadowLooper.idleMainLooper();
        // picking the TV registers the app's callback with it
        Engine.getInstance().setmCurrentDevice(new DeviceInfo(1, RemoteDeviceManagerService.TV_ID, "Living room TV"));
        // focusEditText is repeated because a call may arrive before the app's callback is
        // registered. The loop stops once any activity start shows up, or after 100 tries of about
        // 10 ms.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            tv.focusEditText(RemoteDeviceManagerService.TV_ID, 3, "news");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(WriteInputDialogAct.class.getName(), asked.getComponent().getClassName());
        // The edit ID passed as the int 3 must reach the intent as the string "3".
        assertEquals("3", asked.getStringExtra("TV_INPUT_EDITID"));

        WriteInputDialogAct input = Robolectric.buildActivity(WriteInputDialogAct.class, asked).setup().get();
        EditText text = (EditText) input.findViewById(R.id.input_et);
        // The box starts with the text the TV sent, so the user edits rather than retypes.
        assertEquals("news", text.getText().toString());
        text.setText("evening news");
        input.findViewById(R.id.inputSend).performClick();
        // Only sleeps, no looper idling, so the send is expected to complete on another thread.
        // The poll lasts about one second.
        for (int i = 0; i < 100 && !RemoteDeviceManagerService.RECORD.contains("input letv-tv-1 evening news"); i++) {
            Thread.sleep(10);
        }
        // RECORD's contents are the failure message, so a failing run shows what did reach the
        // service.
        assertTrue(RemoteDeviceManagerService.RECORD.toString(),
                RemoteDeviceManagerService.RECORD.contains("input letv-tv-1 evening news"));
        assertTrue(input.isFinishing());
    }
}
