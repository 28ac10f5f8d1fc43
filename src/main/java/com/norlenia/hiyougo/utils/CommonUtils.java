/*
 * Builds an anonymous account name from "visitor", the epoch milliseconds and a random number from
 * 0 to 999.
 */
package com.norlenia.hiyougo.utils;

import java.util.Random;

/**
 * 客服聊天用的工具方法
 */
public class CommonUtils {

	/** 匿名客服账号：visitor + 时间 + 随机数（字母数字，符合环信用户名规则） */
	public static String getRandomAccount() {
		return "visitor" + System.currentTimeMillis() + new Random().nextInt(1000);
	}
}
