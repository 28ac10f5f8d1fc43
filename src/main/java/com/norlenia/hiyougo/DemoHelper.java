/*
 * Keeps one shared holder for the current chat account. The setters record the name and password.
 * logout clears both first and then asks the chat manager to log out, passing the optional
 * callback on.
 */
package com.norlenia.hiyougo;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 客服聊天（环信）会话：保存当前聊天账号，退出聊天服务器。
 */
public class DemoHelper {
	private static DemoHelper instance;
	private String username;
	private String password;

	private DemoHelper() {
	}

	/**
	 * This is synchronized, so two threads that call it for the first time at once still get the
	 * same single instance.
	 */
	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/**
	 * 退出聊天服务器并清掉当前账号；callback 可为 null。unbindDeviceToken（解绑推送）在这里无事可做：
	 * 应用没有注册推送。
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		username = null;
		password = null;
		EMChatManager.getInstance().logout(callback);
	}

	public void setCurrentUserName(String username) {
		this.username = username;
	}

	public void setCurrentPassword(String password) {
		this.password = password;
	}
}
