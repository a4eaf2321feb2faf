/*
 * Defines the voice assistant's three-call binder interface: Stub is the service side, which
 * checks the interface token and dispatches each code to the implementation, and Proxy is the
 * client side, which writes the token and any argument and then waits for the reply. Only
 * registerSendCall carries an argument, the caller's callback binder; invokCallBack and unRegister
 * send just the token through one shared helper. No call returns a value, so each reply holds only
 * the exception header.
 */
package com.letv.android.voiceassistant.externalcall.aidl;

/**
 * The voice assistant's binder interface: an app registers its LetvVoiceExSend callback, asks the
 * assistant to listen (invokCallBack), and unregisters. The assistant sends what it understood to
 * the callback.
 */
public interface LetvVoiceExService extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExService
    {
        /**
         * This token is written by every Proxy call and checked by each case of onTransact;
         * asInterface also looks up a local object by it.
         */
        private static final java.lang.String DESCRIPTOR = "com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExService";

        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExService asInterface(android.os.IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            // In the service's own process this returns the Stub itself, so calls skip parceling;
            // elsewhere it returns null and a Proxy wraps the binder.
            android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExService))) {
                return ((com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExService)iin);
            }
            return new com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExService.Stub.Proxy(obj);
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
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerSendCall:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the caller's callback binder and converts it with
                    // LetvVoiceExSend.Stub.asInterface, so the service can call back into the app.
                    this.registerSendCall(com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExSend.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_invokCallBack:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Nothing follows the token in this request, so no argument is read.
                    this.invokCallBack();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegister:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegister();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than these three go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExService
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

            @Override public void registerSendCall(com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExSend callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_registerSendCall, _data, _reply, 0);
                    // Rethrows an exception reported by the service; when there is none it just
                    // reads past the header.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void invokCallBack() throws android.os.RemoteException
            {
                // Uses the shared helper because this request carries only the interface token.
                call(Stub.TRANSACTION_invokCallBack);
            }

            @Override public void unRegister() throws android.os.RemoteException
            {
                call(Stub.TRANSACTION_unRegister);
            }

            /**
             * Sends a request made of the token alone for the given code and blocks until the
             * service replies, rethrowing any exception it reported; both parcels are recycled
             * even if the call throws.
             */
            private void call(int code) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes follow the method order from FIRST_CALL_TRANSACTION; the service must number them
         * identically, or calls reach the wrong method.
         */
        static final int TRANSACTION_registerSendCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_invokCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unRegister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    public void registerSendCall(com.letv.android.voiceassistant.externalcall.aidl.LetvVoiceExSend callback) throws android.os.RemoteException;

    public void invokCallBack() throws android.os.RemoteException;

    public void unRegister() throws android.os.RemoteException;
}
