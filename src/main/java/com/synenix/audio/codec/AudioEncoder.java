/*
 * Base class for a native audio encoder. The public start, encode and stop methods check that the
 * native code is usable, check their arguments and check the session state. They then call the
 * abstract UseJni methods and map the returned int to a CodecError by ordinal, logging any result
 * other than NONE. A non-zero session handle marks a running encoder, so calls must go start, then
 * encode any number of times, then stop.
 */
package com.synenix.audio.codec;

import com.synenix.common.LeleLog;
import com.synenix.common.Session;
import com.synenix.common.Utils;


public abstract class AudioEncoder {
	protected abstract boolean CanUse();
	
	/**
	 * Handle 0 means not started: start proceeds only at 0, while encode and stop proceed only
	 * when it is non-zero.
	 */
	private Session session = new Session();
	
	public CodecError start(EncodeParam param) {
		if (!CanUse()) {
			return CodecError.JNI_LOAD;
		}
		
		if (param == null) {
			return CodecError.PARAM_INVALID;
		}
		
		if (session.getHandle() != 0) {
			mLog.printError("encoder error:" + CodecError.ENCODER_HAS_START);
			return CodecError.ENCODER_HAS_START;
		}
		
		int retv = startUseJni(param, session);
		if (retv != CodecError.NONE.ordinal()) {
			mLog.printError("encoder error:" + retv);
		}
		// The native int is used directly as a CodecError ordinal.
		return CodecError.values()[retv];
	}

	protected abstract int startUseJni(EncodeParam param, Session session);
	
	public CodecError encode(byte[] pcmBuf, EncodeResult result) {
		if (!CanUse()) {
			return CodecError.JNI_LOAD;
		}
		
		if (!Utils.IsValidPcm(pcmBuf) || result == null) {
			return CodecError.PARAM_INVALID;
		}
		
		if (session.getHandle() == 0) {
			mLog.printError("encoder error:" + CodecError.ENCODER_NOT_START);
			return CodecError.ENCODER_NOT_START;
		}
		
		int retv = encodeUseJni(session,pcmBuf,result);
		if (retv != CodecError.NONE.ordinal()) {
			mLog.printError("encoder error:" + retv);
		}
		return CodecError.values()[retv];
	}

	protected abstract int encodeUseJni(Session session, byte[] pcmBuf,
			EncodeResult result);
	
	public CodecError stop() {
		if (!CanUse()) {
			return CodecError.JNI_LOAD;
		}
		
		if (session.getHandle() == 0) {
			mLog.printError("encoder error:" + CodecError.ENCODER_NOT_START);
			return CodecError.ENCODER_NOT_START;
		}
		
		int retv = stopUseJni(session);
		// The handle is cleared even when the native stop fails, so start can run again
		// afterwards.
		session.setHandle(0);
		if (retv != CodecError.NONE.ordinal()) {
			mLog.printError("encoder error:" + retv);
		}
		return CodecError.values()[retv];
	}

	protected abstract int stopUseJni(Session session);

	private static LeleLog mLog = LeleLog.getLogger(AudioEncoder.class.getSimpleName());

}
