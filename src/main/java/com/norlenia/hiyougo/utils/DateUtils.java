/*
 * Static wrappers around SimpleDateFormat, which uses the default locale and time zone, plus a
 * day, hour, minute and second breakdown of a duration.
 */
package com.norlenia.hiyougo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与时间格式
 */
public class DateUtils {

	/** 按 formatType（如 "yyyy-MM-dd"）把日期文本转为毫秒 */
	public static long stringToLong(String strTime, String formatType) throws ParseException {
		return new SimpleDateFormat(formatType).parse(strTime).getTime();
	}

	/** 把毫秒按 formatType（如 "yyyy.MM.dd"）转为文本 */
	public static String longToString(long currentTime, String formatType) {
		return new SimpleDateFormat(formatType).format(new Date(currentTime));
	}

	/** 剩余时间，如 90061000 毫秒 -> "1天1小时1分1秒" */
	public static String formatRemainingTime(long ms) {
		// Integer division drops any remainder below a second. Days appear only when there is at
		// least one, while hours, minutes and seconds always appear; for example, 3723000 gives
		// 1小时2分3秒.
		long seconds = ms / 1000;
		long day = seconds / 86400;
		long hour = seconds % 86400 / 3600;
		long minute = seconds % 3600 / 60;
		long second = seconds % 60;
		return (day > 0 ? day + "天" : "") + hour + "小时" + minute + "分" + second + "秒";
	}
}
