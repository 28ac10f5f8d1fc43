package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlenia.hiyougo.R;

public class MyQRcode extends BaseActivity {
	private ImageView imageview_myqrcode;
	private TextView saomiao;
	private ImageView myqrcode;
	private static final String HIYOUGO = "UserID";
	private static final String INTEGRAL = "50";
	private static final int RESULT_OK_SAO = 201;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myqrcode);
		init();
	}

	// 初始化
	private void init() {
		imageview_myqrcode = (ImageView) findViewById(R.id.imageview_myqrcode);
		// Back button view. Its taps reach click() below.
		myqrcode = (ImageView) findViewById(R.id.myqrcode_personaldata_back);
		TextView  textview1=(TextView) findViewById(R.id.text_view);
		Intent intent2 = getIntent();
		// getExtras returns null when no extras were passed, so the caller must supply "userid" or
		// this screen fails.
		Bundle bundle2 = intent2.getExtras();
		String 	result = bundle2.getString("userid");
		// The label is filled and then hidden straight away, so it never shows here.
		textview1.setText(result+"+50");
		textview1.setVisibility(View.GONE);
			try {
				// An empty or blank id only shows a toast. Setup carries on.
				if (result == null || result.trim().length() <= 0) {
				Toast.makeText(this, "Text can not be empty",
						Toast.LENGTH_SHORT).show();
			}
				} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * No listener is set in code for this handler. It only handles the back view.
	 */
	public void click(View v) {
		switch (v.getId()) {
		//点击返回
		case R.id.myqrcode_personaldata_back:
			finish();
			break;
		default:
			break;
		}
	}
}
