/*
 * Drives phone-number registration. The user enters a mobile number, and the screen asks the
 * server whether that number is already taken. If it is free, the screen makes a six-digit code
 * locally, sends it to the number through the SMS endpoint, and starts a countdown that blocks
 * resending. On "next", the typed code must match the generated one and the protocol box must be
 * checked; the flow then moves to the password screen, or, when opened to bind a WeiBo or WeiXin
 * account, runs a background Register task that posts the third-party profile and logs in with the
 * returned user id. Extras read in setRootView decide which path later clicks take, and an SMS
 * content observer lives from initUI until onDestroy.
 */
package com.norlenia.hiyougo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.PopupCountryAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.productsbean.WeiBoUserInfo;
import com.norlenia.hiyougo.productsbean.WeiXinUserInfo;
import com.norlenia.hiyougo.utils.GetSmsContent;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.Utils;
import com.norlenia.hiyougo.widgets.CustomAnim;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used only in binding mode (isFromWhereFlag 2): holds the "phoneNumberbefore" extra, which
	 * replaces the country prefix both when sending the SMS and when building the userName for
	 * Register.
	 */
	private String phoneNumberBefoForintent;
	/**
	 * Phone number passed in for binding mode; it overrides whatever is typed in phonenumber_et.
	 */
	private String phoneNumberForintent;
	private WeiBoUserInfo weiBoUserInfo;
	private WeiXinUserInfo weiXinUserInfo;
	private String name;
	private String headImgUrl;
	/**
	 * Third-party account id, either the WeiBo id or the WeiXin openid, sent as authCode to
	 * RegisterOther.
	 */
	private String Uid;
	private static final String SAOMA_STRING = "saoma";
	/**
	 * Set only together with useridString from a "saoma" launch; it is forwarded to the password
	 * screen and makes alertphone go to login.
	 */
	private String integral;
	CustomAnim shakeAnim;
	EditText phonenumber_et;
	EditText entercode_et;
	CheckBox protocol_cb;
	boolean flagForCB = false;
	TextView register_title_tv;
	TextView protocol_tv;// 用户协议
	Button register_next_bt;// 下一步
	TextView obtain_tv;// 获取验证码
	private TextView phonenumber_show_tv;
	Boolean loginFlag = false;
	RelativeLayout register_country_rt;
	TextView register_country_tv;
	TimerTask task;
	/**
	 * Three-digit country prefix put before the phone number; asynTaskForSendMsg rewrites it from
	 * the shown "+NN" flag, so "+86" becomes "086".
	 */
	private String countryFlag = "086";
	private PopupWindow popupWindow;
	private static final String REGISTERACTIVITYFLAG = "1";
	/**
	 * 0 默认，1 来自引导页，2 第三方账号绑定
	 */
	private int isFromWhereFlag = 0;

	TextView register_country_flag_rt;
	private static final String TAG = RegisterActivity.class.getName();

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_layout);
		initUI();
		Intent intent = getIntent();
		// The guide-page origin only changes what confirming the cancel dialog does: it returns to
		// WelcomeActivity instead of just finishing.
		if (null != intent.getStringExtra("guideflag")) {
			isFromWhereFlag = 1;
		}
		
		if (null != intent.getExtras()) {
			if (null != intent.getExtras().getString("userid")) {				
				// userid and integral are kept only when the "saoma" extra equals "saoma", and
				// that extra must be present whenever userid is.
				if (intent.getExtras().getString(SAOMA_STRING)
						.equals("saoma")) {
					useridString = intent.getExtras().getString("userid");
					integral = intent.getExtras().getString("integral");
				}
			}
		}
		// In binding mode the profile comes from the WeiBoUserInfo extra when
		// Constants.WeiXinOrWeiBoFlag is "2", and otherwise from the shared
		// Constants.weiXinUserInfo. The country, protocol and phone rows are hidden because the
		// number arrives with the intent.
		if (intent.getIntExtra("bindflag", 0) == 2) {
			isFromWhereFlag = 2;
			if (Constants.WeiXinOrWeiBoFlag.equals("2")) {
				weiBoUserInfo = (WeiBoUserInfo) intent
						.getSerializableExtra("weiBoUserInfo");
				name = weiBoUserInfo.getName();
				Uid = weiBoUserInfo.getId();
				headImgUrl = weiBoUserInfo.getAvatar_large();
			} else {
				weiXinUserInfo = Constants.weiXinUserInfo;
				name = weiXinUserInfo.getNickname();
				Uid = weiXinUserInfo.getOpenid();
				headImgUrl = weiXinUserInfo.getHeadimgurl();
			}
			phoneNumberBefoForintent = intent.getStringExtra("phoneNumberbefore");
			phoneNumberForintent = intent.getStringExtra("phoneNumber");
			findViewById(R.id.register_country_rt).setVisibility(View.GONE);
			findViewById(R.id.protocol_ll).setVisibility(View.GONE);
			findViewById(R.id.register_phone_ll).setVisibility(View.GONE);
			register_title_tv.setText("第三方账号注册");
			register_next_bt.setText("注册并登录");
		}

	}

	/**
	 * Binds views and click listeners, then registers the SMS observer; it must run after
	 * setContentView, and the observer stays registered until onDestroy.
	 */
	private void initUI() {

		// Shake animation that shakeView plays on the next button.
		shakeAnim = new CustomAnim(0);
		shakeAnim.setDuration(500);
		phonenumber_et = (EditText) findViewById(R.id.phonenumber_et);
		entercode_et = (EditText) findViewById(R.id.entercode_et);
		protocol_cb = (CheckBox) findViewById(R.id.protocol_cb);
		register_title_tv = (TextView) findViewById(R.id.register_title_tv);
		protocol_tv = (TextView) findViewById(R.id.protocol_tv);
		register_next_bt = (Button) findViewById(R.id.register_next_bt);
		obtain_tv = (TextView) findViewById(R.id.obtain_tv);
		phonenumber_show_tv = (TextView) findViewById(R.id.phonenumber_show_tv);
		register_country_rt = (RelativeLayout) findViewById(R.id.register_country_rt);
		register_country_tv = (TextView) findViewById(R.id.register_country_tv);
		register_country_flag_rt = (TextView) findViewById(R.id.register_country_flag_rt);
		register_next_bt.setOnClickListener(this);
		obtain_tv.setOnClickListener(this);
		protocol_tv.setOnClickListener(this);

		register_country_rt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		smsContent = new GetSmsContent(this, new Handler(), entercode_et);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, smsContent);
	}

	GetSmsContent smsContent;

	// 发送短信
	public void asynTaskForSendMsg() {

		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				// Drops the leading "+" and left-pads to three digits: "+1" gives "001", "+86"
				// gives "086", and "+852" stays "852".
				countryFlag = register_country_flag_rt.getText().toString()
						.trim().substring(1);
				if (countryFlag.length() == 1) {
					countryFlag = "00" + countryFlag;
				} else if (countryFlag.length() == 2) {
					countryFlag = "0" + countryFlag;
				}

				// In binding mode the prefix from the intent wins over the displayed flag.
				if (isFromWhereFlag == 2) {
					countryFlag = phoneNumberBefoForintent;
				}
				jsonUtils = new JsonUtils();
				String result = jsonUtils.getJsonForPost(
						Constants.getAppUrl()
								+ "ShopApi/ISMS360SendValidateCode",
						new String[] { "phoneNumber", "validateCode" },
						new String[] { countryFlag + phoneNumber,
								String.valueOf(randomNo) });
				// The JSONObject is built only to parse the reply; a parse failure is printed, and
				// the raw result is still returned.
				try {
					new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Any reply longer than five characters counts as sent; a shorter reply leaves the
				// button enabled and shows nothing.
				if (result.length() > 5) {
					Toast.makeText(RegisterActivity.this, "短信发送成功",
							Toast.LENGTH_SHORT).show();
					obtain_tv.setEnabled(false);
					phonenumber_et.setEnabled(false);
					// The countdown ticks once a second on the shared timer and moves to the UI
					// thread to touch views. It shows "60秒后重试" down to "1秒后重试", then on the tick
					// where time is 0 it re-enables the button, restores its text and cancels
					// itself.
					task = new TimerTask() {

						@Override
						public void run() {

							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									if (time <= 0) {
										obtain_tv.setEnabled(true);
										obtain_tv.setTextColor(Color
												.parseColor("#454545"));
										obtain_tv.setText("获取验证码");
										task.cancel();
									} else {
										obtain_tv.setText(time + "秒后重试");
										obtain_tv.setTextColor(Color.rgb(125,
												125, 125));
									}
									time--;

								}
							});
						}
					};

					// Reset to 60 before every send, overriding the field's initial 180; the first
					// tick fires at once because the delay is 0.
					time = 60;
					timer.schedule(task, 0, 1000);
				}
			}
		}.execute("");
	}

	/**
	 * Six-digit code last generated in asynTaskForCheckPhone; the next button compares
	 * entercode_et against it, so it stays 0 until a code has been sent.
	 */
	private int randomNo;

	/**
	 * 显示popupWindow
	 */
	private void showWindow(View parent) {

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {
			// PopupWindow浮动下拉框布局
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupcountry = layoutInflater.inflate(R.layout.popupcountry, null);
			lv_group = (ListView) popupcountry.findViewById(R.id.lvGroup);

			groups = new ArrayList<String>();
			// Only this one entry is added, so the list shows just "中国".
			groups.add("中国");

			PopupCountryAdapter groupAdapter = new PopupCountryAdapter(this,
					groups);
			lv_group.setAdapter(groupAdapter);
			popupWindow = new PopupWindow(popupcountry,
					windowManager.getDefaultDisplay().getWidth() / 3,
					windowManager.getDefaultDisplay().getHeight() / 5);
		}

		// 使其聚集,要想监听菜单里控件的事件就必须要调用此方法
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// xPos is half the display width minus half the popup width; with 60 more pixels it is
		// used as the horizontal offset from the anchor's left edge.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(parent, xPos + 60, 0);

		// 监听listview
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Shows the chosen name and maps it to a dial prefix; a name outside the four leaves
			// the flag text unchanged. asynTaskForSendMsg later reads this flag back.
			private void setMobileNumberFlag(int position) {
				String[] countryStr = { "+86", "+1", "+852", "+61" };
				register_country_tv.setText(groups.get(position));
				String countryName = groups.get(position);
				if (countryName.equals("中国")) {
					register_country_flag_rt.setText(countryStr[0]);
				} else if (countryName.equals("美国")) {
					register_country_flag_rt.setText(countryStr[1]);
				} else if (countryName.equals("香港")) {
					register_country_flag_rt.setText(countryStr[2]);
				} else if (countryName.equals("澳大利亚")) {
					register_country_flag_rt.setText(countryStr[3]);
				}
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				setMobileNumberFlag(position);
				// 使popupwindow消失
				if (popupWindow != null) {
					popupWindow.dismiss();

				}
			}
		});
	}

	/**
	 * Both the on-screen back button and system back go through the confirmation dialog instead of
	 * closing directly.
	 */
	public void back(View v) {
		alert();
	}

	@Override
	public void onBackPressed() {
		alert();
	}

	private void alert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您是否要取消注册？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isFromWhereFlag == 1) {
							Intent it = new Intent(RegisterActivity.this,
									WelcomeActivity.class);
							startActivity(it);
							finish();
						} else {
							finish();
						}
					}
				}).setNegativeButton("取消", null);
		builder.create().show();
	}

	public void shakeView() {
		View view = findViewById(R.id.register_next_bt);
		view.startAnimation(shakeAnim);
	}

	/**
	 * Countdown seconds; asynTaskForSendMsg sets this to 60 before each schedule.
	 */
	private int time = 180;
	/**
	 * One Timer per activity, shared by every countdown task.
	 */
	private Timer timer = new Timer();
	private List<String> groups;
	private ListView lv_group;
	private View popupcountry;
	/**
	 * Number without its country prefix, captured when a code is requested; after a successful
	 * send phonenumber_et is disabled, so this value and the SMS target match.
	 */
	private String phoneNumber;
	private String useridString;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Requires both a checked protocol box and an exact match with randomNo; the saved
		// phoneNumber is then validated again.
		case R.id.register_next_bt: // 下一步

			// 判断是否选中接受用户协议
			if (protocol_cb.isChecked()
					&& entercode_et.getText().toString()
							.equals(String.valueOf(randomNo))) {
				if (Utils.isMobileNO(phoneNumber)) {
					if (isFromWhereFlag == 2) {
						// The error shows only when both the public access token and the WeiXin
						// info are null. Otherwise Register receives the full number (intent
						// prefix plus number), nickname, platform flag, uid and avatar URL, in the
						// order its params indices expect.
						if (null == Constants.publicAccessToken
								&& null == Constants.weiXinUserInfo) {
							Toast.makeText(RegisterActivity.this,
									"出现错误，请稍后再试", Toast.LENGTH_LONG).show();
						} else {
							Register r = new Register();
							r.execute(
									phoneNumberBefoForintent + phoneNumberForintent,
									name, Constants.WeiXinOrWeiBoFlag, Uid,
									headImgUrl);

						}
					} else {
						// The normal path hands the prefixed number to RegisterInputPwdActivity
						// with guideflag "1", and forwards the scan user id and integral only when
						// both exist.
						Intent intentForRegister = new Intent(
								RegisterActivity.this,
								RegisterInputPwdActivity.class);
						if (null != useridString && null != integral) {
							intentForRegister.putExtra("useridString",
									useridString);
							intentForRegister.putExtra("integral", integral);
						}
						intentForRegister.putExtra("phonenumber", countryFlag
								+ phoneNumber);
						intentForRegister.putExtra("guideflag",
								REGISTERACTIVITYFLAG);
						startActivity(intentForRegister);
						finish();
					}
				} else {
					Toast.makeText(RegisterActivity.this, "手机号有误",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				// The message depends on which check failed: a code mismatch when the box is
				// checked, otherwise the protocol prompt.
				if (protocol_cb.isChecked()) {
					Toast.makeText(RegisterActivity.this, "验证码有误",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RegisterActivity.this, "同意协议才能注册",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// In binding mode the intent's number replaces the typed one. The availability check
		// always uses "086" as its prefix, whatever country is selected.
		case R.id.obtain_tv:

			phoneNumber = phonenumber_et.getText().toString();
			if (isFromWhereFlag == 2) {
				phoneNumber = phoneNumberForintent;
			}
			if (Utils.isMobileNO(phoneNumber)) {
				asynTaskForCheckPhone("086" + phoneNumber);
			} else {
				Toast.makeText(getApplication(), "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.protocol_tv:
			startActivity(new Intent(RegisterActivity.this,
					ProtocolActivity.class));
			break;

		default:
			break;
		}
	}

	JsonUtils jsonUtils;
	public static final int RESULT_CODE = 100;

	/**
	 * Posts the prefixed number to CheckPhoneAuth and extracts the data field with getDataForjson.
	 * "-1" means the number is free, an empty string is treated as a network error, and any other
	 * value means it is already registered.
	 */
	public void asynTaskForCheckPhone(final String phonenumber) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				jsonUtils = new JsonUtils();
				String result = jsonUtils.getJsonForPost(Constants.getAppUrl()
						+ "moblie/Account/UserCenter/CheckPhoneAuth",
						new String[] { "phone" }, new String[] { params[0] });
				return jsonUtils.getDataForjson(result);
			}

			@Override
			protected void onPostExecute(String phoneflag) {
				super.onPostExecute(phoneflag);
				if (phoneflag.equals("-1")) {
					if (isFromWhereFlag == 2) {
						phoneNumber = phoneNumberForintent;
					}
					if (Utils.isMobileNO(phoneNumber)) {
						// 六位验证码 100000-999999
						randomNo = new SecureRandom().nextInt(900000) + 100000;
						asynTaskForSendMsg();
					} else {
						Toast.makeText(RegisterActivity.this, "手机号有误",
								Toast.LENGTH_SHORT).show();
					}
				} else if (phoneflag.equals("")) {
					Toast.makeText(RegisterActivity.this, getString(R.string.networkerror),
							Toast.LENGTH_SHORT).show();
				} else {
					alertphone();
				}

			}
		}.execute(phonenumber);
	}

	/**
	 * Confirming returns phoneNumber to the caller with RESULT_CODE when the launch extra "key" is
	 * "true"; otherwise it opens LoginActivity with the number under "phoN".
	 */
	private void alertphonenull() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("请输入手机号")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 返回数据给调用方
						if (getIntent().getStringExtra("key").equals("true")) {
							Intent intent = new Intent();
							intent.putExtra("result", phoneNumber);
							setResult(RESULT_CODE, intent);
							finish();
						} else {

							Intent intent = new Intent(RegisterActivity.this,
									LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("phoN", phoneNumber);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();

						}
					}
				}).setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * Has the same two outcomes as alertphonenull, except that a scan launch (userid and integral
	 * both set) always goes to login, and "key" is compared null-safely.
	 */
	private void alertphone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("该手机号已经被注册，请登录！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (useridString != null && integral != null) {
							Intent intent = new Intent(RegisterActivity.this,
									LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("phoN", phoneNumber);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else if (getIntent() != null
								&& "true".equals(getIntent().getStringExtra("key"))) {
							Intent intent = new Intent();
							intent.putExtra("result", phoneNumber);
							setResult(RESULT_CODE, intent);
							finish();
						} else {

							Intent intent = new Intent(
									RegisterActivity.this,
									LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("phoN", phoneNumber);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();

						}
					}
				}).setNegativeButton("取消", null);

		builder.create().show();
	}

	/**
	 * Stores the returned user id under "userid" in the private "user" preferences, synchronously
	 * via commit, then reports result code 4 with loginFlag true to the caller before finishing.
	 */
	private void dologin(String userid) {
		SharedPreferences spforuserid = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spforuserid.edit();
		editor.putString("userid", userid);
		editor.commit();
		loginFlag = true;
		setResult(4, new Intent().putExtra("loginFlag", loginFlag));
		finish();
		Toast.makeText(this, "登陆成功!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Posts the third-party registration with regStr fixed to "Phone"; params follow the order
	 * built in onClick.
	 */
	class Register extends
			AsyncTask<String, Void, SimpleJsonObject> {
		@Override
		protected SimpleJsonObject doInBackground(String... params) {
			jsonUtils = new JsonUtils();
			String result = jsonUtils.getJsonForPost(
					Constants.getAppUrl() + "moblie/Account/UserCenter/RegisterOther",
					new String[] { "userName", "nikeName", "regStr", "type",
							"authCode", "userPic" },
					new String[] { params[0], params[1], "Phone", params[2],
							params[3], params[4] });
			SimpleJsonObject sjo = new SimpleJsonObject();
			Gson gson = new Gson();
			// A syntax error keeps the empty SimpleJsonObject made above, so onPostExecute shows
			// the generic error unless its data is set.
			try {
				sjo = gson.fromJson(result, SimpleJsonObject.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return sjo;
		}

		@Override
		protected void onPostExecute(SimpleJsonObject sjo) {
			super.onPostExecute(sjo);
			// Success is recognised only by the exact message "注册成功", and the data field then
			// carries the user id. On failure the server's data text is shown when present.
			if (sjo != null && "注册成功".equals(sjo.getMsg())) {
				dologin(sjo.getData());
				// finish in dologin only schedules closing, so the token save and the second
				// finish still run.
				Utils.savaAccessToken(RegisterActivity.this);
				finish();
			} else {
				Toast.makeText(RegisterActivity.this, sjo == null || sjo.getData() == null ? "出现错误，请稍后再试" : sjo.getData(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page "注册" that onResume starts, so each visible period is tracked as
		// one page view.
		MobclickAgent.onPageEnd("注册");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the observer registration in initUI so no SMS changes reach this activity after
		// it is destroyed.
		getContentResolver().unregisterContentObserver(smsContent);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("注册");
	}

}
