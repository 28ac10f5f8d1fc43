/*
 * Stores one WeiBo OAuth token in the private preferences file com_weibo_sdk_android and rebuilds
 * it field by field on read; writing, reading and clearing all use that same file, and
 * XLAccessTokenKeeper reads through here.
 */
package com.norlenia.hiyougo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博授权信息的保存与读取（SharedPreferences）。XLAccessTokenKeeper（新浪）是同一个 token，转到这里。
 */
public class WeiBoAccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// commit() writes synchronously on the calling thread; the value saved under expires_in is
		// getExpiresTime(), which readAccessToken restores with setExpiresTime, so the two must
		// stay paired.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_IN, token.getExpiresTime()).commit();
	}

	/** 没有保存过时返回一个空的（无效的）token，不返回 null */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}

	public static void clear(Context context) {
		// Removes every key in this file, not only the three written above.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
