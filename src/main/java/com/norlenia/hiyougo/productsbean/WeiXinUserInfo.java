/*
 * WeChat user info from sns/userinfo: the open id, nickname and avatar URL. The avatar is the only
 * field with a setter, so it alone can be replaced after parsing.
 */
package com.norlenia.hiyougo.productsbean;

/**
 * 微信用户信息（sns/userinfo）
 */
public class WeiXinUserInfo {
	private String openid;
	private String nickname;
	private String headimgurl;

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}
