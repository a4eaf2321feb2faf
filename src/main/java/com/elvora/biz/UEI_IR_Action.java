/*
 * Represents one remote function on one device, identified by device id and function id. send
 * queues a press through the command manager of the shared UEI_IRBiz. The enabled flag is only
 * stored here, for callers such as the air-con state handler to set and read.
 */
package com.elvora.biz;

import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.transaction.IRCommand;

public class UEI_IR_Action implements IIRAction {

	UEI_IRBiz ueiIrBiz;
	private int functionId;
	private int deviceId;
	private String functionName;
	/** 是否可用 */
	private boolean enabled;

	public UEI_IR_Action(String functionName, UEI_IRBiz ueiIrBiz, int functionId, int deviceId) {
		// New actions start enabled; only setEnabled changes the flag, and send does not check it.
		enabled = true;
		this.ueiIrBiz = ueiIrBiz;
		this.functionId = functionId;
		this.deviceId = deviceId;
		this.functionName = functionName;
	}

	@Override
	public void send() {
		StringBuffer sb = new StringBuffer("@@@@@@@@@@@@@@@ send  " + deviceId + "  " + functionId);
		// Each press queues the function command followed at once by a function-0 command with the
		// flag set; the log records whether the manager accepted each one.
		IRCommand command = new IRCommand(deviceId, functionId, false);
		boolean add = ueiIrBiz.getCommandManager().addIRCommand(command);
		sb.append(" send "+add);
		IRCommand command_stop = new IRCommand(deviceId, 0, true);
		add = ueiIrBiz.getCommandManager().addIRCommand(command_stop);
		sb.append(" stop "+add);
		IR_Log.e(sb.toString());
		IR_Log.e("");
	}

	@Override
	public void stop() {

	}

	@Override
	public String getFunctionName() {
		return functionName;
	}

	@Override
	public String toString() {
		return "\nUEI_IR_Action [ueiIrBiz=" + ueiIrBiz + ", functionId=" + functionId + ", deviceId=" + deviceId
				+ ", functionName=" + functionName + ", enabled=" + enabled + "]\n";
	}

	/**
	 * 设置 空调遥控按钮 是否可用
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public int hashCode() {
		// Identity is the device id plus the function id only, and the name and enabled flag are
		// ignored; for example, device 3 with function 7 hashes to 31*(31+3)+7 = 1061.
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
		UEI_IR_Action other = (UEI_IR_Action) obj;
		if (deviceId != other.deviceId)
			return false;
		if (functionId != other.functionId)
			return false;
		return true;
	}

}
