/*
 * Gives a do-nothing action binder for when no IR hardware is available; each create call returns
 * a new instance.
 */
package com.letv.android.remotecontrol.irbiz.empty;

import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;

import java.util.List;

public class EmptyActionBinder extends IIRActionBinder {
    public static final String TAG = EmptyActionBinder.class.getSimpleName();

    public static EmptyActionBinder create() {
        return new EmptyActionBinder();
    }

    /**
     * Ignores the list, so every inherited action slot stays null.
     */
    @Override
    public void bindIRFunctionId(List<IIRAction> list) {

    }
}
