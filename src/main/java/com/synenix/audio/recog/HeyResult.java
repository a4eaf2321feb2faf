package com.synenix.audio.recog;

/** What the native wake-up engine writes back: its status and the word it spotted. */
public class HeyResult {
	private int status = 0;
	private String utf8Result = "";

	public int getStatus() {
		return status;
	}

	public String getUtf8Result() {
		return utf8Result;
	}
}
