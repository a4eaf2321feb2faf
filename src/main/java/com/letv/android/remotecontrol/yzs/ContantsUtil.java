/*
 * Integer codes for the "protocal" field of JSON messages received from the TV. Codes 7 to 14 are
 * commented as TV recognition start and stop and the wow back, direction and enter actions.
 */
package com.letv.android.remotecontrol.yzs;

public class ContantsUtil {
    public final static String TAG = "ContantsUtil";

    // 云知声 协议
    public static final int PROTOCAL_TALK_RESULT = 0;
    /**
     * Yzsclient compares a received protocol only against 0 (talk result) and 16 (recognize type).
     * Any other code falls through to a log line, so adding a constant here changes no behaviour
     * by itself.
     */
    public static final int PROTOCAL_TALK_ERROR = 1;
    public static final int PROTOCAL_START_RECORDING = 2;
    public static final int PROTOCAL_START_TALK = 3;
    public static final int PROTOCAL_STOP_TALK = 4;
    public static final int PROTOCAL_CANCEL_TALK = 5;
    public static final int PROTOCAL_TALK_VAD_STOP = 6; //语音识别静音检测超时
    public static final int PROTOCAL_START_TV = 7; //启动 电视识别
    public static final int PROTOCAL_STOP_TV = 8; //停止电视识别
    public static final int PROTOCAL_BACK_ACTION_TV = 9; //wow back
    public static final int PROTOCAL_LETF_ACTION_TV = 10; //wow left
    public static final int PROTOCAL_RIGHT_ACTION_TV = 11; //wow right
    public static final int PROTOCAL_UP_ACTION_TV = 12; //wow up
    public static final int PROTOCAL_DOWN_ACTION_TV = 13; //wow down
    public static final int PROTOCAL_CENTER_ACTION_TV = 14; //wow enter
    public static final int PROTOCAL_VOICE_VOLUME = 15; //音量
    public static final int PROTOCAL_RECOGNIZE_TYPE = 16; //获取 RecognizeType
}
