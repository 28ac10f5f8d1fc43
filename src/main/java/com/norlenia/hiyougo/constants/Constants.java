package com.norlenia.hiyougo.constants;

import com.norlenia.hiyougo.productsbean.WeiXinUserInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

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

	/** WeChat's sign-in API: its stand-in beside the server, unless "hiyougo.weixin" names another base URL. */
	public static String getWeiXinApiUrl() {
		return System.getProperty("hiyougo.weixin", getAppUrl());
	}

	/** "1" WeChat, "2" Weibo login. */
	public static String WeiXinOrWeiBoFlag = "";

	/** 微信登录取得的用户信息 */
	public static WeiXinUserInfo weiXinUserInfo;

	/** 微博登录取得的 token */
	public static Oauth2AccessToken publicAccessToken;

	public static boolean isWXLogin = false;

	public static String WX_CODE = "";

	public static String WX_SECRET = "YOUR_WECHAT_APP_SECRET";
}
