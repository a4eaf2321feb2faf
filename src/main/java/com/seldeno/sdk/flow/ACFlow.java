/*
 * Matches an air-conditioner remote by trying a brand's candidate code sets one after another.
 * match asks the server for the brand's AC remotes, wraps each one as an ACFlowBean, loads the
 * first into acManager and asks the caller to test the power key. Each reportTestResult call moves
 * through a two-step test per set, power then mode, and shares index, count and currentFunction
 * with testKey, which sends the current key from the current set. A success on mode reports the
 * remote id, and a failure moves on to the next set until the last set fails. addMatchingRemote
 * saves the set at index as a device.
 */
package com.seldeno.sdk.flow;

import android.text.TextUtils;

import com.hzy.tvmao.async.AcMatchControl;
import com.hzy.tvmao.async.ApiCallbacks;
import com.hzy.tvmao.async.result.ModelBean;
import com.hzy.tvmao.ir.IRControl;
import com.hzy.tvmao.ir.IrSender;
import com.hzy.tvmao.ir.ac.KKACManagerV2;
import com.hzy.tvmao.ir.control.objects.Device;
import com.hzy.tvmao.model.dao.AcRemoteStateDao;
import com.hzy.tvmao.utils.LogUtil;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.seldeno.sdk.ISDKCallback;
import com.seldeno.sdk.bean.ACFlowBean;
import com.seldeno.sdk.bean.IRFunction;
import com.seldeno.sdk.match.IMatchResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class ACFlow implements MatchFlow {

	/**
	 * Candidate sets in server order; null until the remote request succeeds, and read at index by
	 * testKey, reportTestResult and addMatchingRemote.
	 */
	private List<ACFlowBean> beans;

	/**
	 * Position of the set under test, normally from 0 to count - 1.
	 */
	private int index = 0;
	
	private int count = 0;
    
    /**
     * Remote requests and saved devices use this type; match's deviceType argument is not read.
     */
    private static int deviceType = Device.AC;
	
	private BrandList.Brand brand;
	
	/**
	 * Holds the AC state for combined-type sets; applyRemote loads it, and testKey builds patterns
	 * from it.
	 */
	private KKACManagerV2 acManager = new KKACManagerV2();

	private AcMatchControl irRequester = new AcMatchControl();
	
	/**
	 * Key under test: fid 1 is power and fid 2 is mode; the setters below switch between them.
	 */
	private IRFunction currentFunction = new IRFunction("power", 1, "电源");

	@Override
	public void match(final BrandList.Brand brand, int deviceType,
			final IMatchResultCallBack back) {
		this.brand = brand;
		LogUtil.d("品牌信息：" + this.brand.cname + "," + this.brand.brandId);
		requestRemotes(brand.brandId, back);
	}
	
	@Override
	public void testKey() {
		ACFlowBean bean = beans.get(index);
		IrData irdata = bean.getIrData();
		int irType = bean.getIrType();
		// Waveform sets store a pulse per key, picked by fid. Combined sets build the signal from
		// the AC state, so power turns it on and any other fid cycles the mode first.
		if (irType == Device.IRCODE_TYPE_WAVEFORM) {
			IrSender.getInstance().sendCode(irdata.fre,
					IRControl.getPulseByFid(irdata.keys, currentFunction.getFid()));
		} else {
			if(currentFunction.getFid() == 1) {
				acManager.setPowerState(true);
			} else {
				acManager.changeACModel();
			}
			int[] pulse = acManager.getACIRPatternIntArray();
			IrSender.getInstance().sendPattern(irdata.fre, pulse, 300L);
		}
	}

	@Override
	public void reportTestResult(boolean success,
			IMatchResultCallBack matchCallback) {
		int fid = currentFunction.getFid();
		// Mode was confirmed after power, so the set at index is the match, reported as a string
		// remote id.
		if (success == true && fid == 2) {

			ACFlowBean bean = beans.get(index);
			LogUtil.d("匹配到遥控器：" + bean.getRemoteId());
			matchCallback.onSuccess(bean.getRemoteId() + "");

		} else if (success == true) {// 匹配到电源，准备测试模式键
			// Power worked, so the same set is tested again with mode, and index stays unchanged.
			setModeFunction();
			LogUtil.d("测试下一个键：" + currentFunction.getFid() + ","
					+ currentFunction.getName());
			matchCallback.onTestKey(index, count, currentFunction);

		} else if (!success && index == count - 1) {
			LogUtil.d("没有匹配到遥控器");
			matchCallback.onFailure(ISDKCallback.MATCH_FAILURE, "没有匹配到遥控器");
		} else if (success == false) { // 本套码匹配失败，换下一套码
			if (index++ == count) {
				index = count - 1;
			}
			// Each new set starts again from power, and applyRemote loads it before the caller
			// tests.
			setPowerFunction();

			LogUtil.d("测试下一套码");
			LogUtil.d("测试上一个键：" + currentFunction.getFid() + ","
					+ currentFunction.getName());
			applyRemote(index);
			matchCallback.onTestKey(index, count, currentFunction);
		}
	}

	@Override
	public void addMatchingRemote(String deviceName, ISDKCallback<Device> callback) {
		// Saves the set at index, normally the one just confirmed.
		ACFlowBean bean = beans.get(index);
		IrData irData = bean.getIrData();
		// 默认名称：品牌名加设备类型名
		if (TextUtils.isEmpty(deviceName)) {
			deviceName = brand.cname + Device.getTypeNameZH(deviceType);
		}
		// A return value of -1 is treated as failure to add the device.
		int did = IRControl.i().addNewIRDevice(irData, deviceName,
				this.brand.cname, deviceType, brand.brandId, null);

		// Combined sets also store the current AC state string under the new device id.
		if (did != -1 && bean.getIrType() == Device.IRCODE_TYPE_COMBINED) {
			AcRemoteStateDao.getInstance().save(did,
					acManager.getACStateV2InString());
		}

		if (did != -1) {
			callback.onSuccess(IRControl.i().getDeviceById(did));
		} else {
			callback.onFailure(ISDKCallback.COMMON_ERROR, "遥控器保存失败");
		}
	}

	private void setPowerFunction() {
		currentFunction.setFid(1);
		currentFunction.setFkey("power");
		currentFunction.setName("电源");
	}

	private void setModeFunction() {
		currentFunction.setFid(2);
		currentFunction.setFkey("mode");
		currentFunction.setName("模式");
	}

	private void requestRemotes(int bid, final IMatchResultCallBack back) {
		irRequester.loadAcRemotes(deviceType, bid, 0, 0,
				new ApiCallbacks.Callback() {

					@Override
					public void onResult(ModelBean result) {
						// A null back drops the result; a success with no remotes reports
						// BRAND_NO_REMOTE.
						if (result.isSuccess() && back != null) {
							List<IrData> remotes = ((IrDataList) result
									.getData()).getIrDataList();
							LogUtil.d("遥控器的个数："+remotes.size());
							if (remotes.size() > 0) {
								beans = buildBeans(remotes);
								count = beans.size();
								// On a fresh flow index is 0, so the first set is loaded and its
								// power test is requested.
								applyRemote(index);
								back.onTestKey(index, count, currentFunction);
							} else {
								back.onFailure(ISDKCallback.BRAND_NO_REMOTE,
										"该品牌下的没有遥控器");
							}
						} else if (back != null) {
							back.onFailure(ISDKCallback.SERVER_ERROR,
									result.getRespMsg());
						}
					}
				});
	}

	private List<ACFlowBean> buildBeans(List<IrData> remotes) {

		List<ACFlowBean> buildBeans = new ArrayList<ACFlowBean>();
		for (IrData remote : remotes) {
			ACFlowBean bean = new ACFlowBean(remote);
			if (bean.getIrType() == Device.IRCODE_TYPE_COMBINED) {
				// Built once from exts, and applyRemote restores this state each time the set is
				// loaded.
				bean.setAcStateV2(KKACManagerV2.createMatchACState(remote.exts));
			}
			buildBeans.add(bean);
		}
		return buildBeans;
	}

	private void applyRemote(int index) {
		ACFlowBean bean = beans.get(index);
		LogUtil.d("第" + this.index + "个遥控器的remoteId：" + bean.getRemoteId());
		if (bean.getIrType() == Device.IRCODE_TYPE_COMBINED) {
			acManager.initIRData(bean.getRemoteId(), bean.getIrData().exts,
					bean.getIrData().keys);
			acManager.setACStateV2(bean.getAcStateV2());
		} else {
			// Waveform sets do not use the manager's state, so the manager is paused.
			acManager.onPause();
		}
	}
}
