/*
 * Shows one sent message, passed as the serializable extra "Rows", reusing the received-message
 * layout with the reply button hidden and the name label set to the receiver. Unlike the inbox
 * detail screen, it extends Activity and builds its views in onCreate. Back and a confirmed delete
 * both return to the message list with flag 1, so the outbox page opens. Delete posts the message
 * ID to DelSendMsg on a background task.
 */
package com.norlenia.hiyougo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.Outbox;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.widgets.CustomDialog;
import com.google.gson.Gson;

public class MyIndexMessageOutboxDetailsActivity extends Activity implements View.OnClickListener {


	TextView detailstheme_tv,detailssender_tv,detailscontent_tv,detailsdate_tv,senderorreceive_tv;
	ImageView messagedetails_back;
	Button reply_btn,remove_btn;
	Outbox.Rows rows;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载布局文件
		setContentView(R.layout.myindex_message_details);
		
		detailstheme_tv = (TextView) findViewById(R.id.detailstheme_tv);
		senderorreceive_tv = (TextView) findViewById(R.id.senderorreceive_tv);
		detailssender_tv = (TextView) findViewById(R.id.detailssender_tv);
		detailscontent_tv = (TextView) findViewById(R.id.detailscontent_tv);
		detailsdate_tv = (TextView) findViewById(R.id.detailsdate_tv);
		messagedetails_back = (ImageView) findViewById(R.id.messagedetails_back);
		reply_btn = (Button) findViewById(R.id.reply_btn);
		remove_btn = (Button) findViewById(R.id.remove_btn);
		// Sent messages get no reply action, so the button is removed from the layout. Only back
		// and remove receive the click listener.
		reply_btn.setVisibility(View.GONE);
		
		rows = (Outbox.Rows) getIntent().getSerializableExtra("Rows");
		// The shared layout's label is switched to the receiver, because this screen shows who the
		// message went to.
		senderorreceive_tv.setText("收件人：");
		detailstheme_tv.setText(rows.getTitle());
		detailssender_tv.setText(rows.getReceiverUserName());
		detailscontent_tv.setText(rows.getContent());
		// Same trimming as on the inbox detail screen: first 19 characters, with T replaced by a
		// space. Shorter strings make substring throw.
		detailsdate_tv.setText(rows.getSendTime().substring(0, 19).replace("T", " "));
		
		
		messagedetails_back.setOnClickListener(this);
		remove_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.messagedetails_back:
			Intent intentofInbox = new Intent(this,MyIndexMessageActivity.class);
			// Flag 1 makes the message list open on its outbox page.
			intentofInbox.putExtra("flag", 1);
			startActivity(intentofInbox);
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
					//删除消息
					new AsyncTask<String, Void, SimpleJsonObject>(){

						@Override
						protected SimpleJsonObject doInBackground(String... params) {
							String delsendmsg_url = Constants.getAppUrl()+ "moblie/MShop/UsersCenter/DelSendMsg";
							JsonUtils ju = new JsonUtils();
							String jsonForDelsendmsg = ju.getJsonForPost(delsendmsg_url, new String[]{"Id"}, new String[]{rows.getID()});
							Gson gson = new Gson();
							SimpleJsonObject simpleJsonObject = gson.fromJson(jsonForDelsendmsg, SimpleJsonObject.class);
							return simpleJsonObject;
						}
						@Override
						protected void onPostExecute(SimpleJsonObject simpleJsonObject) {
							super.onPostExecute(simpleJsonObject);
							// Only a parsed reply with data OK reopens the outbox page and shows
							// the toast. Otherwise nothing follows, because the activity has
							// already finished below.
							if(simpleJsonObject != null && simpleJsonObject.getData().equals("OK")){
								Intent intentOfOutbox = new Intent(MyIndexMessageOutboxDetailsActivity.this,MyIndexMessageActivity.class);
								intentOfOutbox.putExtra("flag", 1);
								startActivity(intentOfOutbox);
								new Toast(MyIndexMessageOutboxDetailsActivity.this).showToastShort("删除成功");
							}
						}
					}.execute();
					dialog.dismiss();
					// Finishing right after execute means the delete result is handled after this
					// screen is gone.
					finish();
				}
			});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel only closes the dialog; the message and this screen stay.
					dialog.dismiss();
				}
			});

			builder.create().show();
			break;
		}
	}
}
