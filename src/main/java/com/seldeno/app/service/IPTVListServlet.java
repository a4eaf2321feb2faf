/*
 * Builds the IPTV set-top-box list by joining IPTVRemoteMap with RcBrand on brand_id. Each row the
 * cursor hands to op becomes one Stb with a decoded brand id, a decoded Chinese brand name and its
 * remotes.
 */
package com.seldeno.app.service;

import android.database.Cursor;

import com.seldeno.app.data.StbList;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;

import peace.org.tools.BatchDb;
import peace.org.tools.EncryptionUtil;

/**
 * 
 * 获取机顶盒列表
 * 
 */
public class IPTVListServlet {

	public StbList serviceImpl(DbUtils db) throws Exception {
		
		// Declared final so the anonymous query callback can add to it.
		final StbList stbList = new StbList();
		stbList.stbList = new ArrayList<StbList.Stb>();
		
		new BatchDb.Query() {
			@Override
			public void op(Cursor c) throws Exception {
				
				StbList.Stb stb = new StbList.Stb();
				// Columns are read by position, so they must stay in the SELECT order: brand id,
				// name, remote ids.
				stb.bid = EncryptionUtil.dec2Int(c.getString(0));
				stb.bname = EncryptionUtil.dec2Str(c.getString(1));
				stb.remotes = new ArrayList<StbList.Remote>();
				// The decoded remote_id holds comma-separated ids, e.g. "12,34" gives remotes 12
				// and 34; a non-numeric piece makes parseInt throw out of serviceImpl.
				String[] rids = EncryptionUtil.dec2Str(c.getString(2)).split(",");
				for (int j = 0; j < rids.length; j++) {
					
					StbList.Remote remote = new StbList.Remote();
					remote.rid = Integer.parseInt(rids[j]);
					stb.remotes.add(remote);
				}
				stbList.stbList.add(stb);
			}
		}.exec(db,
			 "SELECT i.brand_id,b.chinese_name,i.remote_id FROM IPTVRemoteMap i,RcBrand b where i.brand_id = b.brand_id",
			 (String[]) null);

		return stbList;
	}
}
