/*
 * Returns satellite set-top-box remote ids from a fixed list in code, without any database access,
 * in the order they are added.
 */
package com.seldeno.app.service;

import com.seldeno.app.data.RemoteList;

import java.util.ArrayList;

/**
 * 
 * 获取卫视机顶盒列表
 * 
 */
public class DVBSRemoteListServlet {

	public RemoteList serviceImpl() throws Exception {
		
		RemoteList remoteList = new RemoteList();
		// rids is replaced with a fresh list, so the result holds only the fixed ids below.
		remoteList.rids = new ArrayList<Integer>();

		// 直接加
		remoteList.rids.add(10797);
		remoteList.rids.add(10692);
		remoteList.rids.add(11242);
		remoteList.rids.add(11037);
		remoteList.rids.add(11912);
		remoteList.rids.add(11252);
		remoteList.rids.add(11722);
		remoteList.rids.add(11087);
		remoteList.rids.add(9292);
		remoteList.rids.add(10792);
		remoteList.rids.add(11657);
		remoteList.rids.add(12240);

		return remoteList;
	}
}
