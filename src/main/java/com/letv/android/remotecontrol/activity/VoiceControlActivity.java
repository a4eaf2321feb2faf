/*
 * Handles a voice request entirely in onResume: it passes the JSON extra to VoiceCommandParser,
 * returns a fixed list of device names and a fixed air-conditioner state as the result, unbinds
 * the application services and finishes.
 */
package com.letv.android.remotecontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.voicecontrol.VoiceCommandParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceControlActivity extends Activity {
    public static final String EXTRA_TARGET_INDEX = "target_index";
    public static final String EXTRA_VOICE_JSON = "voice_json_string";
    private String mVoiceJsonStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("VoiceControlActiviy", "ActivityCreated!");
        setContentView(R.layout.activity_config);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        Log.d("VoiceControlActiviy", "VoiceControlActivity Created!");
        Intent intent = getIntent();
        this.mVoiceJsonStr = intent.getStringExtra(EXTRA_VOICE_JSON);
        // With the default -1 all three names are returned; 0 to 2 picks one, and any other value
        // throws IndexOutOfBoundsException.
        int targetIndex = intent.getIntExtra(EXTRA_TARGET_INDEX, -1);
        VoiceCommandParser.parseCommand(this.mVoiceJsonStr);
        ArrayList<String> stringDevices = new ArrayList<>();
        ArrayList<String> stringResult = new ArrayList<>();
        stringDevices.add("Haier TV");
        stringDevices.add("Letv X50");
        stringDevices.add("GeHua STB");
        if (targetIndex != -1) {
            stringResult.add(stringDevices.get(targetIndex));
        } else {
            stringResult.addAll(stringDevices);
        }
        // Fixed values; a JSONException is only logged, and the object keeps the keys already put.
        JSONObject airconJson = new JSONObject();
        try {
            airconJson.put("temp", "24");
            airconJson.put("mode", "cool");
            airconJson.put("power", "on");
            airconJson.put("swing", "off");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent resultIntent = new Intent();
        resultIntent.putStringArrayListExtra("result_device_list", stringResult);
        resultIntent.putExtra("aircon_state", airconJson.toString());
        setResult(RESULT_OK, resultIntent);
        Log.d("VoiceControlActiviy", "Result Set!");
        // Services are unbound before finish, so the caller gets the result with no bindings left.
        RMApplication.getSingleton().unbindServices();
        finish();
        super.onResume();
    }
}
