package com.stv.stvpush;

import android.content.Context;
import android.content.Intent;

import com.letv.android.io.IoException;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the forward-IO part of the push app com.stv.stvpush (its service
 * com.stv.stvpush.service.StvPushService; the host hands it the intents the app starts that
 * service with). An app registers for a service id (FORWARD_REGISTER, answered by the broadcast
 * ACTION_RECEIVE_PUSH_COMMAND) and then forwards data into that service (FORWARD_IN). A service's
 * data for this phone comes back to the app as the broadcast ACTION_RECEIVE_FORWARD_OUT_MESSAGE.
 * The services behind it are other stand-ins (the chat server), by service id. The push app works
 * on its own thread, as it runs in its own process.
 */
public final class ForwardIo {
    public static final String PUSH_PERMISSION = "com.stv.stvpush.permission.SEND_PUSH";
    private static final String REGISTER = "com.stv.stvpush.EXTRA_VALUE_FORWARD_REGISTER";
    private static final String FORWARD_IN = "com.stv.stvpush.EXTRA_VALUE_FORWARD_IN";

    /** A service reached through forward-IO. */
    public interface Service {
        void forwardIn(Device from, byte[] data);
    }

    /** A phone's end of forward-IO, as a service sees it. */
    public interface Device {
        String getDeviceId();

        void forwardOut(byte[] data);
    }

    private final Context context;
    private final String deviceId;
    private final Map<String, Service> services = new ConcurrentHashMap<String, Service>();
    /** package + "/" + service id of each registration */
    private final Set<String> registered = ConcurrentHashMap.newKeySet();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "stvpush-forward-io");
        thread.setDaemon(true);
        return thread;
    });
    private volatile String registeredPackage;

    /** deviceId: this phone's id in the push system, "--" and its IMEI. */
    public ForwardIo(Context context, String deviceId) {
        this.context = context.getApplicationContext();
        this.deviceId = deviceId;
    }

    public void addService(String serviceId, Service service) {
        services.put(serviceId, service);
    }

    /** this phone, as the services see it */
    private final Device phone = new Device() {
        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public void forwardOut(byte[] data) {
            String pkg = registeredPackage;
            if (pkg == null) {
                return;
            }
            Intent out = new Intent("com.stv.stvpush.ACTION_RECEIVE_FORWARD_OUT_MESSAGE");
            out.addCategory(pkg);
            out.setPackage(pkg);
            out.putExtra("value_message", data);
            context.sendBroadcast(out);
        }
    };

    /** An intent the app started the push service with; the forward-IO ones are taken. */
    public boolean handle(final Intent intent) {
        final String what = intent.getStringExtra("extra_push");
        if (!REGISTER.equals(what) && !FORWARD_IN.equals(what)) {
            return false;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String pkg = intent.getStringExtra("pkg");
                String serviceId = intent.getStringExtra("service_id");
                Service service = serviceId == null ? null : services.get(serviceId);
                if (REGISTER.equals(what)) {
                    // the app sends the request, then waits; the answer crosses back between processes
                    sleep(50);
                    Intent answer = new Intent("com.stv.stvpush.ACTION_RECEIVE_PUSH_COMMAND");
                    answer.addCategory(pkg);
                    answer.setPackage(pkg);
                    answer.putExtra("value_command", REGISTER);
                    if (service == null) {
                        answer.putExtra("value_result", IoException.CODE_SERVER_NOTRUN);
                        answer.putExtra("value_error_info", "no service " + serviceId);
                    } else {
                        registered.add(pkg + "/" + serviceId);
                        registeredPackage = pkg;
                        answer.putExtra("value_result", 0);
                    }
                    context.sendBroadcast(answer);
                } else if (service != null && registered.contains(pkg + "/" + serviceId)) {
                    service.forwardIn(phone, intent.getByteArrayExtra("value_message"));
                }
            }
        });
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
