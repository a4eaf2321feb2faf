/*
 * Sends IR by binding to a service in another installed package and issuing a raw Binder
 * transaction. The constructor throws NoClassDefFoundError when that package is absent. initialize
 * begins an asynchronous bind, and the connection callback creates the proxy. transmit ignores
 * calls until the proxy exists, then sends and blocks for the remaining pattern time.
 */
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

public class LetvIrTransmitter implements IrTransmitter {


	/**
	 * Set only by onServiceConnected and never cleared on disconnect.
	 */
	private LetvControlProxy proxy;

	public LetvIrTransmitter() {
		if (!SystemUtil.isAppInstalled(KKSDK.getContext(), "com.elvora.quicksetsdk.letv")) {
			throw new  NoClassDefFoundError();
		}
	}

	public void transmit(final int frequency, int[] pattern) {
		// With no proxy yet, the pattern is dropped without error.
		if (proxy == null) {

		} else {
			try {
				long start = System.currentTimeMillis();
				proxy.transmitOverBinder(frequency, pattern);
				long end = System.currentTimeMillis();
				long spendTime = end - start;
				// The sum of microsecond durations feeds the sleep that follows.
				int sum = 0;
				for (int i = 0; i < pattern.length; i++) {
					sum += pattern[i];
				}
				// Waits out the rest of the pattern: sum / 1000 - spendTime, for example 100000
				// / 1000 - 20 = 80 ms.
				Thread.sleep(Math.max(0, sum / 1000 - spendTime));
				LogUtil.d("sendIR spend time " + sum);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}


	ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			System.out.println("Honor.onServiceConnected");
			proxy = new LetvControlProxy(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("Honor.onServiceDisconnected");
		}

	};
	@Override
	public void initialize() {
		Intent intent = new Intent("com.elvora.control.IControl");
		intent.setClassName("com.elvora.quicksetsdk.letv", "com.elvora.control.Service");
		// Binding is asynchronous, and BIND_AUTO_CREATE lets the system create the service.
		// transmit stays inert until onServiceConnected runs.
		KKSDK.getContext().bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public String getName() {
		return "LetvIR";
	}
	public class LetvControlProxy {

		private IBinder remote = null;

		public LetvControlProxy(IBinder service) {
			this.remote = service;
		}

		/**
		 * Returns the int from the reply, or -1 if writing, transaction code 18 or reading fails.
		 * The catch swallows every exception, including one rethrown by readException, and the
		 * finally recycles both parcels.
		 */
		public int transmitOverBinder(int freq, int[] pattern) throws RemoteException {

			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			int value = -1;
			if (this.remote != null) {
			}

			try {
				data.writeInterfaceToken("com.elvora.control.IControl");
				data.writeInt(freq);
				data.writeIntArray(pattern);
				this.remote.transact(18, data, reply, 0);
				reply.readException();
				value = reply.readInt();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				reply.recycle();
				data.recycle();
			}

			return value;
		}
	}
}
