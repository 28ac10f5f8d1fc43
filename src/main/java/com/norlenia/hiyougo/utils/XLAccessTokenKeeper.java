/*
 * Reads the WeiBo token by delegating to WeiBoAccessTokenKeeper, so both classes see the same
 * stored values.
 */
package com.norlenia.hiyougo.utils;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博 token：与 WeiBoAccessTokenKeeper 是同一个，转到那里。
 */
public class XLAccessTokenKeeper {

	public static Oauth2AccessToken readAccessToken(Context context) {
		return WeiBoAccessTokenKeeper.readAccessToken(context);
	}
}
