/*
 * Bound service that gives each client a Stub implementation. For each call, the JSON is parsed
 * into a command and passed to the device control singleton for the given device, and the returned
 * strings are joined into one reply.
 */
package com.letv.android.remotecontrol.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.letv.android.remotecontrol.transaction.DeviceControlManager;
import com.letv.android.remotecontrol.voicecontrol.VoiceCommandParser;

import java.util.ArrayList;

public class VoiceControlManagerService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return new VoiceControlMngImpl();
	}
	
	public class VoiceControlMngImpl extends VoiceControlManager.Stub{

		@Override
		public String sendVoiceControl(String json, int deviceId) throws RemoteException {
			// Starts empty, so if parsing or sending throws, the exception is only printed and the
			// caller gets an empty string instead of a failed binder call.
			ArrayList<String> resultList = new ArrayList<String>();
			try {
				resultList = DeviceControlManager.getInstance(getApplicationContext()).sendVoiceControlAction(VoiceCommandParser.parseCommand(json), deviceId);
				Log.d("LETV_SERVICE", "resultList=>"+resultList.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// results are joined with ';' after each entry
			String str = "";
			for(int i=0; i<resultList.size(); i++){
				// Example: ["a","b"] gives "a;b;".
				str += resultList.get(i)+";";
			}
			return str;
		}
	}
}
