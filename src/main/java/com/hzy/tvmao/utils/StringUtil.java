/*
 * Small helpers for strings that may be null: emptiness checks, equality, integer parsing and MD5
 * hex digests.
 */
package com.hzy.tvmao.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

    /** True for null, "" and the text "null". */
    public static boolean isNull(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    public static boolean equals(String a, String b) {
        // Two nulls count as equal; a null and any string do not.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** 0 when s is not a number. */
    public static int parseInt(String s) {
        try {
            // trim drops surrounding blanks. A null input throws inside the try and also gives 0,
            // as does a value beyond int range.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** "9000,4500,560" gives {9000, 4500, 560}; blanks around the numbers are dropped. */
    public static int[] parseIntArray(String s) {
        // Unlike parseInt, a bad or empty part throws NumberFormatException. split drops trailing
        // empty parts, so "1,2," gives {1, 2}.
        String[] parts = s.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    /** Lower-case hex MD5 of the bytes. */
    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // b & 0xff turns the signed byte into 0..255 so %02x prints two digits; for
                // example, byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
