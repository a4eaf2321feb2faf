package com.letv.comm.video.biz.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request of the programme server: HMAC-SHA1, under the secret key, of the method, the
 * path, the MD5 of the body, the date and the sorted parameters, one a line; Base64.
 */
public class Signature {
	public static String sign(String secretKey, String method, String path, String body, String date,
			Map<String, String[]> params) {
		StringBuilder text = new StringBuilder();
		text.append(method).append('\n').append(path).append('\n');
		try {
			if (body != null) {
				text.append(hex(MessageDigest.getInstance("MD5").digest(body.getBytes("UTF-8"))));
			}
			text.append('\n').append(date).append('\n');
			if (params != null) {
				SortedSet<String> pairs = new TreeSet<String>();
				for (Map.Entry<String, String[]> e : params.entrySet()) {
					for (String value : e.getValue()) {
						pairs.add(e.getKey() + "=" + value);
					}
				}
				text.append(android.text.TextUtils.join("&", pairs));
			}
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.encodeToString(mac.doFinal(text.toString().getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
