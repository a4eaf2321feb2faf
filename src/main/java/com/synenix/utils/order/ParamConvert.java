/*
 * Copies one parameter out of a SceneIntent into a JSON object, converting it according to a
 * ParamType parsed from a type string. DATE and CALENDAR split the source and target key strings
 * on "-" and assemble year, month and lunar-flag values through DateHelper. Every other type reads
 * a single value, either by plain key, by COMBINE joining several keys or by OPTIMAL picking the
 * first usable key. It then applies the default value or a per-type conversion before writing it
 * under targetKeys. Failed JSON writes are ignored, so the target key is simply not written.
 */
package com.synenix.utils.order;

import com.synenix.common.DateHelper;
import com.synenix.common.NumberHelper;
import com.synenix.common.TimeHelper;
import com.synenix.common.Utils;

import org.json.JSONException;
import org.json.JSONObject;

//按参数类型转换参数
public class ParamConvert {
    /**
     * For DATE and CALENDAR this is a "-"-separated list of intent keys; for COMBINE and OPTIMAL
     * it is handed unchanged to SceneIntent, which reads "&" separators and a leading "#".
     */
    private String sourceKeys;
    /**
     * For the three-key DATE form this must hold at least three "-"-separated keys, because
     * indexes 0 to 2 are read below.
     */
    private String targetKeys;
    private ParamType paramType;
    /**
     * Used when the extracted value is empty or "unspecified"; a value equal to it, ignoring case,
     * is also kept as the default and skips conversion.
     */
    private String defaultValue;

    //默认空字符串 "unspecified"表示不做特殊处理
    public ParamConvert(String source, String target, String type) {
        sourceKeys = source;
        targetKeys = target;
        // Unknown or null type strings become DEFAULT, which writes the raw value through the last
        // branch without conversion.
        paramType = ParamType.getParamTypeByString(type);
        defaultValue = "";
    }

    //默认非空字符串
    public ParamConvert(String source, String target, String type, String defaultstr) {
        sourceKeys = source;
        targetKeys = target;
        paramType = ParamType.getParamTypeByString(type);
        defaultValue = defaultstr;
    }

    /**
     * Swallows JSONException so one bad key or value cannot abort the remaining writes of a
     * multi-key DATE conversion.
     */
    private void putQuietly(JSONObject obj, String key, String value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            // NOP
        }
    }

    //把entity中的参数抽出来，根据参数类型加入到参数json中
    public void putJsonFromIntent(SceneIntent entity, JSONObject resArray) {
        // Only the non-date branch assigns and uses this.
        String result;
        if (paramType == ParamType.DATE) {
            String[] sourceArray = sourceKeys.split("-"), targetArray = targetKeys.split("-");
            // Single-key date: a missing or "unspecified" value becomes "0", lunar form is
            // detected from the date text itself, and the year is passed as "0" to
            // getSolarDateWithYear.
            if (sourceArray.length == 1) {
                String sourceKey = sourceArray[0], targetKey = targetArray[0];
                String date = entity.getStringValueByKey(sourceKey);
                if (SceneIntent.IsValueUnspecified(date) || Utils.StringIsEmpty(date)) {
                    date = "0";
                }
                String solardate = DateHelper.getSolarDateWithYear(DateHelper.isLunarDate(date), "0", date, "yyyy-MM-dd");
                putQuietly(resArray, targetKey, solardate);
            } else if (sourceArray.length == 3) {
                String yearkey = sourceArray[0], monthkey = sourceArray[1], isLunarKey = sourceArray[2];
                String year = entity.getStringValueByKey(yearkey);
                if (SceneIntent.IsValueUnspecified(year) || Utils.StringIsEmpty(year)) {
                    year = "0";
                }
                String month = entity.getStringValueByKey(monthkey);
                if (SceneIntent.IsValueUnspecified(month) || Utils.StringIsEmpty(month)) {
                    month = "0";
                }
                // Lunar when the flag slot says "chinese" in any case, or when DateHelper
                // recognises the month text itself as lunar.
                boolean isLunar = "chinese".equalsIgnoreCase(entity.getStringValueByKey(isLunarKey)) || DateHelper.isLunarDate(month);
                String date = isLunar ?
                        DateHelper.getLunarDateWithYear(isLunar, year, month, "yyyy-MM-dd") :
                        DateHelper.getSolarDateWithYear(isLunar, year, month, "yyyy-MM-dd");
                String dateType = isLunar ? "chinese" : "unspecified";//阳历的话省略
                // A full "yyyy-MM-dd" result is split into its first four characters and
                // everything after index 5, so the second target gets "MM-dd".
                if (DateHelper.isNormalDate(date)) {
                    putQuietly(resArray, targetArray[0], date.substring(0, 4));
                    putQuietly(resArray, targetArray[1], date.substring(5));
                    putQuietly(resArray, targetArray[2], dateType);
                } else {
                    // When no normal date came back, the year is re-read from the raw year text
                    // and the unconverted date string is passed through whole.
                    putQuietly(resArray, targetArray[0], DateHelper.getYearFromString(year));
                    putQuietly(resArray, targetArray[1], date);
                    putQuietly(resArray, targetArray[2], dateType);
                }
            }
        } else if (paramType == ParamType.CALENDAR) {
            String[] sourceArray = sourceKeys.split("-"), targetArray = targetKeys.split("-");
            // Needs exactly four source keys: year, month, lunar flag and calendar flag; only the
            // first target key is written.
            if (sourceArray.length == 4) {
                String yearkey = sourceArray[0], monthkey = sourceArray[1], isLunarKey = sourceArray[2], calenKey = sourceArray[3],
                        targetKey = targetArray[0];
                String year = entity.getStringValueByKey(yearkey);
                if (SceneIntent.IsValueUnspecified(year) || Utils.StringIsEmpty(year)) {
                    year = "0";
                }
                String month = entity.getStringValueByKey(monthkey);
                if (SceneIntent.IsValueUnspecified(month) || Utils.StringIsEmpty(month)) {
                    month = "0";
                }
                boolean isLunar = "chinese".equalsIgnoreCase(entity.getStringValueByKey(isLunarKey)) || DateHelper.isLunarDate(month);
                String solardate = DateHelper.getSolarDateWithYear(isLunar, year, month, "yyyy-MM-dd");
                // The date is first normalised to solar, then getCalendarDate receives mode 1 when
                // the calendar slot is "chinese", otherwise mode 0.
                String date = "chinese".equalsIgnoreCase(entity.getStringValueByKey(calenKey)) ?
                        DateHelper.getCalendarDate(solardate, 1) : DateHelper.getCalendarDate(solardate, 0);
                putQuietly(resArray, targetKey, date);
            }
        } else {
            if (paramType == ParamType.COMBINE) {
                result = entity.getStringValueCombine(sourceKeys);
            } else if (paramType == ParamType.OPTIMAL) {
                result = entity.getStringValueOptimal(sourceKeys);
            } else {
                result = entity.getStringValueByKey(sourceKeys);
            }
            // The default check runs before any conversion, so empty, "unspecified" or
            // default-equal values are never converted.
            if (Utils.StringIsEmpty(result) || SceneIntent.IsValueUnspecified(result) || result.equalsIgnoreCase(defaultValue)) {
                result = defaultValue;
            } else if (paramType == ParamType.SECONDS) {
                result = TimeHelper.transCnTimeToSeconds(result);
            } else if (paramType == ParamType.TIME) {
                result = TimeHelper.transCnTimeToTime(result);
            } else if (paramType == ParamType.NUMBER) {
                result = NumberHelper.transCnNumericToIntString(result, false);
            } else if (paramType == ParamType.DATE_YEAR) {
                result = DateHelper.getYearFromString(result);
            } else if (paramType == ParamType.CHANNEL) {
                // Removes every occurrence of "频道" from the value.
                result = result.replace("频道", "");
            } else if (paramType == ParamType.PHONE) {
                result = NumberHelper.getArabicStringIfNoUnit(result);
            } else if (paramType == ParamType.FLOAT) {
                result = NumberHelper.getFloatString(result);
            }
            // Here targetKeys is used whole, with no "-" splitting.
            putQuietly(resArray, targetKeys, result);
        }
    }
}
