/*
 * Converts between LetvDeviceType values and the UEI_Type categories in Constants.
 * getUEITypeByLetvType is the central switch, the index and name getters read from its result, and
 * getByName maps a name back to a LetvDeviceType, with LETV as the fallback both ways.
 */
package com.elvora.biz;

import static com.elvora.biz.Constants.*;

import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.elvora.biz.Constants.UEI_Type;

public class DeviceTypeUtil {
	/**
	 * Compares name against each category name in order with String.equals, so matching is
	 * case-sensitive and a null name throws NullPointerException; alias names resolve too, for
	 * example "Cable, IPTV" gives IPTV.
	 */
	public static LetvDeviceType getByName(String name){
		// The DSS, VCR and CD names have no branch here and also end at LETV.
		if(name.equals(DEVICE_TYPE_LETV.name))
			return LetvDeviceType.LETV;
		else if(name.equals(DEVICE_TYPE_TV.name))
			return LetvDeviceType.TV;
		else if(name.equals(DEVICE_TYPE_STB.name))
			return LetvDeviceType.STB;
		else if(name.equals(DEVICE_TYPE_AUDIO.name))
			return LetvDeviceType.AUDIO;
		else if(name.equals(DEVICE_TYPE_DVD.name))
			return LetvDeviceType.DVD;
		else if(name.equals(DEVICE_TYPE_ALLUSE.name))
			return LetvDeviceType.ALLUSE;
		else if(name.equals(DEVICE_TYPE_WW_STB.name))
			return LetvDeviceType.IPTV;
		else if(name.equals(DEVICE_TYPE_SMARTBOX.name))
			return LetvDeviceType.SMARTBOX;
		else if(name.equals(DEVICE_TYPE_AMPLIFIER.name))
			return LetvDeviceType.AMPLIFIER;
		else if(name.equals(DEVICE_TYPE_PROJECTOR.name))
			return LetvDeviceType.PROJECTOR;
		else if(name.equals(DEVICE_TYPE_AIRCON.name))
			return LetvDeviceType.AIR;
		// Any name not matched above ends here as LETV.
		return LetvDeviceType.LETV;
	}
	/**
	 * 获取letv设备type对应的UEI index值
	 */
	public static int getDeviceTypeIndexByLetvType(LetvDeviceType type) {
		return getUEITypeByLetvType(type).index;
	}

	public static UEI_Type getUEITypeByLetvType(LetvDeviceType type) {
		// Starts at LETV so enum values without a case, such as LETV itself, keep it; a null type
		// makes the switch throw NullPointerException.
		UEI_Type ueiType=DEVICE_TYPE_LETV;
		switch (type) {
		case TV:
			ueiType= DEVICE_TYPE_TV;
			break;
		case IPTV:
			ueiType= DEVICE_TYPE_IPTV;
			break;
		case SMARTBOX:
			ueiType= DEVICE_TYPE_SMARTBOX;
			break;
		case DVD:
			ueiType= DEVICE_TYPE_DVD;
			break;
		case AMPLIFIER:
			ueiType= DEVICE_TYPE_AMPLIFIER;
			break;
		case AIR:
			ueiType= DEVICE_TYPE_AIRCON;
			break;
		case PROJECTOR:
			ueiType= DEVICE_TYPE_PROJECTOR;
			break;
		case AUDIO:
			ueiType= (DEVICE_TYPE_AUDIO);
			break;
		case ALLUSE:
			ueiType = (DEVICE_TYPE_ALLUSE);
			break;
		case STB:
			ueiType = (DEVICE_TYPE_STB);
			break;
		}
		return ueiType;
	}

	/**
	 * For AIR this returns "Aircon", which getByName maps back to AIR.
	 */
	public static String getUEITypeName(LetvDeviceType type) {
		return getUEITypeByLetvType(type).name;
	}
}
