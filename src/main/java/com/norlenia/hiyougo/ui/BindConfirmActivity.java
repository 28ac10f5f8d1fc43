/*
 * Confirms binding a WeChat or Weibo profile to a phone number. setRootView reads the phone number
 * and uid extras, picks the profile source from the global flag, and shows that profile's avatar
 * and nickname. Tapping bind starts a background POST with those values. A success reply stores
 * the returned user id and finishes with result code 4; any other reply shows an error toast. The
 * login button instead opens the plain login screen and closes this one.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.productsbean.WeiBoUserInfo;
import com.norlenia.hiyougo.productsbean.WeiXinUserInfo;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.utils.Utils;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.RoundImageView;

public class BindConfirmActivity extends BaseActivity implements
		View.OnClickListener {
	private Gson gson;
	private Oauth2AccessToken mAccessToken;

	private SsoHandler mSsoHandler;

	private TextView mTokenText;

	ImageView register_back;

	private WeiboAuth mWeiboAuth;

	JsonUtils ju;

	String phoneNumber;

	RoundImageView bindphone_firm_userhead_iv;

	TextView show_tv_top;

	SharedPreferences spforuserid;

	String Uid, name, headimgurl;
	private String wborwxFlag;

	private WeiBoUserInfo weiBoUserInfo;

	private WeiXinUserInfo weiXinUserInfo;

	Toast toast = new Toast(this);
	Button bindconfirm_bind_bt, bindconfirm_longin_bt;
	Boolean loginFlag = false;
	private final KJBitmap kjb = new KJBitmap();

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bindauthcode_confirm_layout);
		gson = new Gson();
		mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		bindphone_firm_userhead_iv = (RoundImageView) findViewById(R.id.bindphone_firm_userhead_iv);
		register_back = (ImageView) findViewById(R.id.register_back);
		show_tv_top = (TextView) findViewById(R.id.show_tv_top);
		bindconfirm_bind_bt = (Button) findViewById(R.id.bindconfirm_bind_bt);
		bindconfirm_longin_bt = (Button) findViewById(R.id.bindconfirm_longin_bt);
		findViewById(R.id.register_back).setOnClickListener(this);
		findViewById(R.id.bindconfirm_bind_bt).setOnClickListener(this);
		findViewById(R.id.bindconfirm_longin_bt).setOnClickListener(this);

		if (getIntent() != null) {
			Intent intent = getIntent();
			phoneNumber = intent.getStringExtra("phoneNumber");

			// Flag "2" means Weibo, whose profile arrives as a serializable intent extra; any
			// other value uses the WeChat profile held in Constants, so that profile must already
			// be set.
			if (Constants.WeiXinOrWeiBoFlag.equals("2")) {
				weiBoUserInfo = (WeiBoUserInfo) intent
						.getSerializableExtra("weiBoUserInfo");
				name = weiBoUserInfo.getName();
				headimgurl = weiBoUserInfo.getAvatar_large();
				kjb.display(bindphone_firm_userhead_iv,
						weiBoUserInfo.getAvatar_large());
				show_tv_top.setText("昵称：" + weiBoUserInfo.getName() + "  "
						+ "手机号：" + phoneNumber);
			} else {
				weiXinUserInfo = Constants.weiXinUserInfo;
				name = weiXinUserInfo.getNickname();
				headimgurl = weiXinUserInfo.getHeadimgurl();
				kjb.display(bindphone_firm_userhead_iv,
						weiXinUserInfo.getHeadimgurl());
				show_tv_top.setText("昵称：" + weiXinUserInfo.getNickname() + "  "
						+ "手机号：" + phoneNumber);
			}

			// This uid is later sent as the authCode field of the bind request.
			Uid = intent.getStringExtra("Uid");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_back:
			finish();
			break;

		case R.id.bindconfirm_bind_bt:
			// A new task is built on every tap because an AsyncTask instance can be executed only
			// once.
			BindAccount bindAccount = new BindAccount();
			bindAccount.execute();
			
			break;

		case R.id.bindconfirm_longin_bt:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	class BindAccount extends AsyncTask<String, Void, SimpleJsonObject> {

		@Override
		protected SimpleJsonObject doInBackground(String... params) {
			JsonUtils ju = new JsonUtils();
			// Names and values are parallel arrays matched by position, so the value order must
			// follow the field order; type carries the same flag that chose the profile source.
			String dataidjson = ju
					.getJsonForPost(Constants.getAppUrl()
							+ "moblie/Account/UserCenter/BindAuthCode",
							new String[] { "userName", "nikeName", "type",
									"authCode", "userPic" }, new String[] {
									phoneNumber, name, Constants.WeiXinOrWeiBoFlag,
									Uid, headimgurl });

			Gson gson = new Gson();
			// A null reply string gives a null object here, which onPostExecute treats as a
			// failure.
			return gson.fromJson(dataidjson, SimpleJsonObject.class);
		}

		@Override
		protected void onPostExecute(SimpleJsonObject sjo) {
			super.onPostExecute(sjo);
			// No reply or any other msg, including server-side errors, shows the wrong-credentials toast.
			if (sjo != null && "执行成功".equals(sjo.getMsg())) {
				dologin(sjo.getData());

			} else {
				toast.showToastShort("用户名或密码不正确, 请重新输入!");
			}
		}

		/**
		 * Marks the user as logged in. It saves the access token, stores the server's id under
		 * userid in the private user preferences, and reports loginFlag true with result code 4 to
		 * the caller before finishing.
		 */
		private void dologin(String userid) {
			Utils.savaAccessToken(BindConfirmActivity.this);
			spforuserid = getSharedPreferences("user", MODE_PRIVATE);
			SharedPreferences.Editor editor = spforuserid.edit();
			editor.putString("userid", userid);
			editor.commit();
			loginFlag = true;
			setResult(4, new Intent().putExtra("loginFlag", loginFlag));
			finish();
			toast.showToastShort("登陆成功!");

		}

	}
}
