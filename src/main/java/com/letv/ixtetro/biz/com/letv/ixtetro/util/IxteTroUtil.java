/*
 * Helpers for firmware images held as text hex files, and for deciding whether to flash them.
 * readHexAsset opens an asset and hands the stream to readHex, which turns each non-blank line
 * into bytes through hexLine and hexValue. getFirmwareVersion reads a version from the first four
 * of those bytes. needUpdateFirmare compares that version with the chip version from
 * IxteTroTransaction's manager via compareVersion. hexString and intString format arrays for
 * logging.
 */
package com.letv.ixtetro.biz.com.letv.ixtetro.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.ixtetro.letv.VersionInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint("NewApi")
public class IxteTroUtil {

	private static IxteTroUtil mInstance ;

	private static final String TAG = IxteTroUtil.class.getSimpleName() ;
	public static synchronized IxteTroUtil getInstance() {
		if (mInstance == null) {
			mInstance = new IxteTroUtil() ;
		}

		return mInstance ;

	}


	/**
	 * Prints the count and then space-separated lowercase pairs. For example, bytes {0x0A, 0xFF}
	 * with length 5 clamp to 2 and give "[2][0a ff]".
	 */
	public String hexString(byte[] b, int length) {
		if (b == null)
			return "null";
		final String charString = "0123456789abcdef";
		int n = b.length;
		if (length > n)
			length = n;
		StringBuilder sb = new StringBuilder();
		sb.append('[').append(length).append(']');
		sb.append('[');
		for (int i = 0; i < length; i++) {
			if (i > 0)
				sb.append(' ');
			// The mask undoes sign extension, so byte -1 becomes 255 and prints "ff" rather than
			// indexing out of range.
			int x = b[i] & 0xff;
			sb.append(charString.charAt(x >> 4));
			sb.append(charString.charAt(x & 0xF));
		}
		sb.append(']');
		return sb.toString();
	}

	public String hexString(byte[] b) {
		if (b == null)
			return "null";
		return hexString(b, b.length);
	}

	public String intString(int[] ints) {
		if (ints == null)
			return "null";
		return Arrays.toString(ints);
	}

	/**
	 * Any character that is not a hex digit yields 0 instead of an error.
	 */
	public int hexValue(char c) {
		if (c >= '0' && c <= '9')
			return c - '0';
		else if (c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		else if (c >= 'a' && c <= 'f')
			return c - 'a' + 10;
		else
			return 0;
	}

	public void hexLine(ArrayList<Byte> data, String line) {
		int len = line.length();
		char[] cc = line.toCharArray();
		// Decodes each character pair, including non-hex characters, which count as 0. An odd
		// trailing character is dropped, so "ABC" gives the single byte 0xAB.
		for (int i = 0; i < len - 1; i += 2) {
			int b = (hexValue(cc[i]) << 4) | hexValue(cc[i + 1]);
			data.add((byte) b);
		}
	}

	@SuppressLint("NewApi")
	public byte[] readHex(InputStream is) {
		BufferedReader br = null;
		try {
			// Returns null on any failure. Closing br in finally also closes the caller's stream.
			br = new BufferedReader(new InputStreamReader(is,
					Charset.forName("UTF-8")));
			ArrayList<Byte> raw = new ArrayList<Byte>();
			while (true) {
				String line = br.readLine();
				if (line == null)
					break;
				line = line.trim();
				if (line.length() == 0)
					continue;
				hexLine(raw, line);
			}
			// Unboxes the collected Byte list into the primitive array the service call expects.
			byte[] data = new byte[raw.size()];
			for (int i = 0; i < data.length; i++) {
				data[i] = raw.get(i);
			}
			return data;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@SuppressLint("NewApi")
	public byte[] readHexAsset(Context context, String fn) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fn);
			return readHex(is);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	//parse the version to String
	public String getFirmwareVersion(byte[] updatedData) {
		String updateVersion = "";

		// A null array or one shorter than four bytes yields the empty string.
		if (updatedData != null && updatedData.length >= 4) {

			// Each part is a big-endian 16-bit value: bytes 01 02 00 0A give major 258, minor 10,
			// so the version is "258.10".
			int major = ((updatedData[0] & 0xFF) << 8) |
					(updatedData[1] & 0xFF);
			int minor = ((updatedData[2] & 0xFF) << 8) |
					(updatedData[3] & 0xFF);
			updateVersion = major + "." + minor;
		}

		return updateVersion;
	}

	//judge if need to update Firmware
	public boolean needUpdateFirmare(String updateVersion) {

		// Defaults to true, so a missing chip info or any exception, such as NullPointerException
		// when no service is bound, reports that an update is needed.
		boolean flag = true ;

		try {

			LogUtil.d(TAG,"The update version is " + updateVersion) ;

			VersionInfo versionInfo = IxteTroTransaction.getInstance().getManager().getChipInfo() ;
			if (versionInfo == null) {
				LogUtil.d(TAG,"chipInfo is null!") ;
			} else {

				String chipVersion = versionInfo.version;
				LogUtil.d(TAG,"The chip version is " + chipVersion) ;
				// Each dot-separated part is compared numerically: "1.10" is newer than "1.9".
				int compare = compareVersion(chipVersion, updateVersion);
				LogUtil.d(TAG," chipinfo version compare to app version is " + compare) ;
				// Flashes only when the chip is strictly older; an equal version returns false.
				flag = compare < 0;

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return flag;

	}

	/**
	 * Missing parts count as "0", so "1.2" equals "1.2.0", while "2.0.1" against "2" compares 1
	 * with 0 in the third part and returns 1. The 18-digit limit keeps each part within a long.
	 */
	private int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].trim() : "0";
			String y = i < pb.length ? pb[i].trim() : "0";
			int c;
			if (x.matches("\\d{1,18}") && y.matches("\\d{1,18}")) {
				long lx = Long.parseLong(x);
				long ly = Long.parseLong(y);
				c = lx < ly ? -1 : (lx == ly ? 0 : 1);
			} else {
				// Parts that are not plain digits are compared as strings. This can return any
				// magnitude, and needUpdateFirmare uses only the sign.
				c = x.compareTo(y);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}

}
