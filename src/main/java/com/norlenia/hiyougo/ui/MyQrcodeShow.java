/*
 * Displays the raw text of a scan from the "scanResult" extra, with any web addresses, email
 * addresses and phone numbers turned into tappable links.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Window;
import android.widget.TextView;

import com.norlenia.hiyougo.R;

/**
 * 扫描结果显示
 */
public class MyQrcodeShow extends BaseActivity {
	private TextView showmyqrcode;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myqrcodeshow);
		init();
	}

	// 初始化
	private void init() {
		showmyqrcode = (TextView) findViewById(R.id.showmyqrcode);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String scanResult = bundle.getString("scanResult");
		showmyqrcode.setText(scanResult);
		// Links are added after the text is set, because Linkify scans the view's current text.
		Linkify.addLinks(showmyqrcode, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	}

}
