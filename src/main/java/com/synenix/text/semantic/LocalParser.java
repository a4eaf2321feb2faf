/*
 * Wraps a native semantic engine loaded when the class loads. init hands packed resources to the
 * native side and sets jniInit on success; parseTextSynch and parseText then run the native parse
 * into a LocalParserResult and copy its UTF-8 text into a SemanticResult; release frees the engine
 * and clears the flag. The static methods share the class lock, and parsing reports
 * LOCAL_ENGINE_UNINITIALIZED until init succeeds or after release.
 */
package com.synenix.text.semantic;

import com.synenix.common.Utils;
import com.synenix.listener.handler.SemanticListenerHandler;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.helper.InitListener;
import com.synenix.sdk.helper.SemanticInitParam;
import com.synenix.sdk.proguard.TextParser;
import com.synenix.sdk.text.SemanticResult;

import java.util.List;

public class LocalParser implements TextParser
{
    /**
     * Set only in the static block; when false, init reports JNILIB_LOAD_FAILED without touching
     * native code, so jniInit stays false.
     */
    private static boolean jniLoadSuccess = false;
    /**
     * True only between a successful init and release; both parse paths check it before calling
     * parseTextJni.
     */
    private static boolean jniInit = false;
    private static final int JNI_OK                 = 0;
    private static final int JNI_FAILED             = 1;

    static
    {
        jniLoadSuccess = Utils.LoadJniLibraryCatchException("semantic");
    }

    /**
     * The outcome goes to listener.OnInit exactly once per call rather than being returned.
     */
    public static synchronized void init(List<byte[]> packedRes, SemanticInitParam initParam, InitListener listener) {
        if (!jniLoadSuccess) {
            listener.OnInit(ErrorCode.JNILIB_LOAD_FAILED);
            return;
        }

        // Only JNI_FAILED counts as failure here, so any other native return value, not just
        // JNI_OK, marks the engine initialized.
        if (initJni(packedRes, initParam) == JNI_FAILED) {
            listener.OnInit(ErrorCode.LOCAL_ENGINE_INIT_FAILED);
        } else {
            // Set before notifying the listener, so a listener that parses straight away finds the
            // engine ready.
            jniInit = true;
            listener.OnInit(ErrorCode.NONE);
        }
    }

    private static native int initJni(List<byte[]> packedRes, SemanticInitParam initParam);

    private static native int parseTextJni(byte[] text, ParseParam parseParam, LocalParserResult localParserResult);

    /**
     * Takes bytes already encoded by the caller, whereas parseText encodes with
     * Utils.getGbkArrayFromString. parseResult is written only when the native call returns
     * JNI_OK; any other return gives LOCAL_ENGINE_FAILED.
     */
    public static synchronized ErrorCode parseTextSynch(byte[] text, ParseParam parseParam, SemanticResult parseResult) {
        ErrorCode ret = ErrorCode.NONE;
        if (jniInit) {
            LocalParserResult localParserResult = new LocalParserResult();
            if (parseTextJni(text, parseParam, localParserResult) == JNI_OK) {
                parseResult.setResult(localParserResult.getUtf8Result());
            } else {
                ret = ErrorCode.LOCAL_ENGINE_FAILED;
            }
        } else {
            ret = ErrorCode.LOCAL_ENGINE_UNINITIALIZED;
        }
        return ret;
    }

    /**
     * The jniInit guard makes repeated release, or release before init, skip releaseJni.
     */
    public static synchronized void release() {
        if (jniInit) {
            releaseJni();
            jniInit = false;
        }
    }

    private static native int releaseJni();

  
    @Override
    public void cancel(){

    }

    @Override
    public synchronized void parseText(String text, ParseParam parseParam, SemanticListenerHandler listenerProxy) {
        // Errors go to the listener instead of being returned. onResult is called only when the
        // native call returns JNI_OK, and onError otherwise.
        if (!jniInit) {
            listenerProxy.onError(ErrorCode.LOCAL_ENGINE_UNINITIALIZED);
        } else {
            SemanticResult parseResult = new SemanticResult();
            LocalParserResult localParserResult = new LocalParserResult();
            if (parseTextJni(Utils.getGbkArrayFromString(text), parseParam, localParserResult) == JNI_OK) {
                parseResult.setResult(localParserResult.getUtf8Result());
                listenerProxy.onResult(parseResult);
            } else {
                listenerProxy.onError(ErrorCode.LOCAL_ENGINE_FAILED);
            }
        }
    }
    
}
