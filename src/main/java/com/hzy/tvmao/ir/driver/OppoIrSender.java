package com.hzy.tvmao.ir.driver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.hzy.tvmao.utils.LogUtil;
import com.hzy.tvmao.utils.SystemUtil;
import com.seldeno.sdk.KKSDK;

/**
 * Sends IR through a bound service in the "com.elvora.quicksetsdk.oppo" package. The constructor
 * throws NoClassDefFoundError when that package is not installed, so a failed construction means
 * this sender cannot be used.
 */
public class OppoIrSender implements IrTransmitter {

    private Proxy2 proxy;

    public OppoIrSender() {
        final Context context = KKSDK.getContext();
        if (!SystemUtil.isAppInstalled(context, "com.elvora.quicksetsdk.oppo")) {
            throw new NoClassDefFoundError();
        }
    }

    @Override
    public void transmit(int frequency, int[] irData) {
        // proxy is only set in onServiceConnected. Until the bind completes, transmit does
        // nothing.
        if (proxy != null) {
            try {
                long start = System.currentTimeMillis();
                proxy.transact(frequency, irData);
                long end = System.currentTimeMillis();

                int total = 0;
                for (int j = 0; j < irData.length; j++) {
                    total = total + irData[j];
                }
                // The sleep is the int sum of the pattern divided by 1000, minus the elapsed
                // milliseconds, and never below zero. For example, a sum of 90000 with 20 ms
                // elapsed gives 70 ms.
                Thread.sleep(Math.max(0L, total / 1000L - (end - start)));
                LogUtil.d("sendIR spend time " + total);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initialize() {
        final Context context = KKSDK.getContext();
        Intent intent = new Intent("com.elvora.control.IControl");
        intent.setClassName("com.elvora.quicksetsdk.oppo", "com.elvora.control.Service");
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public class Proxy2 {

        private IBinder binder = null;

        public Proxy2(IBinder binder) {
            this.binder = binder;
        }

        public int transact(int freq, int[] irData) throws RemoteException {

            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result = -1;

            if (binder != null) {
            }
            try {
                data.writeInterfaceToken("com.elvora.control.IControl");
                data.writeInt(freq);
                data.writeIntArray(irData);
                // Transaction code 18 on "com.elvora.control.IControl" takes the token, frequency and
                // int array in this order. readException must come before readInt.
                binder.transact(18, data, reply, 0);
                reply.readException();
                result = reply.readInt();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            } finally {
                // Both parcels are recycled whether the call succeeds, throws, or returns -1 from
                // the catch.
                reply.recycle();
                data.recycle();
            }
            return result;
        }
    }

    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            System.out.println("Honor.onServiceConnected");
            // A reconnect swaps in a new proxy for the new binder. A disconnect does not clear it.
            proxy = new Proxy2(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            System.out.println("Honor.onServiceDisconnected");
        }
    };

    @Override
    public String getName() {
        return "Honor";
    }

}
