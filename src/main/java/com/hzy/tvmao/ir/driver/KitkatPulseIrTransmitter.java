/*
 * Uses the same ConsumerIrManager as the KitkatIR driver, but converts each microsecond duration
 * to a carrier cycle count before sending. The constructor throws NoClassDefFoundError when the
 * service is missing or has no emitter.
 */
package com.hzy.tvmao.ir.driver;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;

import com.hzy.tvmao.utils.LogUtil;
import com.seldeno.sdk.KKSDK;

import java.util.Arrays;

public class KitkatPulseIrTransmitter implements IrTransmitter {
	public ConsumerIrManager consumerIr;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public KitkatPulseIrTransmitter() throws NoClassDefFoundError {
		consumerIr = (ConsumerIrManager) KKSDK.getContext().getSystemService(Context.CONSUMER_IR_SERVICE);
		if (consumerIr == null || !consumerIr.hasIrEmitter()) {
			throw new NoClassDefFoundError();
		}
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void transmit(int frequency, int[] pattern) {
		if (consumerIr != null) {
			for (int i = 0; i < pattern.length; i++) {
				// Converts in place, so the caller's array changes: 9000 us at 38000 Hz becomes
				// 342, and passing the same array again converts it a second time.
				pattern[i] = (int) (pattern[i] / 1000000.f * frequency);
			}
			LogUtil.i("sending IR pulse: " + frequency + "======== Code: "
					+ Arrays.toString(pattern));
			consumerIr.transmit(frequency, pattern);
		}
	}

	@Override
	public String getName() {
		return "KitkatIR_Pulse";
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void initialize() {
	}
}
