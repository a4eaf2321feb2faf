package com.synenix.sdk.helper;

import com.synenix.sdk.ErrorCode;

/** Told once when an engine's init ends, with NONE on success. */
public interface InitListener {
	void OnInit(ErrorCode error);
}
