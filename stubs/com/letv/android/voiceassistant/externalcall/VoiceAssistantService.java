package com.letv.android.voiceassistant.externalcall;

import android.os.RemoteException;

import com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExSend;
import com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the external-call service of the voice-assistant app (action
 * com.letv.voiceassistant.externalcall.service), a host that is not rebuilt. host/AppHost hands it
 * to bindService. It does no listening of its own: what the user says to it is given by
 * {@link #say} (a semantic result, as VoiceCommandParser reads it), and each invokCallBack sends the
 * oldest unsent one to the registered callback. Every call is kept in {@link #calls}.
 */
public class VoiceAssistantService extends LetvVoiceExService.Stub {
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final LinkedList<String> heard = new LinkedList<String>();
    private LetvVoiceExSend callback;

    public synchronized void say(String semanticResult) {
        heard.add(semanticResult);
    }

    @Override
    public synchronized void registerSendCall(LetvVoiceExSend callback) {
        calls.add("registerSendCall");
        this.callback = callback;
    }

    @Override
    public synchronized void invokCallBack() throws RemoteException {
        calls.add("invokCallBack");
        if (callback != null && !heard.isEmpty()) {
            callback.sendExMessage(heard.removeFirst());
        }
    }

    @Override
    public synchronized void unRegister() {
        calls.add("unRegister");
        callback = null;
    }
}
