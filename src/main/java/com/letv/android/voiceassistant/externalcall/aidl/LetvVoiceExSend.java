/*
 * Binder IPC contract with one call, sendExMessage, that carries a string. Stub is the receiving
 * side: asInterface returns the local object when the binder is in the same process, and otherwise
 * wraps the remote binder in Proxy. onTransact unpacks incoming calls and dispatches them to
 * sendExMessage. Proxy is the calling side: it writes the interface token and the string into a
 * Parcel, transacts synchronously, then rethrows any exception reported in the reply.
 */
package com.letv.android.voiceassistant.externalcall.aidl;

public interface LetvVoiceExSend extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExSend
    {
        /**
         * Both sides must use the same descriptor, because enforceInterface checks it against the
         * token that writeInterfaceToken wrote.
         */
        private static final java.lang.String DESCRIPTOR = "com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExSend";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registers this object so queryLocalInterface can find it, letting callers in the
            // same process skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExSend interface,
         * generating a proxy if needed.
         */
        public static com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExSend asInterface(android.os.IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExSend))) {
                return ((com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExSend)iin);
            }
            return new com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExSend.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    // Answers descriptor queries by writing back the interface name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendExMessage:
                {
                    // Throws SecurityException if the caller wrote a different interface token.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.sendExMessage(_arg0);
                    // Reading order here must match the Proxy's writing order; writeNoException
                    // lets the Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to the Binder default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExSend
        {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override public void sendExMessage(java.lang.String msg) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    // Flags 0 makes the call synchronous, so it blocks until the remote side has
                    // replied.
                    mRemote.transact(Stub.TRANSACTION_sendExMessage, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    // Runs even when transact or readException throws, so both parcels are always
                    // returned to the pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Stub and Proxy share this code, so it must be the same on both ends.
         */
        static final int TRANSACTION_sendExMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void sendExMessage(java.lang.String msg) throws android.os.RemoteException;
}
