/*
 * Static helpers sharing no state, apart from savaAccessToken, which reads the login flag and
 * tokens held in Constants and writes them through the two token keepers. The format checks treat
 * null as invalid and return false, and the money helpers go through BigDecimal so results are
 * rounded half up in decimal rather than binary.
 */
package com.norlenia.hiyougo.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.norlenia.hiyougo.constants.Constants;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具方法：格式校验、金额格式、软键盘、剪贴板、星座、第三方登录信息保存
 */
public class Utils {

	/** 手机号：1 开头的 11 位数字，第二位 3-9 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/** 邮编：6 位数字 */
	public static boolean isZipNO(String zipString) {
		return zipString != null && zipString.matches("\\d{6}");
	}

	// 身份证前两位（省级行政区代码）
	private static final String AREA_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
	/**
	 * Weights for the first 17 digits; the weighted sum modulo 11 indexes CHECK_CODES. A sum of
	 * 100 gives 100 % 11 = 1, so the 18th character must be '0', and remainder 2 requires 'X'.
	 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 身份证号校验（18 位或旧的 15 位）：地区码、出生日期（1900 年以后且不晚于今天）、18 位的校验码。
	 * 调用方传入大写的号码。
	 */
	public static boolean IDCardValidate(String IDStr) throws ParseException {
		// Only an upper-case X passes as the last character; anything other than 15 digits or 17
		// digits plus a check character is rejected before any parsing.
		if (IDStr == null || !IDStr.matches("\\d{15}|\\d{17}[\\dX]")) {
			return false;
		}
		// A 15-digit number gets "19" inserted after the six area digits, so both forms yield 17
		// characters with the birth date at positions 6 to 13.
		String ai = IDStr.length() == 18 ? IDStr.substring(0, 17)
				: IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
		if (!AREA_CODES.contains("," + ai.substring(0, 2) + ",")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setLenient(false);
		Date birthday;
		try {
			birthday = format.parse(ai.substring(6, 14));
		} catch (ParseException e) {
			return false; // 日期不存在，如 0230
		}
		if (birthday.after(new Date()) || birthday.before(format.parse("19000101"))) {
			return false;
		}
		// Old 15-digit numbers carry no check character, so they pass once area and date are
		// valid.
		if (IDStr.length() == 15) {
			return true;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (ai.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES.charAt(sum % 11) == IDStr.charAt(17);
	}

	/** 保留两位小数，如 105 -> "105.00" */
	public static String get2Double(double d) {
		// BigDecimal.valueOf goes through the double's shortest decimal string, so 2.345 rounds to
		// "2.35" without binary error; toPlainString avoids exponent notation.
		return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 去掉多余的 0 和小数点，如 "4.50" -> "4.5"，"5.0" -> "5" */
	public static String subZeroAndDot(String s) {
		// The dot check keeps integers like "100" from losing zeros; "100.00" becomes "100." and
		// then "100", while ".5" and null are returned as given.
		if (s != null && s.indexOf(".") > 0) {
			s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
		}
		return s;
	}

	/** v1 / v2，四舍五入到 scale 位小数 */
	public static Double div(Double v1, Double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		// div(2.0, 3.0, 2) gives 0.67; a zero v2 throws ArithmeticException and a null argument a
		// NullPointerException on unboxing.
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	/** 是否有 SD 卡 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 隐藏软键盘 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view still supplies the window token that the input
			// method manager needs.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 打开页面时弹出软键盘（调用时输入框还未获得焦点） */
	public static void ShowSoftInput(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/** 复制到剪贴板 */
	public static void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText(null, content));
	}

	/**
	 * The thirteenth entry repeats the first so that days late in December map to the sign that
	 * starts the year.
	 */
	private static final String[] CONSTELLATIONS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	// 每月中星座交替的日期（这一天起为下一个星座）
	private static final int[] EDGE_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/** 由月（1-12）日得到星座 */
	public static String getConstellation(int month, int day) {
		// month must be 1 to 12 or the arrays throw. For month 12, day 25, EDGE_DAYS[11] is 22 and
		// 25 is not below it, so CONSTELLATIONS[12] is used; month 1, day 19 stays at
		// CONSTELLATIONS[0].
		return day < EDGE_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
	}

	/**
	 * 第三方登录成功后保存授权信息，供 WeiBoAccessTokenKeeper / WeiXinAccessTokenKeeper 读出：
	 * WeiXinOrWeiBoFlag 为 "1"（微信）保存 Constants.weiXinUserInfo，为 "2"（微博）保存
	 * Constants.publicAccessToken；保存一方时清掉另一方。
	 */
	public static void savaAccessToken(Activity activity) {
		// With any other flag, or a null value for the chosen side, nothing is written and neither
		// keeper is cleared.
		if ("1".equals(Constants.WeiXinOrWeiBoFlag) && Constants.weiXinUserInfo != null) {
			WeiXinAccessTokenKeeper.writeAccessToken(activity, Constants.weiXinUserInfo);
			WeiBoAccessTokenKeeper.clear(activity);
		} else if ("2".equals(Constants.WeiXinOrWeiBoFlag) && Constants.publicAccessToken != null) {
			WeiBoAccessTokenKeeper.writeAccessToken(activity, Constants.publicAccessToken);
			WeiXinAccessTokenKeeper.clear(activity);
		}
	}
}
