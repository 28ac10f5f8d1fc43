package com.norlenia.hiyougo.constants;

/**
 * Server addresses and the state that the login screens hand on to each other. The server is
 * this machine unless the system property "hiyougo.server" names another base URL.
 */
public class Constants {

	public static String getAppUrl() {
		return System.getProperty("hiyougo.server", "http://127.0.0.1:8080/");
	}

	/** Uploads and relative image paths go to the same server. */
	public static String getAppImgUrl() {
		return getAppUrl();
	}

	/** Public product page; the product id is appended. */
	public static String getAppShareDetailUrl() {
		return getAppUrl() + "ShopApi/Detail/";
	}

	/** "1" WeChat, "2" Weibo login. */
	public static String WeiXinOrWeiBoFlag = "";

	public static boolean isWXLogin = false;

	public static String WX_CODE = "";

	public static String WX_SECRET = "YOUR_WECHAT_APP_SECRET";
}
