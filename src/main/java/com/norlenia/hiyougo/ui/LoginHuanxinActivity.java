/*
 * Opens a chat session for the current customer: it reads the product and order extras it was
 * started with, makes sure the chat SDK is logged in, then hands the same extras to ChatActivity
 * and finishes. If already logged in, conversations are loaded on a background thread before the
 * jump. Otherwise a generated account is registered on a worker thread, then logged in on success
 * or when registration reports an existing name. One lazily built ProgressDialog is reused through
 * every step, and cancelling it clears progressShow so later login callbacks do nothing.
 * Separately, when a user id and a saved username exist, the personal profile is fetched again and
 * written back to the "hyg" preferences.
 */
package com.norlenia.hiyougo.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.exceptions.EaseMobException;
import com.norlenia.hiyougo.DemoHelper;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.PersonalData;
import com.norlenia.hiyougo.utils.CommonUtils;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

public class LoginHuanxinActivity extends EaseBaseActivity {
	 
	/**
	 * These values come from the launching Intent and are only passed on unchanged to ChatActivity
	 * in toChatActivity.
	 */
	private int selectedIndex = 0;
	 private String selectedUrl = "";
	 private String price = "";
	 private String title = "";
	 private String imgUrl = "";
	 private String stus = "";
	 private String orderTitle = "";
	 private int messageToIndex = 0;
     /**
      * Read from the "userid" key of the "user" preferences and empty when absent; it gates the
      * profile refresh and prefixes the generated chat account name.
      */
     String userId;
     String personalUrl;
     Gson gson;
     JsonUtils ju;
     SharedPreferences spforuser;
     private PersonalData.Data data;
     
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	// 是否正在登陆
	private boolean progressShow;
	/**
	 * Built on first use by getProgressDialog and shared by the register, login and load steps,
	 * which only change its message.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Static so it survives this activity; onCreate removes the previous instance's listener
	 * before adding a new one, so relaunching does not register two.
	 */
	private static MyConnectionListener connectionListener = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		selectedIndex = intent.getIntExtra("img_selected", 0);
		selectedUrl = intent.getStringExtra("ULR_selected");
		price = intent.getStringExtra("price_selected");
		title = intent.getStringExtra("title_selected");
		imgUrl = intent.getStringExtra("img_url_selected");
		orderTitle = intent.getStringExtra("is_order");
		stus = intent.getStringExtra("order_stus");
		 messageToIndex = intent.getIntExtra("message_to", 0);
		SharedPreferences spforuserid = getSharedPreferences("user", MODE_PRIVATE);
		// "hyg" holds the profile fields that asyncOperation rewrites, while "user" only supplies
		// the id.
		spforuser = getSharedPreferences("hyg", MODE_PRIVATE);
		userId=spforuserid.getString("userid", "");
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		
/************************************刷新本地保存的用户资料（username、nick 等）*******************************************************************************************************************/
		if (userId != null&&!userId.equals("")) {
			// The refresh runs only when a username was saved before; gson and ju are created only
			// here, and asyncOperation needs both.
			if(!spforuser.getString("username","").equals("")){
				personalUrl=Constants.getAppUrl() + "moblie/MShop/UsersCenter/Personal";
				gson = new Gson();
				ju = new JsonUtils();
				asyncOperation();
				}
			}
		/**************************************************************************************************************************************************************************/
		
		if (EMChat.getInstance().isLoggedIn()) {
			progressDialog=getProgressDialog();
			progressDialog.setMessage(getResources().getString(R.string.is_contact_customer));			
			progressDialog.show();
			/**
			 * 手动加载所有会话
			 * 将会话加入到内存中
			 */

			new Thread(new Runnable() {
				public void run() {
					try {
						// 调用sdk的loadAllConversations()方法
						EMChatManager.getInstance().loadAllConversations();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached even when loading throws, so the chat opens with whatever was
					// loaded; toChatActivity moves itself to the UI thread.
					toChatActivity();
				}
			}).start();

		} else {
			createRandomAccountAndLoginChatServer();
		
		}
	}

	/**
	 * 获取个人资料并保存到本地
	 */
	public void asyncOperation() {
		// The request and parsing run in doInBackground; the returned string only signals success,
		// while the parsed object travels to onPostExecute through the pd field.
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				String personalInfoJson = ju.getJsonForPost(personalUrl,
						new String[] { "userId" }, new String[] { userId });
				pd = gson.fromJson(personalInfoJson, PersonalData.class);
				// Gson returns null for a null or empty response, which ends the task without
				// touching the preferences.
				if (pd == null) {
					return null;
				}
				return pd.toString();
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null) {
					return;
				}
				data = pd.getData();
				SharedPreferences.Editor editor = spforuser.edit();
				editor.putString("username", data.getUserName());
				editor.putString("usertel", data.getPhone());
				editor.putString("useremail", data.getEmail());
				editor.putString("nick", data.getNickName());
				// commit writes synchronously on the UI thread before returning.
				editor.commit();
							}
		}.execute();

	}
	/**
	 * 注册一个新的环信客户端，并登陆环信服务器
	 */
	private void createRandomAccountAndLoginChatServer() {
				// Example: userId "42" and a generated "abc" give "42_abc"; an empty userId gives
				// just "abc".
				final String randomAccount = CommonUtils.getRandomAccount();
				progressDialog=getProgressDialog();
				progressDialog.setMessage(getResources().getString(R.string.system_is_regist));
				progressDialog.show();
				final String assignAccount;
				if(userId.equals("")){
					assignAccount=randomAccount;
				}else{
					assignAccount=userId+"_"+randomAccount;
				}
				// The callback is invoked on the worker thread started by createAccountToServer,
				// so each branch posts back to the UI thread before touching views.
				createAccountToServer(assignAccount, "123456",
						new EMCallBack() {//step1 注册环信服务
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							public void run() {
								loginHuanxinServer(assignAccount, "123456");
							}
						});
					}

					public void onProgress(int progress, String status) {
					}

					public void onError(int errorCode, String message) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (!LoginHuanxinActivity.this.isFinishing())
									progressDialog.dismiss();
								if (errorCode == -1001) {
									Toast.makeText(getApplicationContext(),
											"网络不可用", Toast.LENGTH_SHORT).show();
								} else if (errorCode == -1015) {// 用户名已经存在存在，去登陆环信客户端
									// Returning skips the finish below; the dialog dismissed above
									// is shown again by loginHuanxinServer because it is no longer
									// showing.
									loginHuanxinServer(assignAccount, "123456");
									return;
								} else if (errorCode == -1021) {
									Toast.makeText(getApplicationContext(),
											"无开放注册权限", Toast.LENGTH_SHORT)
											.show();
								} else if (errorCode == -1025) {
									Toast.makeText(getApplicationContext(),
											"用户名非法", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(),
											"注册失败：" + message,
											Toast.LENGTH_SHORT).show();
								}
								// Every error other than the login branch shows its toast and
								// closes the activity.
								LoginHuanxinActivity.this.finish();
							}
						});
					}
				});
			}
   /**
   * 把新用户注册到环信服务器
   */
	private void createAccountToServer(final String uname,final String pwd,
			final EMCallBack callback) {//uname pwd 注册环信的用户和密码
		// createAccountOnServer blocks, so it runs on its own thread; a null callback makes both
		// outcomes silent.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(uname,pwd);
					if (callback != null) {
						callback.onSuccess();
					}
				} catch (EaseMobException e) {
					if (callback != null) {
						callback.onError(e.getErrorCode(), e.getMessage());
					}
				}
			}
		});
		thread.start();
	}

	private ProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog=new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			// Cancelling clears progressShow, which makes loginHuanxinServer ignore both its
			// success and its error result.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});
		} 
		return progressDialog;
	}
	/**
	 * 已经注册过环信帐号的登陆环信服务器
	 */
	public void loginHuanxinServer(final String uname,final String upwd) {
		
		progressShow = true;
		progressDialog=getProgressDialog();
		progressDialog.setMessage(getResources().getString(R.string.is_contact_customer));
		// The register path may already be showing the dialog, so it is shown only when hidden.
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
		EMChatManager.getInstance().login(uname, upwd, new EMCallBack() {//回调  
			@Override
			public void onSuccess() {
				// When the dialog was cancelled, progressShow is false and success does nothing,
				// leaving the activity open.
				if (progressShow) {// 登陆环信服务成功后的操作
					// 设置当前用户的用户名和密码
					DemoHelper.getInstance().setCurrentUserName(uname);
					DemoHelper.getInstance().setCurrentPassword(upwd);
					
					try {
						// 调用sdk获取所有会话
						EMChatManager.getInstance().loadAllConversations();
					} catch (Exception e) {
						e.printStackTrace();
						// A failed load stops here, so ChatActivity is not opened.
						return;
					}
					toChatActivity();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				if (progressShow) { // 登陆环信服务器失败后的操作

					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(LoginHuanxinActivity.this, getResources()
									.getString(R.string.is_contact_customer_failure_seconed)+ message,
									Toast.LENGTH_SHORT).show();
							LoginHuanxinActivity.this.finish();
						}
					});

				}
			}
		});

	}


	/**
	 * Callers run off the UI thread, so the work is posted; dismissing is skipped while finishing,
	 * and the activity finishes after starting ChatActivity so back does not return here.
	 */
	private void toChatActivity() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (!LoginHuanxinActivity.this.isFinishing())
					progressDialog.dismiss();
				startActivity(new Intent(LoginHuanxinActivity.this, ChatActivity.class)
						.putExtra("img_selected", selectedIndex)
						.putExtra("ULR_selected", selectedUrl)
						.putExtra("img_url_selected", imgUrl)
						.putExtra("title_selected", title)
						.putExtra("price_selected", price)
						.putExtra("is_order", orderTitle)
						.putExtra("order_stus", stus)
						 .putExtra("message_to", messageToIndex));
				LoginHuanxinActivity.this.finish();
			}
		});
	}

	/**
	 * Connection events are ignored; two specific disconnect codes log out through DemoHelper and
	 * close any open ChatActivity, and every other code is ignored.
	 */
	public class MyConnectionListener implements EMConnectionListener {
		public void onConnected() {
		}

		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {
				public void run() {
					if(error==-1023){
						DemoHelper.getInstance().logout(true, null);
						if(ChatActivity.activityInstance != null){
							ChatActivity.activityInstance.finish();
						}
					}else if(error== -1014){
						DemoHelper.getInstance().logout(true, null);
						if(ChatActivity.activityInstance != null){
							ChatActivity.activityInstance.finish();
						}
					}
				}
			});
		}
	}
	/**
	 * Shared by the two halves of asyncOperation: doInBackground replaces it with the parsed
	 * response and onPostExecute reads its data.
	 */
	PersonalData pd=new PersonalData();
}
