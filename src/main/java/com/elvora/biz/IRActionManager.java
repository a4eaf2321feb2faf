package com.elvora.biz;

import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.transaction.IRCommand;
import com.elvora.control.IControl;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The queue of IR commands sent through the QuickSet control interface, in order, on a thread of
 * its own while the manager runs: a command presses a function (IsStopIR false) or ends what is
 * sent (true).
 */
public class IRActionManager {

    private static IRActionManager singleton;
    private final LinkedBlockingQueue<IRCommand> commands = new LinkedBlockingQueue<IRCommand>();
    private Thread sender;

    public IRActionManager() {
    }

    /** The manager of key tests and learning; the remotes' keys go through UEI_IRBiz.getCommandManager(). */
    public static synchronized IRActionManager getSingleton(UEI_IRBiz irBiz) {
        if (singleton == null) {
            singleton = new IRActionManager();
        }
        return singleton;
    }

    public synchronized void startManager() {
        if (sender != null) {
            return;
        }
        commands.clear();
        sender = new Thread("IRActionManager") {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        send(commands.take());
                    }
                } catch (InterruptedException e) {
                    IR_Log.e("IRActionManager stopped");
                }
            }
        };
        sender.start();
    }

    public synchronized void stopManager() {
        if (sender != null) {
            sender.interrupt();
            sender = null;
        }
    }

    /** False when the manager is not running. */
    public synchronized boolean addIRCommand(IRCommand command) {
        return sender != null && commands.offer(command);
    }

    private void send(IRCommand command) {
        IControl control = UEI_IRBiz.getmControl();
        try {
            if (command.IsStopIR) {
                control.stopIR();
            } else {
                control.sendIR(command.DeviceId, command.KeyId, command.IsKeyId);
            }
        } catch (Exception e) {
            IR_Log.e("IR send error device " + command.DeviceId + " key " + command.KeyId, e);
        }
    }
}
