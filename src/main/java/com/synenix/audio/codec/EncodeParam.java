package com.synenix.audio.codec;

/** Options of an encoder session, read by the native encoder. */
public class EncodeParam {
}
