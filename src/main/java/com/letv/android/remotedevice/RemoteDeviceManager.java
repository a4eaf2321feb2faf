/*
 * The app's copy of the remote-device service's RemoteDeviceManager.aidl, as the AIDL compiler writes
 * it: scan for the maker's TVs on the network and send them keys, text, intents and media.
 */
package com.letv.android.remotedevice;

public interface RemoteDeviceManager extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.letv.android.remotedevice.RemoteDeviceManager {
		/**
		 * Interface token: every Proxy call writes it first, each onTransact case checks it with
		 * enforceInterface, and asInterface uses it to look for a local object, so the service's
		 * copy of this interface must carry the same string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.letv.android.remotedevice.RemoteDeviceManager";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.letv.android.remotedevice.RemoteDeviceManager interface,
		 * generating a proxy if needed.
		 */
		public static com.letv.android.remotedevice.RemoteDeviceManager asInterface(android.os.IBinder obj) {
			// A null binder gives null rather than a Proxy, so callers must check the result.
			if ((obj == null)) {
				return null;
			}
			// In the service's own process queryLocalInterface returns the Stub itself, and calls
			// then run as plain Java calls with no parceling; from another process it returns null
			// and a Proxy wraps the binder.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.letv.android.remotedevice.RemoteDeviceManager))) {
				return ((com.letv.android.remotedevice.RemoteDeviceManager) iin);
			}
			return new com.letv.android.remotedevice.RemoteDeviceManager.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			// Dispatches on the code a Proxy method passed to transact; each case reads its
			// arguments in the order that method wrote them, calls the implementation, then writes
			// the reply.
			switch (code) {
			// Answers the framework's descriptor query; that call carries no interface token, so
			// nothing is enforced here.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_scanDevices: {
				// Throws SecurityException when the caller's token is not DESCRIPTOR, before any
				// argument is read.
				data.enforceInterface(DESCRIPTOR);
				android.app.PendingIntent _arg0 = null;
				// A leading int marks a nullable parcelable: 0 means null and anything else means
				// the object follows; the Proxy writes 1 or 0 to match.
				if ((0 != data.readInt())) {
					_arg0 = android.app.PendingIntent.CREATOR.createFromParcel(data);
				}
				this.scanDevices(_arg0);
				// The no-exception header must come before any result, because the Proxy's
				// readException consumes it before reading a return value.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getDeviceList: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				java.util.List<com.letv.android.remotedevice.DeviceInfo> _result = this.getDeviceList(_arg0);
				reply.writeNoException();
				// Example: a list of two infos goes out as a count of 2, then each info laid out
				// as DeviceInfo.writeToParcel writes it, and the Proxy rebuilds them with
				// DeviceInfo.CREATOR.
				reply.writeTypedList(_result);
				return true;
			}
			case TRANSACTION_sendControlAction: {
				data.enforceInterface(DESCRIPTOR);
				// The strings are read in the Proxy's order, deviceId and then action, before the
				// optional Bundle.
				java.lang.String _arg0 = data.readString();
				java.lang.String _arg1 = data.readString();
				android.os.Bundle _arg2 = null;
				if ((0 != data.readInt())) {
					// The Bundle is built only when the flag says one follows; otherwise the
					// implementation gets null extras.
					_arg2 = android.os.Bundle.CREATOR.createFromParcel(data);
				}
				this.sendControlAction(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_startActivity: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				android.content.Intent _arg1 = null;
				if ((0 != data.readInt())) {
					_arg1 = android.content.Intent.CREATOR.createFromParcel(data);
				}
				this.startActivity(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendBroadcast: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				android.content.Intent _arg1 = null;
				if ((0 != data.readInt())) {
					_arg1 = android.content.Intent.CREATOR.createFromParcel(data);
				}
				this.sendBroadcast(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_pushMedia: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				android.net.Uri _arg1 = null;
				if ((0 != data.readInt())) {
					_arg1 = android.net.Uri.CREATOR.createFromParcel(data);
				}
				// mediaType and playMode come after the optional Uri and before the two strings,
				// matching Proxy.pushMedia; a missing Uri still leaves its 0 flag in the stream.
				int _arg2 = data.readInt();
				int _arg3 = data.readInt();
				java.lang.String _arg4 = data.readString();
				java.lang.String _arg5 = data.readString();
				this.pushMedia(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_captureScreen: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				android.app.PendingIntent _arg1 = null;
				if ((0 != data.readInt())) {
					_arg1 = android.app.PendingIntent.CREATOR.createFromParcel(data);
				}
				this.captureScreen(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerDeviceCallback: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				// The caller's callback arrives as a binder and is turned into a DeviceCallback
				// through which the service can call back into the app.
				com.letv.android.remotedevice.DeviceCallback _arg1 = com.letv.android.remotedevice.DeviceCallback.Stub.asInterface(data.readStrongBinder());
				int _arg2 = data.readInt();
				this.registerDeviceCallback(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterDeviceCallback: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				com.letv.android.remotedevice.DeviceCallback _arg1 = com.letv.android.remotedevice.DeviceCallback.Stub.asInterface(data.readStrongBinder());
				this.unregisterDeviceCallback(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendInputText: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				// editId sits between the two strings, as Proxy.sendInputText writes it.
				int _arg1 = data.readInt();
				java.lang.String _arg2 = data.readString();
				this.sendInputText(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_queryLauncherActivities: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				// The list goes out the same way as in getDeviceList, and the Proxy reads it back
				// with Bundle.CREATOR.
				java.util.List<android.os.Bundle> _result = this.queryLauncherActivities(_arg0);
				reply.writeNoException();
				reply.writeTypedList(_result);
				return true;
			}
			}
			// Codes outside this interface fall through to Binder's own handling, which returns
			// false for codes it does not know.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side used when the service runs in another process: each method obtains two
		 * parcels, writes DESCRIPTOR and then its arguments, calls transact with flags 0 so the
		 * caller blocks until the service's method returns, rethrows any reported exception with
		 * readException, and recycles both parcels in a finally block.
		 */
		private static class Proxy implements com.letv.android.remotedevice.RemoteDeviceManager {
			/**
			 * Binder of the remote service, as given to asInterface.
			 */
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Returns the local DESCRIPTOR without a binder call.
			 */
			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void scanDevices(android.app.PendingIntent resultIntent) throws android.os.RemoteException {
				// Both parcels come from the pool: _data carries the request and _reply receives
				// the service's answer.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Writes the 1 or 0 presence flag that the Stub's scanDevices case reads
					// before deciding whether to build a PendingIntent.
					if ((resultIntent != null)) {
						_data.writeInt(1);
						resultIntent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_scanDevices, _data, _reply, 0);
					// Rethrows an exception that the service reported in the reply header; with no
					// error it only moves past the header.
					_reply.readException();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws; nothing may read them afterwards.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public java.util.List<com.letv.android.remotedevice.DeviceInfo> getDeviceList(int type) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.util.List<com.letv.android.remotedevice.DeviceInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(type);
					mRemote.transact(Stub.TRANSACTION_getDeviceList, _data, _reply, 0);
					_reply.readException();
					// The result is built before the finally block recycles the reply; a count of
					// -1 in the reply yields null instead of a list.
					_result = _reply.createTypedArrayList(com.letv.android.remotedevice.DeviceInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void sendControlAction(java.lang.String deviceId, java.lang.String action, android.os.Bundle extras) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					_data.writeString(action);
					if ((extras != null)) {
						_data.writeInt(1);
						extras.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_sendControlAction, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void startActivity(java.lang.String deviceId, android.content.Intent intent) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					if ((intent != null)) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_startActivity, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendBroadcast(java.lang.String deviceId, android.content.Intent intent) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					if ((intent != null)) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_sendBroadcast, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void pushMedia(java.lang.String deviceId, android.net.Uri uri, int mediaType, int playMode, java.lang.String mimeType, java.lang.String extra) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					if ((uri != null)) {
						_data.writeInt(1);
						uri.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Written after the Uri block and before the strings; the Stub's pushMedia
					// case reads them in that same order.
					_data.writeInt(mediaType);
					_data.writeInt(playMode);
					_data.writeString(mimeType);
					_data.writeString(extra);
					mRemote.transact(Stub.TRANSACTION_pushMedia, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void captureScreen(java.lang.String deviceId, android.app.PendingIntent resultIntent) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					if ((resultIntent != null)) {
						_data.writeInt(1);
						resultIntent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_captureScreen, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerDeviceCallback(java.lang.String deviceId, com.letv.android.remotedevice.DeviceCallback callback, int flags) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					// A null callback goes as a null binder; otherwise the callback's binder is
					// sent so the service can call into this process.
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					_data.writeInt(flags);
					mRemote.transact(Stub.TRANSACTION_registerDeviceCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterDeviceCallback(java.lang.String deviceId, com.letv.android.remotedevice.DeviceCallback callback) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					// The callback is sent as its binder, the same way registerDeviceCallback
					// sends it.
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregisterDeviceCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendInputText(java.lang.String deviceId, int editId, java.lang.String text) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					_data.writeInt(editId);
					_data.writeString(text);
					mRemote.transact(Stub.TRANSACTION_sendInputText, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public java.util.List<android.os.Bundle> queryLauncherActivities(java.lang.String deviceId) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.util.List<android.os.Bundle> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					mRemote.transact(Stub.TRANSACTION_queryLauncherActivities, _data, _reply, 0);
					_reply.readException();
					// The Bundles are rebuilt with Bundle.CREATOR, one for each entry the service
					// wrote.
					_result = _reply.createTypedArrayList(android.os.Bundle.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * Transaction codes are FIRST_CALL_TRANSACTION plus the method's index; the service's stub
		 * must number its methods the same way, so inserting or reordering a method here shifts
		 * every later code.
		 */
		static final int TRANSACTION_scanDevices = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getDeviceList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_sendControlAction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_startActivity = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_sendBroadcast = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_pushMedia = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_captureScreen = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_registerDeviceCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_unregisterDeviceCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_sendInputText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_queryLauncherActivities = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
	}

	/**
	 * Every method can throw RemoteException when the call crosses processes and the binder call
	 * fails.
	 */
	public void scanDevices(android.app.PendingIntent resultIntent) throws android.os.RemoteException;

	/**
	 * The type is passed to the service unchanged; across processes the returned infos are copies
	 * read from the reply, so changing them does not affect the service.
	 */
	public java.util.List<com.letv.android.remotedevice.DeviceInfo> getDeviceList(int type) throws android.os.RemoteException;

	public void sendControlAction(java.lang.String deviceId, java.lang.String action, android.os.Bundle extras) throws android.os.RemoteException;

	public void startActivity(java.lang.String deviceId, android.content.Intent intent) throws android.os.RemoteException;

	public void sendBroadcast(java.lang.String deviceId, android.content.Intent intent) throws android.os.RemoteException;

	public void pushMedia(java.lang.String deviceId, android.net.Uri uri, int mediaType, int playMode, java.lang.String mimeType, java.lang.String extra) throws android.os.RemoteException;

	public void captureScreen(java.lang.String deviceId, android.app.PendingIntent resultIntent) throws android.os.RemoteException;

	public void registerDeviceCallback(java.lang.String deviceId, com.letv.android.remotedevice.DeviceCallback callback, int flags) throws android.os.RemoteException;

	public void unregisterDeviceCallback(java.lang.String deviceId, com.letv.android.remotedevice.DeviceCallback callback) throws android.os.RemoteException;

	public void sendInputText(java.lang.String deviceId, int editId, java.lang.String text) throws android.os.RemoteException;

	public java.util.List<android.os.Bundle> queryLauncherActivities(java.lang.String deviceId) throws android.os.RemoteException;
}
