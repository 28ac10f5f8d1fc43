/*
 * Keeps the WeiXin login user's profile as one Gson JSON string in the private preferences file
 * weixin_user_info; Utils.savaAccessToken writes it and clears it when a WeiBo login is saved
 * instead.
 */
package com.norlenia.hiyougo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlenia.hiyougo.productsbean.WeiXinUserInfo;
import com.google.gson.Gson;

/**
 * 微信登录用户信息的保存与读取（SharedPreferences，Gson 格式）。
 */
public class WeiXinAccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weixin_user_info";
	private static final String KEY_USER_INFO = "userinfo";

	public static void writeAccessToken(Context context, WeiXinUserInfo userInfo) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_USER_INFO, new Gson().toJson(userInfo)).commit();
	}

	/**
	 * 没有保存过时返回 null：MyIndexFragment 以 null 判断是否为微信登录（否则显示用户自己的头像和昵称）。
	 */
	public static WeiXinUserInfo readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Fields are matched by WeiXinUserInfo's field names, so renaming one leaves it at its
		// default when reading data saved earlier.
		return new Gson().fromJson(pref.getString(KEY_USER_INFO, null), WeiXinUserInfo.class);
	}

	public static void clear(Context context) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
