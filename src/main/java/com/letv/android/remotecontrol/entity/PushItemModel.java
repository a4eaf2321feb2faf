/*
 * Holds a push response: an error number, an error message, and a payload with a message type, a
 * buffer time and a list of items.
 */
package com.letv.android.remotecontrol.entity;

import java.util.ArrayList;

public class PushItemModel {

	public int errno;
	public String errmsg;
	public PushItem data;
	
	public class PushItem{
		public String msgType;
		public int bufTime;
		public ArrayList<PushItemInfo> list;
	}
	
}
