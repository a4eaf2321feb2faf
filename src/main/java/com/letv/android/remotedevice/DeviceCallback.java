/*
 * The app's copy of the remote-device service's DeviceCallback.aidl, as the AIDL compiler writes it:
 * the service calls it when a TV connects or disconnects, an edit field on the TV gains or loses
 * focus, or a package on the TV changes.
 */
package com.letv.android.remotedevice;

/**
 * The remote-device service calls these methods to report device events. The proxy sends each call
 * with flags 0, so the caller waits until the other side has handled it.
 */
public interface DeviceCallback extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.letv.android.remotedevice.DeviceCallback {
		/**
		 * Written first into every request and checked on arrival; both processes must use exactly
		 * this string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.letv.android.remotedevice.DeviceCallback";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registering this object under the descriptor lets queryLocalInterface return it when
			// caller and callee share a process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.letv.android.remotedevice.DeviceCallback interface,
		 * generating a proxy if needed.
		 */
		public static com.letv.android.remotedevice.DeviceCallback asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// In the same process the object itself comes back and calls are direct. Otherwise the
			// binder is wrapped in a Proxy that packs each call into a Parcel.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.letv.android.remotedevice.DeviceCallback))) {
				return ((com.letv.android.remotedevice.DeviceCallback) iin);
			}
			return new com.letv.android.remotedevice.DeviceCallback.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			// Dispatches on the transaction code; codes not handled here go to Binder's default
			// handling.
			switch (code) {
			// Answers the query for this interface's descriptor.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onDeviceConnected: {
				// Throws SecurityException when the request's token is not this descriptor.
				data.enforceInterface(DESCRIPTOR);
				this.onDeviceConnected(data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onDeviceDisconnected: {
				data.enforceInterface(DESCRIPTOR);
				this.onDeviceDisconnected(data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onFocusOnEditText: {
				data.enforceInterface(DESCRIPTOR);
				// Arguments must be read in the order the proxy writes them: string, int, string.
				java.lang.String _arg0 = data.readString();
				int _arg1 = data.readInt();
				java.lang.String _arg2 = data.readString();
				this.onFocusOnEditText(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onFocusOffEditText: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				int _arg1 = data.readInt();
				this.onFocusOffEditText(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onPackageChange: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				android.content.Intent _arg1 = null;
				// The int in front is a presence flag: 1 means an Intent follows, and 0 stands for
				// a null Intent.
				if ((0 != data.readInt())) {
					_arg1 = android.content.Intent.CREATOR.createFromParcel(data);
				}
				this.onPackageChange(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Packs each call's arguments into a Parcel and sends it through the remote binder.
		 */
		private static class Proxy implements com.letv.android.remotedevice.DeviceCallback {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onDeviceConnected(java.lang.String deviceId) throws android.os.RemoteException {
				// Parcels come from a shared pool and go back to it in finally, even when transact
				// throws.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					mRemote.transact(Stub.TRANSACTION_onDeviceConnected, _data, _reply, 0);
					// Rethrows here any exception the other side reported in the reply.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onDeviceDisconnected(java.lang.String deviceId) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					mRemote.transact(Stub.TRANSACTION_onDeviceDisconnected, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onFocusOnEditText(java.lang.String deviceId, int editId, java.lang.String text)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					_data.writeInt(editId);
					_data.writeString(text);
					mRemote.transact(Stub.TRANSACTION_onFocusOnEditText, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onFocusOffEditText(java.lang.String deviceId, int editId) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					_data.writeInt(editId);
					mRemote.transact(Stub.TRANSACTION_onFocusOffEditText, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onPackageChange(java.lang.String deviceId, android.content.Intent intent)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					// Writes the same presence flag that onTransact reads before deciding whether
					// to unpack an Intent.
					if ((intent != null)) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onPackageChange, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Each code is FIRST_CALL_TRANSACTION plus the method's position. Both processes must
		 * number the methods the same way, or calls reach the wrong method.
		 */
		static final int TRANSACTION_onDeviceConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onDeviceDisconnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onFocusOnEditText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_onFocusOffEditText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_onPackageChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
	}

	public void onDeviceConnected(java.lang.String deviceId) throws android.os.RemoteException;

	public void onDeviceDisconnected(java.lang.String deviceId) throws android.os.RemoteException;

	public void onFocusOnEditText(java.lang.String deviceId, int editId, java.lang.String text)
			throws android.os.RemoteException;

	public void onFocusOffEditText(java.lang.String deviceId, int editId) throws android.os.RemoteException;

	public void onPackageChange(java.lang.String deviceId, android.content.Intent intent)
			throws android.os.RemoteException;
}
