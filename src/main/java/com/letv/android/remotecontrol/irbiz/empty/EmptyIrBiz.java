/*
 * Stands in as the IR control object when infrared is unavailable, so the DLNA remote path can
 * still be used without failures. init reports success at once and isReady is true, so callers
 * carry on. Every device lookup yields the one EmptyIrDevice held in a field. The brand, study,
 * test-device and sound-bar queries return null without invoking any callback.
 */
package com.letv.android.remotecontrol.irbiz.empty;

import android.content.Context;

import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.IIRStudy;
import com.letv.android.remotecontrol.irbiz.ITestAddIRDeviceBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;
import com.letv.android.remotecontrol.irbiz.entity.ExtData;
import com.letv.android.remotecontrol.irbiz.entity.PlatformParams;

import java.util.ArrayList;

public class EmptyIrBiz extends IIRControlBiz {

    /**
     * One shared LETV-typed placeholder. getDeviceById, getDefaultLetvDevice and both
     * getDeviceLoaders overloads all hand out this same instance.
     */
    private LetvIRDevice emptyLetvDevice = new EmptyIrDevice(LetvDeviceType.LETV);

    @Override
    public boolean canAddIrDevice() {
        return false;
    }

    @Override
    public String[] getProvinceArray() {
        return null;
    }

    @Override
    public LetvIRDevice getDeviceById(final int mDeviceRealId) {
        return emptyLetvDevice;
    }

    @Override
    public LetvIRDevice getDefaultLetvDevice() {
        return emptyLetvDevice;
    }

    @Override
    public boolean hasCustomProviceSelect() {
        return false;
    }

    @Override
    public void useCustomProviceSelect(final String initProvice, final CustomProviceSelectCallBack callback) {
    }

    @Override
    public void init(Context context, PlatformParams platformParams, final InitCallBack initCallBack) {
        IR_Log.e("红外功能不可用，保证不异常使用dlna遥控");
        // The callback runs synchronously before init returns and must not be null. Its status is
        // always INIT_STATUS_SUCCESS, with an empty message.
        initCallBack.initFinish(INIT_STATUS_SUCCESS, "");
    }

    @Override
    public void destory(final Context context) {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public ArrayList<LetvIRDevice> getDeviceLoaders() {
        // A new list is built on every call, so a caller that modifies it does not affect later
        // calls. It always holds exactly the one placeholder.
        ArrayList<LetvIRDevice> result = new ArrayList<LetvIRDevice>();
        result.add(emptyLetvDevice);
        return result;
    }

    @Override
    public void removeDevice(final LetvIRDevice letvDevice) {
    }

    @Override
    public ArrayList<LetvIRDevice> getDeviceLoaders(final boolean canUse) {
        // The canUse filter is ignored, so usable and unusable requests get the same single-device
        // list.
        return getDeviceLoaders();
    }

    @Override
    public BrandInfo[] getBrands(final LetvDeviceType deviceType, final DataCallBack<BrandInfo[]> callback) {
        return null;
    }

    @Override
    public LetvDeviceType[] getCanUseDeviceType(final LetvDeviceType[] allWantTypes) {
        return null;
    }

    @Override
    public ITestAddIRDeviceBiz getTestAddDeviceUtil() {
        return null;
    }

    @Override
    public IIRStudy getIRStudy() {
        return null;
    }

    @Override
    public BrandInfo[] getSTBBrand(final String provinceName, final DataCallBack<BrandInfo[]> callback) {
        return null;
    }

    @Override
    public ExtData[] getExtendAction() {
        return super.getExtendAction();
    }

    @Override
    public LetvIRDevice addLetvSoundBar() {
        return null;
    }
}
