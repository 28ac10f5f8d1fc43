/*
 * Common reply: a code, a message, and a string data value whose meaning depends on the call.
 */
package com.norlenia.hiyougo.productsbean;

/**
 * 通用返回：data 为字符串（"OK"、用户 id、"True" 等）
 */
public class SimpleJsonObject {
	private String code;
	private String msg;
	private String data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}
}
