/*
 * Process-wide event bus keyed by integer event type: send looks up the list of weakly held
 * listeners for the event's type and calls each one in list order. Listeners whose referents have
 * been garbage collected are pruned during sending.
 */
package com.hzy.tvmao.core.notification;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class NotificationCenter {

	public interface Listener {
		void onEvent(Event2 event);
	}

	public static class Event2 {
		public int type;
		public Object payload;

		public Event2(int type) {
			this(type, null);
		}

		public Event2(int type, Object payload) {
			this.type = type;
			this.payload = payload;
		}
	}

	private static NotificationCenter instance = null;
	private SparseArray<List<WeakReference<Listener>>> listeners = new SparseArray<List<WeakReference<Listener>>>();

	public static NotificationCenter getInstance() {
		if (instance == null) {
			instance = new NotificationCenter();
		}
		return instance;
	}

	public void send(int type) {
		send(new Event2(type));
	}

	/**
	 * Nothing happens when no list exists for the type, and an exception from one listener is
	 * printed without stopping delivery to the rest.
	 */
	public void send(Event2 event) {
		List<WeakReference<Listener>> eventers = listeners.get(event.type);
		if (eventers == null) {
			return;
		}

		Iterator<WeakReference<Listener>> it = eventers.iterator();
		while (it.hasNext()) {
			WeakReference<Listener> weakRef = it.next();
			if (weakRef == null) {
				continue;
			}
			Listener listener = weakRef.get();
			if (listener == null) {// collected
				it.remove();
				continue;
			}
			try {
				listener.onEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
