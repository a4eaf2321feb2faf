/*
 * Adapts an Ixtetro Device to the LetvIRDevice interface, turning its key functions into
 * TQ_IR_Action objects that send through the shared TQ_IRBiz. getIRActions builds those actions
 * and also indexes them by function id in mBaseButtonsList. For an air-conditioner device,
 * setAirStatusCallBack stores the listener and registers mACStateChangeCallback with irBiz; each
 * state push then runs handleAirConDeviceStates, which builds an AirStatus, enables or disables
 * the indexed buttons and passes the result on. getIRActions must run before pushes arrive or no
 * buttons are found. setAirStatusCallBack and getIRActionBinder read device without a null check,
 * so the type-only constructor needs setDevice first.
 */
package com.letv.ixtetro.biz;

import android.os.RemoteException;
import android.text.TextUtils;

import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;
import com.ixtetro.letv.AirConState;
import com.ixtetro.letv.AirConWidgetStatus;
import com.ixtetro.letv.AirMode;
import com.ixtetro.letv.Device;
import com.ixtetro.letv.IACStateChangedCallback;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps a Ixtetro Device as a LetvIRDevice. With the type-only constructor, device and irBiz stay
 * null until set.
 */
public class TQ_Device extends LetvIRDevice {

    private static final String TAG = TQ_Device.class.getSimpleName();

    private Device device;

    private TQ_IRBiz irBiz;

    /**
     * Set only by setAirStatusCallBack, and called unconditionally at the end of each state push.
     */
    private AirStatusCallBack airStatusCallBack;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public TQ_Device(LetvDeviceType deviceType, Device device, TQ_IRBiz irBiz) {
        super(deviceType);
        this.device = device;
        this.irBiz = irBiz;
    }

    public TQ_Device(LetvDeviceType deviceType) {
        super(deviceType);
    }

    @Override
    public int getID() {
        // -1 means no wrapped device; getIRActionByFunctionId passes this id on, so actions built
        // before setDevice carry -1.
        return device != null ? device.getId() : -1;
    }

    @Override
    public List<IIRAction> getIRActions() {

        List<IIRAction> irActions = null;
        // instanceof is false for null, so with no device the method returns null rather than an
        // empty list.
        if (device instanceof Device) {
            // The loop is bounded by Functions.length but reads KeyFunctions, so KeyFunctions
            // needs at least that many entries; each action takes the key's name and id plus the
            // device id.
            irActions = new ArrayList<IIRAction>(device.Functions.length);
            for (int i = 0; i < device.Functions.length; i++) {
                String name = device.KeyFunctions.get(i).Name;
                int id = device.KeyFunctions.get(i).Id;
                TQ_IR_Action action = new TQ_IR_Action(name, irBiz, id, device.Id);
                irActions.add(action);
                // the air conditioner's state callback finds its keys here by their ids
                mBaseButtonsList.put(id, action);
            }
        }
        return irActions;
    }

    @Override
    public String getName() {
        // A name set on the base class wins; the derived names below are used only when it is null
        // or empty.
        String name = super.getName();
        if (TextUtils.isEmpty(name)) {
            if (device != null) {

                // Brand is compared without a null check, so a wrapped device needs a non-null
                // Brand; otherwise the device name, or failing that the brand, is followed by the
                // stored type name.
                if (device.Brand.equals("乐视")) {
                    name = "乐视电视";
                } else if (device.getName() != null) {
                    name = device.getName() + TQ_Constants.translateDeviceType(device.getDeviceTypeName());
                } else {
                    name = device.getBrand() + TQ_Constants.translateDeviceType(device.getDeviceTypeName());
                }
            } else {
                // With no device, the name field of the enum type is used.
                name = getLetvDeviceType().name;
            }
        }
        return name;
    }

    @Override
    public String toString() {
        return "Ixtetro 红外遥控器 " +
                "id " + getID() + " " +
                "类型：" + getLetvDeviceType() + " " +
                "name " + getName() + " " +
                "ir " + getDevice();
    }

    /**
     * Last temperature handed to the listener, reused when a push yields 0.
     */
    float lastTemper;

    /**
     * Works in two passes, states first and widgets second, so the power flag is known before any
     * button is enabled. Each call starts from a fresh AirStatus, so the sleep, strong, fresh and
     * energy flags are true only if this push reports them nonzero.
     */
    private void handleAirConDeviceStates(AirConState[] states, AirConWidgetStatus[] widgetsStatus) {
        // 用于缓存复杂的IR设备状态
        AirStatus airStatus = new AirStatus();

        // Only logs the cached entries; this loop does not affect the result.
        Iterator<Integer> iter = mStatesList.keySet().iterator();
        while (iter.hasNext()) {
            Integer key = iter.next();
            String val = mStatesList.get(key);
            LogUtil.d(TAG, key + " : " + val);
        }

        /**
         * 解析返回的状态数据
         */
        if (states != null) {
            for (AirConState state : states) {

                // Disabled states and states with empty display text are skipped entirely,
                // including their mode, temperature and fan values.
                if (state.Enabled && !TextUtils.isEmpty(state.Display)) {
                    LogUtil.d(TAG, "" + state.Display.equals(mStatesList.get(800)));
                    // The power label sets isPowerOn to exactly Value == 1, while the other labels
                    // only ever raise their flag on a nonzero value; two different labels both
                    // feed isEnergy.
                    if (state.Display.equals("电源")) {
                        if (state.Value == 1) {
                            airStatus.isPowerOn = true;
                        } else {
                            airStatus.isPowerOn = false;
                        }
                    } else if (state.Display.equals("睡眠")) {
                        if (state.Value != 0) {
                            airStatus.isSleep = true;
                        }
                    } else if (state.Display.equals("强力")) {
                        if (state.Value != 0) {
                            airStatus.isStrong = true;
                        }
                    } else if (state.Display.equals("清新")) {
                        if (state.Value != 0) {
                            airStatus.isFresh = true;
                        }
                    } else if (state.Display.equals("节能") || state.Display.equals("健康")) {
                        if (state.Value != 0) {
                            airStatus.isEnergy = true;
                        }
                    }

                    // Independently of the label, the state id picks a value field: 1 for mode, 2
                    // for temperature, 3 for fan speed; other ids set nothing.
                    switch (state.Id) {
                        case 1:
                            IR_Log.e("AirCon Mode = [" + state.Display + "]");

                            // Only the five listed AirMode cases get a named mode; any other falls
                            // to MODE.Unkown.
                            AirMode mode = AirMode.getMode(state.Value);
                            switch (mode) {
                                case AUTO:
                                    airStatus.mode = AirStatus.MODE.Auto;
                                    break;
                                case COOL:
                                    airStatus.mode = AirStatus.MODE.Cool;
                                    break;
                                case HOT:
                                    airStatus.mode = AirStatus.MODE.Heat;
                                    break;
                                case DRY:
                                    airStatus.mode = AirStatus.MODE.Dry;
                                    break;
                                case WIND:
                                    airStatus.mode = AirStatus.MODE.Fan;
                                    break;
                                default:
                                    airStatus.mode = AirStatus.MODE.Unkown;
                                    break;
                            }

                            break;
                        case 2:
                            // mCurrentTemp keeps the latest reported temperature across pushes,
                            // and tempr ends as the value just reported; for example, a push of 26
                            // leaves both at 26.
                            airStatus.tempr = mCurrentTemp;
                            mCurrentTemp = state.Value;
                            try {
                                airStatus.tempr = mCurrentTemp;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            LogUtil.d(TAG, "RANGE " + state.Value);
                            airStatus.fanSpeed = state.Value;
                            break;
                    }
                }

            }

        }

        // 更新按钮状态
        airStatus.canUseActions = new ArrayList<IIRAction>();

        // A null widget array leaves canUseActions empty.
        if (widgetsStatus != null) {
            for (AirConWidgetStatus widget : widgetsStatus) {

                if (widget != null) {

                    // Widgets are matched by id to the actions indexed in getIRActions; ids with
                    // no action are ignored and left out of canUseActions.
                    IIRAction btn = mBaseButtonsList.get(widget.Id);
                    if (btn != null) {

                        // A button is enabled only when its widget is enabled and this push
                        // reported power on; with power off, every matched button is disabled.
                        if (widget.Enabled) {
                            btn.setEnabled(airStatus.isPowerOn);
                        } else {
                            btn.setEnabled(false);
                        }

                        airStatus.canUseActions.add(btn);
                    }
                }

            }
        }
        // A zero temperature falls back to the last one sent: for example, 26 followed by a push
        // reporting 0 gives 26 again. Before any temperature has been sent, lastTemper is still 0.
        if (airStatus.tempr == 0) {

            airStatus.tempr = lastTemper;
        }
        lastTemper = airStatus.tempr;
        IR_Log.e("状态回调  " + airStatus.toString());
        airStatusCallBack.onStatusChange(airStatus);
    }

    /**
     * Receives the state pushes registered with irBiz in setAirStatusCallBack and forwards them;
     * remoteId is not used.
     */
    private IACStateChangedCallback mACStateChangeCallback = new IACStateChangedCallback.Stub() {
        @Override
        public void statesChanged(int remoteId, AirConState[] states,
                AirConWidgetStatus[] widgetsStatus) throws RemoteException {
            handleAirConDeviceStates(states, widgetsStatus);
        }
    };

    private Hashtable<Integer, String> mStatesList = new Hashtable<Integer, String>();
    /**
     * Function id to action, filled by getIRActions; a repeated id replaces the earlier action.
     */
    private Hashtable<Integer, TQ_IR_Action> mBaseButtonsList = new Hashtable<Integer, TQ_IR_Action>();

    /**
     * Stays at -1 until the first temperature state arrives.
     */
    private int mCurrentTemp = -1;

    @Override
    public void setAirStatusCallBack(AirStatusCallBack airStatusCallBack) {
        // Non-air devices are rejected before anything is stored, so their listener is never set
        // or called.
        if (!TQ_DeviceTypeUtil.getByName(device.getDeviceTypeName()).equals(
                LetvDeviceType.AIR)) {
            IR_Log.e("这不是空调遥控..");
            return;
        }
        // The listener is stored before activation so the first handled push finds it; if
        // activation throws, the error is only logged and the listener stays set.
        this.airStatusCallBack = airStatusCallBack;
        try {
            irBiz.activeAirConDevice(device.Id, mACStateChangeCallback);
        } catch (Exception e) {
            IR_Log.e("设置 空调遥控活动 出错 " + e.getMessage(), e);
        }
    }

    @Override
    public IIRAction getIRActionByFunctionId(int functionId) {

        // Builds a new action on each call with a fixed name and the current device id, without
        // checking that the function id exists on the device.
        return new TQ_IR_Action("allusefunciton", irBiz, functionId, getID());
    }

    @Override
    public IIRActionBinder getIRActionBinder() {
        // Air devices get the air binder and all others the plain one; device must already be set.
        return !TQ_DeviceTypeUtil.getByName(device.getDeviceTypeName()).equals(
                LetvDeviceType.AIR) ? TQ_IR_ActionBinder
                .create(this) : TQ_IR_AIR_ActionBinder.create(this);
    }

}
