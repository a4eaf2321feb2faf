/*
 * Defines a Binder IPC contract with one call that carries a JSON command string and a device id
 * to a service and returns a string. Stub is the service side: onTransact reads the arguments in
 * the same order Proxy writes them (interface token, string, int), then writes a no-exception
 * marker before the result. asInterface returns the local object when caller and service share a
 * process, and otherwise wraps the binder in Proxy so that calls cross processes.
 */
package com.letv.android.remotecontrol.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VoiceControlManager extends IInterface{
	public String sendVoiceControl(String json, int deviceId) throws RemoteException;
	public static abstract class Stub extends Binder implements VoiceControlManager{
		private static final String DESCRIPTOR = "com.letv.android.remotecontrol.service.VoiceControlManager";
		static final int TRANSACTION_sendVoiceControl = IBinder.FIRST_CALL_TRANSACTION;
		public Stub(){
			// Registering the descriptor is what lets queryLocalInterface in asInterface find this
			// object when it is in the same process.
			attachInterface(this,DESCRIPTOR);
		}
		
		public static VoiceControlManager asInterface(IBinder obj) {
			if ((obj == null))
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof VoiceControlManager)) {
				return ((VoiceControlManager) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case TRANSACTION_sendVoiceControl:{
				// Checks the token that Proxy writes with writeInterfaceToken, so a parcel written
				// for another interface is rejected before any argument is read.
				data.enforceInterface(DESCRIPTOR);
				String msg = data.readString();
				int deviceId = data.readInt();
				String returnStr = sendVoiceControl(msg, deviceId);
				reply.writeNoException();
				reply.writeString(returnStr);
				return true;
			}
			// Answers the framework's descriptor query with the same string that callers pass as
			// their token.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			// Any other code falls through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements VoiceControlManager {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public String sendVoiceControl(String json, int deviceId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(json);
					_data.writeInt(deviceId);
					mRemote.transact(TRANSACTION_sendVoiceControl, _data, _reply, 0);
					// Rethrows an exception that the remote side recorded; on success it consumes
					// the marker from writeNoException so the string can be read next.
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
