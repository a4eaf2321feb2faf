package com.hzy.tvmao.model.legacy.api;

/**
 * The cipher of the IR code database's values (peace.org.tools.EncryptionUtil). It hides nothing
 * here: it passes the bytes through unchanged, and the shipped data.db is made for that.
 */
public class StreamHelper2 {

    public static byte[] enc(byte[] data) {
        return data;
    }

    public static byte[] dec(byte[] data) {
        return data;
    }
}
