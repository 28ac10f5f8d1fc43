/*
 * Shows and sends text messages in the Easemob conversation with the fixed customer-service
 * account. When an img_selected extra is present, initWidget first sends a product or order card,
 * then fills the list from the stored conversation. Each successful send rebuilds the list again.
 * Send callbacks are posted back to the UI thread with runOnUiThread before they touch views.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.MessageHelper;

import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

/**
 * 在线客服：和客服账号的会话，发文字。从商品页进来先发“正在看……”商品卡，从订单进来先发“我的订单”卡
 * （LoginHuanxinActivity 登录环信后打开，带 img_selected 等参数）。
 */
public class ChatActivity extends BaseActivity {

	/** 客服的环信账号 */
	public static final String CUSTOMER_SERVICE = "hiyougo_kefu";

	/**
	 * Static handle to the open chat screen; onDestroy clears it only if it still points at this
	 * instance, so a newer screen's handle survives.
	 */
	public static ChatActivity activityInstance;

	/**
	 * click = true routes taps on these views to widgetClick.
	 */
	@BindView(id = R.id.chat_back, click = true)
	private TextView chat_back;
	@BindView(id = R.id.chat_list)
	private ListView chat_list;
	@BindView(id = R.id.chat_input)
	private EditText chat_input;
	@BindView(id = R.id.chat_send, click = true)
	private Button chat_send;

	private ArrayAdapter<String> adapter;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_layout);
		activityInstance = this;
	}

	@Override
	protected void initWidget() {
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		chat_list.setAdapter(adapter);
		Intent intent = getIntent();
		// 0, the default, means no card is sent.
		int selectedIndex = intent.getIntExtra("img_selected", 0);
		if (selectedIndex != 0) {
			String price = intent.getStringExtra("price_selected");
			String title = intent.getStringExtra("title_selected");
			String imgUrl = intent.getStringExtra("img_url_selected");
			String url = intent.getStringExtra("ULR_selected");
			String orderTitle = intent.getStringExtra("is_order");
			JSONObject ext;
			// Without is_order the card is a product-tracking card; otherwise it is an order card
			// that also carries the order status.
			if (orderTitle == null) {
				ext = MessageHelper.getTrackMessageExt(selectedIndex, price, title, imgUrl, url);
			} else {
				ext = MessageHelper.getOrderMessageExt(selectedIndex, price, orderTitle,
						intent.getStringExtra("order_stus"), title, imgUrl, url);
			}
			sendCard(ext);
		}
		showMessages();
	}

	/** 商品卡/订单卡：文字是卡片内容，卡片本身放在消息的 msgtype 扩展里 */
	private void sendCard(JSONObject ext) {
		JSONObject msgtype = ext.optJSONObject("msgtype");
		// Order cards sit under "order" and product cards under "track" inside the msgtype object.
		JSONObject card = msgtype.has("order") ? msgtype.optJSONObject("order") : msgtype.optJSONObject("track");
		// Example: desc D, no order_title, title T and price 9.9 give the text "D T 9.9".
		String text = card.optString("desc") + " " + (card.has("order_title") ? card.optString("order_title") + " " : "")
				+ card.optString("title") + " " + card.optString("price");
		EMMessage message = EMMessage.createTxtSendMessage(text, CUSTOMER_SERVICE);
		message.setAttribute("msgtype", msgtype);
		send(message);
	}

	private void send(EMMessage message) {
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						// The whole list is rebuilt from the conversation, so the sent message
						// appears in order with the others.
						showMessages();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void showMessages() {
		adapter.clear();
		for (EMMessage message : EMChatManager.getInstance().getConversation(CUSTOMER_SERVICE).getAllMessages()) {
			// Messages from the service account get the agent label; all others get the user
			// label.
			adapter.add((CUSTOMER_SERVICE.equals(message.getFrom()) ? "客服：" : "我：") + message.getText());
		}
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.chat_back:
			finish();
			break;
		case R.id.chat_send:
			String text = chat_input.getText().toString().trim();
			// Blank input is not sent, and the box is cleared before the send starts.
			if (text.length() > 0) {
				chat_input.setText("");
				send(EMMessage.createTxtSendMessage(text, CUSTOMER_SERVICE));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this) {
			activityInstance = null;
		}
	}
}
