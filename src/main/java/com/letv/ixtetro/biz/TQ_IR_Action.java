/*
 * An IR action of one device: send passes its device and function ids to TQ_IRBiz.sendIr, while
 * functionName is a label that binders read and may overwrite through setTQIRFunction.
 */
package com.letv.ixtetro.biz;

import com.letv.android.remotecontrol.irbiz.IIRAction;

public class TQ_IR_Action implements IIRAction {

	private boolean enabled = true;
	TQ_IRBiz tqIrBiz;
	private int functionId;
	private int deviceId;
	private String functionName;

	public TQ_IR_Action(String funcname, TQ_IRBiz tqIrBiz, int functionId, int deviceId) {
		super();
		this.tqIrBiz = tqIrBiz;
		this.functionId = functionId;
		this.deviceId = deviceId;
		this.functionName = funcname;
	}

	@Override
	public void send() {
		tqIrBiz.sendIr(deviceId, functionId);
	}

	@Override
	public void stop() {
	}

	public String getFunctionName(){
		return functionName;
	}
	
	@Override
	public String toString() {
		return "\nUEI_IR_Action [ueiIrBiz=" + tqIrBiz + ", functionId=" + functionId + ", deviceId=" + deviceId
				+ ", functionName=" + functionName + ", enabled=" + enabled + "]\n";
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Hash and equality use only deviceId and functionId, so renaming an action or toggling
	 * enabled leaves it equal to its copies and with the same hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + deviceId;
		result = prime * result + functionId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TQ_IR_Action other = (TQ_IR_Action) obj;
		if (deviceId != other.deviceId)
			return false;
		if (functionId != other.functionId)
			return false;
		return true;
	}

    /**
     * Replaces the name that getFunctionName returns; binders match on that name, so after a
     * rename any lookup must use the new value.
     */
    public void setTQIRFunction(String s){
    	functionName = s;
    }

}
