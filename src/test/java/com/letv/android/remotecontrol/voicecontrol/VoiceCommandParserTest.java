/*
 * Checks how parseCommand turns voice JSON into a Bundle of command code, message and target. The
 * intent helper builds one TV_Control scene object from an operation, a device and a value.
 * assertCommand parses it and compares the three keys, passing the JSON as the assertion message
 * so that a failure names its input. The -1 default separates a missing command_int from a real 0.
 */
package com.letv.android.remotecontrol.voicecontrol;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceCommandParserTest {

    private static String intent(String operation, String device, String value) {
        return "{\"scene_name\":\"<TV_Control>\",\"intent\":{\"operation\":\"" + operation + "\",\"device\":\""
                + device + "\",\"value\":\"" + value + "\"}}";
    }

    private static void assertCommand(String json, int command, String msg, String target) {
        Bundle b = VoiceCommandParser.parseCommand(json);
        assertEquals(json, command, b.getInt("command_int", -1));
        assertEquals(json, msg, b.getString("command_msg"));
        assertEquals(json, target, b.getString("command_target"));
    }

    @Test
    public void eachOperationGivesItsCommandCode() {
        String[] operations = { "volume_up", "volume_down", "channel_up", "channel_down", "power", "return", "menu",
                "home", "screenshot", "temperature" };
        // The operations in list order map to codes 1 to 10, so volume_up is 1, power is 5 and
        // temperature is 10.
        for (int i = 0; i < operations.length; i++) {
            assertCommand(intent(operations[i], "tv", ""), i + 1, "", "tv");
        }
        // source maps to 13, and an empty device gives an empty target.
        assertCommand(intent("source", "", ""), 13, "", "");
    }

    @Test
    public void valueAndDeviceCarryTheCommandsArgument() {
        assertCommand(intent("power", "air_conditioner", "close"), 5, "close", "air_conditioner");
        assertCommand(intent("temperature", "air_conditioner", "26"), 10, "26", "air_conditioner");
        assertCommand(intent("power", "set_top_boxes", "open"), 5, "open", "set_top_boxes");
        // An unknown device such as fridge is dropped from the target, but its value still comes
        // through.
        assertCommand(intent("power", "fridge", "open"), 5, "open", "");
    }

    @Test
    public void theFirstKnownIntentOfAnArrayCounts() {
        // dance is unknown and is skipped; menu is the first known intent, so the result is 7 and
        // the later home intent is ignored.
        assertCommand("[" + intent("dance", "tv", "") + "," + intent("menu", "tv", "") + ","
                + intent("home", "tv", "") + "]", 7, "", "tv");
    }

    @Test
    public void whatIsNotUnderstoodIsCommandZero() {
        // The inputs are null, empty text, plain words, cut-off JSON, an empty array, an object
        // without intent, and an unknown operation; each gives 0 with empty strings, not null.
        for (String json : new String[] { null, "", "volume up", "{\"intent\":", "[]", "{\"operation\":\"menu\"}",
                intent("dance", "tv", "") }) {
            assertCommand(json, 0, "", "");
        }
    }
}
