/*
 * Lists service providers for the city containing an area code. It maps the area to a city and
 * fetches the city's encoded provider ids, then loads each provider record to build an Sp with
 * decoded id, type and decoded name.
 */
package com.seldeno.app.service;

import com.seldeno.app.data.SpList;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;

import peace.org.db.dto.SpServiceProvider;
import peace.org.tm.ctrl.AddressW2;
import peace.org.tm.ctrl.LineupW2;
import peace.org.tm.ctrl.RcW2;
import peace.org.tools.EncryptionUtil;

public class SpListServlet {

	public SpList serviceImpl(DbUtils db, int areacode) throws Exception {

		// Stays null, not empty, when areacode is zero or negative or the city has no providers,
		// so callers must check for null.
		SpList spList = null;
		if (areacode > 0) {

			int cityId = AddressW2.i().getCityIdByAreaId(areacode);
			ArrayList<String> spIds = RcW2.i().getSpIdsByCityId(db, EncryptionUtil.enc2Str(cityId));

			if (spIds.size() > 0) {

				spList = new SpList();
				for (String spId : spIds) {

					SpServiceProvider serviceProvider = LineupW2.i().getServiceProvider(db, spId);
					SpList.Sp sp = new SpList.Sp();
					sp.spId = EncryptionUtil.dec2Int(spId);
					sp.type = serviceProvider.getType();
					sp.spName = EncryptionUtil.dec2Str(serviceProvider.getName());
					spList.spList.add(sp);
				}
			}
		}
		return spList;
	}
}
