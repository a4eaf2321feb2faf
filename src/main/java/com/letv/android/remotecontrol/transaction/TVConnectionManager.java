/*
 * Routes remote-control commands from the phone to a TV through a bound remote-device service,
 * using one lazily created singleton. Public methods never call the service directly. They post a
 * message to a private HandlerThread, and WorkHandler runs the matching remote call there in queue
 * order, against the device that Engine reports as current when that message is handled.
 * bindService must succeed before any command reaches the TV. Until onServiceConnected stores the
 * manager, every worker method skips its call silently. Device scans return through a broadcast
 * PendingIntent that ScanDevicesIntentReceiver turns into a device list for every listener added
 * through scanDevice. unBindService tears down the receiver, the binding, the queue and the
 * thread, and clears the singleton.
 */
package com.letv.android.remotecontrol.transaction;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.google.gson.JsonObject;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.entity.LocalPlayHistoryModel;
import com.letv.android.remotecontrol.utils.CDEUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotedevice.DeviceCallback;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.RemoteDeviceManager;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lives from the first getInstance call until unBindService. The fields below are written on
 * caller threads and read on the worker thread, with the singleton reference as the only volatile
 * field.
 */
public class TVConnectionManager {
    private final String TAG = "TVConnectionManager";
    /**
     * 消息队列
     */
    private WorkHandler mHandler;
    /**
     * 工作线程
     */
    private HandlerThread mThread;
    // 扫描设备的广播
    private static final String ACTION_SCAN_DEVICES = "com.example.remotedevicedemo.SCAN_DEVICES";

    // 控制命令
    private final static int MSG_SEND_CONTROL = 0x40001;
    // 推送点播
    private static final int MSG_PUSH_VIDEO = 0x40004;
    private static final int MSG_PUSH_LOOP = 0x40005;
    // 启动APP
    private static final int MSG_LUNCH_APP = 0x40002;
    /**
     * Each what code is distinct. handleMessage dispatches on it, and unBindService removes queued
     * messages by the same codes.
     */
    private static final int MSG_CAP_SCREEN = 0x40003;
    private static final int MSG_REGISTER_CALLBACK = 0x40006;
    private static final int MSG_UNREGISTER_CALLBACK = 0x40007;
    private static final int MSG_SEND_BROADCAST = 0x40008;
    private static final int MSG_PUSH_RECORDER = 0x40009;
    private static final int MSG_MOUSE_CURSE = 0x4000a;
    private static final int MSG_MOUSE_PRESS = 0x4000b;
    private static final int MSG_SEND_INPUT = 0x4000c;
    private static final int MSG_SEND_TARGET_CONTROL = 0x4000d;

    /**
     * Set only by onServiceConnected and cleared by unBindService. Every worker method checks it
     * for null and does nothing when it is unset.
     */
    private RemoteDeviceManager mRemoteDeviceManager = null;;
    /**
     * Replaced by each bindService call and never reset to null, so once set it stops
     * getRemoteDeviceManager from starting another bind on this instance.
     */
    private MyServiceConnection connection;
    private Context context;

    /**
     * 当前控制设备的ID
     */
    private String mCurrentDeviceId;
    /**
     * 附加信息
     */
    private Bundle mExtras;
    /**
     * 直播的id
     */
    private String mCurLoopId;

    /**
     * Listeners are added by scanDevice and never removed here, so every scan result reaches each
     * listener ever passed in, in insertion order.
     */
    private List<TVConnectionInterface> connectionInterfaces = new LinkedList<TVConnectionManager.TVConnectionInterface>();
    private ScanDevicesIntentReceiver mScanDevicesIntentReceiver;

    /**
     * Keeps the application context so the long-lived singleton does not hold an Activity. It
     * registers the scan receiver before any scan can fire. It starts the worker thread and builds
     * the handler on its looper, so the first command can be queued at once.
     */
    private TVConnectionManager(Context context) {
        LogUtil.d(TAG, "TVConnectionManager created!");
        this.context = context.getApplicationContext();
        mScanDevicesIntentReceiver = new ScanDevicesIntentReceiver();
        this.context.registerReceiver(mScanDevicesIntentReceiver, new IntentFilter(ACTION_SCAN_DEVICES));
        mThread = new HandlerThread("TVConnectionManager$WrokThread");
        mThread.start();
        mHandler = new WorkHandler(mThread.getLooper());
    }

    private static volatile TVConnectionManager mInstance;

    /**
     * Uses double-checked locking on the volatile field. The context argument is used only on the
     * call that creates the instance; later calls ignore it until unBindService clears the
     * singleton.
     */
    public static TVConnectionManager getInstance(Context cAppContext) {
        if (mInstance == null) {
            synchronized (TVConnectionManager.class) {
                if (mInstance == null) {
                    mInstance = new TVConnectionManager(cAppContext);
                }
            }
        }
        return mInstance;
    }

    /**
     * Binds by explicit package and class name, and BIND_AUTO_CREATE starts the service if needed.
     * The boolean result is only logged. A false result leaves the manager null, and commands keep
     * being dropped.
     */
    public void bindService(ServiceConnectionInterface connectionInterface) {
        Intent intent = new Intent();
        LogUtil.d(TAG, "主线绑定");
        intent.setClassName("com.letv.android.remotedevice",
                "com.letv.android.remotedevice.service.RemoteDeviceManagerService");
        connection = new MyServiceConnection(connectionInterface);
        boolean bindServerResult = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        LogUtil.e(TAG, "bindService = " + bindServerResult);
    }

    public void scanDevice(TVConnectionInterface connectionInterface) {
        LogUtil.d(TAG, "scanDevice start !");
        // A null listener is not stored, and a listener that is already present is not stored
        // again, so repeated scans do not multiply its callbacks.
        if (connectionInterfaces.contains(connectionInterface) == false && connectionInterface != null) {
            connectionInterfaces.add(connectionInterface);
        }
        // A null manager also starts a bind through getRemoteDeviceManager when none is pending.
        // The caller then gets a null list instead of waiting.
        if (getRemoteDeviceManager() == null) {
            LogUtil.d(TAG, "mRemoteDeviceManager is null ,return!");
            connectionInterface.onScanDeviceCompleted(null);
            return;
        }
        LogUtil.d(TAG, "mRemoteDeviceManager is not null = " + getRemoteDeviceManager());
        try {
            Intent intent = new Intent(ACTION_SCAN_DEVICES);
            // Uses request code 0 and no flags, so each scan hands the service a PendingIntent for
            // the same action. The service's broadcast lands in ScanDevicesIntentReceiver, not in
            // this method.
            PendingIntent resultIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            getRemoteDeviceManager().scanDevices(resultIntent);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "scanDevice error " + e.getMessage(), e);
            e.printStackTrace();
        }
    }

    public void sendControlAction(String action) {
        mExtras = null;
        obtainMessageAndSend2Target(MSG_SEND_CONTROL, action);
    }

    /**
     * Targets an explicit device id instead of the current one. The extras are not carried in the
     * message: the handler reads the shared mExtras at handling time, so a later
     * sendControlAction(String) or sendMouseCurser that clears the field first sends null extras.
     */
    public void sendControlAction(String targetDeviceId, String action) {
        try {
            Message msg = obtainWorkHandler().obtainMessage(MSG_SEND_TARGET_CONTROL);
            Bundle data = new Bundle();
            data.putString("id", targetDeviceId);
            data.putString("action", action);
            msg.setData(data);
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Coordinates ride in arg1/arg2. Like the other senders, this one recreates the handler after
     * unBindService.
     */
    public void sendMouseCurser(int x, int y) {
        mExtras = null;
        obtainWorkHandler().obtainMessage(MSG_MOUSE_CURSE, x, y).sendToTarget();

    }

    /**
     * The extras travel in the message, so a following sendControlAction or sendMouseCurser does
     * not change them. The shared field is still set for sendControlAction(String, String).
     */
    public void sendActionWithExtras(String action, Bundle extras) {
        mExtras = extras;
        Message msg = obtainWorkHandler().obtainMessage(MSG_SEND_CONTROL, action);
        msg.setData(extras);
        msg.sendToTarget();
    }

    public void sendBroadCast(String action) {
        obtainMessageAndSend2Target(MSG_SEND_BROADCAST, action);
    }

    public void pushVideo(String value) {
        obtainMessageAndSend2Target(MSG_PUSH_VIDEO, value);
    }

    public void pushRecorder(LocalPlayHistoryModel value) {
        obtainMessageAndSend2Target(MSG_PUSH_RECORDER, value);
    }


    public void pushLoopVideo(String url, String loopId) {
        mCurLoopId = loopId;
        obtainMessageAndSend2Target(MSG_PUSH_LOOP, url);
    }

    public void startTvApp(Intent i) {
        obtainMessageAndSend2Target(MSG_LUNCH_APP, i);
    }

    public void capScreen(PendingIntent pi) {
        obtainMessageAndSend2Target(MSG_CAP_SCREEN, pi);
        // 请求截图
    }

    public void registerCallBack(DeviceCallback callback) {
        obtainMessageAndSend2Target(MSG_REGISTER_CALLBACK, callback);
    }

    /**
     * Written by the worker just before unRegisterCallback reads it, so it always holds the id
     * from the message being handled.
     */
    private String mTempDeviceId;

    /**
     * The device id travels in the message Bundle, so quick calls each unregister against their
     * own id.
     */
    public void unRegisterCallBack(String deviceId, DeviceCallback callback) {
        Message msg = obtainWorkHandler().obtainMessage(MSG_UNREGISTER_CALLBACK, callback);
        Bundle data = new Bundle();
        data.putString("id", deviceId);
        msg.setData(data);
        msg.sendToTarget();
    }

    public void sendInput(String text) {
        obtainMessageAndSend2Target(MSG_SEND_INPUT, text);
    }
    /**
     * Any exception from obtaining or sending the message is logged and swallowed, so the caller
     * gets no signal that a command was dropped.
     */
    public void obtainMessageAndSend2Target(int what, Object object) {
        try {
            obtainWorkHandler().obtainMessage(what, object).sendToTarget();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }
    /**
     * Recreates the thread and handler when unBindService has nulled them. Commands sent to an
     * instance that is still referenced after unbinding therefore queue on a fresh thread. The
     * remote manager stays null, though, so the worker drops them.
     */
    private WorkHandler obtainWorkHandler() {
        if (mHandler == null) {
            mThread = new HandlerThread("TVConnectionManager$WrokThread");
            mThread.start();
            mHandler = new WorkHandler(mThread.getLooper());
        }
        return mHandler;
    }

    /**
     * 发送命令
     * 
     * @param action
     */
    private void sendControl(String action, Bundle extras) {
        // Both checks repeat in every worker method. A null manager means not yet bound, or
        // already unbound. A null device id means Engine has never reported a current device.
        if (getRemoteDeviceManager() != null && mCurrentDeviceId != null) {
            try {
                getRemoteDeviceManager().sendControlAction(mCurrentDeviceId, action, extras);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Turns the int arguments into strings for the "move_cursor" action. For example,
     * sendMouseCurser(120, 45) arrives as arg1 120 and arg2 45 and is sent as x="120", y="45".
     */
    private void sendMouseAction(int x, int y) {
        if (getRemoteDeviceManager() != null && mCurrentDeviceId != null) {
            try {
                Bundle mouseData = new Bundle();
                mouseData.putString("x", String.valueOf(x));
                mouseData.putString("y", String.valueOf(y));
                getRemoteDeviceManager().sendControlAction(mCurrentDeviceId, "move_cursor", mouseData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Asks the service to start the given Intent as an activity on the current device. The Intent
     * comes unchanged from startTvApp.
     */
    private void lunchTVApp(Intent intent) {
        if (getRemoteDeviceManager() != null && mCurrentDeviceId != null) {
            try {
                getRemoteDeviceManager().startActivity(mCurrentDeviceId, intent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 推送视频
     * 
     * @param value
     */
    private void pushVod(String value) {
        // Wraps the value string in a "com.letv.external.new" broadcast with fixed type and
        // resource extras, and sends it to the current device instead of broadcasting locally.
        if (getRemoteDeviceManager() != null && mCurrentDeviceId != null) {

            Intent i = new Intent("com.letv.external.new");
            i.putExtra("type", 7);
            i.putExtra("value", value);
            i.putExtra("resource", 4);
            try {
                getRemoteDeviceManager().sendBroadcast(mCurrentDeviceId, i);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void pushOLRecorderVod(LocalPlayHistoryModel model) {
        if (getRemoteDeviceManager() != null && mCurrentDeviceId != null) {
            Intent intent = new Intent("com.letv.external.new");
            intent.putExtra("type", 7);
            intent.putExtra("resource", 1);

            // Uses the same video info id for both "id" and "vid". A JSONException is swallowed,
            // so the object may be sent with only the fields put before the failure.
            JSONObject jsObject = new JSONObject();
            try {
                jsObject.put("videoname", model.getVideoName());
                jsObject.put("id", model.getVideoInfoId());
                jsObject.put("type", 2);
                jsObject.put("vid", model.getVideoInfoId());
                jsObject.put("albumid", model.getIptvAlbumId());
                jsObject.put("isvideo", true);
                jsObject.put("history", model.getPlayTime());
            } catch (JSONException e) {
            }

            intent.putExtra("value", jsObject.toString());
            try {
                getRemoteDeviceManager().sendBroadcast(mCurrentDeviceId, intent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 推送直播视频
     * 
     * @param url
     */
    private void pushLoop(String url) {
        // Reads mCurLoopId at handling time, so if pushLoopVideo is called twice before the first
        // message runs, both pushes carry the second id.
        if (getRemoteDeviceManager() != null && mCurrentDeviceId != null) {
            Uri uri = Uri.parse(url);

            // The JSON is built every time but passed only when a channel id is set. Otherwise the
            // last argument is null, as it is for every pushLive call.
            JsonObject json = new JsonObject();
            json.addProperty("tvChannelId", mCurLoopId);
            LogUtil.d(TAG, "channelId is " + mCurLoopId);
            try {
                getRemoteDeviceManager().pushMedia(mCurrentDeviceId, uri, 0, 1, "mp4",
                        mCurLoopId == null ? null : json.toString());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void capTVScreen(PendingIntent i) {
        if (getRemoteDeviceManager() != null && mCurrentDeviceId != null) {
            try {
                getRemoteDeviceManager().captureScreen(mCurrentDeviceId, i);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Registers against whichever device is current when the message runs, not when
     * registerCallBack was called. Every exception, not just RemoteException, is caught and only
     * printed.
     */
    private void registerCallback(DeviceCallback callback) {
        if (getRemoteDeviceManager() != null && mCurrentDeviceId != null) {
            try {
                getRemoteDeviceManager().registerDeviceCallback(
                        mCurrentDeviceId,
                        callback,
                        7);
                LogUtil.d(TAG, "registerCallback successful deviceId is " + mCurrentDeviceId);
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }

    /**
     * Uses the id that came with the message, so unregistering works even after Engine's current
     * device has changed.
     */
    private void unRegisterCallback(DeviceCallback callback) {
        if (getRemoteDeviceManager() != null && mTempDeviceId != null) {
            try {
                getRemoteDeviceManager().unregisterDeviceCallback(mTempDeviceId, callback);
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }

    /**
     * The Intent carries only the action string, with no extras. The else branch logs which of the
     * two prerequisites was missing.
     */
    private void sendBroadcast(String action) {
        LogUtil.d(TAG, "sendBroadcast to tv " + action);
        Intent i = new Intent(action);
        if (getRemoteDeviceManager() != null && mCurrentDeviceId != null) {
            try {
                getRemoteDeviceManager().sendBroadcast(mCurrentDeviceId, i);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
                e.printStackTrace();
            }
        } else {
            LogUtil.d(TAG, "mRemoteDeviceManager " + getRemoteDeviceManager() + " mCurrentDeviceId "
                    + mCurrentDeviceId + " return");
        }
    }

    private void sendInputText(String text) {
        if (getRemoteDeviceManager() != null && mCurrentDeviceId != null) {
            try {
                getRemoteDeviceManager().sendInputText(mCurrentDeviceId, -1, text);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Resolves the URL through CDEUtil's helper in two steps, then pushes it as a loop video with
     * a null channel id. When the helper is absent nothing happens. When resolution yields null,
     * the user sees a toast instead.
     */
    public void pushLive(String url) {
        LogUtil.d(TAG, "push live url is " + url);
        String origUrl = CDEUtil.getInstance().getOrigUrl(url);
        if (CDEUtil.getInstance().getmCdeHelper() != null) {
            String realPlayUrl = CDEUtil.getInstance().getmCdeHelper().getLinkshellUrl(origUrl);
            realPlayUrl = CDEUtil.getInstance().getmCdeHelper().getPlayUrl(realPlayUrl);
            if (realPlayUrl != null) {
                LogUtil.d(TAG, "push live real play url is " + realPlayUrl);
                pushLoopVideo(realPlayUrl, null);
            } else {
                ToastType.INVALID.show(context, "CDE init Failed");
            }
        }
    }

    /**
     * Holds the caller's callback for one bind. The anonymous callback passed by
     * getRemoteDeviceManager only logs.
     */
    private class MyServiceConnection implements ServiceConnection {
        private ServiceConnectionInterface connectionInterface;

        public MyServiceConnection(ServiceConnectionInterface connectionInterface) {
            super();
            this.connectionInterface = connectionInterface;
        }

        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtil.e(TAG, "onServiceConnected ");
            // Converts the binder to the AIDL interface. Commands already queued run against it
            // only if they are handled after this point; earlier ones were dropped.
            setRemoteDeviceManager(RemoteDeviceManager.Stub.asInterface(service));
            LogUtil.e(TAG, "mRemoteDeviceManager =  " + getRemoteDeviceManager());
            if (connectionInterface != null) {
                connectionInterface.onServiceConnected();
            }
            // Starts a scan as soon as the service is available, so listeners stored by earlier
            // scanDevice calls, which got a null list, now receive a real device list. Passing
            // null adds no listener.
            scanDevice(null);

        }

        /**
         * Only logs. The stale manager reference stays set, so later remote calls fail with
         * RemoteException and are printed rather than skipped.
         */
        public void onServiceDisconnected(ComponentName className) {
            LogUtil.e(TAG, "onServiceDisconnected =  ");
        }
    };

    public interface TVConnectionInterface {
        void onScanDeviceCompleted(List<DeviceInfo> infos);
    }

    public interface ServiceConnectionInterface {
        void onServiceConnected();
    }

    /**
     * Registered in the constructor for the scan action. It fires when the service sends the
     * PendingIntent from scanDevice, then pulls the device list itself, because the broadcast
     * carries no list here.
     */
    private class ScanDevicesIntentReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            LogUtil.e(TAG, "  ScanDevices onReceive ");
            if (getRemoteDeviceManager() == null) {
                LogUtil.e(TAG, "  ScanDevices onReceive getRemoteDeviceManager is null  ");
                return;
            }
            try {
                // One RemoteException aborts the whole fan-out, so no listener hears about that
                // scan.
                List<DeviceInfo> infos = getRemoteDeviceManager().getDeviceList(1);
                LogUtil.e(TAG, "  connectionInterfaces " + connectionInterfaces.size());
                for (TVConnectionInterface tvConnectionInterface : connectionInterfaces) {
                    LogUtil.e(TAG, "  tvConnectionInterface   onScanDeviceCompleted");
                    tvConnectionInterface.onScanDeviceCompleted(infos);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on mThread's looper, so every remote-service call is serialized and off the caller's
     * thread, in the order the public methods were called.
     */
    class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Refreshes the target device before each message. If Engine has no current device,
            // the previous id is kept, and that may be null.
            if (Engine.getInstance().getmCurrentDevice() != null) {
                mCurrentDeviceId = Engine.getInstance().getmCurrentDevice().deviceId;
            }

            switch (msg.what) {
            case MSG_SEND_CONTROL:
                String action = (String) msg.obj;
                sendControl(action, msg.peekData());
                break;
            case MSG_LUNCH_APP:
                Intent intent = (Intent) msg.obj;
                lunchTVApp(intent);
                break;
            case MSG_CAP_SCREEN:
                PendingIntent i = (PendingIntent) msg.obj;
                capTVScreen(i);
                break;
            case MSG_PUSH_VIDEO:
                String value = (String) msg.obj;
                pushVod(value);
                break;
            case MSG_PUSH_LOOP:
                String url = (String) msg.obj;
                pushLoop(url);
                break;
            case MSG_REGISTER_CALLBACK:
                DeviceCallback callback = (DeviceCallback) msg.obj;
                registerCallback(callback);
                break;
            case MSG_UNREGISTER_CALLBACK:
                DeviceCallback back = (DeviceCallback) msg.obj;
                // Copies the id from the message Bundle into the shared field, which
                // unRegisterCallback then reads on this same thread.
                mTempDeviceId = msg.getData().getString("id");
                unRegisterCallback(back);
                break;
            case MSG_SEND_BROADCAST:
                String broadAction = (String) msg.obj;
                sendBroadcast(broadAction);
                break;
            case MSG_PUSH_RECORDER:
                LocalPlayHistoryModel model = (LocalPlayHistoryModel) msg.obj;
                pushOLRecorderVod(model);
                break;
            case MSG_MOUSE_CURSE:
                int x = msg.arg1;
                int y = msg.arg2;
                sendMouseAction(x, y);
                break;
            case MSG_SEND_INPUT:
                String text = (String) msg.obj;
                sendInputText(text);
                break;
            case MSG_SEND_TARGET_CONTROL:
                String targetdeviceId = (String) msg.getData().get("id");
                String targetAction = (String) msg.getData().get("action");
                if (getRemoteDeviceManager() != null) {
                    try {
                        // Sends to the given device even when mCurrentDeviceId is null. The case
                        // falls through into the empty MSG_MOUSE_PRESS case, which ends the
                        // switch.
                        getRemoteDeviceManager().sendControlAction(targetdeviceId, targetAction, mExtras);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            case MSG_MOUSE_PRESS:
                break;
            default:
                break;
            }
        }
    }

    /**
     * Unregistering the receiver and unbinding share one try, and any exception is only printed.
     * The later teardown steps still run.
     */
    public void unBindService() {

        try {
            context.unregisterReceiver(mScanDevicesIntentReceiver);
            context.unbindService(connection);

        } catch (Exception ec) {
            ec.printStackTrace();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SEND_CONTROL);
            mHandler.removeMessages(MSG_PUSH_VIDEO);
            mHandler.removeMessages(MSG_PUSH_LOOP);
            mHandler.removeMessages(MSG_LUNCH_APP);
            mHandler.removeMessages(MSG_CAP_SCREEN);
            mHandler.removeMessages(MSG_PUSH_RECORDER);
            mHandler.removeMessages(MSG_REGISTER_CALLBACK);
            mHandler.removeMessages(MSG_SEND_BROADCAST);
            mHandler.removeMessages(MSG_UNREGISTER_CALLBACK);
            mHandler.removeMessages(MSG_MOUSE_CURSE);
            mHandler.removeMessages(MSG_MOUSE_PRESS);
            mHandler.removeMessages(MSG_SEND_INPUT);
            // With the handler nulled, any later sender on this object goes through
            // obtainWorkHandler and builds a new thread.
            mHandler = null;
        }
        if (mThread != null) {
            try {
                mThread.getLooper().quit();
                // Quitting the looper drops whatever is still queued. join waits at most 200 ms,
                // so a remote call in progress may still finish after this method returns.
                mThread.join(200);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mThread = null;
        }
        setRemoteDeviceManager(null);
        // The next getInstance builds a fresh manager with its own receiver, thread and binding.
        // The old object keeps its non-null connection, so its getter will not rebind.
        mInstance = null;
        LogUtil.d(TAG, "unbind TV Connection manager!");
    }

    /**
     * The only writer of mRemoteDeviceManager. It is called from onServiceConnected on the main
     * thread and from unBindService.
     */
    private void setRemoteDeviceManager(RemoteDeviceManager manager) {
        mRemoteDeviceManager = manager;
    }

    /**
     * This getter has a side effect. A call while the manager is unset and no bind is pending
     * starts a bind and sets `connection`.
     */
    public RemoteDeviceManager getRemoteDeviceManager() {
        if (mRemoteDeviceManager == null && connection == null) {
            bindService(new ServiceConnectionInterface() {
                @Override
                public void onServiceConnected() {
                    LogUtil.d(TAG, "second bind successfully!");
                }
            });
        }
        return mRemoteDeviceManager;
    }
}
