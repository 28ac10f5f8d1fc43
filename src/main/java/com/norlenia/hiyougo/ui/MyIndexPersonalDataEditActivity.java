/*
 * Lets the user edit the profile passed in from the display screen. It prefills the text fields
 * and sex radio buttons from that data. Birthday is chosen through a date picker, which also fills
 * in the constellation. On commit, every field and the stored user id are posted to the update
 * endpoint on a background task, and a reply of "OK" starts a fresh display screen and closes this
 * one. Back does the same without saving.
 */
package com.norlenia.hiyougo.ui;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.PersonalData;
import com.norlenia.hiyougo.productsbean.PersonalData.Data;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.utils.Utils;
import com.google.gson.Gson;

import java.util.Calendar;

public class MyIndexPersonalDataEditActivity extends BaseActivity implements
		View.OnClickListener {
	EditText per_username_et, per_petname_et, per_email_et,
			per_phonenumber_et, per_birthday_et, per_constellation_et,
			per_profession_et;
	Button per_commit_bt;
	TextView tv;
	PersonalData pd;
	ImageView personaldata_edit_back;
	JsonUtils ju;
	SharedPreferences spforuserid;
	String userId;
	String updateUserInfo_Url;
	/**
	 * "1" stands for male and "0" for female, and the value is recomputed from the radio buttons
	 * on each submit.
	 */
	String sexFlag = "1";// 默认为男
	

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.myindex_personaldata_edit_layout);
		Intent intentForEdit = getIntent();
		// The key spelling must match the sender's.
		pd = (PersonalData) intentForEdit.getSerializableExtra("pseronalData");
		ju = new JsonUtils();
		spforuserid = getSharedPreferences("user", MODE_PRIVATE);
		userId = spforuserid.getString("userid", "");
		updateUserInfo_Url = Constants.getAppUrl()
				+ "moblie/MShop/UsersCenter/UpdateUserInfo";

		initUI();
	}

	ProgressBar pb;
	RadioButton sex_man_rb, sex_woman_rb;

	private void initUI() {

		personaldata_edit_back = (ImageView) findViewById(R.id.personaldata_edit_back);
		// commitBT and per_commit_bt hold the same view, and both get this activity as listener.
		commitBT = (Button) findViewById(R.id.per_commit_bt);
		per_username_et = (EditText) findViewById(R.id.per_username_et);
		per_petname_et = (EditText) findViewById(R.id.per_petname_et);
		per_email_et = (EditText) findViewById(R.id.per_email_et);
		per_phonenumber_et = (EditText) findViewById(R.id.per_phonenumber_et);
		per_birthday_et = (EditText) findViewById(R.id.per_birthday_et);
		per_constellation_et = (EditText) findViewById(R.id.per_constellation_et);
		per_profession_et = (EditText) findViewById(R.id.per_profession_et);
		per_commit_bt = (Button) findViewById(R.id.per_commit_bt);
		sex_man_rb = (RadioButton) findViewById(R.id.sex_man_rb);
		sex_woman_rb=(RadioButton) findViewById(R.id.sex_woman_rb);
		pb = (ProgressBar) findViewById(R.id.psernaldataedit_pb);
		tv=(TextView) findViewById(R.id.hyg_tv);

		personaldata_edit_back.setOnClickListener(this);
		// onClick has no case for the text fields, so clicks on them fall through to default and
		// do nothing.
		per_username_et.setOnClickListener(this);
		per_petname_et.setOnClickListener(this);
		per_email_et.setOnClickListener(this);
		per_phonenumber_et.setOnClickListener(this);
		per_birthday_et.setOnClickListener(this);
		per_constellation_et.setOnClickListener(this);
		per_profession_et.setOnClickListener(this);
		per_commit_bt.setOnClickListener(this);
		// A view keeps one click listener, so this replaces the one set on the birthday field
		// above.
		per_birthday_et.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				calendar();

			}
		});

		commitBT.setOnClickListener(this);
		
		// Only non-null values are copied, and null fields stay empty.
		Data data = pd.getData();
		if (data.getNickName() != null)
			per_petname_et.setText(data.getNickName());
		if (data.getUserName() != null)
			per_username_et.setText(data.getUserName());
		if (data.getBirthday() != null)
			per_birthday_et.setText(data.getBirthday().substring(0, 10));
		if (data.getEmail() != null)
			per_email_et.setText(data.getEmail());
		if (data.getPhone() != null)
			per_phonenumber_et.setText(data.getPhone());
		if (data.getConstellation() != null)
			per_constellation_et.setText(data.getConstellation());
		if (data.getPersonalStatus() != null)
			per_profession_et.setText(data.getPersonalStatus());
		// When sex is null, neither button is checked, and on submit that case is sent as "0".
		if (data.getSex() != null) {
			if(data.getSex().toString().trim().equals("0")){				
				sex_man_rb.setChecked(false);
				sex_woman_rb.setChecked(true);
			}else{
				sex_man_rb.setChecked(true);
				sex_woman_rb.setChecked(false);
			}
		}else{
			sex_man_rb.setChecked(false);
			sex_woman_rb.setChecked(false);
		}
		pb.setVisibility(View.GONE);
		tv.setVisibility(View.GONE);
		

	}

	// 获取日历
	public void calendar() {
		// The picker opens on today's date, not on the birthday already in the field.
		Calendar calendar = Calendar.getInstance();
		OnDateSetListener dateListener = new OnDateSetListener() {
			// 重写onDateSet方法
			public void onDateSet(DatePicker datePicker, int year, int month,
					int dayOfMonth) {
				// The month from the picker is zero-based, so one is added, and parts are not
				// zero-padded: 5 March 1990 becomes "1990-3-5".
				per_birthday_et.setText(year + "-" + (month + 1) + "-"
						+ dayOfMonth);
				// The constellation is derived from the 1-based month and the day.
				per_constellation_et.setText(Utils.getConstellation(
						month + 1, dayOfMonth)); // 获取星座
			}
		};
		Dialog dialog = new DatePickerDialog(MyIndexPersonalDataEditActivity.this,
				dateListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	Button commitBT;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personaldata_edit_back:
			// This starts a new display screen, which fetches the profile again, and then closes
			// this one.
			Intent intentForBack = new Intent(MyIndexPersonalDataEditActivity.this,
					MyIndexPersonalDataActivity.class);
			startActivity(intentForBack);
			this.finish();
			break;
		case R.id.per_commit_bt:

			asyncOperation();
			break;
		default:
			break;

		}
	}

	public void asyncOperation() {
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				// These stay visible until a reply of "OK" arrives.
				pb.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(String... params) {
				// Any state other than male checked, including neither button checked, sends "0".
				if (!sex_man_rb.isChecked()) {
					sexFlag = "0";
				} else {
					sexFlag = "1";
				}
				// Keys and values are matched by position, Address is always sent empty, and the
				// field text is sent as typed.
				String jsonForResult = ju.getJsonForPost(
						updateUserInfo_Url,
						new String[] { "userId", "NickName", "Sex", "Email",
								"Phone", "Address", "Birthday", "Constellation",
								"PersonalStatus" },
						new String[] { userId,
								per_petname_et.getText().toString(),
								sexFlag,
								per_email_et.getText().toString(),
								per_phonenumber_et.getText().toString(),
								"",
								per_birthday_et.getText().toString(),
								per_constellation_et.getText().toString(),
								per_profession_et.getText().toString() });
				Gson g = new Gson();
				SimpleJsonObject userInfo = g.fromJson(jsonForResult,
						SimpleJsonObject.class);
				// This is the reply's data string, or null when the reply parses to nothing.
				return userInfo == null ? null : userInfo.getData();

			}

			protected void onPostExecute(String result) {

				System.out.println(result);
				// Only the exact data value "OK" counts as success. Any other value, or none, leaves
				// the progress bar and hint showing, with no message.
				if ("OK".equals(result)) {

					new Toast(MyIndexPersonalDataEditActivity.this)
							.showToastShort("更新成功");
					Intent intentForBack = new Intent(
							MyIndexPersonalDataEditActivity.this,
							MyIndexPersonalDataActivity.class);
					// The new display screen reloads the profile, so it shows the saved values.
					startActivity(intentForBack);
					pb.setVisibility(View.GONE);
					tv.setVisibility(View.GONE);
					finish();
				}

			}

		}.execute();

	}
}
