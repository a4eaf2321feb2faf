/*
 * Turns free-text province, city and district names into a numeric region id. It returns the
 * district id if one is found, otherwise the city id, and 0 when the province or city can't be
 * found. Each level first tries an exact match on the encoded name. If that fails, it strips a
 * trailing administrative suffix and matches by substring.
 */
package com.seldeno.app.service;

import com.lidroid.xutils.DbUtils;

import peace.org.db.dto.City;
import peace.org.db.dto.CityArea;
import peace.org.db.dto.Province;
import peace.org.db.factory.CityAreaDaoFactory;
import peace.org.db.factory.CityDaoFactory;
import peace.org.db.factory.ProvinceDaoFactory;
import peace.org.tools.EncryptionUtil;

public class AddressServlet {

	public int serviceImpl(DbUtils db, String province, String city, String area) throws Exception {

		// An empty area is allowed and yields the city id; only province and city are required.
		if (province == null || province.length() == 0 || city == null || city.length() == 0)
			return 0;

		// look for id
		Province provinceInfo = null;
		// Names are stored encoded, so the input is encoded before the exact comparison; the first
		// hit wins.
		Province[] provinceInfos = ProvinceDaoFactory.create().find(db, "province_name= ? ", EncryptionUtil.enc2Str(province), null, 0, 0);
		if (provinceInfos.length > 0) {
			provinceInfo = provinceInfos[0];
		} else {

			// Example: 广西壮族自治区 becomes 广西, and the first province whose name contains it is taken.
			// An input that is only a suffix strips to empty text, which indexOf matches in the
			// first province.
			String provinceName2 = province.replaceAll("(省|市|维吾尔自治区|壮族自治区|回族自治区|自治区|特别行政区)$", "");
			Province[] findProvince = ProvinceDaoFactory.create().find(db, null, null, null, 0, 0);
			for (Province p : findProvince) {
				if (p.getProvinceName().indexOf(provinceName2) != -1) {
					provinceInfo = p;
					break;
				}
			}
		}
		if (provinceInfo == null)
			return 0;

		City cityInfo = null;
		// This exact match isn't limited to the province found above; only the fallback filters by
		// province_id.
		City[] cityInfos = CityDaoFactory.create().find(db, "city_name= ? ", EncryptionUtil.enc2Str(city), null, 0, 0);
		if (cityInfos.length > 0) {
			cityInfo = cityInfos[0];
		} else {
			String city2 = city.replaceAll("(土家族苗族自治州|藏族羌族自治州|朝鲜族自治州|藏族自治州|彝族自治州|布依族苗族自治州|苗族侗族自治州|哈尼族彝族自治州|壮族苗族自治州|傣族自治州|白族自治州|傣族景颇族自治州|傈僳族自治州|回族自治州|蒙古族藏族自治州|蒙古自治州|自治州|市|地区|盟)$", "");
			City[] findCity = CityDaoFactory.create().find(db, "province_id= ? ", provinceInfo.getProvinceId(), null, 0, 0);
			for (City c : findCity) {
				if (c.getCityName().indexOf(city2) != -1) {
					cityInfo = c;
					break;
				}
			}
		}
		if (cityInfo == null)
			return 0;

		CityArea areaInfo = null;
		if (area == null || area.length() == 0)
			return cityInfo.getCityIdInt();
		// One area name can exist under several cities, so exact hits count only if their id is
		// also among this city's areas.
		CityArea[] areaInfos = CityAreaDaoFactory.create().find(db, "area_name= ? ", EncryptionUtil.enc2Str(area), null, 0, 0);
		CityArea[] cityAreas = CityAreaDaoFactory.create().find(db, "city_id= ? ", cityInfo.getCityId(), null, 0, 0);
		for (CityArea a : areaInfos) {
			for (CityArea c : cityAreas) {
				if (a.getAreaIdInt() == c.getAreaIdInt()) {
					areaInfo = c;
					break;
				}
			}
			if (areaInfo != null)
				break;
		}
		if (areaInfo == null) {
			// Example: 海淀区 becomes 海淀, then the first area of this city containing it is chosen.
			String area2 = area.replaceAll("(自治)?(区|县|市|镇)$", "");
			areaInfos = CityAreaDaoFactory.create().find(db, "city_id= ? ", cityInfo.getCityId(), null, 0, 0);
			for (CityArea c : areaInfos) {
				if (c.getAreaName().indexOf(area2) != -1) {
					areaInfo = c;
					break;
				}
			}
		}

		return areaInfo != null ? areaInfo.getAreaIdInt() : cityInfo.getCityIdInt();
	}
}
