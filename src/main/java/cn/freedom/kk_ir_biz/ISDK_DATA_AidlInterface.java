/*
 * The app's copy of the KK data-server app's ISDK_DATA_AidlInterface.aidl, as the AIDL compiler
 * writes it: the server hands out the IR code database (its version, then the file in chunks).
 */
package cn.freedom.kk_ir_biz;

public interface ISDK_DATA_AidlInterface extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements cn.freedom.kk_ir_biz.ISDK_DATA_AidlInterface {
		private static final java.lang.String DESCRIPTOR = "cn.freedom.kk_ir_biz.ISDK_DATA_AidlInterface";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an cn.freedom.kk_ir_biz.ISDK_DATA_AidlInterface interface,
		 * generating a proxy if needed.
		 */
		public static cn.freedom.kk_ir_biz.ISDK_DATA_AidlInterface asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof cn.freedom.kk_ir_biz.ISDK_DATA_AidlInterface))) {
				return ((cn.freedom.kk_ir_biz.ISDK_DATA_AidlInterface) iin);
			}
			return new cn.freedom.kk_ir_biz.ISDK_DATA_AidlInterface.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getVersionCode: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getVersionCode();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getDataByte: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _result = this.getDataByte();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements cn.freedom.kk_ir_biz.ISDK_DATA_AidlInterface {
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
			public int getVersionCode() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getVersionCode, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public java.lang.String getDataByte() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getDataByte, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		static final int TRANSACTION_getVersionCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getDataByte = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	/** The version of the database the server holds. */
	public int getVersionCode() throws android.os.RemoteException;

	/**
	 * The next chunk of the database file: "&lt;length&gt;_&lt;bytes as ISO-8859-1 text&gt;"; "-1"
	 * once the file is sent (and the next call starts it again).
	 */
	public java.lang.String getDataByte() throws android.os.RemoteException;
}
