package com.hzy.tvmao.model.legacy.api;

import java.nio.charset.StandardCharsets;

/**
 * The cipher of the KK user database's key columns. It hides nothing here: it passes the text
 * through unchanged, as UTF-8 bytes; null stays null.
 */
public class StreamHelper {

    public static String a(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] a(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
