/*
 * Runs start-up of the UEI remote-control service on its own thread and reports the outcome
 * through the InitCallBack. It waits for the service to become ready, registers the control
 * callback, loads brand and province/city translation data, activates the service with the auth
 * key and checks learning support, then selects a region, starts command management and adds the
 * default Letv device if none exists. Failure paths report STATUS_DONE with a message; full
 * success reports STATUS_RUNNING with an empty message.
 */
package com.elvora.biz;

import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.commons_utils.ThreadUtil;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.elvora.control.IControlCallback;
import com.elvora.control.ISetup;

public class InitUeiDataThread extends Thread {

	private static final String LOGTAG = InitUeiDataThread.class.getSimpleName();
	public static final int STATUS_READY = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_DONE = 2;
	private int status = STATUS_READY;
	private IControlCallback _controlCallback;

	private UEI_IRBiz ueiIrBiz;
	private IIRControlBiz.InitCallBack initCallBack;

	public InitUeiDataThread(UEI_IRBiz ueiIrBiz,
			IIRControlBiz.InitCallBack initCallBack, IControlCallback _controlCallback) {
		this.ueiIrBiz = ueiIrBiz;
		this.initCallBack = initCallBack;
		this._controlCallback = _controlCallback;
	}


	@Override
	public void run() {
		status = STATUS_RUNNING;
		super.run();
		try {
			long start = System.currentTimeMillis();
			// 最多等待 5 秒，直到 service 绑定完成
			while (!ueiIrBiz.isReady()
					&& System.currentTimeMillis() - start < 5 * 1000) {
				ThreadUtil.sleep(25);
			}
			if (!ueiIrBiz.isReady()) {
				initCallBack.initFinish(STATUS_DONE,
						"超时没有完成。。。");
			} else {
				LogUtil.d(LOGTAG, "绑定service 成功用时 = "
						+ (System.currentTimeMillis() - start));
				LogUtil.d(LOGTAG, "开始读取数据");
				// 注册回调，读取翻译数据，激活服务，添加默认的乐视设备。
				ueiIrBiz.getmControl().registerCallback(_controlCallback);
				ueiIrBiz.retrieveBrandTranslationXML();
				ueiIrBiz.retrieveProvinceCityTranslationXML();
				ISetup setup = ueiIrBiz.getmSetup();
				boolean b = setup.activateQuicksetService(
						UEI_IRBiz.getAuthKey());
				boolean isSupport=ueiIrBiz.getmSetup().isLearningSupported();
				IR_Log.e("1 boolean " + b);
				IR_Log.e("2 boolean " + isSupport);
				if (b&&isSupport) {
					// 固定的区域 id
					int region = 8;
					ueiIrBiz.getmSetup().selectRegion(region);
					ueiIrBiz.getmSetup().setExpirationForAirConStates(1);
					// 启动指令管理
					ueiIrBiz.startCommandManger();
					
					if (ueiIrBiz.getDeviceLoaders() != null) {
						// 对于没有的 乐视电视 遥控器，则添加。

						IR_Log.e("向 sdk中添加必要的 默认的乐视遥控设备 。。");
						if (!ueiIrBiz.hasLetvDevice()) {
							ueiIrBiz.addLetvDevice();
						} else {
							IR_Log.e("向 sdk中已经存在 乐视电视遥控器 。。");
						}
						IR_Log.e("向 sdk中已经存在 乐视Soundbar 。。");
						
						initCallBack.initFinish(STATUS_RUNNING,
								"");
					} else {
						initCallBack.initFinish(STATUS_DONE,
								"尝试获取遥控为null");
					}
				} else {
					initCallBack
							.initFinish(STATUS_DONE,
									"activateQuicksetService "
											+ b
											+ " isLearningSupported "
											+ isSupport);
				}

			}
		} catch (Exception e) {
			// An exception from any step above becomes a STATUS_DONE report carrying its message.
			IR_Log.e(e.getMessage(), e);
			initCallBack.initFinish(STATUS_DONE,
					"异常造成初始化失败 " + e.getMessage());
		} finally {
			// Marks the thread finished on every path, whatever was reported.
			status = STATUS_DONE;
		}
	}
}
