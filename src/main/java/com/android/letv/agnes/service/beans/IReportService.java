/*
 * Defines a one-way Binder interface for sending five kinds of report, each an int code plus an
 * app, event, video play, music play or widget object. A client gets an IReportService from
 * Stub.asInterface. Across processes that is a Proxy, which packs the call into a Parcel and sends
 * it without waiting. The service side extends Stub, whose onTransact unpacks the same layout and
 * calls the matching report method. Both sides must share the descriptor, the transaction numbers
 * and the field order written by each bean.
 */
package com.android.letv.agnes.service.beans;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IReportService extends IInterface {

    /**
     * Base class for the receiving side: a service subclasses it and implements the five report
     * methods, which onTransact calls.
     */
    abstract class Stub extends Binder implements IReportService {
        /**
         * Written first in every call and checked by enforceInterface on arrival, so the two sides
         * must use the identical string.
         */
        private static final String DESCRIPTOR = "com.android.letv.agnes.service.beans.IReportService";
        /**
         * Transaction numbers are part of the wire contract shared with the other process;
         * changing one on a single side routes calls to the wrong method or to the default branch.
         */
        static final int TRANSACTION_reportApp = 1;
        static final int TRANSACTION_reportEvent = 2;
        static final int TRANSACTION_reportMusicPlay = 4;
        static final int TRANSACTION_reportVideoPlay = 3;
        static final int TRANSACTION_reportWidget = 5;

        /**
         * Client side for a binder living in another process: each method writes its arguments
         * into a Parcel and hands it to the remote binder.
         */
        private static class Proxy implements IReportService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void reportApp(int code, IApp app) throws RemoteException {
                // The Parcel comes from a shared pool and is recycled in finally, so it goes back
                // even when transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(code);
                    // A 1 or 0 flag precedes the object so that a null app can be sent, and
                    // onTransact reads this flag before it decides whether to call IApp.CREATOR.
                    // For reportApp(7, app), the Parcel holds the token, then 7, then 1, then
                    // app's seven fields.
                    if (app != null) {
                        _data.writeInt(1);
                        app.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // One-way with no reply Parcel: the call returns without waiting for the
                    // service, and nothing the service does or throws comes back to the caller.
                    this.mRemote.transact(Stub.TRANSACTION_reportApp, _data, null, IBinder.FLAG_ONEWAY);

                } finally {
                    _data.recycle();
                }
            }

            /**
             * Same layout as reportApp: token, code, presence flag, then the event's own fields,
             * sent one-way under transaction 2.
             */
            @Override
            public void reportEvent(int code, IEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(code);
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_reportEvent, _data, null, IBinder.FLAG_ONEWAY);

                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void reportVideoPlay(int code, IVideoPlay videoPlay) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(code);
                    if (videoPlay != null) {
                        _data.writeInt(1);
                        videoPlay.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_reportVideoPlay, _data, null, IBinder.FLAG_ONEWAY);

                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void reportMusicPlay(int code, IMusicPlay musicPlay) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(code);
                    if (musicPlay != null) {
                        _data.writeInt(1);
                        musicPlay.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_reportMusicPlay, _data, null, IBinder.FLAG_ONEWAY);

                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void reportWidget(int code, IWidget widget) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(code);
                    if (widget != null) {
                        _data.writeInt(1);
                        widget.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_reportWidget, _data, null, IBinder.FLAG_ONEWAY);

                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // finds it and asInterface can skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process that holds an IReportService is
         * returned as is, so calls run directly with no parceling. Any other binder is wrapped in
         * a new Proxy.
         */
        public static IReportService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IReportService)) {
                return new Proxy(obj);
            }
            return (IReportService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IApp app;
            IEvent event;
            IVideoPlay videoPlay;
            IMusicPlay musicPlay;
            IWidget widget;
            switch (code) {
                case TRANSACTION_reportApp /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    int appCode = data.readInt();
                    if (data.readInt() != 0) {
                        app = IApp.CREATOR.createFromParcel(data);
                    } else {
                        app = null;
                    }
                    reportApp(appCode, app);
                    return true;
                case TRANSACTION_reportEvent /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    int eventCode = data.readInt();
                    if (data.readInt() != 0) {
                        event = IEvent.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }
                    reportEvent(eventCode, event);
                    return true;
                case TRANSACTION_reportVideoPlay /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    int videoPlayCode = data.readInt();
                    if (data.readInt() != 0) {
                        videoPlay = IVideoPlay.CREATOR.createFromParcel(data);
                    } else {
                        videoPlay = null;
                    }
                    reportVideoPlay(videoPlayCode, videoPlay);
                    return true;
                case TRANSACTION_reportMusicPlay /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    int musicPlayCode = data.readInt();
                    if (data.readInt() != 0) {
                        musicPlay = IMusicPlay.CREATOR.createFromParcel(data);
                    } else {
                        musicPlay = null;
                    }
                    reportMusicPlay(musicPlayCode, musicPlay);
                    return true;
                case TRANSACTION_reportWidget /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    int widgetCode = data.readInt();
                    if (data.readInt() != 0) {
                        widget = IWidget.CREATOR.createFromParcel(data);
                    } else {
                        widget = null;
                    }
                    reportWidget(widgetCode, widget);
                    return true;
                // Answers with the descriptor string.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * code travels as the int written ahead of the object.
     */
    void reportApp(int code, IApp app) throws RemoteException;

    void reportEvent(int code, IEvent event) throws RemoteException;

    void reportMusicPlay(int code, IMusicPlay musicPlay) throws RemoteException;

    void reportVideoPlay(int code, IVideoPlay videoPlay) throws RemoteException;

    void reportWidget(int code, IWidget widget) throws RemoteException;
}
