/*
 * Weibo user info from users/show: the id, name and large avatar URL. It is kept Serializable.
 */
package com.norlenia.hiyougo.productsbean;

import java.io.Serializable;

/**
 * 微博用户信息（users/show）
 */
public class WeiBoUserInfo implements Serializable {
	private String id;
	private String name;
	private String avatar_large;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar_large() {
		return avatar_large;
	}
}
