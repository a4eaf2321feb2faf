/*
 * Holds one IR request: device id, key id, and whether it stops transmission.
 */
package com.elvora.biz;

public class IRCommand {
	public int DeviceId = 0;
	public int KeyId = 0;
	public boolean IsStopIR = false;
	public boolean IsKeyId = false;
	
	public IRCommand(int deviceId, int keyId, boolean isStopIR){
		DeviceId = deviceId;
		KeyId = keyId;
		IsStopIR = isStopIR;
	}
}
