/*
 * Acts as a placeholder IR device with no actions. Its id is 0, and its name comes from its device
 * type. It hands back a fresh empty action list and a binder that binds nothing, so lookups by
 * function id yield null.
 */
package com.letv.android.remotecontrol.irbiz.empty;

import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;

import java.util.ArrayList;
import java.util.List;

public class EmptyIrDevice extends LetvIRDevice {
    public EmptyIrDevice(final LetvDeviceType letvDeviceType) {
        super(letvDeviceType);
    }

    @Override
    public int getID() {
        return 0;
    }

    @Override
    public String getName() {
        return getLetvDeviceType().name;
    }

    @Override
    public List<IIRAction> getIRActions() {
        // Returns a new empty list per call, so callers may add to it without changing the device.
        return new ArrayList<IIRAction>();
    }

    @Override
    public void setAirStatusCallBack(final AirStatusCallBack airStatusCallBack) {
    }

    @Override
    public IIRAction getIRActionByFunctionId(final int functionId) {
        return null;
    }

    @Override
    public IIRActionBinder getIRActionBinder() {
        return EmptyActionBinder.create();
    }
}
