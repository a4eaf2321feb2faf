package com.stv.stvpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the push part of the push app com.stv.stvpush (its service
 * com.stv.stvpush.service.StvPushService; the host hands it the intents the app starts that
 * service with). An app registers with its app id and key and gets a registration id, answered by
 * the broadcast ACTION_RECEIVE_PUSH_COMMAND as every other push request is; a registered app can be
 * sent messages (ACTION_RECEIVE_PUSH_MESSAGE) and reports each one it got (COUNTMESSAGE). It works
 * on its own thread, as it runs in its own process.
 */
public final class StvPush {
    private static final String TAG = "StvPushStandIn";
    private static final String VALUE = "com.stv.stvpush.EXTRA_VALUE_";
    private static final String COUNT = VALUE + "COUNTMESSAGE";

    private final Context context;
    /** package -> registration id */
    private final Map<String, String> registered = new ConcurrentHashMap<String, String>();
    /** the ids of the messages the apps reported */
    private final List<Long> counted = new CopyOnWriteArrayList<Long>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "stvpush-push");
        thread.setDaemon(true);
        return thread;
    });

    public StvPush(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The registration id of an app, null before it registers. */
    public String getRegId(String pkg) {
        return registered.get(pkg);
    }

    /** The ids of the messages the apps reported having received. */
    public List<Long> getCounted() {
        return counted;
    }

    /** An intent the app started the push service with; the push requests are taken. */
    public boolean handle(final Intent intent) {
        final String what = intent.getStringExtra("extra_push");
        if (what == null || !what.startsWith(VALUE) || what.startsWith(VALUE + "FORWARD_")) {
            return false;
        }
        worker.execute(() -> {
            String pkg = intent.getStringExtra("pkg");
            if (COUNT.equals(what)) {
                counted.add(intent.getLongExtra("msg_id", 0));
                return;
            }
            // the app sends the request, then waits; the answer crosses back between processes
            sleep(50);
            Intent answer = new Intent("com.stv.stvpush.ACTION_RECEIVE_PUSH_COMMAND");
            answer.addCategory(pkg);
            answer.setPackage(pkg);
            answer.putExtra("value_command", what);
            answer.putExtra("value_result", 0);
            if (what.equals(VALUE + "REGISTER") || what.equals(VALUE + "REGISTER2")) {
                String key = what.endsWith("2") ? intent.getStringExtra("sendids") : intent.getStringExtra("app_id");
                String regId = UUID.nameUUIDFromBytes((pkg + ":" + key).getBytes()).toString().replace("-", "");
                registered.put(pkg, regId);
                answer.putExtra("value_regid", regId);
            } else if (what.startsWith(VALUE + "UNREGISTER")) {
                registered.remove(pkg);
            }
            Log.i(TAG, what + " from " + pkg);
            context.sendBroadcast(answer);
        });
        return true;
    }

    /**
     * Sends a message to a registered app (msgType 1 a notification, others a message for the
     * app); false when the app is not registered.
     */
    public boolean send(String pkg, int msgType, long msgId, String message) {
        if (!registered.containsKey(pkg)) {
            return false;
        }
        Intent intent = new Intent("com.stv.stvpush.ACTION_RECEIVE_PUSH_MESSAGE");
        intent.addCategory(pkg);
        intent.setPackage(pkg);
        intent.putExtra("msg_type", msgType);
        intent.putExtra("value_message_id", msgId);
        intent.putExtra("value_message", message);
        context.sendBroadcast(intent);
        return true;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
