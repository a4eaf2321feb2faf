/*
 * Forwards every transmit call to a DranoBexController built from the SDK context. The constructor
 * throws NoClassDefFoundError when the controller reports itself unavailable, so constructing this
 * class acts as a presence check.
 */
package com.hzy.tvmao.ir.driver;

import com.seldeno.sdk.KKSDK;
import com.dranobex.DranoBexController;

/**
 * Driver backed by DranoBexController; the pattern goes to sendPattern unchanged.
 */
public class AbovIrTransmitter implements IrTransmitter, IrLearner {
	private DranoBexController driver;
	boolean ready = false;
	public AbovIrTransmitter(){
		driver = new DranoBexController(KKSDK.getContext());
		if(driver==null || !driver.isAvailable())
			throw new NoClassDefFoundError();
	}

	public void transmit(int frequency, int[] pattern) {
		driver.sendPattern(frequency, pattern, null, false, true);
	}
	@Override
	public void initialize() {

	}

	@Override
	public String getName() {
		return "AbovIR";
	}


}
