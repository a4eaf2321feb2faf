package cn.gardario.voicetv.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the vendor TV voice SDK's phone side, which streams the phone's microphone to the
 * TV's recogniser. There is no such TV here: it records each call in {@link #calls} ("connect
 * ip:port", "talkStart", ...) and answers as a TV that accepts the connection and the talk would.
 */
public class MobileControl {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private IMobileControlListener listener;
    private boolean connected;

    public MobileControl(Context context) {
    }

    public void init() {
        calls.add("init");
    }

    public void setListener(IMobileControlListener listener) {
        this.listener = listener;
    }

    public void connect(String ip, int port) {
        calls.add("connect " + ip + ":" + port);
        connected = true;
        if (listener != null) {
            listener.onConnectResult(0);
        }
    }

    public void disconnect() {
        calls.add("disconnect");
        if (connected && listener != null) {
            listener.onDisconnect();
        }
        connected = false;
    }

    public void release() {
        calls.add("release");
        listener = null;
    }

    public void talkStart() {
        calls.add("talkStart");
        if (connected && listener != null) {
            listener.onTalkStart();
        }
    }

    public void talkStop() {
        calls.add("talkStop");
        if (connected && listener != null) {
            listener.onTalkStop();
        }
    }

    public void talkCancel() {
        calls.add("talkCancel");
        if (connected && listener != null) {
            listener.onTalkCancel();
        }
    }
}
