/*
 * Collects a phone number after a first WeChat or Weibo login and asks the server whether that
 * number is registered. Constants.WeiXinOrWeiBoFlag picks the source of the account. For Weibo,
 * the uid comes from the shared access token and the display name arrives later from ShowAPI. For
 * WeChat, both come from Constants.weiXinUserInfo. The next button validates the number and runs
 * the check, which opens either the register screen or the bind-confirm screen. When that child
 * returns result code 4, this screen passes the same data up and closes.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.WeiBoUserInfo;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.utils.Utils;
import com.google.gson.Gson;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.ShowAPI;

import java.io.ByteArrayOutputStream;

/**
 * 第三方账号（微信 / 微博）首次登录：输入手机号。已注册的手机号进入 BindConfirmActivity 绑定，
 * 未注册的进入 RegisterActivity（bindflag 2）注册并绑定；它们登录成功（result 4）后本页一起关闭。
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for both child screens; onActivityResult acts only on a result code of 4 coming
	 * back under it.
	 */
	private static final int BIND_REQUEST_CODE = 4;
	/**
	 * Country prefix sent with each number; for example, 13800138000 is checked as 08613800138000.
	 */
	private static final String COUNTRY_FLAG = "086";
	EditText bindphone_phone_et;
	Button bindphone_next_bt;
	TextView bindphone_name_tv;
	Toast toast;
	private String Uid;
	/**
	 * Stays null until the Weibo profile request succeeds, and always stays null for WeChat; it is
	 * still put into the child screen's intent in both cases.
	 */
	private WeiBoUserInfo weiBoUserInfo;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bindphone_layout);
		toast = new Toast(this);
		bindphone_phone_et = (EditText) findViewById(R.id.bindphone_phone_et);
		bindphone_next_bt = (Button) findViewById(R.id.bindphone_next_bt);
		bindphone_name_tv = (TextView) findViewById(R.id.bindphone_name_tv);
		bindphone_next_bt.setOnClickListener(this);

		// 标记当前是微信还是微博登录（1为微信）
		if (Constants.WeiXinOrWeiBoFlag.equals("2")) {
			// Weibo path: the name label stays empty until the asynchronous profile request below
			// completes.
			Uid = Constants.publicAccessToken.getUid();
			new ShowAPI(Constants.publicAccessToken).sendShow(Uid, new RequestListener() {
				@Override
				public void onComplete(String response) {
					// A reply containing error_code is ignored, so weiBoUserInfo stays null and
					// the next button keeps refusing.
					if (response != null && !response.contains("error_code")) {
						weiBoUserInfo = new Gson().fromJson(response, WeiBoUserInfo.class);
						bindphone_name_tv.setText("微博用户：" + weiBoUserInfo.getName());
					}
				}

				@Override
				public void onComplete4binary(ByteArrayOutputStream responseOS) {
				}

				@Override
				public void onIOException(java.io.IOException e) {
				}

				@Override
				public void onError(WeiboException e) {
					toast.showToastShort(e.getMessage());
				}
			});
		} else {
			Uid = Constants.weiXinUserInfo.getOpenid();
			bindphone_name_tv.setText("微信用户：" + Constants.weiXinUserInfo.getNickname());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bindphone_next_bt) {
			String phoneNumber = bindphone_phone_et.getText().toString().trim();
			if (!Utils.isMobileNO(phoneNumber)) {
				toast.showToastShort("请输入正确的手机号码");
			} else if (Constants.WeiXinOrWeiBoFlag.equals("2") && weiBoUserInfo == null) {
				// A Weibo login whose profile has not arrived or failed to load, so the phone
				// check is not started.
				toast.showToastShort("出现错误，请稍后再试");
			} else {
				asynTaskForCheckPhone(phoneNumber);
			}
		}
	}

	/**
	 * 手机号已注册则绑定到该账号，否则注册新账号
	 */
	public void asynTaskForCheckPhone(final String phoneNumber) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				JsonUtils jsonUtils = new JsonUtils();
				String result = jsonUtils.getJsonForPost(Constants.getAppUrl()
						+ "moblie/Account/UserCenter/CheckPhoneAuth",
						new String[] { "phone" }, new String[] { COUNTRY_FLAG + phoneNumber });
				return jsonUtils.getDataForjson(result);
			}

			@Override
			protected void onPostExecute(String phoneflag) {
				super.onPostExecute(phoneflag);
				Intent intent;
				// The check gives "-1" for an unregistered number, any other non-empty value for a
				// registered one, and an empty string when the request failed.
				if (phoneflag.equals("-1")) {
					intent = new Intent(BindPhoneActivity.this, RegisterActivity.class);
					// bindflag 2 marks the register-and-bind case; the prefix and the bare number
					// travel as separate extras, while the bind branch sends them joined.
					intent.putExtra("bindflag", 2);
					intent.putExtra("phoneNumberbefore", COUNTRY_FLAG);
					intent.putExtra("phoneNumber", phoneNumber);
				} else if (!phoneflag.equals("")) {
					intent = new Intent(BindPhoneActivity.this, BindConfirmActivity.class);
					intent.putExtra("phoneNumber", COUNTRY_FLAG + phoneNumber);
					intent.putExtra("Uid", Uid);
				} else {
					toast.showToastShort(getString(R.string.networkerror));
					return;
				}
				intent.putExtra("weiBoUserInfo", weiBoUserInfo);
				startActivityForResult(intent, BIND_REQUEST_CODE);
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the child's login result unchanged, so the screen that opened this one also
		// receives result 4.
		if (requestCode == BIND_REQUEST_CODE && resultCode == 4) {
			setResult(4, data);
			finish();
		}
	}

	public void back(View v) {
		finish();
	}
}
