package com.htc.circontrol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.etek.ircore.RemoteCore;
import com.htc.htcircontrol.HtcIrData;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the HTC IR SDK's CIRControl, a blaster: it records each frame as
 * "frequency:cycles" and answers each send on the handler (message 2, its id under "RID").
 */
public class CIRControl {

    public static final List<String> SENT = new CopyOnWriteArrayList<String>();

    private final Handler handler;
    private boolean started;

    public CIRControl(Context context, Handler handler) {
        this.handler = handler;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public UUID transmitIRCmd(HtcIrData data, boolean dropPending) {
        UUID rid = UUID.randomUUID();
        SENT.add(RemoteCore.frame(data.frequency, data.frame));
        Message message = handler.obtainMessage(2);
        Bundle bundle = new Bundle();
        bundle.putSerializable("RID", rid);
        message.setData(bundle);
        message.sendToTarget();
        return rid;
    }
}
