package com.synenix.text.semantic;

/** What the native semantic engine writes back: the intents it found, as JSON text. */
public class LocalParserResult {
	private String utf8Result = "";

	public String getUtf8Result() {
		return utf8Result;
	}
}
