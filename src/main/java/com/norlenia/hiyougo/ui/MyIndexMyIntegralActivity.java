/*
 * Shows the logged-in user's points. setRootView reads the stored user id and starts a background
 * POST to GetUserInfo only when a network is available. Without a network it toasts the network
 * error string and leaves the points text unset. The reply is parsed with Gson into UserInfo, and
 * the points value is written to the text view on the UI thread. The back image finishes the
 * activity.
 */
package com.norlenia.hiyougo.ui;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.UserInfo;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;
import com.google.gson.Gson;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * 我的积分：显示登录用户的积分（GetUserInfo 的 _points）。
 */
public class MyIndexMyIntegralActivity extends BaseActivity implements
		View.OnClickListener {
	ImageView myintegral_back;
	TextView myintegral_points_tv;
	/**
	 * Set in setRootView before the task starts; the background thread reads it from this field.
	 */
	String userid;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myindex_myintegral_layout);
		myintegral_back = (ImageView) findViewById(R.id.myintegral_back);
		myintegral_points_tv = (TextView) findViewById(R.id.myintegral_points_tv);
		myintegral_back.setOnClickListener(this);
		SharedPreferences spforuserid = getSharedPreferences("user", MODE_PRIVATE);
		userid = spforuserid.getString("userid", "");
		// Connectivity is checked once at setup, and nothing retries the load later.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			asyncOperation();
		} else {
			ViewInject.toast(this, getString(R.string.networkerror));
		}
	}

	public void asyncOperation() {
		new AsyncTask<String, Integer, UserInfo>() {
			protected UserInfo doInBackground(String... params) {
				String userInfoJson = new JsonUtils().getJsonForPost(
						Constants.getAppUrl() + "moblie/Account/UserCenter/GetUserInfo",
						new String[] { "userId" }, new String[] { userid });
				return new Gson().fromJson(userInfoJson, UserInfo.class);
			}

			protected void onPostExecute(UserInfo userInfo) {
				// The points follow a fixed label; for example, 120 points shows as 我的积分：120.
				myintegral_points_tv.setText("我的积分：" + userInfo.getData().get_points());
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myintegral_back:
			finish();
			break;
		}
	}
}
