/*
 * Follows the path from LoginHuanxinActivity to ChatActivity: the login screen signs into the chat
 * service under a name built from the stored user id, starts ChatActivity with the caller's extras
 * and finishes. setUp logs out of chat first, and openChat captures the started intent, which each
 * test then uses to build ChatActivity. The tests read back the opening card from the list view
 * and from the stored conversation, whose first message carries a "msgtype" JSON attribute. The
 * last test covers an already taken name and a refused login, using a shadow that fixes the random
 * part of the name.
 */
package com.norlenia.hiyougo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.norlenia.hiyougo.DemoHelper;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.CommonUtils;
import com.norlenia.hiyougo.utils.JsonUtils;

import org.junit.Before;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Job 11: chat with customer service, from the product page's 客服 and an order row's 联系客服. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceChatTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by loginShopUser, or directly in the taken-name test; the chat names asserted below all
	 * start with it.
	 */
	private String userId;

	/** Makes the "random" chat name known, so that a test can take it first. */
	@Implements(CommonUtils.class)
	public static class ShadowCommonUtils {
		/**
		 * A fixed value makes the chat name userId + "_visitor1", so the test can create that
		 * account before the screen tries to.
		 */
		@Implementation
		protected static String getRandomAccount() {
			return "visitor1";
		}
	}

	@Before
	public void setUp() {
		// Without this, a chat login left over from an earlier test would still be current, and
		// the current-user checks would see that name.
		DemoHelper.getInstance().logout(true, null);
	}

	/** Logs in the catalogue's shop user. Only here is the server started: the taken-name test has its own sandbox. */
	private void loginShopUser() {
		TestServer.start();
		TestServer.reset();
		// CheckPhone is posted with the shop user's phone; the data field of its JSON reply is
		// used as the user id.
		userId = new Gson().fromJson(new JsonUtils().getJsonForPost(Constants.getAppUrl() + "moblie/Account/UserCenter/CheckPhone",
				new String[] { "phone" }, new String[] { "13800138000" }), SimpleJsonObject.class).getData();
		// commit writes synchronously, so the id is stored before the activity is built and reads
		// it.
		app.getSharedPreferences("user", 0).edit().putString("userid", userId).commit();
	}

	@Test
	public void chatAboutAProductFromTheProductPage() {
		loginShopUser();
		// A stale name is stored first, so the wait below proves the screen overwrote it with the
		// phone number in the "086" form and also set the nick.
		app.getSharedPreferences("hyg", 0).edit().putString("username", "旧名").commit();
		Intent chat = openChat(new Intent(app, LoginHuanxinActivity.class).putExtra("img_selected", 101)
				.putExtra("ULR_selected", Constants.getAppShareDetailUrl() + "101")
				.putExtra("title_selected", "爱他美婴儿奶粉1段 800g")
				.putExtra("img_url_selected", Constants.getAppImgUrl() + "Storage/101.png")
				.putExtra("price_selected", "￥198.0"));
		String chatUser = EMChatManager.getInstance().getCurrentUser();
		// Only the prefix is asserted because the rest of the name comes from the unshadowed
		// random account.
		assertTrue(chatUser, chatUser.startsWith(userId + "_visitor"));
		TestServer.waitFor(() -> "08613800138000".equals(app.getSharedPreferences("hyg", 0).getString("username", "")));
		assertEquals("小明", app.getSharedPreferences("hyg", 0).getString("nick", ""));

		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.chat_list);
		// On opening, the chat sends a card built from the title and price extras, which shows up
		// as the first list item.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("我：正在看…… 爱他美婴儿奶粉1段 800g ￥198.0", list.getAdapter().getItem(0));
		((EditText) activity.findViewById(R.id.chat_input)).setText("有货吗");
		activity.findViewById(R.id.chat_send).performClick();
		TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("我：有货吗", list.getAdapter().getItem(1));

		// Messages are read back in send order: index 0 is the card and index 1 is the typed text.
		// The card's "track" object carries the img_selected number as id and ULR_selected as
		// item_url.
		List<EMMessage> kept = EMChatManager.getInstance().getConversation(ChatActivity.CUSTOMER_SERVICE).getAllMessages();
		assertEquals(chatUser, kept.get(1).getFrom());
		assertEquals(ChatActivity.CUSTOMER_SERVICE, kept.get(1).getTo());
		assertEquals(101, attribute(kept.get(0)).optJSONObject("track").optInt("id"));
		assertEquals(Constants.getAppShareDetailUrl() + "101", attribute(kept.get(0)).optJSONObject("track").optString("item_url"));
	}

	@Test
	public void chatAboutAnOrderWhenAlreadyLoggedIn() {
		loginShopUser();
		// Logging in beforehand as visitor9 lets the check below show that the screen keeps an
		// existing chat login instead of making a new name.
		loginChat(userId + "_visitor9");
		Intent chat = openChat(new Intent(app, LoginHuanxinActivity.class).putExtra("img_selected", 7)
				.putExtra("ULR_selected", Constants.getAppShareDetailUrl() + "101")
				.putExtra("order_stus", "待付款")
				.putExtra("is_order", "订单编号:HYG0007")
				.putExtra("title_selected", "爱他美婴儿奶粉1段 800g")
				.putExtra("img_url_selected", Constants.getAppImgUrl() + "Storage/101.png")
				.putExtra("price_selected", "￥396.00"));
		assertEquals(userId + "_visitor9", EMChatManager.getInstance().getCurrentUser());

		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.chat_list);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
		// With is_order present, the card shows the order status and number, and its attribute
		// holds an "order" object rather than "track".
		assertEquals("我：我的订单[待付款] 订单编号:HYG0007 爱他美婴儿奶粉1段 800g ￥396.00", list.getAdapter().getItem(0));
		EMMessage card = EMChatManager.getInstance().getConversation(ChatActivity.CUSTOMER_SERVICE).getAllMessages().get(0);
		assertEquals(7, attribute(card).optJSONObject("order").optInt("id"));
		assertEquals("订单编号:HYG0007", attribute(card).optJSONObject("order").optString("order_title"));
	}

	@Test
	@Config(instrumentedPackages = "com.norlenia.hiyougo.utils", shadows = ShadowCommonUtils.class)
	public void takenChatNameLogsInToItAndAWrongPasswordFails() throws Exception {
		userId = "5";
		app.getSharedPreferences("user", 0).edit().putString("userid", userId).commit();
		// The name the screen will pick is created in advance, so it is already taken; the
		// assertion below expects the screen to log in to it rather than fail.
		EMChatManager.getInstance().createAccountOnServer(userId + "_visitor1", "123456");
		openChat(new Intent(app, LoginHuanxinActivity.class).putExtra("img_selected", 0));
		assertEquals(userId + "_visitor1", EMChatManager.getInstance().getCurrentUser());
		// The screen's progress dialog must be closed after a successful login.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The count is taken after one complete visit and compared below with the count after a
		// failed visit.
		int listeners = listenerCount();

		DemoHelper.getInstance().logout(true, null);
		app.getSharedPreferences("user", 0).edit().putString("userid", "").commit();
		// With userid cleared, "visitor1" is created with a password other than the 123456 used
		// elsewhere in this class, and the screen's login is then expected to be refused.
		EMChatManager.getInstance().createAccountOnServer("visitor1", "654321");
		LoginHuanxinActivity login = Robolectric.buildActivity(LoginHuanxinActivity.class,
				new Intent(app, LoginHuanxinActivity.class).putExtra("img_selected", 0)).setup().get();
		TestServer.waitFor(login::isFinishing);
		assertEquals("连接客服失败，请稍后重试：invalid user name or password", ShadowToast.getTextOfLatestToast());
		// On failure, the server's message is shown in the toast, no chat screen is started, no
		// chat session remains and the screen finishes.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(EMChat.getInstance().isLoggedIn());
		// An unchanged count means the failed visit left no extra connection listener registered.
		assertEquals(listeners, listenerCount());
	}

	/** The chat manager's connection listeners: one a visit would keep every closed screen. */
	private static int listenerCount() throws Exception {
		// The field is private, so it is read by reflection and depends on the SDK keeping this
		// field name.
		Field field = EMChatManager.class.getDeclaredField("connectionListeners");
		field.setAccessible(true);
		return ((List<?>) field.get(EMChatManager.getInstance())).size();
	}

	/** Starts LoginHuanxinActivity with the caller's intent and returns the intent it opens ChatActivity with. */
	private Intent openChat(Intent intent) {
		LoginHuanxinActivity login = Robolectric.buildActivity(LoginHuanxinActivity.class, intent).setup().get();
		// peek does not consume the intent, so the wait can poll; getNextStartedActivity then
		// takes it off the queue.
		TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The -1 default makes a missing extra compare equal on both sides; is_order compares null
		// with null when absent.
		assertEquals(intent.getIntExtra("img_selected", -1), chat.getIntExtra("img_selected", -1));
		assertEquals(intent.getStringExtra("is_order"), chat.getStringExtra("is_order"));
		assertTrue(login.isFinishing());
		return chat;
	}

	private void loginChat(String name) {
		try {
			// Account creation throws a checked exception; wrapping it fails the test with the
			// original cause attached.
			EMChatManager.getInstance().createAccountOnServer(name, "123456");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// The callbacks are left empty because success is detected by polling isLoggedIn below.
		EMChatManager.getInstance().login(name, "123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		TestServer.waitFor(() -> EMChat.getInstance().isLoggedIn());
	}

	private static JSONObject attribute(EMMessage message) {
		try {
			// The attribute getter throws a checked exception, so it is rethrown as a test
			// failure.
			return message.getJSONObjectAttribute("msgtype");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
