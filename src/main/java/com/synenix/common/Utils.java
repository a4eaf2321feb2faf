package com.synenix.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * String, audio buffer and request helpers shared by the SDK. Audio is 16-bit little-endian mono
 * PCM.
 */
public class Utils {
	private static final AtomicLong lastId = new AtomicLong();

	public static boolean StringIsEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean StringIsNumber(String str) {
		return !StringIsEmpty(str) && str.matches("[0-9]+");
	}

	public static boolean StringIsURL(String str) {
		return !StringIsEmpty(str) && str.matches("(?i)https?://[^\\s/?#]+.*");
	}

	/** Full-width characters and the ideographic space become their half-width forms. */
	public static String SBC2DBC(String str) {
		if (str == null) {
			return null;
		}
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	public static byte[] getGbkArrayFromString(String str) {
		if (str == null) {
			return null;
		}
		try {
			return str.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			return str.getBytes();
		}
	}

	/** Joins the buffers in order; null when there is nothing to join. */
	public static byte[] combineByteArrayList(ArrayList<byte[]> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		int len = 0;
		for (byte[] b : list) {
			len += b == null ? 0 : b.length;
		}
		byte[] ret = new byte[len];
		int pos = 0;
		for (byte[] b : list) {
			if (b != null) {
				System.arraycopy(b, 0, ret, pos, b.length);
				pos += b.length;
			}
		}
		return ret;
	}

	public static float[] combineFloatArrayList(ArrayList<float[]> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		int len = 0;
		for (float[] f : list) {
			len += f == null ? 0 : f.length;
		}
		float[] ret = new float[len];
		int pos = 0;
		for (float[] f : list) {
			if (f != null) {
				System.arraycopy(f, 0, ret, pos, f.length);
				pos += f.length;
			}
		}
		return ret;
	}

	/** Loudness of the buffer from 0 (silence) to 100 (full scale), by its mean absolute sample. */
	public static int GetWavVolume(byte[] wav) {
		if (wav == null || wav.length < 2) {
			return 0;
		}
		long sum = 0;
		int n = wav.length / 2;
		for (int i = 0; i < n; i++) {
			sum += Math.abs((short) ((wav[2 * i] & 0xff) | (wav[2 * i + 1] << 8)));
		}
		return (int) (sum / n * 100 / 32768);
	}

	/** Null or empty is valid: it marks the end of the audio. Otherwise whole 16-bit samples. */
	public static boolean IsValidPcm(byte[] pcm) {
		return pcm == null || pcm.length % 2 == 0;
	}

	public static void SleepCatchException(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** Loads a native library; false when it is missing or fails to link. */
	public static boolean LoadJniLibraryCatchException(String name) {
		try {
			System.loadLibrary(name);
			return true;
		} catch (Throwable e) {
			LeleLog.getLogger("Utils").printError("load library " + name + " failed: " + e);
			return false;
		}
	}

	/** A process-wide id that grows with every call, seeded from the clock. */
	public static long getUniqueId() {
		long now = System.currentTimeMillis();
		while (true) {
			long last = lastId.get();
			long next = Math.max(now, last + 1);
			if (lastId.compareAndSet(last, next)) {
				return next;
			}
		}
	}

	/**
	 * The request signature: the fields sorted by key as key=value joined with '&', followed by the
	 * secret, as a lower-case MD5 hex string.
	 */
	public static String jsonToSignByKeySortString(JSONObject json, String secret) {
		ArrayList<String> keys = new ArrayList<String>();
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			keys.add(it.next());
		}
		String[] sorted = keys.toArray(new String[keys.size()]);
		Arrays.sort(sorted);
		StringBuilder sb = new StringBuilder();
		for (String key : sorted) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append('=').append(json.opt(key));
		}
		sb.append(secret == null ? "" : secret);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** True when JUnit is on the class path, so SDK tests get their callbacks inline. */
	public static boolean IsRunWithJunit() {
		try {
			Class.forName("org.junit.Test");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
