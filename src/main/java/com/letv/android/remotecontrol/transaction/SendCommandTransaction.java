/*
 * A transaction whose excute does no work and always returns code 0.
 */
package com.letv.android.remotecontrol.transaction;

public class SendCommandTransaction extends BaseTransaction {

	@Override
	public int excute() {
		return 0;
	}



}
