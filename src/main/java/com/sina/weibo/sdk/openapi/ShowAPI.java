/*
 * Builds a GET request to the Weibo users/show endpoint: sendShow puts a non-empty uid into the
 * parameters and hands them, with the listener, to the inherited request method. The access token
 * passes to the base class at construction.
 */
package com.sina.weibo.sdk.openapi;

import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;

/**
 * show | 获取指定用户信息。
 * 
 */
public class ShowAPI extends AbsOpenAPI {
	
	private final String SHOW_URL = "https://api.weibo.com/2/users/show.json";
	private static final String TAG = ShowAPI.class.getName();

	public ShowAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * 根据用户ID获取用户信息
	 * 
	 * @param uid 需要查询的用户ID
	 * @param listener 异步请求回调接口
	 */
	public void sendShow(final String uid, final RequestListener listener) {
		// A null or empty uid sends no request and only logs, so the listener is never called.
		if (!TextUtils.isEmpty(uid)) {
			WeiboParameters params = new WeiboParameters();
			params.add("uid", uid);
			request(SHOW_URL, params, "GET", listener);
		} else {
			LogUtil.d(TAG, "Invite args error!");
		}
	}

}
