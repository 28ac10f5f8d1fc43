/*
 * Verifies a phone number by text message before a password reset. Tapping obtain generates a
 * six-digit code and sends it, with the number, to the SMS endpoint. On success it locks the phone
 * field and starts a 60-second retry countdown. Tapping next compares the typed code with the
 * stored one. On a match it opens the new-password screen with the prefixed number and closes this
 * one.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.utils.Utils;

import java.security.SecureRandom;

/**
 * 找回密码第一步：输入手机号，短信验证码确认后进入 ForgotPwdInputActivity（phonenumber）设置新密码
 */
public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {

	EditText forgotpwd_phone_et, forgotpwd_code_et;
	TextView forgotpwd_obtain_tv;
	Button forgotpwd_next_bt;
	Toast toast;
	private String countryFlag = "086";
	private String phoneNumber;
	/**
	 * 0 until a code has been requested; the next button refuses while it is 0.
	 */
	private int randomNo;
	private CountDownTimer timer;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgotpwd_layout);
		toast = new Toast(this);
		forgotpwd_phone_et = (EditText) findViewById(R.id.forgotpwd_phone_et);
		forgotpwd_code_et = (EditText) findViewById(R.id.forgotpwd_code_et);
		forgotpwd_obtain_tv = (TextView) findViewById(R.id.forgotpwd_obtain_tv);
		forgotpwd_next_bt = (Button) findViewById(R.id.forgotpwd_next_bt);
		forgotpwd_obtain_tv.setOnClickListener(this);
		forgotpwd_next_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgotpwd_obtain_tv: // 获取验证码
			// The number is stored here and reused for the request and for the next screen.
			phoneNumber = forgotpwd_phone_et.getText().toString().trim();
			if (Utils.isMobileNO(phoneNumber)) {
				// 六位验证码 100000-999999
				randomNo = new SecureRandom().nextInt(900000) + 100000;
				asynTaskForSendMsg();
			} else {
				toast.showToastShort("请输入正确的手机号码");
			}
			break;
		case R.id.forgotpwd_next_bt: // 下一步
			if (phoneNumber != null && randomNo != 0
					&& forgotpwd_code_et.getText().toString().trim().equals(String.valueOf(randomNo))) {
				Intent intent = new Intent(this, ForgotPwdInputActivity.class);
				intent.putExtra("phonenumber", countryFlag + phoneNumber);
				startActivity(intent);
				finish();
			} else {
				toast.showToastShort("验证码有误");
			}
			break;
		default:
			break;
		}
	}

	// 发送短信
	public void asynTaskForSendMsg() {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				return new JsonUtils().getJsonForPost(Constants.getAppUrl() + "ShopApi/ISMS360SendValidateCode",
						new String[] { "phoneNumber", "validateCode" },
						new String[] { countryFlag + phoneNumber, String.valueOf(randomNo) });
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A reply longer than five characters counts as a sent message; shorter or empty
				// replies report failure.
				if (result.length() > 5) {
					toast.showToastShort("短信发送成功");
					forgotpwd_obtain_tv.setEnabled(false);
					// Locking the phone field keeps the stored number equal to the one that
					// received the code; the field stays locked after the countdown ends.
					forgotpwd_phone_et.setEnabled(false);
					timer = new CountDownTimer(60000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							// Ticks every second; for example, 59000 ms left shows 59 seconds.
							forgotpwd_obtain_tv.setText(millisUntilFinished / 1000 + "秒后重试");
						}

						@Override
						public void onFinish() {
							forgotpwd_obtain_tv.setEnabled(true);
							forgotpwd_obtain_tv.setText("获取验证码");
						}
					}.start();
				} else {
					toast.showToastShort("短信发送失败");
				}
			}
		}.execute();
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from updating views of a destroyed screen.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
