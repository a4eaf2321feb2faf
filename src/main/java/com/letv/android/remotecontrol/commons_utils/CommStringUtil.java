package com.letv.android.remotecontrol.commons_utils;

import com.letv.android.remotecontrol.account.AccountUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class CommStringUtil {

	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
	private static final Random RANDOM = new Random();

	/**
	 * Removes ch from both ends of s, as often as it repeats there: trim("`a`", "`") gives "a".
	 */
	public static String trim(String s, String ch) {
		if (s == null || ch == null || ch.length() == 0) {
			return s;
		}
		while (s.startsWith(ch)) {
			s = s.substring(ch.length());
		}
		while (s.endsWith(ch)) {
			s = s.substring(0, s.length() - ch.length());
		}
		return s;
	}

	/** The number in s, or 0 when s is no number. */
	public static long getLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** length letters and digits picked at random. */
	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * Display length of s: a character outside ASCII (Chinese, for one) counts two, any other one.
	 */
	public static int getLength(String s) {
		if (s == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < s.length(); i++) {
			length += charLength(s.charAt(i));
		}
		return length;
	}

	/** The longest start of s whose display length (see getLength) is at most length. */
	public static String subByLength(String s, int length) {
		if (s == null) {
			return null;
		}
		int used = 0;
		for (int i = 0; i < s.length(); i++) {
			used += charLength(s.charAt(i));
			if (used > length) {
				return s.substring(0, i);
			}
		}
		return s;
	}

	private static int charLength(char c) {
		return c < 0x80 ? 1 : 2;
	}

	/** MD5 of the bytes as 32 lower-case hex digits. */
	public static String getMD5String(byte[] bytes) {
		try {
			return AccountUtils.byteToString(MessageDigest.getInstance("MD5").digest(bytes));
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
