package com.synenix.sdk.helper;

/** Init options of the local recognition engine, read by the native engine. */
public class RecogInitParam {
}
