/*
 * Composes and sends a message. onCreateView prefills the receiver from the host activity's
 * "sender" extra. The send button requires a non-blank receiver and content before it starts a
 * background POST; the title may be empty. When the reply's data is "OK", it toasts, opens the
 * message activity with flag 1 and finishes the current activity. Otherwise it toasts the server's
 * msg, or a fixed failure text when nothing parsed.
 */
package com.norlenia.hiyougo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.google.gson.Gson;

/**
 * 发消息：收件人、主题、内容。回复时收件人取自消息页的 "sender"；发送成功后打开发件箱。
 */
public class MyIndexMessageSendFragment extends Fragment {

	EditText send_receiver_et, send_title_et, send_content_et;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myindex_message_send_layout, container, false);
		send_receiver_et = (EditText) view.findViewById(R.id.send_receiver_et);
		send_title_et = (EditText) view.findViewById(R.id.send_title_et);
		send_content_et = (EditText) view.findViewById(R.id.send_content_et);
		// Read from the host activity's intent, not from fragment arguments. It is null when no
		// receiver was handed over, and the field then stays blank.
		String sender = getActivity().getIntent().getStringExtra("sender");
		if (sender != null) {
			send_receiver_et.setText(sender);
		}
		view.findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are trimmed, so input made only of spaces counts as empty and is rejected
				// below.
				String receiver = send_receiver_et.getText().toString().trim();
				String content = send_content_et.getText().toString().trim();
				if (receiver.equals("")) {
					new Toast(getActivity()).showToastShort("请输入收件人");
				} else if (content.equals("")) {
					new Toast(getActivity()).showToastShort("请输入消息内容");
				} else {
					// The texts are read now, so edits made while the request runs are not sent.
					AsyncTaskOperation(getActivity(), receiver, send_title_et.getText().toString().trim(), content);
				}
			}
		});
		return view;
	}

	//异步发送消息
	private void AsyncTaskOperation(final Activity activity, final String receiver, final String title, final String content) {
		// Read on the UI thread and captured by the task. It is empty when no user is stored.
		final String userid = activity.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", "");
		new AsyncTask<String, Void, SimpleJsonObject>() {
			@Override
			protected SimpleJsonObject doInBackground(String... params) {
				String sendmsg_url = Constants.getAppUrl() + "moblie/MShop/UsersCenter/SendMsg";
				String json = new JsonUtils().getJsonForPost(sendmsg_url, new String[]{"userId", "receiver", "Title", "Content"},
						new String[]{userid, receiver, title, content});
				return new Gson().fromJson(json, SimpleJsonObject.class);
			}

			@Override
			protected void onPostExecute(SimpleJsonObject simpleJsonObject) {
				super.onPostExecute(simpleJsonObject);
				// The literal is on the left, so a null data field counts as failure instead of
				// throwing.
				if (simpleJsonObject != null && "OK".equals(simpleJsonObject.getData())) {
					new Toast(activity).showToastShort("发送成功");
					// 打开发件箱
					Intent intentOfOutbox = new Intent(activity, MyIndexMessageActivity.class);
					intentOfOutbox.putExtra("flag", 1);
					activity.startActivity(intentOfOutbox);
					// The host activity is finished after the new one starts, so going back does
					// not return to the compose screen.
					activity.finish();
				} else {
					// The fixed failure text is used only when the reply did not parse at all; a
					// parsed failure shows the server's msg.
					new Toast(activity).showToastShort(simpleJsonObject == null ? "发送失败" : simpleJsonObject.getMsg());
				}
			}
		}.execute();
	}
}
