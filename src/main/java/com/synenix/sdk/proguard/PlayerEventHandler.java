/*
 * Turns player start, end and error events into messages queued through AddMessage. workMessage
 * then delivers each one to the listener as a PlayerProcess.
 */
package com.synenix.sdk.proguard;

import android.os.Message;

import com.synenix.listener.handler.ListenerHandler;
import com.synenix.sdk.CommonListener;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.player.PlayerProcess;

public class PlayerEventHandler extends ListenerHandler {

	public PlayerEventHandler(CommonListener listener) {
		super(listener);
	}

	public void sendStart() {
		Message message = new Message();
		message.what = 1;
		AddMessage(message);
	}

	public void sendError(ErrorCode error) {
		Message message = new Message();
		message.what = 0;
		message.obj = error;
		AddMessage(message);
	}

	public void sendEnd() {
		Message message = new Message();
		message.what = 2;
		AddMessage(message);
	}

	@Override
	protected void workMessage(Message msg) {
		if (mListener == null) {
			return;
		}

		// The codes match the senders: 0 is error, 1 is start, 2 is end. Any other code, or a null
		// listener, drops the message.
		switch (msg.what) {
		case 0:
			((PlayerProcess) mListener).onError((ErrorCode) msg.obj);
			break;

		case 1:
			((PlayerProcess) mListener).onStart();
			break;

		case 2:
			((PlayerProcess) mListener).onEnd();
			break;
		}
	}

}
