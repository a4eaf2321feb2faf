package com.synenix.sdk.text;

import com.synenix.sdk.CommonListener;
import com.synenix.sdk.ErrorCode;

/** The outcome of SemanticParser.parseText: a result or an error. */
public interface SemanticListener extends CommonListener {
	void onResult(SemanticResult result);

	void onError(ErrorCode error);
}
