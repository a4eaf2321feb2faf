/*
 * Runs the three steps of a WhatToDo through AsyncTask's lifecycle. Whatever doInAsync returns on
 * the background thread is passed unchanged to doAfter, so the work and the caller agree on the
 * result's type only by convention.
 */
package com.letv.android.remotecontrol.transaction;

import android.os.AsyncTask;

/*
 * 耗时任务放在异步线程完成，前后的操作在UI线程中实现
 */
public class AsyncTransaction extends AsyncTask<Void, Void, Object>{
	private WhatToDo mWhatToDo;
	
	//传递一个WhatToDo 接口参数 
	public AsyncTransaction(WhatToDo whatToDo) {
		super();
		mWhatToDo = whatToDo;
	}

	@Override
	protected void onPreExecute() {
		mWhatToDo.doBefore();
	}

	@Override
	protected Object doInBackground(Void... params) {
		return mWhatToDo.doInAsync();
	}

	@Override
	protected void onPostExecute(Object result) {
		mWhatToDo.doAfter(result);
	}
	
	public interface WhatToDo{
		public void doBefore();
		public Object doInAsync();
		public void doAfter(Object result);
	}

}
