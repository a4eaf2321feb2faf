/*
 * Sends through IRBlaster, obtained with a callback whose status reports are all ignored. Unlike
 * constructors that throw, this one leaves blaster null when the SDK is unsupported. transmit
 * retries the lookup and returns silently if it still fails; otherwise it sends and then sleeps
 * for the pattern's remaining duration.
 */
package com.hzy.tvmao.ir.driver;

import com.hzy.tvmao.utils.LogUtil;
import com.seldeno.sdk.KKSDK;
import com.lge.hardware.IRBlaster.IRBlaster;
import com.lge.hardware.IRBlaster.IRBlasterCallback;

public class LgeIrTransmitter implements IrTransmitter {
  private IRBlaster blaster;
  /**
   * Every method is empty, so readiness, failure and learn status from the blaster have no effect.
   */
  public IRBlasterCallback callback = new IRBlasterCallback() {

    @Override
    public void newDeviceId(int status) {
    }

    @Override
    public void learnIRCompleted(int status) {

    }

    @Override
    public void IRBlasterReady() {

    }

    @Override
    public void failure(int status) {

    }
  };
	public LgeIrTransmitter() {
	  if(IRBlaster.isSdkSupported(KKSDK.getContext())) {
		  this.blaster = IRBlaster.getIRBlaster(KKSDK.getContext(), callback);
	  }
	}

	@Override
	public void transmit(final int frequency, final int[] pattern) {
		// Retries the lookup lazily for the case where the constructor found no support or no
		// blaster.
		if (this.blaster == null && IRBlaster.isSdkSupported(KKSDK.getContext())) {
			this.blaster = IRBlaster.getIRBlaster(KKSDK.getContext(), callback);
		}
		// Without a blaster, the call returns before any timing or sleep.
		if (this.blaster == null) return;
		long start = System.currentTimeMillis();
		blaster.sendIRPattern(frequency, pattern);
		long end = System.currentTimeMillis();
		long spendTime = end - start;
		int sum = 0;
		for (int i = 0; i < pattern.length; i++) {
			sum += pattern[i];
		}
		try {
			// Blocks for the pattern's remaining length: sum / 1000 - spendTime, for example 67500 /
			// 1000 - 5 = 62 ms.
			Thread.sleep(Math.max(0, sum / 1000 - spendTime));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		LogUtil.d("sendIR spend time " + sum);
	}

	@Override
	public void initialize() {

	}

	@Override
	public String getName() {
		return "LGEIR";
	}
}
