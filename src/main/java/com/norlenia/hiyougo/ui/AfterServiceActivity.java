/*
 * Customer-service screen with three contact routes, each reachable from two views that share one
 * click case. The routes are: open WeChat and copy an account name to the clipboard, start the
 * chat login screen, or dial the hotline. setRootView builds the layout, wires those views to
 * onClick and creates the WeChat API handle that onClick and showDialog use, so it must run before
 * any click. onResume and onPause mark the page start and end for analytics.
 */
package com.norlenia.hiyougo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.utils.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class AfterServiceActivity extends BaseActivity implements
		View.OnClickListener {

	private IWXAPI api;
	private final String HYGWX = "HIYOUGO-";

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.afterservice);
		findViewById(R.id.afterservice_back).setOnClickListener(this);
		// 点击复制微信号
		findViewById(R.id.afterservice_weixinme).setOnClickListener(this);
		findViewById(R.id.afterservice_weixinme2).setOnClickListener(this);
		findViewById(R.id.afterservice_weixinme3).setOnClickListener(this);
		findViewById(R.id.button).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		findViewById(R.id.afterservice_weixincode).setOnClickListener(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

	}

	@Override
	public void onClick(View v) {
		Toast t = new Toast(getApplicationContext());
		switch (v.getId()) {
		case R.id.afterservice_back:
			finish();
			break;
		case R.id.afterservice_weixinme:
		case R.id.button:

			// When openWXApp returns false, WeChat could not be opened, so nothing is copied and
			// the user is asked to check that it is installed.
			if (!api.openWXApp()) {
				t.showToastLong("请检查是否安装了微信");
			} else {
				Utils.copy(HYGWX, AfterServiceActivity.this);
				t.showToastLong("已复制微信公众号");

			}

			break;

		case R.id.button2:
		case R.id.afterservice_weixinme2:
			MobclickAgent.onEvent(this, "contact_cs_by_personcenter");
			Intent intent_login = new Intent();
			// Index 0 is passed as img_selected to the chat login screen.
			intent_login.putExtra("img_selected", 0);
			intent_login.setClass(AfterServiceActivity.this,
					LoginHuanxinActivity.class);
			startActivity(intent_login);
			break;
		case R.id.button3:
		case R.id.afterservice_weixinme3:
			// ACTION_CALL dials the hotline string resource at once, rather than only filling in
			// the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + getString(R.string.hotlinenumber)));

			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds and shows a confirmation dialog whose positive button repeats the
	 * open-WeChat-then-copy step, while the negative button only dismisses it.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("微信号已经复制到剪切板")
				.setMessage("下一步点击微信右上角加号“添加朋友”,是否打开微信客户端?")
				.setPositiveButton("打开",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Toast t = new Toast(getApplicationContext());

								if (!api.openWXApp()) {
									t.showToastLong("请检查是否安装了微信");
								} else {
									Utils.copy(HYGWX, AfterServiceActivity.this);
									t.showToastLong("已复制客服微信号");
								}

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int arg1) {
								
									dialog.cancel();
							
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same page name, so analytics can measure
		// how long the page was shown.
		MobclickAgent.onPageEnd("客服");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("客服");
	}
}
