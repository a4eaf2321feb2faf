/*
 * Drives IR learning for a user-built remote through the setup service held by UEI_IRBiz.
 * createEmptyDevice or findDevice picks the target device, registStudyCallBack installs the
 * listener and the service callbacks, and startIRLearning starts a capture. The completion
 * callback then saves the learned code as a new function on that device and reports the outcome to
 * the listener. startTestFuction must run before sendIRFunction or stopIRFunction, because it
 * creates the command manager those methods queue into.
 */
package com.elvora.biz;

import android.os.RemoteException;
import android.util.Log;

import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.irbiz.IIRStudy;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.transaction.IRCommand;
import com.elvora.control.Device;
import com.elvora.control.IControlCallback;
import com.elvora.control.ILearnIRStatusCallback;
import com.elvora.control.ISetup;
import com.elvora.control.ResultCode;

public class UEI_IRStudy implements IIRStudy {

	private static final String LOGTAG = "ss_" + UEI_IRStudy.class.getSimpleName();
	private UEI_IRBiz irBiz;
	private IRActionManager commandManager;
	private Device mNewDevice;
	private StudyCallBack studyCallBack;

	public UEI_IRStudy(UEI_IRBiz irBiz) {
		this.irBiz = irBiz;
	}

	@Override
	public void createEmptyDevice(String name) {
		// On a RemoteException, newDevice stays null, so a service error and a refused creation
		// both report createDeviceFail and clear mNewDevice.
		Device newDevice = null;
		LogUtil.d(LOGTAG, "before device add device count " + name);
		try {
			ISetup setup = irBiz.getmSetup();
			newDevice = setup.createDevice(irBiz.getSession(), UEI_IRBiz.getAuthKey(),
					DeviceTypeUtil.getUEITypeName(LetvDeviceType.ALLUSE), "un", name);
		} catch (RemoteException e) {
			LogUtil.e(LOGTAG, e.getMessage(), e);
		}
		if (newDevice == null) {
			LogUtil.d(LOGTAG, "创建空遥控失败 " + name);
			getStudyCallBack().createDeviceFail();
		} else {
			LogUtil.d(LOGTAG, "after add device device count is " + newDevice.toString() + " " + newDevice.Id + " ");
		}

		mNewDevice = newDevice;

	}

	@Override
	public void findDevice(int id) {

		// Expects the id to map to a UEI_Device that wraps a plain Device; otherwise the casts
		// throw.
		mNewDevice = (Device) ((UEI_Device) irBiz.getDeviceById(id)).getDevice();

	}

	@Override
	public int getDeviceId() {
		// Reads the device chosen by createEmptyDevice or findDevice, so one of those must be
		// called first.
		return mNewDevice.Id;
	}

	@Override
	public void registStudyCallBack(StudyCallBack studyCallBack) {
		this.studyCallBack = studyCallBack;
		// The listener is stored before the service registrations because the learning callback
		// reports through getStudyCallBack.
		try {
			boolean learningSupported = irBiz.getmSetup().isLearningSupported();
			IR_Log.e("isLearningSupported " + learningSupported);
			irBiz.getmSetup().registerLearnIRStatusCallback(mLearnIRStatusCallback);
			// 全局控制器
			irBiz.getmControl().registerCallback(mControlCallback);
		} catch (RemoteException e) {
			IR_Log.e(e.getMessage(), e);
		}
	}

	@Override
	public void unregistStudyCallBack() {
		studyCallBack = null;
		try {
			irBiz.getmSetup().unregisterLearnIRStatusCallback(mLearnIRStatusCallback);
			irBiz.getmControl().unregisterCallback(mControlCallback);
		} catch (RemoteException e) {
			IR_Log.e(e.getMessage(), e);
		}
	}

	@Override
	public StudyCallBack getStudyCallBack() {
		return studyCallBack;
	}

	/**
	 * Returns 0 when the service call throws, and the completion callback treats 0 as failure.
	 */
	private int saveFunction(String text) {
		int functionId = 0;
		LogUtil.d(LOGTAG + "_SetFunctionFragment_save", " functionId = " + functionId);
		try {
			functionId = irBiz.getmSetup().addLearnedIRFunction(irBiz.getSession(), UEI_IRBiz.getAuthKey(),
					getDeviceId(), text);
		} catch (RemoteException e) {
			LogUtil.e(LOGTAG, e.getMessage(), e);
		}
		LogUtil.d(LOGTAG + "_SetFunctionFragment_save", "after  mDeviceId " + getDeviceId() + " functionId = "
				+ functionId + " button.text " + text);

		return functionId;
	}

	@Override
	public int startIRLearning() {
		IR_Log.e("startIRLearning ");
		int result = -1;
		try {
			result = irBiz.getmSetup().startIRLearning(irBiz.getSession(), UEI_IRBiz.getAuthKey());
			Log.e(LOGTAG, "startIRLearning  result" + result);
		} catch (RemoteException e) {
			Log.e(LOGTAG, e.getMessage(), e);
		}
		// Only a 0 result marks learning as active, and that flag gates stopIRLearning.
		if (result == 0) {
			isLearning = true;
		}

		return result;
	}

	@Override
	public void stopIRLearning() {
		if (!isLearning) {
			return;
		}
		try {
			irBiz.getmSetup().stopIRLearning(irBiz.getSession(), UEI_IRBiz.getAuthKey());
		} catch (RemoteException e) {
			IR_Log.e(e.getMessage(), e);
		}

	}

	private boolean isLearning;

	private ILearnIRStatusCallback mLearnIRStatusCallback = new ILearnIRStatusCallback.Stub() {
		@Override
		public void learnIRCompleted(int status) throws RemoteException {
			// Cleared on every completion, so stopIRLearning does nothing until learning is
			// started again.
			isLearning = false;
			Log.e(LOGTAG, "learned IR ==> learnIRCompleted status " + status);
			switch (status) {
			case ResultCode.SUCCESS:
				// 学习IR成功，保存学习到的功能
				int functionId = 0;
				Log.d(LOGTAG, "learned IR ==>" + functionId);
				// The learned code is saved with an empty name. A returned id of 0 or 2 is
				// reported as a failure, and any other id as a success with that id.
				int resultId = saveFunction("");
				if (resultId == 2 || resultId == 0) {
					getStudyCallBack().learnFail();
				} else {
					getStudyCallBack().learnSuccess(resultId);
				}
				break;
			// LEARNING_ABORTED is reported as an abort by the user rather than a failure.
			case ResultCode.LEARNING_ABORTED:
				// 用户停止学习IR命令
				getStudyCallBack().learnAborted();
				break;
			default:
				// 学习IR失败
				getStudyCallBack().learnFail();
				Log.d(LOGTAG, "learned IR fail==> " + status + " " + ResultCode.getString(status));
				break;
			}
		}

		@Override
		public void learnIRReady(int status) throws RemoteException {
			LogUtil.d(LOGTAG, "LEARN READY!!");
		}
	};

	@Override
	public void startTestFuction() {
		if (commandManager == null) {
			// Uses the shared manager from IRActionManager.getSingleton, fetched lazily on the
			// first test.
			commandManager = IRActionManager.getSingleton(irBiz);
		}
		commandManager.startManager();
	}

	@Override
	public void stopTestFuction() {
		commandManager.stopManager();
	}

	@Override
	public void sendIRFunction(int funcid) {
		LogUtil.d(LOGTAG, "Send IRFunction --" + funcid);
		IRCommand command = new IRCommand(getDeviceId(), funcid, false);
		commandManager.addIRCommand(command);
	}

	@Override
	public void stopIRFunction() {
		// Queues the same function-0, flag-true command that UEI_IR_Action.send queues after each
		// press.
		IRCommand command = new IRCommand(getDeviceId(), 0, true);
		commandManager.addIRCommand(command);
	}

	/**
	 * Registered and unregistered together with the learning callback; its change notification is
	 * ignored.
	 */
	private IControlCallback mControlCallback = new IControlCallback.Stub() {

		@Override
		public void devicesChanged() {

		}
	};

}
