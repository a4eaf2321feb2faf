package com.synenix.sdk.helper;

/** Init options of the local semantic engine, read by the native engine. */
public class SemanticInitParam {
}
