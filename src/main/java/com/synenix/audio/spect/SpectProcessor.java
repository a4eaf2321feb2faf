/*
 * Wraps the native "spect" feature extractor. The library is loaded once at class initialisation,
 * and process forwards a packet and its position in the stream to native code, which fills the
 * given SpectResult.
 */
package com.synenix.audio.spect;

import com.synenix.common.Utils;

public class SpectProcessor{
	
	private static final int FIRST_PACK = 0;
	private static final int INTERMEIDATE_PACK = 1;
	private static final int LAST_PACK = 2;
	private static final int JNI_OK = 0;//jni调用完成
	private static final int JNI_FAILED=1;//jni调用失败
	
	private static boolean jniLoadSuccess = false;
	//jni加载
	static {
		jniLoadSuccess = Utils.LoadJniLibraryCatchException("spect");
	}
	//JNI调用
	private static native int  recogJni(byte[] frames, int packPosition, SpectResult spectResult);
	//特征提取处理，jni未加载时返回-1
	public int process(byte[] frames, int packPosition, SpectResult spectResult){
		// Returns -1 without touching native code when loading failed.
		return jniLoadSuccess?recogJni(frames,packPosition,spectResult):-1;
	}
	
}
