/*
 * Derives city and province codes from six-digit area codes of the form xxyyzz by zeroing low
 * digits. The class holds no state and both methods are static.
 */
package peace.org.tm.ctrl;

public class AddressW2 {

	private static final AddressW2 inst = new AddressW2();
	public static AddressW2 i() { return inst; }
	
	private AddressW2()
	{
		
	}
	
	public static int getCityIdByAreaId (int areaId) {
		// Dropping the last two digits gives the city, so 440305 becomes 440300.
		int cityId = areaId / 100 * 100;
		
		// 直辖市特殊:xx2xx(specially for 110000, 120000, 310000, 500000)
		switch(cityId) {
		// For the listed prefixes a derived xx02xx or 5003xx city is redirected to xx01xx, so
		// 110228 goes to 110200 and then to 110100.
		case 110200:
			cityId = 110100;
			break;
		case 120200: 
			cityId = 120100;
			break;
		case 310200: 
			cityId = 310100;
			break;
		case 500200: // 县的属地是重庆市
		case 500300: // 县的属地是重庆市
			cityId = 500100;
			break;
		}
		
		return cityId;
	}
	
	//xxyyzz
	public static int getProvinceIdByArea(int areaId) {
		// Dropping the last four digits gives the province, so 440305 becomes 440000.
		return areaId / 10000 * 10000;
	}

}
