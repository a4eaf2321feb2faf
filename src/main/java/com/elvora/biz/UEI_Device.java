/*
 * Wraps one remote-control device from the control service, either a plain Device or an
 * AirConDevice, as a LetvIRDevice. It exposes the device's functions as UEI_IR_Action objects that
 * send through the shared UEI_IRBiz. For air conditioners, getIRActions also fills two tables
 * keyed by function id: one of state names for display-only functions and one of buttons for the
 * rest. Once setAirStatusCallBack registers with the control service, each state push becomes an
 * AirStatus built from those tables, so getIRActions (or getIRActionBinder, which calls it) must
 * run first for state names to match. Methods branch on the runtime type of the wrapped device.
 */
package com.elvora.biz;

import android.os.RemoteException;
import android.text.TextUtils;

import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;
import com.elvora.control.AirConDefines;
import com.elvora.control.AirConDevice;
import com.elvora.control.AirConFunction;
import com.elvora.control.AirConState;
import com.elvora.control.AirConWidgetStatus;
import com.elvora.control.Device;
import com.elvora.control.IACStateChangedCallback;
import com.elvora.control.IDevice;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class UEI_Device extends LetvIRDevice {

    /**
     * Type checks against this field decide each method's branch; null or any other type falls
     * through to the defaults (id -1, a null action list, no binder).
     */
    private IDevice device;
    private AirStatusCallBack airStatusCallBack;
    private UEI_IRBiz irBiz;

    public UEI_Device(LetvDeviceType devicetype) {
        super(devicetype);
    }

    public IDevice getDevice() {
        return device;
    }

    public void setDevice(IDevice device) {
        this.device = device;
    }

    public UEI_Device(LetvDeviceType devicetype, IDevice device, UEI_IRBiz irBiz) {
        super(devicetype);
        this.device = device;
        this.irBiz = irBiz;
    }

    @Override
    public int getID() {
        // Returns -1 when the wrapped object is neither a Device nor an AirConDevice, including
        // when it is null.
        int result = -1;
        if (device instanceof Device) {
            Device uei = (Device) device;
            result = uei.Id;
        } else if (device instanceof AirConDevice) {
            AirConDevice uei = (AirConDevice) device;
            result = uei.Id;
        }
        return result;
    }

    /**
     * Used only by toString; it yields an empty string when the device is of neither type.
     */
    private String getUEIID() {
        StringBuffer sb = new StringBuffer();
        if (device instanceof Device) {
            Device uei = (Device) device;
            sb.append(" 普通遥控 ").append(uei.Id);
        } else if (device instanceof AirConDevice) {
            AirConDevice uei = (AirConDevice) device;
            sb.append(" 空调遥控 ").append(uei.Id);
        }
        return sb.toString();
    }


    @Override
    public List<IIRAction> getIRActions() {
        // Stays null rather than empty when the device is of neither type, so callers get null
        // back.
        List<IIRAction> result = null;
        if (device instanceof Device) {
            Device uei = (Device) device;
            result = new ArrayList<IIRAction>(uei.Functions.length);
            for (int i = 0; i < uei.Functions.length; i++) {
                String fname = uei.KeyFunctions.get(i).Name;
                int functionid = uei.KeyFunctions.get(i).Id;
                // Each action carries the device id so that its send() targets this device.
                UEI_IR_Action action = new UEI_IR_Action(fname, irBiz, functionid, uei.Id);
                result.add(action);
            }
        } else if (device instanceof AirConDevice) {
            AirConDevice mAirConDevice = (AirConDevice) device;
            int deviceId = mAirConDevice.Id;
            result = new ArrayList<IIRAction>(mAirConDevice.AirConFunctions.size());
            for (int i = 0; i < mAirConDevice.AirConFunctions.size(); i++) {
                AirConFunction mFunction = mAirConDevice.AirConFunctions.get(i);
                // Functions with WidgetType 2 become entries in the state-name table only, with no
                // button. handleAirConDeviceStates later resolves a state's Id to names such as
                // "Power" or "Sleep" through this table. All other widget types become buttons,
                // kept by id so that state pushes can enable or disable them. Calling this again
                // replaces the entries with new action objects, so later enable flags go to the
                // newest objects.
                if (mFunction.WidgetType == 2) {
                    IR_Log.e("-------" + mFunction.Id + "   " + mFunction.Name);
                    mStatesList.put(mFunction.Id, mFunction.Name);
                } else {
                    ssLog("aircon function WidgetType:" + mFunction.WidgetType + " FunctionType:" + mFunction.FunctionType + " Id:"
                            + mFunction.Id + " Name:" + mFunction.Name);
                    UEI_IR_Action action = new UEI_IR_Action(mFunction.Name, irBiz, mFunction.Id, deviceId);
                    mBaseButtonsList.put(mFunction.Id, action);
                    result.add(action);
                }
            }

        }
        return result;
    }

    @Override
    public String getName() {
        // A name set on the base class wins; only an empty or null one falls back to the wrapped
        // device's name, and then to the device type's name.
        String result = super.getName();
        // 处理名称为空的时候
        if (TextUtils.isEmpty(result)) {
            if (device instanceof Device) {
                Device uei = (Device) device;
                result = uei.Name;
            } else if (device instanceof AirConDevice) {
                AirConDevice uei = (AirConDevice) device;
                result = uei.Name;
            } else {
                result = getLetvDeviceType().name;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "UEI红外遥控器 id " + getUEIID() + " 类型：" + getLetvDeviceType() + " name " + getName() + " ir "
                + getDevice();
    }

    /**
     * Both tables are filled by getIRActions and read by handleAirConDeviceStates; the keys are
     * function ids, so a duplicate id keeps only its last entry.
     */
    private Hashtable<Integer, String> mStatesList = new Hashtable<Integer, String>();
    private Hashtable<Integer, UEI_IR_Action> mBaseButtonsList = new Hashtable<Integer, UEI_IR_Action>();

    /**
     * Runs on each state push. It builds a new AirStatus from the state array, updates button
     * enable flags from the widget array, then hands the result to the stored airStatusCallBack.
     */
    private void handleAirConDeviceStates(AirConState[] states, AirConWidgetStatus[] widgetsStatus) {
        LetvIRDevice.AirStatus result = new LetvIRDevice.AirStatus();
        ssLog(" ");
        // Logs the whole id-to-name state table before each update.
        Iterator<Integer> i = mStatesList.keySet().iterator();
        while (i.hasNext()) {
            Integer key = i.next();
            String val = mStatesList.get(key);
            ssLog(key + " : " + val);
        }

        boolean isReadPower = false;
        if (states != null) {
            for (AirConState state : states) {
                // 跳过不可用或没有显示值的状态
                if (!state.Enabled
                        || TextUtils.isEmpty(AirConDefines.getStateDisplay(state.StateDataType, state))) {
                    ssLog(String.format("continue   %1$s = %2$s", mStatesList.get(state.Id),
                            AirConDefines.getStateDisplay(state.StateDataType, state))
                            + "; state value = " + state.Value + "....................... "
                            + state.Enabled);
                    continue;
                }

                ssLog(String.format("--------   %1$s = %2$s", mStatesList.get(state.Id),
                        AirConDefines.getStateDisplay(state.StateDataType, state)) + "; state value = "
                        + state.Value + "....................... " + state.Enabled);

                // These flags are chosen by the state's name from mStatesList, not by its data
                // type, so a state id missing from that table matches none of them. Power counts
                // as on only for value 1, while the other flags are set by any nonzero value.
                if ("Power".equals(mStatesList.get(state.Id))) {
                    isReadPower = true;
                    if (state.Value == 1) {
                        result.isPowerOn = true;
                    }
                } else if ("Sleep".equals(mStatesList.get(state.Id))) {
                    if (state.Value != 0) {
                        result.isSleep = true;
                    }
                } else if ("Powerful".equals(mStatesList.get(state.Id))) {
                    if (state.Value != 0) {
                        result.isStrong = true;
                    }
                } else if ("Clean".equals(mStatesList.get(state.Id))) {
                    if (state.Value != 0) {
                        result.isFresh = true;
                    }
                } else if ("Health/Energy".equals(mStatesList.get(state.Id))
                        || "Health(Heat)".equals(mStatesList.get(state.Id))) {
                    if (state.Value != 0) {
                        result.isEnergy = true;
                    }
                }
                // The same state is then also classified by StateDataType; for example, value 5
                // gives Heat, while 4 or any value outside 0, 1, 2, 3 and 5 gives Unkown.
                switch (state.StateDataType) {
                    case AirConDefines.STATE_MODE:
                        IR_Log.e("AirCon Mode = [" + state.Display + "]");
                        switch (state.Value) {
                            case 0:
                                result.mode = AirStatus.MODE.Auto;
                                break;
                            case 1:
                                result.mode = AirStatus.MODE.Cool;
                                break;
                            case 2:
                                result.mode = AirStatus.MODE.Dry;
                                break;
                            case 3:
                                result.mode = AirStatus.MODE.Fan;
                                break;
                            case 5:
                                result.mode = AirStatus.MODE.Heat;
                                break;
                            default:
                                result.mode = AirStatus.MODE.Unkown;
                        }
                        break;
                    case AirConDefines.STATE_TEMPERATURE:
                        // 温度设置
                        try {
                            // The temperature comes from the display text, not from Value, so "26"
                            // gives 26; a non-numeric display is logged and leaves tempr
                            // unchanged.
                            result.tempr = Integer.parseInt(state.Display);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case AirConDefines.STATE_FAN_SPEED:
                        // 风速
                        result.fanSpeed = state.Value;
                        break;
                    default:
                        break;
                }
            }
        }
        // When no enabled Power state was read, the unit is assumed to be on, so the buttons are
        // not all disabled by default.
        if (!isReadPower) {
            result.isPowerOn = true;
        }

        // canUseActions is rebuilt on each push and holds only buttons already known from
        // getIRActions or from an earlier push.
        result.canUseActions = new ArrayList<IIRAction>();
        if (widgetsStatus != null) {
            for (AirConWidgetStatus widget : widgetsStatus) {
                if (widget != null) {
                    IR_Log.e("widget  " + widget.Id + " " + widget.Enabled + " " + widget.Name);
                    IIRAction btn = mBaseButtonsList.get(widget.Id);
                    if (btn != null) {
                        // 设置遥控器的动作可用不可用状态
                        if (widget.Enabled) {
                            btn.setEnabled(result.isPowerOn);
                        } else {
                            btn.setEnabled(false);
                        }
                        result.canUseActions.add(btn);
                    } else {
                        // An unknown widget id gets an action registered here but is not listed in
                        // this push; it appears in canUseActions from the next push onward.
                        AirConDevice mAirConDevice = (AirConDevice) device;
                        int deviceId = mAirConDevice.Id;
                        UEI_IR_Action action = new UEI_IR_Action(widget.Name, irBiz, widget.Id, deviceId);
                        mBaseButtonsList.put(widget.Id, action);
                    }
                }
            }
        }

        // Keeps the temperature sticky across pushes: if this push leaves tempr at 0, the previous
        // value is reused, so a push reading 26 followed by one without a temperature state still
        // reports 26.
        if (result.tempr == 0) {
            result.tempr = lastTemper;
        }
        lastTemper = result.tempr;
        IR_Log.e("状态回调  " + result.toString());
        // setAirStatusCallBack stores airStatusCallBack before it activates the device, so the
        // callback is in place for the first push.
        airStatusCallBack.onStatusChange(result);

    }
    /**
     * Last reported temperature, carried between pushes; it starts at 0.
     */
    float lastTemper;

    private void ssLog(String msg) {
        IR_Log.e(msg);
    }

    private void ssLog(String msg, Throwable e) {
        IR_Log.e(msg, e);
    }

    /**
     * Binder stub handed to the control service; the pushed deviceId is ignored because each
     * instance registers only its own device.
     */
    private IACStateChangedCallback mACStateChangeCallback = new IACStateChangedCallback.Stub() {

        @Override
        public void statesChanged(int deviceId, AirConState[] states, AirConWidgetStatus[] widgetsStatus)
                throws RemoteException {
            handleAirConDeviceStates(states, widgetsStatus);
        }
    };

    @Override
    public void setAirStatusCallBack(AirStatusCallBack airStatusCallBack) {

        // Plain devices are rejected with a log entry and leave the stored callback untouched.
        AirConDevice d = null;
        if (device instanceof Device) {
            IR_Log.e("这不是空调遥控..");
            return;
        } else if (device instanceof AirConDevice) {
            d = (AirConDevice) device;
        }

        // Stored before activation so that a push arriving during activeAirConDevice already has a
        // target; errors from the service call are logged, not thrown.
        this.airStatusCallBack = airStatusCallBack;
        try {
            irBiz.getmControl().activeAirConDevice(d.Id, mACStateChangeCallback);
        } catch (Exception e) {
            IR_Log.e("设置 空调遥控活动 出错 " + e.getMessage(), e);
        }
    }

    @Override
    public IIRAction getIRActionByFunctionId(int functionId) {
        // Builds an action for any function id on this device without checking that the function
        // exists; the fixed name is only a label.
        return new UEI_IR_Action("allusefunciton", irBiz, functionId, getID());
    }

    @Override
    public IIRActionBinder getIRActionBinder() {
        IIRActionBinder binder = null;
        // Plain devices get UEI_IR_ActionBinder and air conditioners get UEI_IR_AIR_ActionBinder,
        // both built from getIRActions; any other type gets null.
        if (device instanceof Device) {
            binder = UEI_IR_ActionBinder.create(this);
        } else if (device instanceof AirConDevice) {
            binder = UEI_IR_AIR_ActionBinder.create(this);
        }
        return binder;
    }

}
