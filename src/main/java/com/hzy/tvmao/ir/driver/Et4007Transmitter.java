/*
 * Sends through RemoteCore.sendIR as the ET4003 driver does, but the constructor accepts only IC
 * type 2 and runs no IRinit. Any other type throws NoClassDefFoundError.
 */
package com.hzy.tvmao.ir.driver;

import com.etek.ircore.RemoteCore;
import com.etek.ircore.RemoteUtils;
import com.hzy.tvmao.utils.LogUtil;

public class Et4007Transmitter  implements IrTransmitter, IrLearner {
	public Et4007Transmitter(){
		int ret = RemoteUtils.getICType();
		if (ret != 2){
			throw new NoClassDefFoundError();
		}else{
			LogUtil.d("ET4007 init success ");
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
		return "ET4007";
	}

}
