/*
 * Collects and confirms a new password for the phone number passed in the intent, then chains
 * three background requests: a check on whether the number is registered, registration, and an
 * automatic login. Each request runs in an AsyncTask whose onPostExecute starts the next one.
 * Registration runs only after the check says the number is free, and login only after the
 * register reply carries the success text. Login stores the returned user id in the "user"
 * preferences and opens MyIndexCoupon, while this screen finishes as soon as login is queued. The
 * jsonUtils field is shared by the three tasks.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.widgets.CustomAnim;
import com.google.gson.Gson;

public class RegisterInputPwdActivity extends BaseActivity {

	private static final String TAG = RegisterInputPwdActivity.class.getSimpleName();
	private String phonenumber;
	/**
	 * 0 by default, 1 when a guideflag extra is present, 2 when both share-link extras arrive; the
	 * share check runs second, so it overrides 1.
	 */
	private int isFromGuideFlag = 0; // 是否是从引导页过来的标记。
	/**
	 * Sent as InviterUserID in the register request; stays null unless the screen was opened with
	 * both share-link extras.
	 */
	private String useridString;  //分享链接传过来的用户id
	private String integral; //积分
	EditText registerpwd2_et, registerpwd1_et;
	JsonUtils jsonUtils;
	TextView phonenum_tv;
	CheckBox showpwd_cb;
	Button register_bt;
	private Editable etable;
	Toast toast;
	CustomAnim shakeAnim;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registerinputpwd_layout);
		toast = new Toast(this);
		Intent intentForRegister = getIntent();
		phonenumber = intentForRegister.getStringExtra("phonenumber");
		// Only presence matters: any non-null guideflag value hides the on-screen back control.
		if (intentForRegister
				.getStringExtra("guideflag") != null) {
			isFromGuideFlag = 1;
			findViewById(R.id.registerinputpwd_back).setVisibility(View.GONE);
		}

		// 从分享链接过来
		if (intentForRegister
				.getStringExtra("useridString") != null && intentForRegister
				.getStringExtra("integral") != null) {
			// Both extras must be present; if only one is sent, registration proceeds as a normal
			// one and useridString stays null.
			useridString = intentForRegister
					.getStringExtra("useridString");

			integral = intentForRegister
					.getStringExtra("integral");

			isFromGuideFlag = 2;

		}

		// Played on the register button by shakeView whenever local validation rejects the input,
		// lasting 500 ms.
		shakeAnim = new CustomAnim(0);
		shakeAnim.setDuration(500);

		registerpwd1_et = (EditText) findViewById(R.id.registerpwd1_et);
		registerpwd2_et = (EditText) findViewById(R.id.registerpwd2_et);
		showpwd_cb = (CheckBox) findViewById(R.id.showpwd_cb);
		register_bt = (Button) findViewById(R.id.register_bt);
		phonenum_tv = (TextView) findViewById(R.id.phonenum_tv);
		phonenum_tv.setText("手机号：" + phonenumber);

		showpwd_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

				if (isChecked) {
					// 显示
					registerpwd1_et
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// Changing the input type resets the caret, so after each switch the caret is
					// moved back to the end of that field's text.
					etable = registerpwd1_et.getText();
					Selection.setSelection(etable, etable.length());

					registerpwd2_et
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					etable = registerpwd2_et.getText();
					Selection.setSelection(etable, etable.length());
				} else {
					// 隐藏
					registerpwd1_et.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					etable = registerpwd1_et.getText();
					Selection.setSelection(etable, etable.length());

					registerpwd2_et.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					etable = registerpwd2_et.getText();
					Selection.setSelection(etable, etable.length());

				}

			}
		});

		register_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String registerpwd1 = registerpwd1_et.getText().toString();
				String registerpwd2 = registerpwd2_et.getText().toString();
				// Checks run in order: both fields non-empty, then equal, then 8 to 16 characters
				// inclusive. For example, "abc12345" (8 characters) passes, while a 17-character
				// password gets the length message. Each failure shows a toast and shakes the
				// button, and no request is sent.
				if(!registerpwd1.equals("") && !registerpwd2.equals("") ){
					// 先判断两次输入的密码是否一致
					if (registerpwd1.equals(registerpwd2)) {
						// 然后判断密码是否符合标准
						if (registerpwd1.length()>=8 && registerpwd1.length()<=16 && registerpwd2.length() >=8 && registerpwd2.length()<=16) {
							// 再判断注册的手机号是否已被注册
							asynTaskForCheckEmail(phonenumber);
						} else {
							showMsg("密码长度不符合标准");
							shakeView();
						}

					} else {
						showMsg("两次密码输入不一样");
						shakeView();
					}
				}else{
					showMsg("密码不能为空");
					shakeView();
				}

			}
		});

	}

	private void showMsg(String pMsg) {
		Toast.makeText(getApplicationContext(), pMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 检查该手机号有没有注册过
	 * 
	 * @param phonenumber
	 */
	public void asynTaskForCheckEmail(String phonenumber) {
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				jsonUtils = new JsonUtils();
				String result = jsonUtils.getJsonForPost(Constants.getAppUrl()
						+ "moblie/Account/UserCenter/CheckEmail",
						new String[] { "email" },
						new String[] { params[0] });

				return jsonUtils.getDataForjson(result);
			}

			@Override
			protected void onPostExecute(String emailflag) {
				super.onPostExecute(emailflag);
				// Only the exact reply "True" means the number is taken; any other value goes on
				// to registration.
				if (emailflag.equals("True")) {
					showMsg("该手机号已被注册！");

				} else {
					asynTaskForRegister();
				}
			}
		};

		mAsyncTask.execute(phonenumber);

	}

	/**
	 * 注册新用户
	 */
	public void asynTaskForRegister() {
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				jsonUtils = new JsonUtils();
				// The password is trimmed before sending, so spaces at either end that validation
				// counted are dropped; the login request trims the same way, so the two match.
				String result = jsonUtils.getJsonForPost(Constants.getAppUrl()
						+ "moblie/Account/UserCenter/Register", new String[] {
						"userName", "passWord", "InviterUserID", "regStr" },
						new String[] { phonenumber,
								registerpwd1_et.getText().toString().trim(),useridString, "Phone"});

				Gson gson = new Gson();
				SimpleJsonObject sjo = gson.fromJson(result, SimpleJsonObject.class);

				// A reply that Gson maps to no object gives an empty message, which onPostExecute
				// reports as failure.
				return sjo == null ? "" : sjo.getMsg();
			}

			@Override
			protected void onPostExecute(String msg) {
				super.onPostExecute(msg);
				// Success is detected by exact match on the server's message text, not by a code.
				if (msg.equals("注册成功")) {
					asynTaskForLogin();
					showMsg("注册成功");
				} else {
					showMsg("失败请稍后再试");
				}
			}

		};
		mAsyncTask.execute();
	}

	/**
	 * 关闭当前页面
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	public void shakeView() {
		findViewById(R.id.register_bt).startAnimation(shakeAnim);
	}

	
	/**
	 * 注册完毕后直接登录
	 */
	public void asynTaskForLogin() {
		AsyncTask<String, Void, SimpleJsonObject> mAsyncTask = new AsyncTask<String, Void, SimpleJsonObject>() {

			@Override
			protected SimpleJsonObject doInBackground(String... params) {
				// Reuses the jsonUtils instance assigned by the earlier tasks instead of creating
				// one, so this method relies on being reached through the register flow.
				String dataidjson = jsonUtils.getJsonForPost(Constants.getAppUrl()
						+ "moblie/Account/UserCenter/UserLogin", new String[] {
						"userName", "passWord" }, new String[] { phonenumber,
						registerpwd1_et.getText().toString().trim() });

				Gson gson = new Gson();
				return gson.fromJson(dataidjson, SimpleJsonObject.class);
			}

			@Override
			protected void onPostExecute(SimpleJsonObject sjo) {
				super.onPostExecute(sjo);
				// Any code other than "-1" is treated as success, and the data field is stored as
				// the user id; no reply stores nothing.
				if (sjo != null && !sjo.getCode().equals("-1")) { // 登录成功则保存用户id
					dologin(sjo.getData());
				}
			}

		};
		mAsyncTask.execute("");
		// The activity finishes right after the request is queued; onPostExecute still runs later,
		// and dologin starts the next screen from this activity's context.
		finish();
	}
	
	private void dologin(String userid){
		// commit writes synchronously, so the id is saved before MyIndexCoupon is started.
		SharedPreferences spforuserid = getSharedPreferences("user", MODE_PRIVATE);
		SharedPreferences.Editor editor = spforuserid.edit();
		editor.putString("userid", userid);
		editor.commit();

		Intent intent = new Intent(this, MyIndexCoupon.class);
		startActivity(intent);
		
	}
}
