/*
 * Turns recognition events into android.os.Message objects and hands them to the base
 * ListenerHandler via AddMessage. workMessage later switches on `what` and calls the matching
 * UnderstanderListener method. The post methods and the switch must use the same codes: 0 voice
 * begin, 1 voice end, 2 no voice, 3 error, 4 result, 5 finish, 6 record start, 7 recording, 8
 * record end, 9 VAD recording, 10 pre-enhancement VAD data. The holder classes carry multi-value
 * payloads in msg.obj.
 */
package com.synenix.sdk.proguard;

import android.os.Message;

import com.synenix.listener.handler.ListenerHandler;
import com.synenix.sdk.CommonListener;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.speech.UnderstanderListener;
import com.synenix.sdk.speech.UnderstanderResult;

public class UnderstanderListenerHandler extends ListenerHandler {

    public UnderstanderListenerHandler(CommonListener listener) {
        super(listener);
    }

    public void postVoiceBegin() {
        Message msg = new Message();
        msg.what = 0;
        AddMessage(msg);
    }

    public void postError(ErrorCode error) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = error;
        AddMessage(msg);
    }

    public void postResult(UnderstanderResult result) {
        Message msg = new Message();
        msg.what = 4;
        msg.obj = result;
        AddMessage(msg);
    }

    public void postRecording(byte[] data, int volume) {
        Message msg = new Message();
        msg.what = 7;
        // The audio is copied into the holder, so if the caller later reuses its buffer, the data
        // the listener gets is not affected.
        msg.obj = new RecordingData(data, volume);
        AddMessage(msg);
    }

    public void postVadRecording(
            byte[] data, boolean isBegin, boolean isEnd, long timeStamp) {
        Message msg = new Message();
        msg.what = 9;
        msg.obj = new VadRecordingData(data, isBegin, isEnd, timeStamp);
        AddMessage(msg);
    }

    public void postVoiceEnd() {
        Message msg = new Message();
        msg.what = 1;
        AddMessage(msg);
    }

    public void postVoiceNoFound() {
        Message msg = new Message();
        msg.what = 2;
        AddMessage(msg);
    }

    public void postFinish() {
        Message msg = new Message();
        msg.what = 5;
        AddMessage(msg);
    }

    public void postRecordStart() {
        Message msg = new Message();
        msg.what = 6;
        AddMessage(msg);
    }

    public void postRecordEnd() {
        Message msg = new Message();
        msg.what = 8;
        AddMessage(msg);
    }

    @Override
    protected void workMessage(Message msg) {
        // With no listener, the message is dropped.
        if (mListener == null) {
            return;
        }
        // Each case casts mListener to UnderstanderListener, so the listener given to the
        // constructor must implement it. Codes not listed here are ignored.
        switch (msg.what) {
            case 0:
                ((UnderstanderListener) mListener).onVoiceBegin();
                break;
            case 1:
                ((UnderstanderListener) mListener).onVoiceEnd();
                break;
            case 2:
                ((UnderstanderListener) mListener).onVoiceNoFound();
                break;
            case 3:
                ((UnderstanderListener) mListener).onError((ErrorCode) msg.obj);
                break;
            case 4:
                ((UnderstanderListener) mListener).onResult((UnderstanderResult) msg.obj);
                break;
            case 5:
                ((UnderstanderListener) mListener).onFinish();
                break;
            case 6:
                ((UnderstanderListener) mListener).onRecordStart();
                break;
            case 7:
                RecordingData voiceData = (RecordingData)msg.obj;
                ((UnderstanderListener)mListener).onRecording(voiceData.data, voiceData.volume);
                break;
            case 8:
                ((UnderstanderListener)mListener).onRecordEnd();
                break;

            case 9:
                VadRecordingData vadData = (VadRecordingData)msg.obj;
                ((UnderstanderListener)mListener).onVadRecording(
                        vadData.data, vadData.isBegin, vadData.isEnd, vadData.timeStamp);
                break;
            case 10:
                // The holder for this code must have all of its fields set by whoever posts it,
                // since it has no constructor that fills them.
                VadBeforeEnhanceData vadBeforeData = (VadBeforeEnhanceData)msg.obj;
                ((UnderstanderListener)mListener).onVadBeforeVadEnhanceRecording(
                        vadBeforeData.data, vadBeforeData.isBegin,
                        vadBeforeData.isEnd, vadBeforeData.isVoice);
                break;
        }
    }


    class RecordingData {
        public byte[] data = null;
        public int volume = 0;

        public RecordingData(byte[] data, int volume) {
            // A null or empty array becomes null, so the listener must handle a null buffer.
            // Otherwise the bytes are copied.
            if (data == null || data.length == 0) {
                this.data = null;
            } else {
                this.data = new byte[data.length];
                System.arraycopy(data, 0, this.data, 0, data.length);
            }
            this.volume = volume;
        }
    }

    class VadRecordingData {
        public byte[] data = null;
        public boolean isBegin = false;
        public boolean isEnd = false;
        public long timeStamp;

        public VadRecordingData(byte[] data, boolean isBegin,
                                boolean isEnd, long timeStamp) {
            if (data == null || data.length == 0) {
                this.data = null;
            } else {
                this.data = new byte[data.length];
                System.arraycopy(data, 0, this.data, 0, data.length);
            }
            this.isBegin = isBegin;
            this.isEnd = isEnd;
            this.timeStamp = timeStamp;
        }
    }

    class VadBeforeEnhanceData {
        public byte[] data;
        public boolean isBegin;
        public boolean isEnd;
        public boolean isVoice;
    }
}
