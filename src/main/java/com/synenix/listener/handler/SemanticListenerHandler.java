/*
 * Wraps a parser's result or error in an android.os.Message with the payload in obj, queues it
 * through the inherited AddMessage, and in workMessage casts obj back by its what code and calls
 * the matching SemanticListener method.
 */
package com.synenix.listener.handler;

import android.os.Message;

import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.text.SemanticListener;
import com.synenix.sdk.text.SemanticResult;

/** Posts a parser's outcome to its SemanticListener: 0 a result, 1 an error. */
public class SemanticListenerHandler extends ListenerHandler {

	public SemanticListenerHandler(SemanticListener listener) {
		super(listener);
	}

	public void onResult(SemanticResult result) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = result;
		AddMessage(msg);
	}

	public void onError(ErrorCode error) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = error;
		AddMessage(msg);
	}

	@Override
	protected void workMessage(Message msg) {
		// A null listener drops the message, and codes other than 0 and 1 fall through the switch
		// unhandled.
		if (mListener == null) {
			return;
		}
		switch (msg.what) {
		case 0:
			((SemanticListener) mListener).onResult((SemanticResult) msg.obj);
			break;
		case 1:
			((SemanticListener) mListener).onError((ErrorCode) msg.obj);
			break;
		}
	}
}
