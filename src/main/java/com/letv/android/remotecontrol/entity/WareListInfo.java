package com.letv.android.remotecontrol.entity;

import java.util.ArrayList;

/**
 * 
 * <p>
 * Title:WareListInfo
 * </p>
 * <p>
 * Description: 乐购 json 最外层
 * </p>
 */
public class WareListInfo {
    public int errno;
    public String errmsg;
    public WaresInfo data;
    
	/**
	 * list stays null until assigned, and so does data.
	 */
	public class WaresInfo{
		public  ArrayList<WareInfo> list;
	}
}
