package com.synenix.tv.sdk.mobile;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the speech SDK's TV client, which hands the phone's speech to the recogniser of the
 * TV (or speaker) at an IP. There is no such TV here: it records each call in {@link #calls}
 * ("start ip", "talk", ...) and answers as a TV that accepts the connection and the talk would;
 * recognition runs on the TV, so no result comes back.
 */
public class LeleVoiceClient {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final String ip;
    private LeleClientListener listener;
    private boolean started;

    public LeleVoiceClient(Context context, String ip) {
        this.ip = ip;
    }

    public void setListener(LeleClientListener listener) {
        this.listener = listener;
    }

    public void onCreate() {
        calls.add("create " + ip);
    }

    public void onStart() {
        calls.add("start " + ip);
        started = true;
        if (listener != null) {
            listener.onConnect();
        }
    }

    public void onStop() {
        calls.add("stop " + ip);
        if (started && listener != null) {
            listener.onDisconnect();
        }
        started = false;
    }

    public void onDestory() {
        calls.add("destroy " + ip);
        listener = null;
    }

    public void talk() {
        calls.add("talk");
        if (listener != null) {
            listener.onRecordStart();
        }
    }

    public void stopTalk() {
        calls.add("stopTalk");
        if (listener != null) {
            listener.onRecordEnd();
            listener.onFinish();
        }
    }
}
