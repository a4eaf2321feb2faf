package com.seldeno.app.data;

//遥控器用于IPTV机顶盒
public class IPTVRemote {
	// 遥控器ID
	public int id;
	// 遥控器名称
	public String name;
	// IPTV机顶盒对应的遥控器ID
	public int[] remoteIds;
}
