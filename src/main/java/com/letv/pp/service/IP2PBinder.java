/*
 * Binder contract through which another process reaches this app's CDE. Stub is the service side:
 * asInterface returns the object itself within one process and wraps a foreign binder in Proxy
 * otherwise. Stub's onTransact reads the arguments for a transaction code, calls the matching
 * method and writes the result. Proxy is the client side and writes each call exactly as Stub
 * reads it. The codes, the argument order and the result types of both sides must therefore change
 * together. Booleans travel as ints, 1 for true and 0 for false.
 */
package com.letv.pp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of CloudService (action CloudService.ACTION): other apps reach the CDE of this
 * one through it.
 */
public interface IP2PBinder extends IInterface {

    boolean linkshellReady() throws RemoteException;

    String getLinkshellVersion() throws RemoteException;

    String getLinkshellUrl(String url) throws RemoteException;

    boolean isOpen() throws RemoteException;

    String getServiceVersion() throws RemoteException;

    long getServicePort() throws RemoteException;

    String getCacheUrlWithData(String data, String ext, String g3Url, String other) throws RemoteException;

    long getStateLastReceiveSpeed(String url) throws RemoteException;

    long getStateUrgentReceiveSpeed(String url) throws RemoteException;

    long getStateTotalDuration(String url) throws RemoteException;

    long getStateDownloadedDuration(String url) throws RemoteException;

    double getStateDownloadedPercent(String url) throws RemoteException;

    int getUpgradePercent() throws RemoteException;

    abstract class Stub extends Binder implements IP2PBinder {
        private static final String DESCRIPTOR = "com.letv.pp.service.IP2PBinder";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION. The range check in onTransact
         * treats this one as the lowest and getUpgradePercent as the highest, so a call appended
         * after it must also move that upper bound.
         */
        static final int TRANSACTION_linkshellReady = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getLinkshellVersion = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getLinkshellUrl = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isOpen = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getServiceVersion = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getServicePort = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getCacheUrlWithData = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getStateLastReceiveSpeed = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getStateUrgentReceiveSpeed = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getStateTotalDuration = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getStateDownloadedDuration = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getStateDownloadedPercent = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getUpgradePercent = IBinder.FIRST_CALL_TRANSACTION + 12;

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IP2PBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the Stub itself comes back, so calls are direct method calls
            // without parcels; any other binder gets a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IP2PBinder) {
                return (IP2PBinder) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A request for the interface descriptor is answered before the token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_linkshellReady || code > TRANSACTION_getUpgradePercent) {
                // Codes outside the range go to Binder's own handling, which answers the
                // framework's codes and returns false for unknown ones.
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException unless the caller wrote DESCRIPTOR as the interface token,
            // so Proxy's writeInterfaceToken must use the same string.
            data.enforceInterface(DESCRIPTOR);
            // Each call reads its string arguments in order, then writes no exception and its result.
            switch (code) {
                case TRANSACTION_linkshellReady: {
                    boolean result = linkshellReady();
                    reply.writeNoException();
                    // Proxy turns any non-zero int back into true.
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_getLinkshellVersion: {
                    String result = getLinkshellVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    break;
                }
                case TRANSACTION_getLinkshellUrl: {
                    // readString yields null when the caller wrote null, and the null is passed on
                    // unchanged.
                    String result = getLinkshellUrl(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    break;
                }
                case TRANSACTION_isOpen: {
                    boolean result = isOpen();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_getServiceVersion: {
                    String result = getServiceVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    break;
                }
                case TRANSACTION_getServicePort: {
                    long result = getServicePort();
                    reply.writeNoException();
                    reply.writeLong(result);
                    break;
                }
                case TRANSACTION_getCacheUrlWithData: {
                    // Java evaluates arguments left to right, so the four reads bind as data, ext,
                    // g3Url and other, the order in which Proxy writes them.
                    String result = getCacheUrlWithData(data.readString(), data.readString(), data.readString(),
                            data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    break;
                }
                case TRANSACTION_getStateLastReceiveSpeed: {
                    long result = getStateLastReceiveSpeed(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    break;
                }
                case TRANSACTION_getStateUrgentReceiveSpeed: {
                    long result = getStateUrgentReceiveSpeed(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    break;
                }
                case TRANSACTION_getStateTotalDuration: {
                    long result = getStateTotalDuration(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    break;
                }
                case TRANSACTION_getStateDownloadedDuration: {
                    long result = getStateDownloadedDuration(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    break;
                }
                case TRANSACTION_getStateDownloadedPercent: {
                    double result = getStateDownloadedPercent(data.readString());
                    reply.writeNoException();
                    reply.writeDouble(result);
                    break;
                }
                // Only TRANSACTION_getUpgradePercent reaches here after the range check; a new
                // code inside the range without its own case would also land here and be answered
                // with the upgrade percent.
                default: {
                    int result = getUpgradePercent();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
            }
            // Tells the binder the code was handled and the reply is filled.
            return true;
        }

        /**
         * Client side, for a binder of another process: each call writes the descriptor and its
         * string arguments, waits for the reply and reads the result after the exception status.
         */
        private static class Proxy implements IP2PBinder {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes the token and then each string in order. The transact call with flags 0
             * blocks until the service has replied. readException rethrows any exception the
             * service wrote before its result. On success the caller owns the reply and must
             * recycle it; on failure it is recycled here and the exception rethrown, while data is
             * recycled in both cases.
             */
            private Parcel call(int code, String... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Reads the one string result and recycles the reply even if the read throws.
             */
            private String callString(int code, String... args) throws RemoteException {
                Parcel reply = call(code, args);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            private long callLong(int code, String... args) throws RemoteException {
                Parcel reply = call(code, args);
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Takes no arguments because only argument-less calls return an int.
             */
            private int callInt(int code) throws RemoteException {
                Parcel reply = call(code);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean linkshellReady() throws RemoteException {
                // Mirrors the 1/0 encoding the Stub writes for booleans.
                return callInt(TRANSACTION_linkshellReady) != 0;
            }

            @Override
            public String getLinkshellVersion() throws RemoteException {
                return callString(TRANSACTION_getLinkshellVersion);
            }

            @Override
            public String getLinkshellUrl(String url) throws RemoteException {
                return callString(TRANSACTION_getLinkshellUrl, url);
            }

            @Override
            public boolean isOpen() throws RemoteException {
                return callInt(TRANSACTION_isOpen) != 0;
            }

            @Override
            public String getServiceVersion() throws RemoteException {
                return callString(TRANSACTION_getServiceVersion);
            }

            @Override
            public long getServicePort() throws RemoteException {
                return callLong(TRANSACTION_getServicePort);
            }

            @Override
            public String getCacheUrlWithData(String data, String ext, String g3Url, String other)
                    throws RemoteException {
                // The argument order must match the four reads in the Stub's getCacheUrlWithData
                // case.
                return callString(TRANSACTION_getCacheUrlWithData, data, ext, g3Url, other);
            }

            @Override
            public long getStateLastReceiveSpeed(String url) throws RemoteException {
                return callLong(TRANSACTION_getStateLastReceiveSpeed, url);
            }

            @Override
            public long getStateUrgentReceiveSpeed(String url) throws RemoteException {
                return callLong(TRANSACTION_getStateUrgentReceiveSpeed, url);
            }

            @Override
            public long getStateTotalDuration(String url) throws RemoteException {
                return callLong(TRANSACTION_getStateTotalDuration, url);
            }

            @Override
            public long getStateDownloadedDuration(String url) throws RemoteException {
                return callLong(TRANSACTION_getStateDownloadedDuration, url);
            }

            @Override
            public double getStateDownloadedPercent(String url) throws RemoteException {
                // The one double result is read inline, since no helper exists for doubles.
                Parcel reply = call(TRANSACTION_getStateDownloadedPercent, url);
                try {
                    return reply.readDouble();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getUpgradePercent() throws RemoteException {
                return callInt(TRANSACTION_getUpgradePercent);
            }
        }
    }
}
