/*
 * Base for asynchronous transactions: subclasses implement a blocking excute returning a code,
 * with a listener for results.
 */
package com.letv.android.remotecontrol.transaction;

/**
 * 所有异步事务的基类
 *
 */
public abstract class BaseTransaction {
	
	protected TransationListner listner;
	
	/**
	 * blocked mothed
	 * 
	 * @return return code
	 */
	public abstract int excute();
	
	public interface TransationListner {
		public void onFinish(int retCode, Object obj);
	}

}
