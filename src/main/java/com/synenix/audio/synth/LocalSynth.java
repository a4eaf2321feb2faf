/*
 * Local text-to-speech engine backed by the native "tts" library. The static init must succeed
 * before synthText works: it reports to the InitListener and sets the shared jniInit flag, which
 * release clears. synthText trims the input with textCut to one sentence-sized chunk and packs
 * speaker and text into a GBK-encoded JSON request. It hands that request to native synthesis and
 * reports the audio buffer, or an error, through the SynthEngine callbacks.
 */
package com.synenix.audio.synth;

import com.synenix.common.LeleLog;
import com.synenix.common.Utils;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.helper.InitListener;
import com.synenix.sdk.proguard.SynthCallback;
import com.synenix.sdk.proguard.SynthEngine;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalSynth extends SynthEngine {
    public LocalSynth(TtsParam param) {
        this.param=param;
    }
    private static LeleLog mLog = LeleLog.getLogger(LocalSynth.class.getSimpleName());
    //jni调用完成
    private static final int JNI_OK = 0;
    //jni调用完成失败
    private static final int JNI_FAILED = 1;
    //jni加载成功状态
    private static boolean jniLoadSuccess = false;
    //引擎初始化状态
    private static boolean jniInit=false;

    //规定最大解析字数
    private static int MAX_WORD_COUNT=40;
    //解析语音格式
    private static String speakerJsonTag="speaker";
    /**
     * JSON keys of the request passed to native synthText.
     */
    private static String textJsonTag="text";

    static {
        jniLoadSuccess = Utils.LoadJniLibraryCatchException("tts");
    }

    private static native int initJni(List<byte[]> ttsDataList);
    private static native byte[] synthText(byte[] input, int inputSize);
    private static native void releaseJni();

    //引擎初始化
    public static void init(List<byte[]> ttsDataList,TtsParam param, InitListener listener) {
        // The listener receives exactly one OnInit result on each path through this method.
        if (!jniLoadSuccess) {
            listener.OnInit(ErrorCode.JNILIB_LOAD_FAILED);
            mLog.printError("tts ----> jniLoad is false");
            return;
        }
        // Only a JNI_FAILED return aborts; any other value counts as success.
        if (initJni(ttsDataList) == JNI_FAILED) {
            listener.OnInit(ErrorCode.LOCAL_ENGINE_INIT_FAILED);
            mLog.printError("tts ----> initJni " + " is failed");
            return;
        }
        // jniInit is static, so one successful init serves every LocalSynth instance until
        // release.
        jniInit = true;
        listener.OnInit(ErrorCode.NONE);
        return;
    }
    //引擎释放
    public synchronized static void release() {
        // A second call does nothing, because the flag is cleared after the first.
        if (jniInit) {
            releaseJni();
            jniInit = false;
        }
    }

    /**
     * 中文文字合成语音预处理，尽量按合格语句断句，提高语音合成效果
     */
    public static String textCut(String text) {
        byte[] sz;

        // Works on GBK bytes: a negative byte (high bit set) starts a two-byte character, and
        // other bytes are compared as ASCII codes.
        try {
            sz = text.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sz = null;
        }
        // When GBK is unavailable, an empty string is returned.
        if (sz == null) {
            return "";
        }
        // Cuti is the number of bytes to keep, just past the latest break point; cutFlag marks
        // text inside a URL; Hflag counts the matched letters of "http".
        int Cuti = 0;
        int cutFlag = 0;
        int Hflag = 0;
        int i;
        int charCount = 0;

        for (i = 0; i < sz.length; i++) {
            // charCount counts characters, not bytes. The check fails only after the 41st
            // increment, so at most 41 characters are examined.
            if (charCount > MAX_WORD_COUNT) {
                break;
            }
            charCount++;
            if (sz[i] < 0) {
                // GBK双字节字符，检查全角标点
                byte temp = sz[i];
                i++;
                // For the listed lead bytes, the listed trail bytes set a break right after the
                // character; any two-byte character also ends URL tracking.
                if ((temp & 0xFF) == 163 || (temp & 0xFF) == 161) {
                    temp = sz[i];
                    int low = temp & 0xFF;
                    if (low == 172 || low == 163 || low == 186
                            || low == 168 || low == 169 || low == 187
                            || low == 176 || low == 177 || low == 191
                            || low == 161) {
                        Cuti = i + 1;
                    }
                }
                cutFlag = 0;
                Hflag = 0;
                continue;
            }
            // 识别"http"，网址内的标点不断句，直到遇到空格
            if (sz[i] == 104) {
                Hflag = 1;
            } else if ((Hflag == 1 || Hflag == 2) && sz[i] == 116) {
                Hflag++;
            } else if (Hflag == 3 && sz[i] == 112) {
                cutFlag = 1;
            } else if (cutFlag != 0 && sz[i] == 32) {
                Hflag = 0;
                cutFlag = 0;
            } else {
                Hflag = 0;
            }
            if (sz[i] == 46) {
                // A '.' after a digit, as in "3.14", is not a break.
                if (i > 0
                        && ((sz[i - 1] > 57 || sz[i - 1] < 48))) {
                    if (cutFlag == 0) {
                        Cuti = i + 1;
                    }
                }
            } else if (sz[i] == 63) {
                if (cutFlag == 0) {
                    Cuti = i + 1;
                }
            } else if (sz[i] == 58) {
                if (cutFlag == 0) {
                    Cuti = i + 1;
                }
            } else if (sz[i] == 40 || sz[i] == 41 || sz[i] == 44
                    || sz[i] == 59 || sz[i] == 33) {
                // Parentheses, comma, semicolon and '!' break even inside a URL.
                Cuti = i + 1;
            }
        }
        // No break point was found, so everything examined is kept: 50 letters with no punctuation
        // give the first 41.
        if (Cuti == 0) {
            Cuti = i;
        }
        // When the whole input was examined, the full text is kept regardless of break points.
        // Example: 50 letters with a comma at index 10 stop the loop at i=41, giving the first 11
        // characters, while a short "Hi, there" is returned whole.
        if (i == sz.length) {
            Cuti = i;
        }
        String retStr = "";
        try {
            retStr = new String(sz, 0, Cuti, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            retStr = "";
        }
        return retStr;
    }

    @Override
    public void synthText(String synthstr, SynthCallback listener) {
        // The callback is stored before anything can fail.
        ttsProcess = listener;
        // Fails until the static init has succeeded.
        if (!jniInit) {
            ReturnError(ErrorCode.LOCAL_ENGINE_UNINITIALIZED);
            return;
        }
        // Used only for the length reported on success; the JSON gets its own textCut of the same
        // input.
        String inputTextStr = textCut(synthstr);
        byte[] content;
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(speakerJsonTag, param.getSpeaker());
                jsonObject.put(textJsonTag, textCut(synthstr));
            } catch (JSONException e) {

                e.printStackTrace();
            }
            jsonObject.toString();
            // The request is encoded as GBK, the same encoding textCut works in, and its byte
            // length is passed with it.
            content=jsonObject.toString().getBytes("GBK");
                byte[] outSoundBuf = synthText(content,content.length);
                // A null buffer from native code signals failure.
                if (outSoundBuf == null) {
                    mLog.printError("tts ----> synthText returned no buffer");
                    ReturnError(ErrorCode.LOCAL_ENGINE_FAILED);
                    return;
                }
                mLog.printNecessityLog("tts ----> over size"
                        + outSoundBuf.length);
                // Reports 0 and the character count of the trimmed text, not of the whole input.
                OnSuccessResponse(0, inputTextStr.length(), outSoundBuf);
                return;

        } catch (UnsupportedEncodingException e) {

        }
    }

    @Override
    public void cancel() {
    }

}
