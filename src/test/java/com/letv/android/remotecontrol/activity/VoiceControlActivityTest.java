/*
 * Starts VoiceControlActivity as an outside app would for a result. It passes a target index and a
 * voice JSON asking for the TV's power. The activity must finish during setup with RESULT_OK, a
 * one-name device list and an air-conditioner state whose mode is cool.
 */
package com.letv.android.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceControlActivityTest {

    /** An outside app starts it for a result: the device at the index asked for and the air conditioner's state. */
    @Test
    public void answersTheDeviceAskedForAndTheAirConditionersState() throws Exception {
        // Index 1 is the device the test expects in result_device_list; the JSON's intent object
        // is the request passed under EXTRA_VOICE_JSON.
        Intent intent = new Intent().putExtra(VoiceControlActivity.EXTRA_TARGET_INDEX, 1)
                .putExtra(VoiceControlActivity.EXTRA_VOICE_JSON, "{\"intent\":{\"operation\":\"power\",\"device\":\"tv\"}}");
        VoiceControlActivity activity = Robolectric.buildActivity(VoiceControlActivity.class, intent).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Finishing is checked straight after setup, so the activity answers without any user
        // input.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList("Letv X50"), shadow.getResultIntent().getStringArrayListExtra("result_device_list"));
        // aircon_state is a JSON string, parsed here so only its mode field is compared.
        assertEquals("cool", new JSONObject(shadow.getResultIntent().getStringExtra("aircon_state")).getString("mode"));
    }
}
