/*
 * Lists remote ids for a device. For set-top boxes it gathers the operator's remote mappings for
 * the city containing the area code and ranks them: exact-area rank first, then the default area 0
 * rank. For other devices it lists the brand's remotes in RcW2 order.
 */
package com.seldeno.app.service;

import com.hzy.tvmao.ir.control.objects.Device;
import com.seldeno.app.data.RemoteList;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import peace.org.db.dto.RcBrandRemoteMap;
import peace.org.db.dto.SpRemoteMap;
import peace.org.tm.ctrl.AddressW2;
import peace.org.tm.ctrl.RcW2;
import peace.org.tools.EncryptionUtil;

public class RemoteListServlet {

	class RemoteSort {
		int rid;
		/**
		 * Maps each encoded area id to this remote's rank there, so one remote seen in several
		 * areas keeps every rank.
		 */
		Map<String, Integer> locationCityAreaRankMap = new HashMap<String, Integer>();
	}

	public RemoteList serviceImpl(DbUtils db, int deviceTypeId, int brandId, int areacode, int mSpId) throws Exception {

		RemoteList remoteList = new RemoteList();

		if (deviceTypeId == Device.STB) {

			int cityId = AddressW2.getCityIdByAreaId(areacode);

			final String areacodeStr = EncryptionUtil.enc2Str(areacode);
			// Map keys are encoded area ids, so both lookup keys are encoded too; area 0 is the
			// fallback entry.
			final String defaultAreacode = EncryptionUtil.enc2Str(0);

			Map<String, RemoteSort> allRemoteMap = new HashMap<String, RemoteSort>();

			SpRemoteMap[] spRemoteMapArray = RcW2.i().getSpRemoteMapBySpCity(db, EncryptionUtil.enc2Str(mSpId),
					EncryptionUtil.enc2Str(cityId));

			for (SpRemoteMap spRemoteMap : spRemoteMapArray) {
				// Keyed by the still-encoded remote id, so rows for the same remote merge into one
				// RemoteSort; a repeated area overwrites the earlier rank.
				RemoteSort remoteSort = allRemoteMap.get(spRemoteMap.getRemoteId());
				if (remoteSort == null) {
					remoteSort = new RemoteSort();
					remoteSort.rid = EncryptionUtil.dec2Int(spRemoteMap.getRemoteId());
				}
				remoteSort.locationCityAreaRankMap.put(spRemoteMap.getAreaId(), spRemoteMap.getRank());

				allRemoteMap.put(spRemoteMap.getRemoteId(), remoteSort);
			}

			List<RemoteSort> allRemoteSort = new ArrayList<RemoteSort>(allRemoteMap.values());
			Collections.sort(allRemoteSort, new Comparator<RemoteSort>() {
				@Override
				public int compare(RemoteSort p1, RemoteSort p2) {

					// 同地区
					int result = compareRank(p1.locationCityAreaRankMap.get(areacodeStr), p2.locationCityAreaRankMap.get(areacodeStr));
					// Only a tie on the exact area falls through, e.g. both lacking a rank there,
					// or both having rank 4.
					if (result == 0) { // 全国
						result = compareRank(p1.locationCityAreaRankMap.get(defaultAreacode), p2.locationCityAreaRankMap.get(defaultAreacode));
					}
					return result;
				}
			});

			for (RemoteSort remoteSort : allRemoteSort) {
				remoteList.rids.add(remoteSort.rid);
			}

		} else {

			// Other device types skip ranking and keep the mapping order returned for this brand.
			RcBrandRemoteMap[] rcBrandRemoteMaps = RcW2.i().getRcBrandRemoteMap(db, deviceTypeId, brandId);
			for (RcBrandRemoteMap rcBrandRemoteMap : rcBrandRemoteMaps) {
				remoteList.rids.add(rcBrandRemoteMap.getRemoteIdInt());
			}
		}

		return remoteList;
	}
	
	/**
	 * Sorts lower ranks first, and any rank before none: (3, 7) gives -4, (3, null) gives -1,
	 * (null, 7) gives 1, and two nulls give 0.
	 */
	private int compareRank(Integer r1, Integer r2) {
		int result = 0;
		if (r1 != null) {
			if (r2 != null) {
				result = r1 - r2;
			} else {
				result = -1;
			}
		} else {
			if (r2 != null) {
				result = 1;
			}
		}
		return result;
	}
}
