/*
 * Turns spoken-style Chinese date phrases into formatted solar or lunar date strings. Solar
 * requests first try getDateWithRelation, which handles weekday names and plain day offsets from
 * today. When it returns null, getDateFormatOrValueWithYear resolves the year through getYear,
 * then applies the month and day text on top of today's date. The result is a DateFormatter for
 * solar input or a lunar DateValue, and DateConverter translates between the two calendars.
 * weekMap is built once in the static block, maps each weekday spelling to 0 (Sunday) through 6,
 * and is shared by the weekday lookups.
 */
package com.synenix.common;

import com.synenix.sdk.proguard.DateConverter;
import com.synenix.sdk.proguard.DateFormatter;
import com.synenix.sdk.proguard.DateValue;
import com.synenix.sdk.proguard.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateHelper {
	
    //日期类型常量
    public final static int SOLAR = 0;
    public final static int LUNAR = 1;
    
    //结构中去掉年、月或日
    public final static int SPLIT_YEAR = 0;
    public final static int SPLIT_MONTH = 1;
    public final static int SPLIT_DAY = 2;
    
    //星期名称，下标按7取模即为星期序号（0为星期日）
    private static final String sarray[]={"星期日","星期一","星期二","星期三","星期四","星期五","星期六",
    									"礼拜日","礼拜一","礼拜二","礼拜三","礼拜四","礼拜五","礼拜六",
    									"周日","周一","周二","周三","周四","周五","周六",};
    
    private static Map<String, Integer> weekMap = null;
    static{
		weekMap = new HashMap<String, Integer>();
		for(int i=0; i<sarray.length; ++i){
			// i%7 folds the three spellings onto one number; for example index 8 (礼拜一) maps to 1,
			// the same as 星期一 at index 1.
			weekMap.put(sarray[i], i%7);
		}
		// These aliases are not in sarray. 周末 resolves to Saturday (6), so a weekend request lands
		// on the coming Saturday, or on today when today is Saturday.
		weekMap.put("礼拜天", 0);
		weekMap.put("星期天", 0);
		weekMap.put("周天", 0);
		weekMap.put("周末", 6);		
	}

	/**
     * 获取年
     */
    private static int getYear(String strDate){
    	Calendar c = Calendar.getInstance();
   		int iCurrentYear = c.get(Calendar.YEAR);

    	int iYear;
    	// A phrase containing 年 is read as a two-digit year. Values under 50 go into the current
    	// century, values from 50 to 99 into the previous century, and larger values pass through.
    	// In 2024 (century 20), a value of 1 becomes 2001, 98 becomes 1998, and 2010 stays 2010.
    	if (Utils.containsText(strDate, "年")){
    		int iCentury = iCurrentYear/100;
    		iYear = NumberHelper.transCnNumericToInt(strDate);
    		if (iYear < 50)
    			iYear = iYear + iCentury * 100;
    		else if ((iYear >= 50) && (iYear < 100))
    			iYear = iYear + (iCentury - 1) * 100;
    	} else {
    		// Without 年 the parsed number is an offset added to the current year, so "0" keeps
    		// this year and "1" gives next year.
    		iYear = iCurrentYear + NumberHelper.parseIntNoException(strDate);
    	}
    	
    	return iYear;
    }
    
    /**
     * 获取日期各部分，用于系统日期字符串解析
     */
    private static int getDatePart(String strDate, int iDateType){
    	// Reads fixed character positions of a yyyy-MM-dd string (0-4, 5-7, 8-10). The string must
    	// be at least ten characters long, or substring throws. An unmatched selector returns 0.
    	int iResult = 0;
    	
    	switch (iDateType){
		case SPLIT_YEAR:
	    	try {
    			iResult = NumberHelper.parseIntNoException(strDate.substring(0, 4));
	    	} catch (NumberFormatException e) {	            
	        }
			break;
			
		case SPLIT_MONTH:
	    	try {
    			iResult = NumberHelper.parseIntNoException((strDate.substring(5, 7)));
	    	} catch (NumberFormatException e) {	            
	        }
			break;
			
		case SPLIT_DAY:
	    	try {
    			iResult = NumberHelper.parseIntNoException((strDate.substring(8, 10)));
	    	} catch (NumberFormatException e) {	            
	        }

		default:
			break;
		}
    	
    	return iResult;
    }
    
    /**
     * 获取今天的星期信息
     */
    private static Integer getWeekDay(){
    	Calendar c = Calendar.getInstance();
    	c.setTime(new Date());
    	
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so minus one indexes the first seven names, and
        // weekMap turns that name back into 0 to 6.
        int iIndex=c.get(Calendar.DAY_OF_WEEK);  
        String strWeekDay = sarray[iIndex-1];
        return weekMap.get(strWeekDay);
    }
    
    /**
     * 获取一个DateFormatter或DateValue
     */
    private static Object getDateFormatOrValueWithYear(boolean isLunar, int iYear, String strDate){
    	// Normalizing 号 to 日 and 月份 to 月 first lets the splits below look only for 日 and 月.
    	strDate = normalizeDateText(strDate);
    	
    	//今天、现在的日期
    	int iCurrentMonth, iCurrentDay;
    	boolean bCurrentLeap = false;
    	DateValue dvCurrent = null;
    	
    	Object result = null;
    	Calendar c = Calendar.getInstance();
    	// Any part the text leaves out keeps today's value. In the lunar case, the DateValue from
    	// DateConverter.today() is both the starting point and the returned object, and it is
    	// filled in place at the end. An iYear of -1 stands for no year and is replaced with
    	// today's year.
    	if (isLunar){
    		dvCurrent = DateConverter.today();
    		result = dvCurrent;
    		
    		if (iYear == -1){
        		iYear = dvCurrent.Year;
    		}
    		iCurrentMonth = dvCurrent.Month;
    		iCurrentDay = dvCurrent.Day;
			bCurrentLeap = dvCurrent.flag;
			
			//测试当前的阴历是否为闰月
			if (isLeapMonthMatch(strDate, iYear, iCurrentMonth)){
				bCurrentLeap = true;
			}
    	} else {
    		if (iYear == -1)
    			iYear = c.get(Calendar.YEAR);
    		
    		iCurrentMonth = c.get(Calendar.MONTH) + 1;
    		iCurrentDay = c.get(Calendar.DAY_OF_MONTH);
    	}
    	
    	//测试年份中是否包含“年”，取“年”后面的其它描述
		String[] astrYearsSplited = strDate.split("年");
		// Only the text after the first 年 is kept. If nothing follows 年, the whole string goes on
		// to the month parse.
		if ((astrYearsSplited != null) && Utils.containsText(strDate, "年") && (astrYearsSplited.length > 1)){
			strDate = astrYearsSplited[1];
		}
		
    	//测试月份中是否包含“月”
		String[] astrMonthsSplited = strDate.split("月");
		// Named lunar months (正, 腊, 冬) and relative words (这个, 下个, 上个) are checked before a
		// numeric month. A month whose parse comes back negative falls back to the current month.
		if ((astrMonthsSplited != null) && Utils.containsText(strDate, "月") ){
			int iPreviousMonth;
			if (astrMonthsSplited[0].contains("正")){
				iPreviousMonth = 1;
			}else if(astrMonthsSplited[0].contains("腊")){
				iPreviousMonth = 12;
			}else if(astrMonthsSplited[0].contains("冬")){
				iPreviousMonth = 11;
			}else if(astrMonthsSplited[0].contains("这个")){
				iPreviousMonth = iCurrentMonth;
			}else if(astrMonthsSplited[0].contains("下个")){
				// Relative months are wrapped into 1..12. "下个" in month 12 gives 1 of the next year,
				// and "上个" in month 1 gives 12 of the previous year.
				iPreviousMonth = iCurrentMonth % 12 + 1;
				if (iCurrentMonth == 12)
					iYear++;
			}else if(astrMonthsSplited[0].contains("上个")){
				// Example: in month 5 this gives (5+10)%12+1 = 4; in month 1 it gives 11%12+1 =
				// 12.
				iPreviousMonth = (iCurrentMonth + 10) % 12 + 1;
				if (iCurrentMonth == 1)
					iYear--;
			} else {
				iPreviousMonth = NumberHelper.transCnNumericToInt(astrMonthsSplited[0]);
				if (iPreviousMonth < 0)
					iPreviousMonth = iCurrentMonth;
			}
				
			//月份改变时，按新的月份重新判断是否为闰月
			if (iPreviousMonth != iCurrentMonth)
				bCurrentLeap = isLeapMonthMatch(astrMonthsSplited[0], iYear, iPreviousMonth);
			iCurrentMonth = iPreviousMonth;
			//取“月”后面的其它描述
			if (astrMonthsSplited.length > 1)
				strDate = astrMonthsSplited[1];
		}
		
		// With 初, the whole remaining text is parsed as the day number, so 初二 gives 2. A negative
		// parse result keeps today's day.
		if (strDate.contains("初")){
			int iCurrentDayNew = NumberHelper.transCnNumericToInt(strDate);
			if (iCurrentDayNew >= 0)
				iCurrentDay = iCurrentDayNew;
		} else {
	        //截取strDate中的日
			String[] astrDaysSplited = strDate.split("日");
			// Text after 日 is kept in strDate but not read further. Without 日, the whole remaining
			// text is tried as a day number.
			if ((astrDaysSplited != null) && Utils.containsText(strDate, "日")){
				int iCurrentDayNew = NumberHelper.transCnNumericToInt(astrDaysSplited[0]);
				if (iCurrentDayNew >= 0)
					iCurrentDay = iCurrentDayNew;
				
				//取“日”后面的其它描述
				if (astrDaysSplited.length > 1){
					strDate = astrDaysSplited[1];
				}
			} else {
				int iCurrentDayNew = NumberHelper.transCnNumericToInt(strDate);
				if (iCurrentDayNew >= 0)
					iCurrentDay = iCurrentDayNew;
			}
		}
		
		// Lunar results are written back into today's DateValue, and the leap flag is carried
		// along. Solar results get a new DateFormatter, so the solar branch never touches a
		// DateValue.
		if (isLunar){
			dvCurrent.Year = iYear;
			dvCurrent.Month = iCurrentMonth;
			dvCurrent.Day = iCurrentDay;
			dvCurrent.flag = bCurrentLeap;
		} else {
			DateFormatter dfResult = new DateFormatter();		
			result = dfResult;
			dfResult.Year = iYear;
			dfResult.Month = iCurrentMonth;
			dfResult.Day = iCurrentDay;
		}
		
		return result;
    }
    
    private static Object getDateFormatOrValueWithYear(boolean isLunar, String strYear, String strDate, String strFormat){
    	// Resolves the year phrase with getYear, then parses the month and day text against that
    	// year.
    	int iYear = getYear(strYear); 
			
    	return getDateFormatOrValueWithYear(isLunar, iYear, strDate);
    }
    
    private static String getDateFormatRelation(int iDays, String strFormat){
    	Calendar c = Calendar.getInstance();
    	// iDays may be negative or run past the end of the month, and Calendar.add rolls months
    	// and years. For example, adding 3 to the 30th of a 31-day month gives the 2nd of the next
    	// month.
    	c.add(Calendar.DAY_OF_MONTH, iDays);

		// strFormat must be a SimpleDateFormat pattern; an invalid pattern makes the constructor
		// throw IllegalArgumentException.
		SimpleDateFormat fmt = new SimpleDateFormat(strFormat, Locale.getDefault());
		return fmt.format(c.getTime());
    }
    
    private static String normalizeDateText(String text){
    	//转换日期描述
    	String normaleDateText = text.replace("号", "日");
		normaleDateText = normaleDateText.replace("月份", "月");
		return normaleDateText;
    }
    
    /**
     * 获取日期，当描述中以前或以后等相对量表达
     */
    private static String getDateWithRelation(String strDate, String strFormat){
    	// Returns "" for empty input. It returns the formatted date for a weekday name or an
    	// integer day offset, and null when the text needs the full month and day parse. For the
    	// "future" and "back" markers, the input comes back unchanged.
    	String strResult = strDate;
		if (Utils.StringIsEmpty(strDate)){
			strResult = "";
		} else if (isNormalDate(strDate)) {
			if (isWeekdayName(strDate)) {
				strResult = getDateWithWeekday(strDate, strFormat);
			} else if (Utils.StringIsNumber(strDate)) {
				int iDays = NumberHelper.parseIntNoException(strDate);
				strResult = getDateFormatRelation(iDays, strFormat);
			}
			else { 
				// 交由后续解析
				strResult = null;
			}
		}
		return strResult;
    }
    
    private static boolean isWeekdayName(String strDate){
    	return (weekMap.get(strDate) != null);
    }
    
    private static boolean isLeapMonthMatch(String strDate, int iYear, int iCurrentMonth){
    	return ((strDate.contains("闰")) && (LunarCalendar.getLeapMonth(iYear) == iCurrentMonth));
    }
    
    private static String getDateWithWeekday(String strDate, String strFormat) {
		Integer iIndexByConist = weekMap.get(strDate);
		if (iIndexByConist == null) {
			return "";
		}
		
		int iIndexByPara = getWeekDay().intValue();	
		// Counts the days ahead to the named weekday, wrapped into 0 to 6. If today is Wednesday
		// (3) and the text is 周一 (1), (1-3+7)%7 = 5 days later; the same weekday gives today.
		return getDateFormatRelation((iIndexByConist - iIndexByPara + 7 ) % 7, strFormat);
	}
    
    /*************************************************************************************
     * 功能：阳历日期转换为阴历
     * 参数：strDate样式为yyyy-MM-dd
     * 返回：阴历日期文本
     *************************************************************************************/
    public static String getCalendarDate(String strDate, int iDatePartToSplit){
    	// The three fields are cut from fixed positions of a yyyy-MM-dd string, and
    	// iDatePartToSplit is passed unchanged to LunarCalendar.formatDate.
    	int iYear = getDatePart(strDate, SPLIT_YEAR);
    	int iMonth = getDatePart(strDate, SPLIT_MONTH);
    	int iDay = getDatePart(strDate, SPLIT_DAY);
    	return LunarCalendar.formatDate(iYear, iMonth, iDay, iDatePartToSplit);
    }
    
    /***********************************************************************************
     * 
     * 功能：获取阴历日期文本串，如：庚子年二月初二
     * 参数：strYear，年表达
     * 参数：strMonthDay，月和日表达，如“九月一号”
     * 参数: （根据两个参数戴出指定日的阴历）
     * 返回：阴历日期文本串
     * 
     ***********************************************************************************/
    public static String getLunarDateWithYear(boolean isLunar, String strYearIn, String strMonthDayIn, String strFormat){
    	// Solar input may be a weekday name or a day offset answered directly; lunar input always
    	// goes through the full parse.
    	if (!isLunar){
    		String strResult = getDateWithRelation(strMonthDayIn, strFormat);
    		if (strResult != null)
    			return strResult;
    	}
    	
    	// Lunar parsing already returns a DateValue. Solar parsing returns a DateFormatter, which
    	// DateConverter turns into the lunar DateValue before toDateString.
    	DateValue dvResult = 
    		(DateValue)(isLunar ? 
    				getDateFormatOrValueWithYear(isLunar, strYearIn, strMonthDayIn, strFormat) : 
    					DateConverter.toDateValue(
    						(DateFormatter)getDateFormatOrValueWithYear(
    								isLunar, strYearIn, strMonthDayIn, strFormat)));
    	
    	return dvResult.toDateString();
    }
    
    /***********************************************************************************
     * 
     * 功能：获取公历日期文本串
     * 参数：strYear，年表达
     * 参数：strMonthDay，月和日表达，如“九月一号”
     * 参数: 格式字符串
     * 返回：公历日期文本串
     * 
     ***********************************************************************************/
    public static String getSolarDateWithYear(boolean isLunar, String strYearIn, 
    		String strMonthDayIn, String strFormat){
    	if (!isLunar){
    		String strResult = getDateWithRelation(strMonthDayIn, strFormat);
    		if (strResult != null)
    			return strResult;
    	}
    	
    	// Here the conversion runs the other way: a lunar DateValue is converted to a
    	// DateFormatter, solar parsing yields one directly, and format2 applies strFormat.
    	DateFormatter dfResult = isLunar ? 
				DateConverter.toDateFormatter(
						(DateValue)getDateFormatOrValueWithYear(
	    						isLunar, strYearIn, strMonthDayIn, strFormat)) : 
		    	(DateFormatter)getDateFormatOrValueWithYear(isLunar, strYearIn, strMonthDayIn, strFormat);
	    	
    	return dfResult.format2(strFormat);
    }
    
    /***********************************************************************************
     * 
     * 功能：转换年字符串为标准格式
     * 参数：strYear，年表达，如“零一”（表示2001）
     * 返回：年，如“2001”
     * 
     ***********************************************************************************/
    public static String getYearFromString(String strYear){
    	return Integer.toString(getYear(strYear));
    }
    
    /**
     * 判断是否包含阴历信息
     */
    public static boolean isLunarDate(String strDate){
    	// Any single lunar marker is enough, so a plain 二月三日 without one counts as solar.
    	return (strDate.contains("初") || // 阴历初一
    			strDate.contains("阴历") || strDate.contains("农历") || //
        		strDate.contains("正月") || strDate.contains("腊月") || //
        		strDate.contains("冬月") || strDate.contains("闰") //闰月
            );
    }
    
    /**
     * 判断是否是普通的日期
     * 普通的日期不包括“future”，“back”
     * @param strDate	日期标注字符串
     * @return 是否为普通日期
     */
    public static boolean isNormalDate(String strDate){
    	// The comparison ignores case, so "FUTURE" also counts as not normal. A null argument
    	// throws NullPointerException.
    	return !strDate.equalsIgnoreCase("future") && !strDate.equalsIgnoreCase("back");
    }

}
