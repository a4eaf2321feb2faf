package com.synenix.common;

public class NumberHelper {
	/** The decimal value of the text, or 0 when it is not a whole number. */
	public static int parseIntNoException(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
