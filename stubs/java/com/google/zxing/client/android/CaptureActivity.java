/*
 * Stand-in for the QR scanner (the device's camera, which is not rebuilt here):
 * com.google.zxing.client.android.CaptureActivity. Having no camera, it shows one field for the
 * text of the code held before it and a 确定 button that answers RESULT_OK with that text in the
 * extra SCAN_RESULT. Back answers RESULT_CANCELED (an activity's default result), with no data.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
	public static final String SCAN_RESULT = "SCAN_RESULT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText code = new EditText(this);
		code.setHint("二维码内容");
		Button done = new Button(this);
		done.setText("确定");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, code.getText().toString()));
				finish();
			}
		});
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.addView(code);
		page.addView(done);
		setContentView(page);
	}
}
