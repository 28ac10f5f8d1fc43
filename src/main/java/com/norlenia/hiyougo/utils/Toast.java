/*
 * Wraps android.widget.Toast so a screen keeps one Context and shows a short or long message with
 * a single call.
 */
package com.norlenia.hiyougo.utils;

import android.content.Context;

/**
 * 提示信息（对 android.widget.Toast 的封装）
 */
public class Toast {
	private final Context context;

	public Toast(Context context) {
		this.context = context;
	}

	public void showToastShort(String text) {
		android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(String text) {
		android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_LONG).show();
	}
}
