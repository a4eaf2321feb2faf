package com.synenix.sdk.speech;

/** One word the isolated-word engine spotted; the native engine fills it. */
public class IsolatedWordResult {
}
