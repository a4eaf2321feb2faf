/*
 * Runs IR code learning through the shared IxteTroTransaction service. Callers pick a target
 * device with createEmptyDevice or findDevice, register a StudyCallBack, and then call
 * startIRLearning. The service's completion callback saves the learned code onto the target and
 * reports the save result. mNewDevice is the shared target for both learning and sendIRFunction,
 * so one of the first two calls must come before either.
 */
package com.letv.ixtetro.biz;

import android.os.RemoteException;

import com.letv.android.remotecontrol.commons_utils.CommStringUtil;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.irbiz.IIRStudy;
import com.letv.ixtetro.biz.com.letv.ixtetro.util.IxteTroTransaction;
import com.ixtetro.letv.Device;
import com.ixtetro.letv.ILearnIRStatusCallback;

public class TQ_IRStudy implements IIRStudy {
    private TQ_IRBiz irBiz;
    private static final String TAG = TQ_IRStudy.class.getSimpleName();
    private StudyCallBack studyCallBack;
    private Device mNewDevice;
    private boolean isLearning;

    public TQ_IRStudy(TQ_IRBiz irBiz) {
        this.irBiz = irBiz;
    }

    /**
     * createDeviceFail is called through getStudyCallBack, so a callback must be registered first.
     * mNewDevice is set even when creation fails, and getDeviceId then returns -1.
     */
    @Override
    public void createEmptyDevice(String deviceName) {
        LogUtil.d(TAG, "before device add device count ");
        Device newDevice = IxteTroTransaction.getInstance().addEmptyDevice(deviceName);
        if (null == newDevice) {
            getStudyCallBack().createDeviceFail();
        } else {
            LogUtil.d(TAG, "after add device device count is " + newDevice.toString() + " " + newDevice.Id + " ");
        }
        mNewDevice = newDevice;
    }

    @Override
    public void findDevice(int deviceId) {
        mNewDevice = ((TQ_Device) irBiz.getDeviceById(deviceId)).getDevice();
    }

    @Override
    public int getDeviceId() {
        return null == mNewDevice ? -1 : mNewDevice.Id;
    }

    @Override
    public void registStudyCallBack(StudyCallBack studyCallBack) {
        this.studyCallBack = studyCallBack;

        try {
            IxteTroTransaction.getInstance().registerLearnIrCallBack(mLearnIRStatusCallback);
        } catch (Exception e) {
            IR_Log.e(e.getMessage(), e);
        }

    }

    /**
     * Only the local reference is cleared. The service callback stays registered, so later
     * completions are still saved but not reported.
     */
    @Override
    public void unregistStudyCallBack() {
        studyCallBack = null;
    }

    @Override
    public StudyCallBack getStudyCallBack() {
        return studyCallBack;
    }

    /**
     * Always returns 100, whatever the service does.
     */
    @Override
    public int startIRLearning() {
        IR_Log.e("startIRLearning ");
        int result = 100;
        IxteTroTransaction.getInstance().startLearn();
        isLearning = true;
        return result;
    }

    /**
     * Cancels only between startIRLearning and completion, because learnIRCompleted also clears
     * isLearning.
     */
    @Override
    public void stopIRLearning() {
        if (isLearning) {
            IxteTroTransaction.getInstance().getManager().cancelLearnIr();
            isLearning = false;
        }

    }

    private ILearnIRStatusCallback mLearnIRStatusCallback = new ILearnIRStatusCallback.Stub() {
        @Override
        public void learnIRReady(int status) throws RemoteException {
            LogUtil.d(TAG, "LEARN READY!!");
        }

        // Saves the learned code on mNewDevice under a random 8-character name and passes the save
        // result to learnSuccess when a StudyCallBack is registered. Needs a device from
        // createEmptyDevice or findDevice.
        @Override
        public void learnIRCompleted(final int status) throws RemoteException {

            LogUtil.d(TAG, "ixtetro study IRCompleted status is " + status);

            isLearning = false;
            LogUtil.d(TAG, "ixtetro study deviceId is " + mNewDevice.Id);
            int result = IxteTroTransaction.getInstance().saveLearnedIr(mNewDevice.Id, status, CommStringUtil.getRandomString(8));
            StudyCallBack callBack = getStudyCallBack();
            if (null != callBack) {
                callBack.learnSuccess(result);
            }
        }
    };

    @Override
    public void startTestFuction() {
        IxteTroTransaction.getInstance().testLearned();

    }

    @Override
    public void stopTestFuction() {

    }

    /**
     * Sends the function on the current target device, so createEmptyDevice or findDevice must
     * have set one.
     */
    @Override
    public void sendIRFunction(int functionId) {
        IxteTroTransaction.getInstance().sendIr(mNewDevice.Id, functionId);
    }

    @Override
    public void stopIRFunction() {

    }
}
