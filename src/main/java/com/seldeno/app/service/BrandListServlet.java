/*
 * Builds a BrandList for a device type by copying each RcBrand that RcW2 returns into a Brand
 * entry with id, initial, Chinese and English names, keeping RcW2's order.
 */
package com.seldeno.app.service;

import com.seldeno.app.data.BrandList;
import com.lidroid.xutils.DbUtils;

import peace.org.db.dto.RcBrand;
import peace.org.tm.ctrl.RcW2;

public class BrandListServlet {

	public BrandList serviceImpl(DbUtils db, int deviceTypeId) throws Exception {

		BrandList brandList = new BrandList();
		RcBrand[] rbs = RcW2.i().getRcBrandByRcDeviceType(db, deviceTypeId);

		for (RcBrand rcBrand : rbs) {
			BrandList.Brand brand = new BrandList.Brand();
			brand.brandId = rcBrand.getBrandIdInt();
			brand.initial = rcBrand.getInitial();
			brand.cname = rcBrand.getChineseName();
			brand.ename = rcBrand.getEnglishName();
			brandList.brandList.add(brand);
		}

		return brandList;
	}
}
