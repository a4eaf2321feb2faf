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
 * Sends IR through a bound service in the "com.elvora.quicksetsdk.zte" package. The constructor
 * throws NoClassDefFoundError when that package is not installed, so a failed construction means
 * this sender cannot be used.
 */
public class ZteIrSender implements IrTransmitter {

    private Proxy2 proxy;

    public ZteIrSender() {
        final Context context = KKSDK.getContext();
        if (!SystemUtil.isAppInstalled(context, "com.elvora.quicksetsdk.zte")) {
            throw new NoClassDefFoundError();
        }
    }

    @Override
    public void transmit(int frequency, int[] irData) {
        // proxy stays null until onServiceConnected runs, so a transmit before the bind completes
        // sends nothing.
        if (proxy != null) {

            try {
                long start = System.currentTimeMillis();
                proxy.transact(frequency, irData);

                long end = System.currentTimeMillis();

                int total = 0;
                for (int j = 0; j < irData.length; j++) {
                    total = total + irData[j];
                }
                // The pattern entries are summed as an int. If they add up to 90000 and the call
                // took 20 ms, this sleeps 90000 / 1000 - 20 = 70 ms, and never less than 0 ms.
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
        intent.setClassName("com.elvora.quicksetsdk.zte", "com.elvora.control.Service");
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
                // The service expects transaction code 18 on "com.elvora.control.IControl". The
                // interface token, frequency and array must be written in this order. The reply's
                // exception header must be read before the int result.
                binder.transact(18, data, reply, 0);
                reply.readException();
                result = reply.readInt();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            } finally {
                // Both parcels are recycled on every path, including the early -1 return from the
                // catch.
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
            // Each connect replaces the proxy with one wrapping the new binder. A disconnect
            // leaves the previous proxy in place.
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
