/*
 * Collects test-key data by calling one of three RcW2 methods chosen by device type. Each method
 * fills the same RcTestRemoteKeyList, which is then returned.
 */
package com.seldeno.app.service;

import com.hzy.tvmao.ir.control.objects.Device;
import com.seldeno.app.data.RcTestRemoteKeyList;
import com.lidroid.xutils.DbUtils;

import peace.org.tm.ctrl.RcW2;

public class RcTestKeyServlet {

	public RcTestRemoteKeyList serviceImpl(DbUtils db, int deviceTypeId, int brandId, int mSpId, int mAreacode, int limit, String filterRids,
			String functionIds, String testedRids) throws Exception {

		RcTestRemoteKeyList rtrl = new RcTestRemoteKeyList();

		// Type 0 takes the IPTV path and STB uses operator id and area code; any other type uses
		// brandId, which the first two branches don't pass.
		if (deviceTypeId == 0) {
			RcW2.i().getRcTestKeyForIPTV(db, filterRids, functionIds, limit, testedRids, rtrl);
		} else if (deviceTypeId == Device.STB) {
			RcW2.i().getRcTestKeyForSTB(db, mSpId, mAreacode, filterRids, functionIds, limit, testedRids, rtrl);
		} else {
			RcW2.i().getRcTestKey(db, brandId, deviceTypeId, filterRids, functionIds, limit, testedRids, rtrl);
		}

		return rtrl;
	}
}
