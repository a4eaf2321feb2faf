/*
 * Names the conversion kinds ParamConvert branches on; getParamTypeByString matches enum names
 * ignoring case and returns DEFAULT for null or unmatched text.
 */
package com.synenix.utils.order;

public enum ParamType {
    DEFAULT, SECONDS, NUMBER,PHONE, FLOAT, STRING,
    DATE, CALENDAR, DATE_YEAR, TIME, CITY,
    CHANNEL, COMBINE, OPTIMAL;

    public static ParamType getParamTypeByString(String type) {
        for (ParamType tp : ParamType.values()) {
            if (tp.toString().equalsIgnoreCase(type))
                return tp;
        }
        return ParamType.DEFAULT;
    }
}
