/*
 * Delivers listener messages to the subclass's workMessage. When the listener asks to run in UI,
 * messages are posted through a WeakHandler bound to the constructing thread's Looper. Otherwise
 * they run directly on the calling thread. With a null listener, AddMessage drops every message.
 */
package com.synenix.listener.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.synenix.common.Utils;
import com.synenix.sdk.CommonListener;

import java.lang.ref.WeakReference;

public abstract class ListenerHandler {
	public CommonListener mListener = null;

	private Handler handler;

	/**
	 * The handler exists only when the listener is non-null and isRunInUI() is true at
	 * construction, yet AddMessage re-checks isRunInUI() on every call.
	 */
	public ListenerHandler(CommonListener listener) {
		this.handler = null;

		if (listener != null) {
			this.mListener = listener;
			if (mListener.isRunInUI()) {
				this.handler = new WeakHandler(this);
			}
		}
	}

	public void AddMessage(Message msg) {
		if (mListener != null) {
			// When Utils.IsRunWithJunit() returns true, the handler is bypassed and workMessage
			// runs synchronously on the caller's thread.
			if (mListener.isRunInUI() && !Utils.IsRunWithJunit()) {
				handler.sendMessage(msg);
			} else {
				workMessage(msg);
			}
		}
	}

	protected void removeMessage(int what) {
		handler.removeMessages(what);
	}

	protected abstract void workMessage(Message msg);

	static class WeakHandler extends Handler {
		/**
		 * A weak reference lets the owning ListenerHandler be collected while messages are still
		 * queued; after that, handleMessage drops them without calling workMessage.
		 */
		WeakReference<ListenerHandler> listenerRef;

		public WeakHandler(ListenerHandler listener) {
			this.listenerRef = new WeakReference<ListenerHandler>(listener);
		}

		@Override
		public void handleMessage(Message msg) {
			ListenerHandler owner = listenerRef.get();
			if (owner != null) {
				try {
					// A NullPointerException from workMessage is logged and not rethrown; other exceptions still
					// propagate.
					owner.workMessage(msg);
				} catch (NullPointerException e) {
					// 忽略
					Log.e("ListenerHandler", "workMessage failed for message " + msg.what, e);
				}

			}
		}
	}
}
