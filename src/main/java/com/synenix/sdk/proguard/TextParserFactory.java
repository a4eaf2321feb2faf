/*
 * Returns a new CloudSemanticParser or LocalParser on each call, both behind the TextParser
 * interface.
 */
package com.synenix.sdk.proguard;

import com.synenix.text.semantic.LocalParser;

public class TextParserFactory {
	/**
	 * 在线语义分析
	 */
	public static TextParser createOnlineParser() {
		return new CloudSemanticParser();
	}
	/**
	 * 本地语义分析
	 */
	public static TextParser createLocalParser() {
		return new LocalParser();
	}
}
