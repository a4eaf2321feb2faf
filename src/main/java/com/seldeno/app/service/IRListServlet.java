/*
 * Splits a comma-separated remote id string and asks RcW2 for each id's available IR data in
 * order. Ids with no data are skipped.
 */
package com.seldeno.app.service;

import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.List;

import peace.org.tm.ctrl.RcW2;

public class IRListServlet {

	public IrDataList serviceImpl(DbUtils db, String rids) throws Exception {

		String[] ridArray = rids.split(",");
		IrDataList irDataList = new IrDataList();
		List<IrData> irDataArray = new ArrayList<IrData>();

		for (int j = 0; j < ridArray.length; j++) {

			// A blank or non-numeric piece, e.g. the middle of "1,,2", throws and aborts the whole
			// call.
			int rid = Integer.parseInt(ridArray[j]);
			IrData irData = RcW2.i().getAvailableIrData(db, rid);
			if (irData != null) {
				irDataArray.add(irData);
			}
		}

		irDataList.setIrDataList(irDataArray);

		return irDataList;
	}
}
