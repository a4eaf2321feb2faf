/*
 * Sends IR through CIRControl, which reports back through a main-looper Handler. initialize starts
 * the control only when it is not already started. transmit converts microsecond durations into
 * carrier cycle counts and wraps them in HtcIrData.
 */
package com.hzy.tvmao.ir.driver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.htc.circontrol.CIRControl;
import com.htc.htcircontrol.HtcIrData;
import com.hzy.tvmao.utils.LogUtil;
import com.seldeno.sdk.KKSDK;

import java.util.Arrays;
import java.util.UUID;

public class HtcIrTransmitter implements IrTransmitter {
	/**
	 * Messages arrive on the main thread. Only what 2 is handled, which logs the UUID stored under
	 * RID.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					Bundle bundle = msg.getData();
					UUID rid = (UUID) bundle.getSerializable("RID");
					LogUtil.i("Send IR Returned UUID: " + rid);
					break;

				default:
					super.handleMessage(msg);
			}
		}
	};
	private final CIRControl control;

	public HtcIrTransmitter() throws NoClassDefFoundError {
		control = new CIRControl(KKSDK.getContext(), handler);
	}

	@Override
	public void initialize() {

		if (!control.isStarted()) {
			control.start();
		}
	}

	@Override
	public void transmit(int freq, int[] pattern) {
		// The unit is the period in microseconds: 1e6 / 38000 ≈ 26.3, so 9000 us becomes 342
		// cycles. A freq of 0 makes the unit infinite and turns every entry into 0.
		float unit = 1000000.0f / freq;
		int[] tmpPattern = new int[pattern.length];
		for (int i = 0; i < pattern.length; i++) {
			tmpPattern[i] = (int) (pattern[i] / unit);
		}
		try {
			// The log shows the unconverted microsecond pattern.
			LogUtil.i("sending IR frequency: " + freq + "======== Code: "
					+ Arrays.toString(pattern));
			HtcIrData data = new HtcIrData(1, freq, tmpPattern);
			this.control.transmitIRCmd(data, false);
		} catch (IllegalArgumentException e) {
			LogUtil.e("send ir error," + e);
		}
	}

	@Override
	public String getName() {
		return "HTCIR";
	}

}
