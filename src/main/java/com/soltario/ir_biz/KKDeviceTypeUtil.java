/*
 * Translates between numeric device type ids and LetvDeviceType values in both directions.
 */
package com.soltario.ir_biz;

import com.letv.android.remotecontrol.irbiz.LetvDeviceType;

public class KKDeviceTypeUtil {

    /**
     * Ids 1 to 7 map to STB, TV, SMARTBOX, DVD, AIR, PROJECTOR and AMPLIFIER; 8, 9, 10 and any
     * other id fall back to LETV.
     */
    public static LetvDeviceType getByName(int typeId) {
        LetvDeviceType type = LetvDeviceType.LETV;
        switch (typeId) {
            case 1 :
                type = LetvDeviceType.STB;
                break;
            case 2 :
                type = LetvDeviceType.TV;
                break;
            case 3 :
                type = LetvDeviceType.SMARTBOX;
                break;
            case 4 :
                type = LetvDeviceType.DVD;
                break;
            case 5 :
                type = LetvDeviceType.AIR;
                break;
            case 6 :
                type = LetvDeviceType.PROJECTOR;
                break;
            case 7 :
                type = LetvDeviceType.AMPLIFIER;
                break;
            case 8 :
                type = LetvDeviceType.LETV;
                break;
            case 9 :
                type = LetvDeviceType.LETV;
                break;
            case 10 :
                type = LetvDeviceType.LETV;
                break;
            default:
                type = LetvDeviceType.LETV;
                break;
        }
        return type;
    }
    
    /**
     * Covers the same seven types as ids 1 to 7, plus ALLUSE as 12, AUDIO as 13 and IPTV as 14.
     * The two methods do not round-trip for every value: ALLUSE gives 12, and 12 maps back to
     * LETV.
     */
    public static int getKKTypeByLetvIRType(LetvDeviceType letvDeviceType) {
        
        // 11 is the result for any type not handled below, such as LETV.
        int kkType = 11;
        
        switch (letvDeviceType) {
            case STB:
                kkType = 1;
                break;
            case TV :
                kkType = 2;
                break;
            case SMARTBOX :
                kkType = 3;
                break;
            case DVD :
                kkType = 4;
                break;
            case AIR :
                kkType = 5;
                break;
            case PROJECTOR :
                kkType = 6;
                break;
            case AMPLIFIER :
                kkType = 7;
                break;
            case ALLUSE :
                kkType = 12;
                break;
            case AUDIO :
                kkType = 13;
                break;
            case IPTV :
                kkType = 14;
                break;
        }
        return kkType;
    }
}
