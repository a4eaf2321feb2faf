/*
 * Serves as the base for mapping a device's IR actions onto named remote-key slots. A subclass's
 * bindIRFunctionId reads the action list and assigns the public fields, which callers read
 * directly. Slots left unassigned stay null, so readers must check for null before use.
 */
package com.letv.android.remotecontrol.irbiz.entity;

import com.letv.android.remotecontrol.irbiz.IIRAction;

import java.util.ArrayList;
import java.util.List;

public abstract class IIRActionBinder {
    public static final String TAG = IIRActionBinder.class.getSimpleName();
    /**
     * Fixed at ten entries, all null until a subclass fills them. It is separate from the num_0_id
     * to num_9_id fields, so filling one does not fill the other.
     */
    public IIRAction[] irDigitArray = new IIRAction[10];

    public IIRAction backId;
    public IIRAction backwardId;
    public IIRAction chMinusId;
    public IIRAction chPlusId;
    public IIRAction downId;
    public IIRAction exitId;
    public IIRAction forwardId;
    public IIRAction homeId;
    public IIRAction inputId;
    public IIRAction inputSourceId;
    public IIRAction leftId;
    public IIRAction menuId;
    public IIRAction modeId;
    public IIRAction moreId;
    public IIRAction muteId;
    public IIRAction nextId;
    public IIRAction num_0_id;
    public IIRAction num_1_id;
    public IIRAction num_2_id;
    public IIRAction num_3_id;
    public IIRAction num_4_id;
    public IIRAction num_5_id;
    public IIRAction num_6_id;
    public IIRAction num_7_id;
    public IIRAction num_8_id;
    public IIRAction num_9_id;
    public IIRAction okId;
    public IIRAction pauseId;
    public IIRAction playId;
    public IIRAction popupId;
    public IIRAction powerId;
    public IIRAction powerOffId;
    public IIRAction powerOnId;
    public IIRAction previousId;
    public IIRAction recordId;
    public IIRAction rightId;
    public IIRAction settingId;
    public IIRAction stopId;
    public IIRAction titleId;
    public IIRAction upId;
    public IIRAction volMinusId;
    public IIRAction volPlusId;
    public IIRAction temperUpId;
    public IIRAction temperDownId;
    public IIRAction windspeedId;
    public IIRAction windtoId;
    public IIRAction zoomIn;
    public IIRAction zoomOut;
    public IIRAction zoom;
    /**
     * Starts empty rather than null, so callers can iterate it even when nothing was bound.
     */
    public List<IIRAction> otherFunctions = new ArrayList<IIRAction>();

    /**
     * Protected, so instances come only from subclasses such as EmptyActionBinder.
     */
    protected IIRActionBinder() {
    }

    public abstract void bindIRFunctionId(List<IIRAction> irFunctionId);
}
