/*
 * Sends IR through the static RemoteCore library. The constructor accepts only IC type 1 from
 * RemoteUtils followed by a positive IRinit result, and throws NoClassDefFoundError otherwise;
 * transmit passes frequency and pattern to sendIR unchanged.
 */
package com.hzy.tvmao.ir.driver;

import com.etek.ircore.RemoteCore;
import com.etek.ircore.RemoteUtils;
import com.hzy.tvmao.utils.LogUtil;

public class Et4003Transmitter  implements IrTransmitter, IrLearner {
	public Et4003Transmitter(){
		int ret = RemoteUtils.getICType();
		if (ret != 1)
			throw new NoClassDefFoundError();

		if (RemoteCore.IRinit() > 0) {
			LogUtil.d("ET4003 init success ");
		} else {
			throw new NoClassDefFoundError();
		}
	}

	@Override
	public void transmit(int frequency, int[] pattern) {
		RemoteCore.sendIR(frequency, pattern);
	}

	@Override
	public void initialize() {

	}

	@Override
	public String getName() {
		return "ET4003";
	}

}
