package com.letv.android.remotecontrol.service;

import static com.elvora.biz.UEI_IRBizTest.await;
import static com.elvora.biz.UEI_IRBizTest.awaitCount;
import static com.elvora.biz.UEI_IRBizTest.awaitSent;
import static com.elvora.biz.UEI_IRBizTest.engineBehindTheActivation;
import static com.elvora.biz.UEI_IRBizTest.freshChip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elvora.control.Service;
import com.letv.android.remotecontrol.datatransaction.DeviceDataTransaction;
import com.letv.android.remotecontrol.entity.DeviceLoader;
import com.letv.android.remotecontrol.transaction.AirconControlManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VoiceControlManagerServiceTest {

    /**
     * An outside app's voice commands on the bound service, behind the QuickSet activation (which
     * the service always refuses; the test sets up the remotes): "volume up on the TV" sends the
     * TV's key, also when the TV is named by its index among the TVs, "turn the air conditioner on"
     * sends its power key and broadcasts its state once on.
     */
    @Test
    public void voiceCommandsSendTheTvKeyAndTellTheAirConditionersState() throws Exception {
        Service chip = freshChip();
        engineBehindTheActivation();
        chip.setup.getBrandsEx(0, null, 0, false, "en");
        chip.setup.getCodesetCountByBrand(0, null, 1);
        DeviceDataTransaction.updateSavedDevice(new DeviceLoader(chip.setup.addDeviceWithLabel(0, null, 0, "Sony TV")));
        chip.setup.getBrandsEx(0, null, 9, false, "en");
        chip.setup.getCodesetCountByBrand(0, null, 0);
        DeviceDataTransaction.updateSavedDevice(new DeviceLoader(chip.setup.addAirConDeviceByIndex(0, null, "Gree", 0)));
        final List<Intent> states = new ArrayList<Intent>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent);
            }
        }, new IntentFilter(AirconControlManager.BROADCAST_ACTION_AIRCON_STATE));
        VoiceControlManager voice = VoiceControlManager.Stub.asInterface(
                Robolectric.setupService(VoiceControlManagerService.class).onBind(new Intent()));

        assertEquals("Sony TV;", send(voice, command("volume_up", "tv", "")));
        awaitSent(chip, "C1010:Volume +");
        // naming the first TV by its index (0; the air conditioner is listed first among all devices)
        assertEquals("Sony TV;", send(voice, command("volume_down", "tv", ""), 0));
        awaitSent(chip, "C1010:Volume -");
        assertEquals("Gree;", send(voice, command("power", "air_conditioner", "open")));
        awaitSent(chip, "C1900:Power");
        awaitCount(states, 1);
        assertEquals(0, states.get(0).getIntExtra("result", -1));
        assertTrue(new JSONObject(states.get(0).getStringExtra("aircon_state")).getBoolean("power"));
    }

    private static String command(String operation, String device, String value) {
        return "{\"scene_name\":\"<TV_Control>\",\"intent\":{\"operation\":\"" + operation + "\",\"device\":\""
                + device + "\",\"value\":\"" + value + "\"}}";
    }

    /** The call comes on a binder thread, while the app's main thread runs. */
    private static String send(VoiceControlManager voice, String json) throws Exception {
        return send(voice, json, -1);
    }

    private static String send(final VoiceControlManager voice, final String json, final int index)
            throws Exception {
        final String[] result = new String[1];
        new Thread() {
            @Override
            public void run() {
                try {
                    result[0] = voice.sendVoiceControl(json, index);
                } catch (Exception e) {
                    result[0] = e.toString();
                }
            }
        }.start();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        return result[0];
    }
}
