package com.letv.android.remotecontrol.voicecontrol;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Turns the voice assistant's semantic result into a panel command. The result is one intent, or
 * the array of intents the speech SDK's semantic engine gives (the first one with a known
 * operation counts), each of the form
 * <pre>{"scene_name": "...", "score": 90, "intent": {"operation": "volume_up", "device": "tv", "value": ""}}</pre>
 * operation: volume_up 1, volume_down 2, channel_up 3, channel_down 4, power 5 (value "open" or
 * "close"), return 6, menu 7, home 8, screenshot 9, temperature 10 (value in degrees), source 13.
 * device: tv, air_conditioner or set_top_boxes; anything else is no device.
 * The Bundle holds command_int (0 when nothing is understood), command_msg (the value) and
 * command_target (the device).
 */
public class VoiceCommandParser {
	public static final String COMMAND_INT = "command_int";
	public static final String COMMAND_MSG = "command_msg";
	public static final String COMMAND_TARGET = "command_target";

	private static final String[] OPERATIONS = { null, "volume_up", "volume_down", "channel_up",
			"channel_down", "power", "return", "menu", "home", "screenshot", "temperature", null, null,
			"source" };
	private static final String[] TARGETS = { "tv", "air_conditioner", "set_top_boxes" };

	public static Bundle parseCommand(String json) {
		Bundle b = new Bundle();
		b.putInt(COMMAND_INT, 0);
		b.putString(COMMAND_MSG, "");
		b.putString(COMMAND_TARGET, "");
		if (json == null) {
			return b;
		}
		try {
			Object value = new JSONTokener(json).nextValue();
			JSONArray intents = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
			for (int i = 0; i < intents.length(); i++) {
				JSONObject intent = intents.optJSONObject(i);
				intent = intent == null ? null : intent.optJSONObject("intent");
				int command = intent == null ? -1 : indexOf(OPERATIONS, intent.optString("operation"));
				if (command > 0) {
					String device = intent.optString("device");
					b.putInt(COMMAND_INT, command);
					b.putString(COMMAND_MSG, intent.optString("value"));
					b.putString(COMMAND_TARGET, indexOf(TARGETS, device) >= 0 ? device : "");
					break;
				}
			}
		} catch (JSONException e) {
		}
		return b;
	}

	private static int indexOf(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (name.equals(names[i])) {
				return i;
			}
		}
		return -1;
	}
}
