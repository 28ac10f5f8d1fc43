/*
 * Shows one received message, passed in as the serializable extra "Rows", with back, reply and
 * delete actions that each leave this screen. Back reopens the message list on its default page.
 * Reply reopens it with flag 3 plus the sender name, which opens the send page. Delete asks for
 * confirmation in a CustomDialog, then posts the message ID to the DelReceiveMsg endpoint on a
 * background task.
 */
package com.norlenia.hiyougo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.Inbox;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.widgets.CustomDialog;
import com.google.gson.Gson;

public class MyIndexMessageDetailsActivity extends BaseActivity implements View.OnClickListener {

	TextView detailstheme_tv,detailssender_tv,detailscontent_tv,detailsdate_tv,senderorreceive_tv;
	ImageView messagedetails_back;
	Button reply_btn,remove_btn;
	Inbox.Rows rows;
	@Override
	public void setRootView() {
		 // 去除title标题
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				// 加载布局文件
				setContentView(R.layout.myindex_message_details);
				
				detailstheme_tv = (TextView) findViewById(R.id.detailstheme_tv);
				detailssender_tv = (TextView) findViewById(R.id.detailssender_tv);
				detailscontent_tv = (TextView) findViewById(R.id.detailscontent_tv);
				detailsdate_tv = (TextView) findViewById(R.id.detailsdate_tv);
				messagedetails_back = (ImageView) findViewById(R.id.messagedetails_back);
				senderorreceive_tv = (TextView) findViewById(R.id.senderorreceive_tv);
				reply_btn = (Button) findViewById(R.id.reply_btn);
				remove_btn = (Button) findViewById(R.id.remove_btn);
				
				// The caller must supply this extra, because every text below is read from it.
				rows = (Inbox.Rows) getIntent().getSerializableExtra("Rows");
				detailstheme_tv.setText(rows.getTitle());
				detailssender_tv.setText(rows.getSenderUserName());
				detailscontent_tv.setText(rows.getContent());
				// Keeps the first 19 characters of the send time and turns the T separator into a
				// space, so a value shaped like yyyy-MM-ddTHH:mm:ss.fff shows as yyyy-MM-dd
				// HH:mm:ss. The string needs at least 19 characters, or substring throws.
				detailsdate_tv.setText(rows.getSendTime().substring(0, 19).replace("T", " "));
				
				
				messagedetails_back.setOnClickListener(this);
				reply_btn.setOnClickListener(this);
				remove_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.messagedetails_back:
			Intent intentofInbox = new Intent(this,MyIndexMessageActivity.class);
			startActivity(intentofInbox);
			finish();
			break;
		case R.id.reply_btn:
			Intent intentOfMessageDetails = new Intent(this,MyIndexMessageActivity.class);
			intentOfMessageDetails.putExtra("flag", 3);
			// The sender is taken from the displayed text, trimmed, not from rows.
			intentOfMessageDetails.putExtra("sender", detailssender_tv.getText().toString().trim());
			startActivity(intentOfMessageDetails);
			finish();
			break;
		case R.id.remove_btn:


			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("您是否要删除该信息？");
			builder.setTitle("提示信息");
			builder.setPositiveButton("删除",
					new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The request and the Gson parse into a SimpleJsonObject run off the main
					// thread.
					new AsyncTask<String, Void, SimpleJsonObject>(){

						@Override
						protected SimpleJsonObject doInBackground(String... params) {
							String delreceivemsg_url = Constants.getAppUrl()+ "moblie/MShop/UsersCenter/DelReceiveMsg";
							JsonUtils ju = new JsonUtils();
							String jsonForDelreceivemsg = ju.getJsonForPost(delreceivemsg_url, new String[]{"Id"}, new String[]{rows.getID()});
							Gson gson = new Gson();
							SimpleJsonObject simpleJsonObject = gson.fromJson(jsonForDelreceivemsg, SimpleJsonObject.class);
							return simpleJsonObject;
						}
						@Override
						protected void onPostExecute(SimpleJsonObject simpleJsonObject) {
							super.onPostExecute(simpleJsonObject);
							// Only a reply whose data is OK reopens the message list and shows the
							// success toast. With a null parse result or any other data, nothing
							// is shown, because this activity has already finished.
							if(simpleJsonObject != null && simpleJsonObject.getData().equals("OK")){
								Intent intentOfInbox = new Intent(MyIndexMessageDetailsActivity.this,MyIndexMessageActivity.class);								
								startActivity(intentOfInbox);
								new Toast(MyIndexMessageDetailsActivity.this).showToastShort("删除成功");
							}
						}
					}.execute();
					dialog.dismiss();
					// The screen closes as soon as the task starts, without waiting for the
					// server, so onPostExecute runs after finish.
					finish();
				}
			});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
			break;
		}
		
	}

}
