/*
 * Lets a user set a new password for the phone number passed in the launching intent. The save
 * button checks the two entries locally, then runs two background requests in sequence. The first
 * posts the phone and reads back a user id, and only a positive id starts the second, which posts
 * that id with the typed password. pwd1 and ju are fields because these later steps read them
 * after the click handler and the first task have set them. Failed checks show a short toast and
 * play the shared animation on the save button, while success finishes the activity.
 */
package com.norlenia.hiyougo.ui;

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

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.widgets.CustomAnim;
import com.google.gson.Gson;

public class ForgotPwdInputActivity extends BaseActivity{


	private static final String TAG = "ForgotPwdInputActivity";
	private Editable etable;

	EditText registerpwd1_et,registerpwd2_et;
	CheckBox showpwd_cb;
	Button register_bt;
	TextView phonenum_tv,registerinput_title_tv;
	String phonenumber,pwd1;
	
	Toast toast;
	CustomAnim ca;
	JsonUtils ju;
	
	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registerinputpwd_layout);
		toast = new Toast(this);
		phonenumber = getIntent().getStringExtra("phonenumber");
		// One animation instance of 500 ms is reused by every shakeView call.
		ca = new CustomAnim(0);
		ca.setDuration(500);
		
		registerpwd1_et = (EditText)findViewById(R.id.registerpwd1_et);
		registerpwd2_et = (EditText)findViewById(R.id.registerpwd2_et);
		showpwd_cb = (CheckBox)findViewById(R.id.showpwd_cb);
		register_bt = (Button)findViewById(R.id.register_bt);
		phonenum_tv = (TextView)findViewById(R.id.phonenum_tv);
		registerinput_title_tv = (TextView)findViewById(R.id.registerinput_title_tv);
		phonenum_tv.setText("手机号：" + phonenumber);
		registerinput_title_tv.setText("找回密码");
		register_bt.setText("保存");
		//切换密码是否可见，并把光标移到输入内容末尾
		showpwd_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
				
				if(ischecked){
					//显示密码
					registerpwd1_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					etable = registerpwd1_et.getText();
					Selection.setSelection(etable,etable.length());
					registerpwd2_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					etable = registerpwd2_et.getText();
					Selection.setSelection(etable,etable.length());
				}else{
					registerpwd1_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					etable = registerpwd1_et.getText();
					Selection.setSelection(etable, etable.length());
					registerpwd2_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					etable = registerpwd2_et.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
		
		
		register_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Kept in the field rather than a local, because the check task's onPostExecute
				// passes it on to the update task.
				pwd1 = registerpwd1_et.getText().toString();
				String pwd2 = registerpwd2_et.getText().toString();
				// Checks run in this order and only the first failure is reported: empty, then
				// mismatch, then length 8 to 16 inclusive. For example, 7 characters fails, 8 or
				// 16 pass, and 17 fails. Since pwd2 equals pwd1 by the length check, its checks
				// give the same result as pwd1's.
				if(pwd1.equals("")||pwd2.equals("")){
					toast.showToastShort("密码不能为空");
					shakeView();
				}else if(!pwd1.equals(pwd2)){
					toast.showToastShort("两次密码输入不一样");
					shakeView();
				}else if(pwd1.length()<8||pwd1.length()>16||pwd2.length()<8||pwd2.length()>16){
					toast.showToastShort("密码长度不符合标准");
					shakeView();
				}else{
					
					asynTaskForCheckPhone(phonenumber);
					
				}
				
			}
		});
		
	}

	public void asynTaskForCheckPhone(String phonenumber) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				// Assigned here on the background thread and reused by asynTaskForUpdatePwd, so
				// the update step depends on this task having run first.
				ju = new JsonUtils();
				String isExistedJson_url = Constants.getAppUrl()
						+ "moblie/Account/UserCenter/CheckPhone";
				String isExistedResult = ju.getJsonForPost(
						isExistedJson_url, new String[] { "phone" },
						new String[] { params[0] });
				Gson gson = new Gson();
				SimpleJsonObject sjo = gson.fromJson(isExistedResult,
						SimpleJsonObject.class);
				return sjo.getData();
			}

			@Override
			protected void onPostExecute(String userId) {
				super.onPostExecute(userId);
				// The data string is parsed as an integer and a positive value is taken as the
				// user id. For example, 37 starts the update and 0 shows the not-registered toast.
				if (Integer.valueOf(userId)>0) {
					asynTaskForUpdatePwd(userId, pwd1);
				} else {
					toast.showToastShort("该手机号还未注册");
				}
			}
		}.execute(phonenumber);
	}
	
	/**
	 * userId and password become params[0] and params[1], in the same order as the posted keys.
	 */
	public void asynTaskForUpdatePwd(String userId,String password){
		new AsyncTask<String,Void,String>(){

			@Override
			protected String doInBackground(String... params) {
				String jsonforupdatepassword = ju.getJsonForPost(Constants.getAppUrl()+"moblie/MShop/UsersCenter/UpdatePassword", new String[]{"userId","password"}, new String[]{params[0],params[1]});
				Gson gson = new Gson();
				SimpleJsonObject sjoforupdate = gson.fromJson(jsonforupdatepassword, SimpleJsonObject.class);
				return sjoforupdate.getData();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// Only the exact data string OK counts as success; any other value shakes the
				// button and shows no message.
				if(result.equals("OK")){
					toast.showToastShort("修改成功");
					finish();	
				}else{
					shakeView();
				}
			}
			
			
			
		}.execute(userId,password);
	}
	
	
	public void back(View v){
		finish();
	}
	

	public void shakeView() {

		findViewById(R.id.register_bt).startAnimation(ca);

	}
}
