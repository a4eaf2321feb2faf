/*
 * Holds one infrared key event: device id, key id, and whether it presses or releases.
 */
package com.letv.android.remotecontrol.transaction;

public class IRCommand {

	public IRCommand(int deviceId, int keyId, boolean isStopIr) {
		this.DeviceId = deviceId;
		this.KeyId = keyId;
		this.IsStopIR = isStopIr;
	}

	public int DeviceId = 0;
	public int KeyId = 0;
	/**
	 * True marks a key release, false a key press.
	 */
	public boolean IsStopIR = false;
	public boolean IsKeyId = false;
}
