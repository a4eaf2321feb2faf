/*
 * Runs the same send and learn flow as the F301 driver, bound to the android.hardware
 * IrSelflearning type. transmit converts microsecond durations into carrier cycle counts.
 * learnTask polls the service every 500 ms, guarded by the stopped flag and learnStartTime it
 * shares with stopLearning and notifyResult. It ends on a ready code, on the 50 s timeout or when
 * stopped externally.
 */
package com.hzy.tvmao.ir.driver;

import android.hardware.IrSelflearning;

import com.hzy.tvmao.BackgroundRunner;
import com.hzy.tvmao.utils.LogUtil;
import com.seldeno.sdk.KKSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class GioneeIrF303Transmitter implements IrTransmitter, IrLearner{
	/**
	 * True means idle, and learnTask's loop runs only while it is false.
	 */
	private final AtomicBoolean stopped = new AtomicBoolean(true);
	/**
	 * Start of the current learn. A value of 0 makes the first elapsed check exceed 50000 ms, so
	 * the task times out at once.
	 */
	private final AtomicLong learnStartTime = new AtomicLong();
	private LearnListener listener;
	private final int timeoutMillis = 50000;
	private IrSelflearning irService;

	private final String serviceName = "LatticeIrService";
	private boolean initialized;

	public GioneeIrF303Transmitter() throws NoClassDefFoundError {
		this.irService = (IrSelflearning) KKSDK.getContext().getSystemService(serviceName);
		if (this.irService == null) {
			throw new NoClassDefFoundError();
		}
	}
	@Override
	public void initialize() {
		try {
			// Initialization runs once, because the flag is set after DeviceInit and PowerOn. An
			// exception before that point leaves a later retry possible.
			if (irService.hasLatticeIrService() && !this.initialized) {
				irService.DeviceInit();
				irService.PowerOn();
				this.initialized = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void transmit(int frequency, int[] pattern) {
		int[] tmpPattern = new int[pattern.length];
		for (int i = 0; i < tmpPattern.length; i++) {
			// 560 us at 38000 Hz gives 560 / 1e6 * 38000 = 21.28, truncated to 21 cycles.
			tmpPattern[i] = (int) ((float)pattern[i] / 1000000 * frequency);
		}
		try {
			LogUtil.i("sending IR frequency: " + frequency + "======== Code: "
					+ Arrays.toString(tmpPattern));
			irService.transmit(frequency, tmpPattern );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public String getName() {
		return "GioneeIRF303";
	}

	/**
	 * true means learning was already stopped. false means this call stopped it and asked the
	 * service to stop.
	 */
	public boolean stopLearning() {
		if (this.stopped.get()) {
			LogUtil.d("Already canceled learning");
			return true;
		} else {
			this.stopped.set(true);
			try {
				LogUtil.d("Stopped learning");
				this.irService.StopLearning();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	private void notifyResult(final String message, final LearnResult result) {
		LogUtil.d(message);
		// StopLearning reaches the service only on the timeout path, where stopped is still false.
		// The success and exception paths set the flag beforehand.
		stopLearning();

		if (listener != null) {
			BackgroundRunner.post(new Runnable() {

				@Override
				public void run() {
					if (result == null) {
						listener.onError(message);
					} else {
						listener.onLearned(result);
					}
				}
			});
		}
	}

	private final Runnable learnTask = new Runnable() {
		int frequency;
		int[] pattern;
		@Override
		public void run() {
			try {
				LogUtil.d("start learning! stopFlag is " + stopped.get());
				while (!stopped.get()) {
					if (System.currentTimeMillis() - learnStartTime.get() > timeoutMillis) {
						notifyResult("Time out !", null);
						stopped.set(true);
						return;
					}

					Thread.sleep(500);
					LogUtil.d("I am learning !");
					if (irService.GetLearningStatus()) {
						stopped.set(true);

						frequency = irService.ReadIRFrequency();
						pattern = irService.ReadIRCode();
						List<Integer> codes = new ArrayList<>();
						int repeatCount = 0;
						// Stops after the second entry of at least 1000 cycles and keeps that
						// entry: [1520, 342, 21, 1600, 21] keeps four.
						for (int i = 0; i < pattern.length; i++) {
							int p = pattern[i];
							codes.add(p);
							if (p >= 1000) {
								repeatCount++;
								if (repeatCount == 2) {
									break;
								}
							}
						}

						int[] code = new int[codes.size()];
						int sum = 0;
						for (int i = 0; i < codes.size(); i++) {
							sum += codes.get(i);
							// 342 cycles at 38000 Hz becomes 342 * 1e6 / 38000 = 9000 us. A
							// frequency of 0 makes the division by frequency below throw, which
							// ends in the catch.
							code[i] = (int) (codes.get(i) * 1000000.0f / frequency);
						}
						// Duration in milliseconds plus one: 38000 cycles at 38000 Hz gives 1001
						// and is accepted, while 76000 cycles gives 2001 and is rejected.
						long calculatedRepeatCount = sum * 1000 / Long.valueOf(frequency) + 1;
						if(calculatedRepeatCount < 2000){
							// The result text is the code with no spaces or brackets, such as
							// 9000,4500,560.
							String text = Arrays.toString(code).replaceAll(" ", "").replaceAll("\\[", "").replaceAll("\\]", "");

							LogUtil.d("LEARNED repeatCount: "+1);
							LogUtil.d("LEARNED Freq:" + frequency);
							LogUtil.d("LEARNED pattern:" + text);

							LearnResult result = new LearnResult();
							result.text = text;
							result.frequency = frequency;
							notifyResult("Learnt success !", result);
						}else{
							notifyResult("Learn IR error = FRUITERRORLEARNHALTED, over 2 secs of IR code, impossilbe!", null);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				stopped.set(true);
				notifyResult(e.toString(), null);
			}
		}
	};
}
