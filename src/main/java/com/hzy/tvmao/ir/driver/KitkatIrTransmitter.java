/*
 * Wraps Android's ConsumerIrManager and passes frequency and pattern to it unchanged. The
 * constructor throws NoClassDefFoundError when the service is missing or reports no emitter, and
 * initialize does nothing.
 */
package com.hzy.tvmao.ir.driver;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;

import com.hzy.tvmao.utils.LogUtil;
import com.seldeno.sdk.KKSDK;

import java.util.Arrays;

public class KitkatIrTransmitter implements IrTransmitter {
	public ConsumerIrManager consumerIr;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public KitkatIrTransmitter() throws NoClassDefFoundError {

		consumerIr = (ConsumerIrManager) KKSDK.getContext().getSystemService(Context.CONSUMER_IR_SERVICE);
		if (consumerIr == null || !consumerIr.hasIrEmitter()) {
			throw new NoClassDefFoundError();
		}
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void transmit(int frequency, int[] pattern) {
		// consumerIr is public and can be reassigned from outside, so transmit checks it again and
		// skips sending when it is null.
		if (consumerIr != null) {
			LogUtil.i("sending IR frequency: " + frequency + "======== Code: "
					+ Arrays.toString(pattern));
			consumerIr.transmit(frequency, pattern);
		}
	}


	@Override
	public String getName() {
		return "KitkatIR";
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void initialize() {
	}
}
