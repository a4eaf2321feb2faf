package com.synenix.audio.recog;

import java.io.UnsupportedEncodingException;

/** What the native recogniser writes back: the text so far in GBK, and whether it is final. */
public class VoySwiftResult {
	private byte[] gbkArrayResult = null;
	private boolean isFinal = false;

	public byte[] getGbkArrayResult() {
		return gbkArrayResult;
	}

	public boolean isFinal() {
		return isFinal;
	}

	public String getUtf8Result() {
		if (gbkArrayResult == null) {
			return "";
		}
		try {
			return new String(gbkArrayResult, "GBK");
		} catch (UnsupportedEncodingException e) {
			return new String(gbkArrayResult);
		}
	}
}
