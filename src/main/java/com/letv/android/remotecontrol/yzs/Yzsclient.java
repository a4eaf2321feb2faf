/*
 * Wraps the gardario voice SDK's MobileControl so a phone can connect to a TV by IP and drive
 * speech recognition on it. The constructor creates the SDK object, installs mListener and starts
 * the connect. SDK callbacks land in mListener, which updates theState or mCurrentState and posts
 * a code to mHandler. mHandler forwards each code to the registered listener on its own Looper
 * thread, and talk events reach the listener only if it implements YzsListener. talk, stopTalk and
 * abort all funnel through operateAction, whose SDK call depends on mCurrentState.
 */
package com.letv.android.remotecontrol.yzs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.gardario.voicetv.sdk.ControlKey;
import cn.gardario.voicetv.sdk.IMobileControlListener;
import cn.gardario.voicetv.sdk.MobileControl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云知声 rc client
 * 负责连接电视端并提供语音识别操作
 * 开始识别
 * 停止识别
 * 取消识别
 */
public class Yzsclient {

    static public enum State {
        //已连接
        CONNECTED,
        //连接中
        CONNECTING,
        //已断开
        DISCONNECTED
    }

    ;

    public final static String TAG = "Yzsclient";

    /**
     * Set to CONNECTING by the constructor when it starts a connect, then to CONNECTED or
     * DISCONNECTED by the connect result, and back to DISCONNECTED on disconnect.
     */
    public State theState = State.DISCONNECTED;
    private String mCurrentIp;//当前连接IP地址
    private MobileControl mMobileControl = null;
    /** 识别操作状态: 0 开始识别, 1 识别中(下一步为停止), 2 取消识别 */
    private int mCurrentState = 0;
    private Yzs_mainListener listener;
    private Handler mHandler;
    /**
     * Connection codes are handled directly in mHandler's switch. They must stay distinct from the
     * talk codes below, which only reach the default branch.
     */
    private static final int YZS_CONNECT = 66;
    private static final int YZS_CONNECTED = 77;
    private static final int YZS_DISCONNECTED = 88;
    private static final int YZS_CONNECTE_FAILED = 99;
    private static final int YZS_HANDLERECEIVEDMESSAGE = 100;

    /**
     * Talk codes go to mHandler's default branch and are delivered only to a YzsListener.
     */
    private static final int TALKSTART = 0;
    private static final int ERRORE = 101;
    private static final int TALKCANCEL = 8;
    private static final int TALKSTOP = 9;
    private static final int TALKRESULT = 102;


    /********************************************************************************
     *
     * 云知声 回调接口
     *
     *
     *********************************************************************************/

    public interface Yzs_mainListener {
        void onconnect();

        void onconnected(int result);

        void onConnectFailed();

        void ondisconnected();
    }

    /**
     * Adds talk events to the connection callbacks. The client checks for this type at runtime, so
     * a plain Yzs_mainListener receives only connection events.
     */
    public interface YzsListener extends Yzs_mainListener {

        void onTalkStart();

        void onTalkError(int errCode);

        void onTalkResult(String result);

        void onTalkStop();

        void onTalkCancel();

        void onVolumeUpdate(int volume);
    }

    /**
     * mHandler reads the listener when a message is handled, not when it is posted, and drops any
     * message handled while the listener is null. A listener set right after construction still
     * gets the queued onconnect, provided it is set before that message runs.
     */
    public void setListener(Yzs_mainListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the address. connect is called from the constructor alone, so an IP set here is
     * never dialled by this instance.
     */
    public void setmCurrentIp(String mCurrentIp) {
        this.mCurrentIp = mCurrentIp;
    }

    public String getmCurrentIp() {
        return mCurrentIp;
    }

    /**
     * Runs on whatever thread the SDK calls back on. Except for volume updates, every event is
     * re-posted to mHandler so the listener runs on the Looper thread.
     */
    private IMobileControlListener mListener = new IMobileControlListener() {
        @Override
        public void onConnectResult(int result) {
            Log.i(TAG, "onConnectResult");
            Message msg = new Message();
            // A result of 0 counts as success and anything else as failure. The raw code goes in
            // arg1 either way, but only onconnected reads it.
            if (result == 0) {
                theState = State.CONNECTED;
                msg.what = YZS_CONNECTED;
            } else {
                theState = State.DISCONNECTED;
                msg.what = YZS_CONNECTE_FAILED;
            }
            msg.arg1 = result;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onDisconnect() {
            Log.i(TAG, "onDisconnect");
            theState = State.DISCONNECTED;
            mHandler.sendEmptyMessage(YZS_DISCONNECTED);
        }

        @Override
        public void onTalkStart() {
            Log.i(TAG, "onTalkStart");
            // Keeps mCurrentState in step with the TV: at 1, stopTalk sends talkStop rather than
            // cancelling.
            mCurrentState = 1;
            Message msg = new Message();
            msg.what = TALKSTART;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onTalkStop() {
            Log.i(TAG, "onTalkStop");
            // At state 2, the next stopTalk or abort sends talkCancel, until a result resets the
            // state to 0.
            mCurrentState = 2;
            mHandler.sendEmptyMessage(TALKSTOP);
        }

        @Override
        public void onTalkCancel() {
            Log.i(TAG, "onTalkCancel");
            mHandler.sendEmptyMessage(TALKCANCEL);
        }

        @Override
        public void onTalkError(int errorCode) {
            Log.i(TAG, "onTalkError");
            Message msg = new Message();
            msg.what = ERRORE;
            msg.arg1 = errorCode;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onTalkResult(String result) {
            Log.i(TAG, "onTalkResult");
            // Resetting to 0 lets the next operateAction begin a new session with talkStart.
            mCurrentState = 0;
            Message msg = new Message();
            msg.what = TALKRESULT;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onVolumeUpdate(int volume) {
            // Called straight from the SDK thread rather than through mHandler. The update is
            // dropped unless the listener implements YzsListener.
            if (YzsListener.class.isInstance(listener)) {
                YzsListener yzslistener = (YzsListener) listener;
                yzslistener.onVolumeUpdate(volume);
            }
        }

        @Override
        public void onControlDone(ControlKey key) {
            Log.i(TAG, "onControlDone");
        }

        @Override
        public void getRecognizeTypeBack() {
            Log.i(TAG, "getRecognizeTypeBack");
            // Marks recognition as running, so that stopTalk sends talkStop.
            mCurrentState = 1;
        }

        @Override
        public void onReceivedMessage(String msg) {
            Log.i(TAG, "onReceivedMessage");
            Message message = new Message();
            message.what = YZS_HANDLERECEIVEDMESSAGE;
            message.obj = msg;
            mHandler.sendMessage(message);
        }

        @Override
        public void onScannerResult(int result, String host) {
            Log.i(TAG, "result :" + result + " host : " + host);
        }
    };


    /**
     * Never throws if MobileControl creation fails: the error is logged and mMobileControl stays
     * null. In that case no connect starts and talk, stopTalk, abort and onStop do nothing.
     */
    public Yzsclient(Context context, String ip) {
        mCurrentIp = ip;
        try {
            mMobileControl = new MobileControl(context);
        } catch (Exception e) {
            Log.e("ss", "云知声 " + "初始化出错 " + e.getMessage(), e);
        }
        // A Handler built without a Looper argument binds to the constructing thread's Looper. The
        // client must therefore be constructed on a thread that has one, usually the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (listener != null) {
                    switch (msg.what) {
                        case YZS_CONNECTED:
                            int result = msg.arg1;
                            listener.onconnected(result);
                            break;
                        case YZS_CONNECT:
                            listener.onconnect();
                            break;
                        case YZS_DISCONNECTED:
                            if (listener != null) {
                                listener.ondisconnected();
                            }
                            break;
                        case YZS_CONNECTE_FAILED:
                            listener.onConnectFailed();
                            break;
                        case YZS_HANDLERECEIVEDMESSAGE: {
                            String str = (String) msg.obj;
                            StringBuffer sb = new StringBuffer(str);

                            {
                                // Removes every '#' before parsing, so "#{\"protocal\":\"16\"}#"
                                // parses as {"protocal":"16"}. The protocal value is read as a
                                // string and converted to an int. For a talk result, the Base64
                                // "data" field is decoded as UTF-8 and only logged; protocol 16 is
                                // ignored and every other protocol is logged.
                                String s = sb.toString().replace("#", "");
                                Log.i("Test", "s: " + s);

                                try {
                                    JSONObject jData = new JSONObject(s);
                                    String protocol = (String) jData.get("protocal");
                                    if (Integer.valueOf(protocol) == ContantsUtil.PROTOCAL_TALK_RESULT && mListener != null) {
                                        String data = (String) jData.get("data");
                                        byte[] byteData = Base64.decode(data, Base64.DEFAULT);
                                        try {
                                            String decodedData = new String(byteData, "utf8");
                                            Log.i("Test", " RCClient :encoder data " + decodedData);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (Integer.valueOf(protocol) == ContantsUtil.PROTOCAL_RECOGNIZE_TYPE && mListener != null) {
                                    } else {
                                        Log.i("Test", "protocol :" + protocol + " msg :" + s);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                        default: {
                            //gardario Voice control
                            if (YzsListener.class.isInstance(listener)) {
                                YzsListener yzslistener = (YzsListener) listener;
                                switch (msg.what) {
                                    case TALKSTART:
                                        yzslistener.onTalkStart();
                                        break;
                                    case TALKSTOP:
                                        yzslistener.onTalkStop();
                                        break;
                                    case TALKCANCEL:
                                        yzslistener.onTalkCancel();
                                        break;
                                    case TALKRESULT:
                                        yzslistener.onTalkResult((String) msg.obj);
                                        break;
                                    case ERRORE:
                                        // An error sets state 2 on the handler thread, so a
                                        // following stopTalk cancels instead of stopping.
                                        mCurrentState = 2;
                                        yzslistener.onTalkError(msg.arg1);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        };

        // A connect starts only for a non-empty IP. With a null or empty IP the client stays
        // DISCONNECTED and posts no event. After a connect starts, YZS_CONNECT is queued so the
        // listener's onconnect fires once the Looper runs.
        if (mMobileControl != null) {
            mMobileControl.init();
            mMobileControl.setListener(mListener);
            if (theState == State.DISCONNECTED) {
                if (!TextUtils.isEmpty(mCurrentIp)) {
                    mMobileControl.connect(mCurrentIp, 9999);
                    theState = State.CONNECTING;
                    mHandler.sendEmptyMessage(YZS_CONNECT);
                }
            } else if (theState == State.CONNECTING) {
                mHandler.sendEmptyMessage(YZS_CONNECT);
            }
        }
    }


    /********************************************************************************
     *
     * 云知声  RCclient操作
     *
     *
     *********************************************************************************/
    public void talk() {
        // Forcing state 0 makes operateAction send talkStart whatever the previous state was, and
        // the state then becomes 1.
        mCurrentState = 0;
        operateAction();
    }

    /**
     * For example, after talk() the state is 1, so stopTalk sends talkStop. Once onTalkStop sets
     * 2, a second stopTalk falls to abort and sends talkCancel.
     */
    public void stopTalk() {
        if (mCurrentState == 1)
            operateAction();
        else {
            abort();
        }
    }

    public void abort() {
        mCurrentState = 2;
        operateAction();
    }

    /**
     * Disconnects, then releases the SDK object. Since connect is only called from the
     * constructor, this instance cannot reconnect afterwards.
     */
    public void onStop() {
        if (mMobileControl != null) {
            mMobileControl.disconnect();
            mMobileControl.release();
        }
    }

    /**
     * Maps the state to one SDK call: 0 sends talkStart and moves to 1, 1 sends talkStop, 2 sends
     * talkCancel. At 1 and 2 the state is left for the callbacks to change.
     */
    private void operateAction() {
        if (mMobileControl != null) {
            switch (mCurrentState) {
                case 0:
                    mMobileControl.talkStart();
                    mCurrentState = 1;
                    break;
                case 1:
                    mMobileControl.talkStop();
                    break;
                case 2:
                    mMobileControl.talkCancel();
                    break;
                default:
                    break;
            }
        }
    }
}
