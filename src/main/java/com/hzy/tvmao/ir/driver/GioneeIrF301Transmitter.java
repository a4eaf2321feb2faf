/*
 * Drives the LatticeIrService system service, both for sending and for polling a learned code.
 * transmit turns microsecond durations into carrier cycle counts. learnTask shares the stopped
 * flag and learnStartTime with stopLearning and notifyResult. It polls every 500 ms until a code
 * is ready, 50 s pass or the flag is set, then trims the code, converts it back to microseconds
 * and reports it through notifyResult.
 */
package com.hzy.tvmao.ir.driver;

import android.app.LatticeIrService.IrSelflearning;

import com.hzy.tvmao.BackgroundRunner;
import com.hzy.tvmao.utils.LogUtil;
import com.seldeno.sdk.KKSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class GioneeIrF301Transmitter implements IrTransmitter, IrLearner{
	/**
	 * Starts true, meaning no learning is running. learnTask loops only while it is false, and
	 * both stopLearning and the task set it back to true.
	 */
	private final AtomicBoolean stopped = new AtomicBoolean(true);
	/**
	 * learnTask measures its timeout from this value. While it holds 0, the elapsed time already
	 * exceeds 50000 ms, so the task times out on its first pass.
	 */
	private final AtomicLong learnStartTime = new AtomicLong();
	private LearnListener listener;
	private final int timeoutMillis = 50000;
	private IrSelflearning irService;

	private final String serviceName = "LatticeIrService";
	private boolean initialized;

	public GioneeIrF301Transmitter() throws NoClassDefFoundError {
		this.irService = (IrSelflearning) KKSDK.getContext().getSystemService(serviceName);
		if (this.irService == null) {
			throw new NoClassDefFoundError();
		}
	}
	@Override
	public void initialize() {
		try {
			// The flag is set only after DeviceInit and PowerOn both return, so a second call
			// skips them, while an exception leaves the flag false and a later call retries.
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
			// Microseconds to cycles: 9000 us at 38000 Hz gives 9000 / 1e6 * 38000 = 342, and the
			// cast truncates any fraction.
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
		return "GioneeIRF301";
	}

	/**
	 * Returns true if learning was already stopped, and false after this call stops it. Only the
	 * second case calls StopLearning on the service.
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
		// On the timeout path stopped is still false here, so the service's StopLearning runs.
		// After a read or an exception, the task has already set the flag and the call is skipped.
		stopLearning();

		if (listener != null) {
			// A null result selects onError with the message. A missing listener leaves the
			// outcome only in the log.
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
						// Keeps entries up to and including the second one of 1000 cycles or more:
						// [342, 171, 21, 1520, 342, 85, 1600, 21] keeps the first seven.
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
							// Cycles back to microseconds: 342 cycles at 38000 Hz gives 342 * 1e6
							// / 38000 = 9000. A frequency of 0 makes the division by frequency
							// below throw, which is reported as an error.
							code[i] = (int) (codes.get(i) * 1000000.0f / frequency);
						}
						// Total cycles as milliseconds plus one: 3000 cycles at 38000 Hz gives
						// 3000 * 1000 / 38000 + 1 = 79, which is below the 2000 limit.
						long calculatedRepeatCount = sum * 1000 / Long.valueOf(frequency) + 1;
						if(calculatedRepeatCount < 2000){
							// Strips spaces and brackets, so [9000, 4500, 560] becomes
							// 9000,4500,560.
							String text = Arrays.toString(code).replaceAll(" ", "").replaceAll("\\[", "").replaceAll("\\]", "");

							LogUtil.d("LEARNED repeatCount: "+1);
							LogUtil.d("LEARNED Freq:" + frequency);
							LogUtil.d("LEARNED pattern:" + text);

							LearnResult result = new LearnResult();
							result.text = text;
							result.frequency = frequency;
							notifyResult("Learn IR Success", result);
						}else{
							notifyResult("Learn IR Failed : FRUITERRORLEARNHALTED, over 2 secs of IR code, impossilbe!", null);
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
