/*
 * Wraps a Seldeno SDK Device as a LetvIRDevice and builds its action list from the SDK's IR
 * functions. For air conditioners it also tracks state through a KKACManagerV2. getIRActions
 * creates one SeldenoIrAction per SDK function, renames it, and records it by function id in
 * mBaseButtonsList; getIRActionBinder caches a binder built over such a list. setAirStatusCallBack
 * creates and loads the manager. updateAirStatus then reads power, mode, fan, temperature, swing
 * and sleep into an AirStatus and hands it to the callback. The air-conditioner methods need
 * setAirStatusCallBack to have run first.
 */
package com.soltario.ir_biz;

import android.text.TextUtils;

import com.hzy.tvmao.ir.ac.ACStateV2;
import com.hzy.tvmao.ir.ac.KKACManagerV2;
import com.hzy.tvmao.ir.control.objects.Device;
import com.seldeno.sdk.KKSDK;
import com.seldeno.sdk.bean.IRFunction;
import com.soltario.ir_biz.action.SeldenoIrAction;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A remote saved through the Seldeno SDK. device is null only when the one-argument constructor is
 * used; then getID returns -1 and getName falls back to the LETV type name.
 */
public class KK_Device extends LetvIRDevice {

    private static final String TAG = KK_Device.class.getSimpleName();

    private Device device;

    /**
     * 状态表
     */
    private Hashtable<Integer, String> mStatesList = new Hashtable<Integer, String>();
    /**
     * 按钮列表
     */
    private Hashtable<Integer, SeldenoIrAction> mBaseButtonsList
            = new Hashtable<Integer, SeldenoIrAction>();

    /**
     * Handed to every SeldenoIrAction this device creates; it is null when the one-argument
     * constructor was used.
     */
    private SeldenoBiz irBiz;

    public KK_Device(LetvDeviceType letvDeviceType) {
        super(letvDeviceType);
    }

    public KK_Device(LetvDeviceType letvDeviceType, Device device, SeldenoBiz irBiz) {
        super(letvDeviceType);
        this.device = device;
        this.irBiz = irBiz;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public int getID() {
        if (device != null) {
            return device.getDeviceId();
        }
        return -1;
    }

    @Override
    public List<IIRAction> getIRActions() {
        List<IIRAction> result = new ArrayList<IIRAction>();
        // Requires device to be non-null. mBaseButtonsList keeps the last action for each function
        // id, and a repeat call replaces its entries with fresh action objects.
        List<IRFunction> kkFunctionList = KKSDK.getIRFunctions(device.getDeviceId());
        IR_Log.e("获取红外方法数" + kkFunctionList.size());
        for (int i = 0; i < kkFunctionList.size(); i++) {
            String functionName = kkFunctionList.get(i).getName();
            int functionId = kkFunctionList.get(i).getFid();
            SeldenoIrAction action = new SeldenoIrAction(irBiz, functionName, functionId, this);

            result.add(action);

            // Renaming is done in place, so the entry in result and the one put into
            // mBaseButtonsList both carry the English name.
            KK_AIR_AcitonBinder.transFuncName(action);

            mBaseButtonsList.put(functionId, action);
        }

        // 空调遥控器额外添加一套常用动作
        if (LetvDeviceType.AIR.equals(getLetvDeviceType())) {
            IR_Log.e("空调遥控添加遥控方法。");
            // These appended actions all have function id 0 and are never put in mBaseButtonsList,
            // so updateAirStatus cannot find them by id; the AIR binder picks them up by name
            // instead.
            result.add(new SeldenoIrAction(irBiz, "Power", 0, this));
            result.add(new SeldenoIrAction(irBiz, "Fan Speed", 0, this));
            result.add(new SeldenoIrAction(irBiz, "Mode", 0, this));
            result.add(new SeldenoIrAction(irBiz, "Sleep", 0, this));
            result.add(new SeldenoIrAction(irBiz, "Swing Up/Down", 0, this));
            result.add(new SeldenoIrAction(irBiz, "Temperature Up", 0, this));
            result.add(new SeldenoIrAction(irBiz, "Temperature Down", 0, this));
        }


        return result;
    }

    @Override
    public String getName() {
        String result = super.getName();
        // A name set on the base device wins, then the SDK device name, then LETV's name.
        if (TextUtils.isEmpty(result)) {
            if (device != null) {
                result = device.getDeviceName();
            } else {
                result = LetvDeviceType.LETV.name;
            }

        }
        return result;
    }

    @Override
    public String toString() {
        return "UEI红外遥控器 id "
                + " " + "类型：" + getLetvDeviceType()
                + " name " + getName()
                + " ir " + getDevice();
    }

    private void ssLog(String str) {
        IR_Log.e(str);
    }

    private void ssLog(String str, Throwable e) {
        IR_Log.e(str, e);
    }

    private AirStatusCallBack airStatusCallBack;

    @Override
    public void setAirStatusCallBack(final AirStatusCallBack airStatusCallBack) {
        // Each call builds a new manager and replaces the stored callback, then pushes one status
        // right away through updateAirStatus; device must be set, since its IR type is read before
        // loading.
        mKKACManager = new KKACManagerV2();
        mKKACManager.onResume();
        IR_Log.e(" ------------ 空调遥控类型 " + device.getIrType());
        mKKACManager.loadRemote(getID());
        this.airStatusCallBack = airStatusCallBack;
        updateAirStatus();
    }

    /**
     * 空调专用...........
     */
    float lastTemper;

    /**
     * lastTemper starts at 0, so a first reading of 0 stays 0; after a reading of 26, a later
     * reading of 0 is shown as 26 and lastTemper stays 26.
     */
    private void updateAcDisplay(AirStatus result) {
        updatePanelDisplay(result);

        if (result.tempr == 0) { //  如果因为某些原因，遥控器返回的温度是0，就不要显示这个值了。没有意义
            result.tempr = lastTemper;
        }
        lastTemper = result.tempr;
    }



    private KKACManagerV2 mKKACManager;

    private void updatePanelDisplay(AirStatus result) {
        IR_Log.e("  mKKACManager.getPowerState()  " + mKKACManager.getPowerState());
        // Power state 1 counts as off and every other value as on; when it is off, mode, fan,
        // temperature, swing and sleep keep whatever AirStatus starts with.
        if (mKKACManager.getPowerState() == 1) {
            result.isPowerOn = false;
        } else {
            result.isPowerOn = true;
            int modelType = mKKACManager.getCurModelType();
            // Model types outside 0 to 4 leave mode unset.
            switch (modelType) {
            case 0:
                result.mode = AirStatus.MODE.Cool;
                break;
            case 1:
                result.mode = AirStatus.MODE.Heat;
                break;
            case 2:
                result.mode = AirStatus.MODE.Auto;
                break;
            case 3:
                result.mode = AirStatus.MODE.Fan;
                break;
            case 4:
                result.mode = AirStatus.MODE.Dry;
                break;
            }

            updateWindSpeedDisplay(result);

            updateTmpDisplay(result);

            result.fanSwing = updateUDWindDirectDisplay();

            result.isSleep=updateSleepDisplay();
        }

    }

    private IIRActionBinder binder;
    @Override
    public IIRAction getIRActionByFunctionId(int functionId) {

        return null;
    }

    @Override
    public IIRActionBinder getIRActionBinder() {
        // Built once and cached. AIR devices get the air binder; all other types get a
        // SeldenoActionBinder bound to a fresh getIRActions list.
        if (binder == null) {
            if (LetvDeviceType.AIR.equals(getLetvDeviceType())) {
                binder = KK_AIR_AcitonBinder.create(this);
            } else {
                SeldenoActionBinder actionBinder = SeldenoActionBinder.create();
                actionBinder.bindIRFunctionId(this.getIRActions());
                binder = actionBinder;
            }
        }

        return binder;
    }

    /**
     * Speeds 0 to 3 map to fanSpeedAuto, fanSpeed_s, fanSpeed_m and fanSpeed_l, and only 3 also
     * sets isStrong; other values, or a fan that can't be controlled, leave both fields untouched.
     */
    private void updateWindSpeedDisplay(AirStatus result) {
        if (mKKACManager.isWindSpeedCanControl()) {
            int windSpeed = mKKACManager.getCurWindSpeed();
            switch (windSpeed) {
            case 0:
                result.fanSpeed = AirStatus.fanSpeedAuto;
                break;
            case 1:
                result.fanSpeed = AirStatus.fanSpeed_s;
                break;
            case 2:
                result.fanSpeed = AirStatus.fanSpeed_m;
                break;
            case 3:
                result.fanSpeed = AirStatus.fanSpeed_l;
                result.isStrong = true;
                break;
            }
        }
    }

    private void updateTmpDisplay(AirStatus result) {
        // When temperature can't be controlled, tempr keeps its prior value, and updateAcDisplay
        // may then replace a 0 with lastTemper.
        if (mKKACManager.isTempCanControl()) {
            result.tempr = mKKACManager.getCurTemp();
        }
    }

    private int updateUDWindDirectDisplay() {
        int result = 0;
        ACStateV2.UDWindDirectType directType = mKKACManager.getCurUDDirectType();
        // Swing-only and fixed-only types both give 0; the full type gives 17 when the current
        // direction is 0 and 16 otherwise, so direction 2 gives 16.
        switch (directType) {
        case UDDIRECT_ONLY_SWING:
            result = 0;
            break;
        case UDDIRECT_ONLY_FIX:
            result = 0;
            break;
        case UDDIRECT_FULL:
            int windDirect = mKKACManager.getCurUDDirect();
            if (windDirect == 0) {
                result = 17;
            } else {
                result = 16;
            }
            break;
        }
        return result;
    }

    private boolean updateSleepDisplay() {
        boolean result=false;
        // 22: 睡眠扩展键
        if(mKKACManager.isExpandCanUse(22)){
            int state = mKKACManager.getExpandKeyState(22);
            if (state != 0) {
                result = true;
            }
        }

        return result;
    }

    public void updateAirStatus() {
        // Must follow setAirStatusCallBack, which sets mKKACManager and airStatusCallBack. With no
        // extended functions the callback still fires, with a fresh AirStatus that skipped every
        // display update.
        AirStatus result = new AirStatus();
        ArrayList<IRFunction> expandKeys = mKKACManager.getExtIRFunctions();
        if (expandKeys != null && expandKeys.size() > 0) {
            updateAcDisplay(result);
            if (result.isPowerOn) {
                result.canUseActions = new ArrayList<IIRAction>();
                for (int i = 0; i < expandKeys.size(); i++) {
                    // Only extended functions whose id matches a button recorded by an earlier
                    // getIRActions call are listed. This lookup runs before the getIRActionBinder
                    // call below, so on a device whose actions were never fetched nothing is found
                    // on the first pass.
                    IIRAction btn = mBaseButtonsList.get(expandKeys
                            .get(i).getFid());
                    if (btn != null) {
                        // Inside this branch isPowerOn is true, so each listed button is enabled.
                        btn.setEnabled(result.isPowerOn);
                        result.canUseActions.add(btn);
                    }
                }
                // For an AIR device these slots hold the id-0 actions appended last in
                // getIRActions, because later names replace earlier ones in the binder.
                result.canUseActions.add(getIRActionBinder().temperUpId);
                result.canUseActions.add(getIRActionBinder().temperDownId);
            }
        }
        IR_Log.e("空调状态" + result);
        airStatusCallBack.onStatusChange(result);
    }

    /**
     * Returns null until setAirStatusCallBack has run.
     */
    public KKACManagerV2 getKKACManager() {
        return mKKACManager;
    }
}
