/*
 * ContentObserver that queries the SMS inbox bodies newest first on each change callback and fills
 * the given EditText from the latest one. It does nothing when the query returns null, the inbox
 * is empty or no code is found. The cursor is closed on every path after a non-null query.
 */
package com.norlenia.hiyougo.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信：收到新短信时读出最新一条中的验证码（连续 4-6 位数字）填入输入框
 */
public class GetSmsContent extends ContentObserver {
	private static final Uri INBOX = Uri.parse("content://sms/inbox");
	private final Activity activity;
	private final EditText verifyText;

	public GetSmsContent(Activity activity, Handler handler, EditText verifyText) {
		super(handler);
		this.activity = activity;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = activity.getContentResolver().query(INBOX, new String[] { "body" }, null, null,
				"date desc");
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				// The lookarounds require the digits to stand alone, so a run of seven or more
				// digits, such as a phone number, matches nowhere inside it.
				Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(
						cursor.getString(cursor.getColumnIndex("body")));
				if (matcher.find()) {
					// setText runs on the thread of the Handler passed to the constructor, which
					// delivers onChange.
					verifyText.setText(matcher.group());
				}
			}
		} finally {
			cursor.close();
		}
	}
}
