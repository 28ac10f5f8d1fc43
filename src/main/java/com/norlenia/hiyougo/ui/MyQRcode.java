/*
 * Shows the user's QR code and starts a scan. The code encodes the "userid" launch extra joined to
 * a fixed points value by "+", drawn as a black-and-white bitmap as tall as the image view. A scan
 * started from click() returns to onActivityResult. A result of two digit runs joined by "+" opens
 * registration with the id and points split apart. Any other text opens MyQrcodeShow.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norlenia.hiyougo.R;

public class MyQRcode extends BaseActivity {
	private ImageView imageview_myqrcode;
	private TextView saomiao;
	private ImageView myqrcode_back;
	private static final String HIYOUGO = "UserID";
	/**
	 * Points value added after "+" in both the label and the encoded text.
	 */
	private static final String INTEGRAL = "50";
	/**
	 * onActivityResult acts only on results carrying this request code.
	 */
	private static final int SCAN_REQUEST_CODE = 201;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myqrcode);
		init();
	}

	// 初始化
	private void init() {
		imageview_myqrcode = (ImageView) findViewById(R.id.imageview_myqrcode);
		myqrcode_back = (ImageView) findViewById(R.id.myqrcode_personaldata_back);
		// Scan view (扫一扫). Its taps reach click() below too.
		saomiao = (TextView) findViewById(R.id.saomiao);
		TextView  codeLabel=(TextView) findViewById(R.id.text_view);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String 	result = bundle.getString("userid");
		codeLabel.setText(result+"+"+INTEGRAL);
		// The label text is set but the label is then hidden, so only the code is seen.
		codeLabel.setVisibility(View.GONE);
			try {
				// A missing or blank user id gives a toast and no image.
				if (result == null || result.trim().length() <= 0) {
				Toast.makeText(this, "Text can not be empty",
						Toast.LENGTH_SHORT).show();
			} else {
				// The code holds the label's text, drawn about the view's size.
				int size = imageview_myqrcode.getLayoutParams().height;
				BitMatrix matrix = new QRCodeWriter().encode(result + "+" + INTEGRAL, BarcodeFormat.QR_CODE, size, size);
				// Row-major buffer where pixel (x, y) sits at y*size+x. For example, size 300
				// gives 90,000 entries and (2, 1) is index 302. Set modules become black and all
				// others white.
				int[] pixels = new int[size * size];
				for (int y = 0; y < size; y++) {
					for (int x = 0; x < size; x++) {
						pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
					}
				}
				imageview_myqrcode.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
			}
				} catch (Exception e) {
			// A failure is only printed; the image view stays empty.
			e.printStackTrace();
		}

	}

	/**
	 * No listener is set in code for this handler. It handles the back view and the scan view.
	 */
	public void click(View v) {
		switch (v.getId()) {
		//点击返回
		case R.id.myqrcode_personaldata_back:
			finish();
			break;
		//点击扫一扫
		case R.id.saomiao:
			startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	// 扫描结果：本页的码（用户ID+积分）去注册，其他内容去显示
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans and results for other request codes are ignored.
		if (requestCode != SCAN_REQUEST_CODE || resultCode != RESULT_OK) {
			return;
		}
		String scanResult = data.getStringExtra(CaptureActivity.SCAN_RESULT);
		Intent intent;
		// A result such as "12345+50" splits into id "12345" and points "50" for RegisterActivity,
		// flagged by the "saoma" extra. Text such as "hello" or "ab+50" fails the match and is
		// only displayed.
		if (scanResult.matches("\\d+\\+\\d+")) {
			String[] parts = scanResult.split("\\+");
			intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("saoma", "saoma");
			intent.putExtra("userid", parts[0]);
			intent.putExtra("integral", parts[1]);
		} else {
			intent = new Intent(this, MyQrcodeShow.class);
			intent.putExtra("scanResult", scanResult);
		}
		startActivity(intent);
	}
}
