/*
 * Loads and shows the signed-in user's profile. On creation it reads the stored user id and, if
 * the network is up, posts it to the personal-info endpoint on a background task. The reply is
 * parsed with Gson, a few fields are cached in the "hyg" preferences, and each text view is
 * filled, with a placeholder for missing values. The fields pd and data carry the parsed profile
 * from the background step to the UI step and on to the click handler. That handler finishes on
 * back, hands the loaded profile to the edit screen, or opens the QR screen with the user id.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.PersonalData;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;
import com.google.gson.Gson;

import org.kymjs.kjframe.ui.ViewInject;

public class MyIndexPersonalDataActivity extends BaseActivity implements
		View.OnClickListener {
	TextView userName, petName, sex, birthday, email, phoneNumber,
			constellation, profession, edit, personaldata_hyg_tv;
	PersonalData pd = new PersonalData();
	private PersonalData.Data data;
	ImageView personaldata_back;
	JsonUtils ju;
	Gson gson;
	String personalUrl;
	String userid;
	SharedPreferences spforuserid, spforuser;
	FrameLayout myqrcode;
	
	@Override
	public void setRootView() {
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.myindex_personaldata_layout);
		spforuserid = getSharedPreferences("user", MODE_PRIVATE);
		// This is an empty string when no id is stored, and the QR click checks for that value.
		userid = spforuserid.getString(
				"userid", "");
		

		initUI();
	}

	private String userId;
	ProgressBar pb;

	private void initUI() {
		spforuser = getSharedPreferences("hyg", MODE_PRIVATE);
		myqrcode = (FrameLayout) findViewById(R.id.myqrcode);
		personaldata_back = (ImageView) findViewById(R.id.personaldata_back);
		edit = (TextView) findViewById(R.id.per_edit);
		userName = (TextView) findViewById(R.id.per_username_tv);
		petName = (TextView) findViewById(R.id.per_petname_tv);
		sex = (TextView) findViewById(R.id.per_sex_tv);
		birthday = (TextView) findViewById(R.id.per_birthday_tv);
		email = (TextView) findViewById(R.id.per_email_tv);
		phoneNumber = (TextView) findViewById(R.id.per_phonenumber_tv);
		constellation = (TextView) findViewById(R.id.per_constellation_tv);
		profession = (TextView) findViewById(R.id.per_profession_tv);
		pb = (ProgressBar) findViewById(R.id.psernaldata_pb);
		personaldata_hyg_tv = (TextView) findViewById(R.id.personaldata_hyg_tv);
		myqrcode.setOnClickListener(this);
		personaldata_back.setOnClickListener(this);
		edit.setOnClickListener(this);
		gson = new Gson();
		personalUrl = Constants.getAppUrl()
				+ "moblie/MShop/UsersCenter/Personal";
		ju = new JsonUtils();
		// When offline, only a toast appears, and the progress bar and hint stay visible because
		// only onPostExecute hides them.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			asyncOperation();
		} else {
			ViewInject.toast(this, getString(R.string.networkerror));
		}

	}

	public void asyncOperation() {

		new AsyncTask<String, Integer, String>() {
			protected String doInBackground(String... params) {

				// This is a blocking post with the single form field "userId", and it runs off the
				// UI thread inside doInBackground.
				String personalInfoJson = ju.getJsonForPost(personalUrl,
						new String[] { "userId" }, new String[] { userid });
				// pd is written here on the worker thread and read in onPostExecute, which
				// AsyncTask runs after this method returns.
				pd = gson.fromJson(personalInfoJson, PersonalData.class);
				// The string form is not used, and it serves only as a non-null marker for
				// onPostExecute.
				return pd == null ? null : pd.toString();
			}

			protected void onPostExecute(String result) {
				// A failed request or an empty reply parses to null: shown as when offline.
				if (result == null) {
					ViewInject.toast(MyIndexPersonalDataActivity.this, getString(R.string.networkerror));
					return;
				}
				// From here on, data is non-null, which the edit click depends on.
				data = pd.getData();
				SharedPreferences.Editor editor = spforuser.edit();
				// Both "username" and "nick" receive the nickname, not the account user name.
				editor.putString("username", data.getNickName());
				editor.putString("usertel", data.getPhone());
				editor.putString("useremail", data.getEmail());
				editor.putString("nick", data.getNickName());
				editor.commit();

				userName.setText(data.getUserName());
				if (data.getNickName() == null)
					setText(petName);
				else
					petName.setText(data.getNickName());
				if (data.getSex() == null)
					setText(sex);
				else {
					// A trimmed value of "0" shows the female title, and any other value, such as
					// "1", shows the male one.
					if (data.getSex().toString().trim().equals("0"))
						sex.setText("女士");
					else
						sex.setText("男士");
				}
				if (data.getBirthday() == null)
					setText(birthday);
				else
					birthday.setText(data.getBirthday().substring(0, 10));
				if (data.getEmail() == null)
					setText(email);
				else
					email.setText(data.getEmail());
				if (data.getPhone() == null)
					setText(phoneNumber);
				else
					phoneNumber.setText(data.getPhone());
				if (data.getPersonalStatus() == null)
					setText(profession);
				else
					profession.setText(data.getPersonalStatus());
				if (data.getConstellation() == null)
					setText(constellation);
				else
					constellation.setText(data.getConstellation());
				// These views are hidden only after a successful load.
				pb.setVisibility(View.GONE);
				personaldata_hyg_tv.setVisibility(View.GONE);
			}

		}.execute();

	}

	/**
	 * This fills a field the profile leaves null with the fixed "not filled in" text.
	 */
	private void setText(TextView tv) {
		tv.setText("未填写");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personaldata_back:
			finish();
			break;
		case R.id.per_edit:
			// The edit screen is filled from the loaded profile, so it opens only once one is loaded.
			if (data == null)
				break;
			Intent intentForEdit = new Intent(MyIndexPersonalDataActivity.this,
					MyIndexPersonalDataEditActivity.class);
			// This key must match the one the edit screen reads.
			intentForEdit.putExtra("pseronalData", pd);
			startActivity(intentForEdit);
			// This screen closes because the edit screen's back and save paths start a fresh
			// instance, which reloads from the server.
			this.finish();
			break;
		case R.id.myqrcode:
			// With no stored user id, the click does nothing.
			if(!userid.equals("")){
				Intent qrIntent=new Intent(MyIndexPersonalDataActivity.this, MyQRcode.class);
				Bundle bundle=new Bundle();
				bundle.putString("userid", userid);
				qrIntent.putExtras(bundle);
				startActivity(qrIntent);
			}
			break;
		default:
			break;
		}
	}

}
