/*
 * Tests the message screens against TestServer: inbox, outbox, system notices and the send page,
 * which are ViewPager pages 0 to 3 of MyIndexMessageActivity. Pages are found through their
 * fragment tags, lists are read once their progress bar is gone, and server state is checked by
 * posting to the UsersCenter endpoints directly. Each delete is tried first with the server down
 * through deleteWithTheServerDown, then again on a fresh details screen with the server up. The
 * flag extra picks the page a screen opens on, 1 for the outbox and 3 for the send page.
 */
package com.norlenia.hiyougo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norlenia.hiyougo.MainActivity;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.utils.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs 42 and 43: the messages screen, opened from the My tab's unread count. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Before
	public void setUp() {
		TestServer.start();
		TestServer.reset();
	}

	private static String post(String endpoint, String... form) {
		// Takes alternating names and values: post("Inbox", "userId", "7", "startIndex", "") gives
		// names {userId, startIndex} and values {7, ""}; an odd trailing item is dropped by the
		// integer division.
		String[] names = new String[form.length / 2], values = new String[form.length / 2];
		for (int i = 0; i < names.length; i++) {
			names[i] = form[2 * i];
			values[i] = form[2 * i + 1];
		}
		return new JsonUtils().getJsonForPost(Constants.getAppUrl() + "moblie/MShop/UsersCenter/" + endpoint, names, values);
	}

	private static MyIndexMessageActivity open(Intent intent) {
		MyIndexMessageActivity messages = Robolectric.buildActivity(MyIndexMessageActivity.class, intent).setup().get();
		// Idling the main looper runs what the screen posted during setup before the caller looks
		// up its pages.
		shadowOf(Looper.getMainLooper()).idle();
		return messages;
	}

	private static View page(MyIndexMessageActivity messages, int position) {
		// The tag is the one FragmentPagerAdapter gives each page it adds, built from the pager's
		// view id and the position.
		Fragment f = messages.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
		return f.getView();
	}

	/** Waits for a list page to load; returns its list. */
	private static ListView list(View page) {
		// The progress bar going GONE marks the end of a load, whether or not it filled the list;
		// theInboxWithTheServerDown relies on the latter.
		TestServer.waitFor(() -> page.findViewById(R.id.inbox_pb).getVisibility() == View.GONE);
		return (ListView) page.findViewById(R.id.inbox_lv);
	}

	/** With the server down, 删除 fails: the screen closes as before, with no crash and no 删除成功. */
	private static void deleteWithTheServerDown(Activity details) {
		TestServer.afterEarlierTasks(); // the pages' loads, started before, come in with the server up
		TestServer.down();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the delete's reply is in before the looper idles
		details.findViewById(R.id.remove_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No screen is started after the failed delete, unlike a successful one, which reopens the
		// messages.
		assertNull(shadowOf(details).getNextStartedActivity());
		// Both are restored so later steps run tasks on the normal executor and reach the server.
		ShadowPausedAsyncTask.overrideExecutor(null);
		TestServer.up();
	}

	private static String rowText(ListView lv, int position, int id) {
		// A null convertView builds a new row view for the position, read without attaching it to
		// the list.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void readAnInboxMessageReplyToItOrDeleteIt() {
		String userid = SeeMyCouponsTest.login("13911112222");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("loginFlag", true)).setup().get();
		final TextView unread = (TextView) main.findViewById(R.id.myindex_message);
		TestServer.waitFor(() -> unread.getText().toString().equals("消息(1)")); // the welcome message
		unread.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyIndexMessageActivity.class.getName(), next.getComponent().getClassName());

		MyIndexMessageActivity messages = open(next);
		ListView inbox = list(page(messages, 0));
		assertEquals(1, inbox.getAdapter().getCount());
		assertEquals("欢迎", rowText(inbox, 0, R.id.inbox_theme_tv));
		assertEquals("admin", rowText(inbox, 0, R.id.inbox_senderusername_tv));
		inbox.performItemClick(null, 0, 0);
		// Opening the message marks it read on the server; the wait polls the unread count until
		// it reports 0.
		TestServer.waitFor(() -> post("GetReceiveMsgNotReadCount", "userId", userid).contains("\"data\":\"0\""));
		Intent toDetails = shadowOf(messages).getNextStartedActivity();
		MyIndexMessageDetailsActivity details = Robolectric.buildActivity(MyIndexMessageDetailsActivity.class, toDetails).setup().get();
		assertEquals("欢迎", ((TextView) details.findViewById(R.id.detailstheme_tv)).getText().toString());

		// reply: the send page opens with the sender as recipient
		details.findViewById(R.id.reply_btn).performClick();
		next = shadowOf(details).getNextStartedActivity();
		// The flag extra carries the page to show; the asserts below check that page 3 is current.
		assertEquals(3, next.getIntExtra("flag", 0));
		MyIndexMessageActivity reply = open(next);
		assertEquals(3, ((ViewPager) reply.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals("admin", ((EditText) page(reply, 3).findViewById(R.id.send_receiver_et)).getText().toString());

		// delete, after the dialog
		deleteWithTheServerDown(Robolectric.buildActivity(MyIndexMessageDetailsActivity.class, toDetails).setup().get());
		// Another fresh screen is built, because the failed delete closed the one above.
		details = Robolectric.buildActivity(MyIndexMessageDetailsActivity.class, toDetails).setup().get();
		details.findViewById(R.id.remove_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(details.isFinishing());
		assertEquals(MyIndexMessageActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		// An empty Rows array on the server confirms the message is gone, not just hidden.
		assertTrue(post("Inbox", "userId", userid, "startIndex", "", "endIndex", "").contains("\"Rows\":[]"));
	}

	@Test
	public void writeAMessageThenSeeItInTheOutboxAndTheSystemMessages() {
		// bob's id is kept only to read his inbox on the server; the screens run after the second
		// login.
		String bob = SeeMyCouponsTest.login("13933334444");
		SeeMyCouponsTest.login("13911112222");
		MyIndexMessageActivity messages = open(new Intent());
		// The send entry moves the pager to page 3 once the looper idles.
		messages.findViewById(R.id.message_send_rl).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View send = page(messages, 3);
		((EditText) send.findViewById(R.id.send_receiver_et)).setText("08613933334444");
		((EditText) send.findViewById(R.id.send_title_et)).setText("你好");
		((EditText) send.findViewById(R.id.send_content_et)).setText("奶粉什么时候到货？");
		send.findViewById(R.id.send_btn).performClick();
		TestServer.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send finishes this screen; the intent it starts is read below.
		assertTrue(messages.isFinishing());
		assertTrue(post("Inbox", "userId", bob, "startIndex", "", "endIndex", "").contains("奶粉什么时候到货？"));

		Intent next = shadowOf(messages).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("flag", 0));
		MyIndexMessageActivity outboxScreen = open(next);
		ListView outbox = list(page(outboxScreen, 1));
		assertEquals(1, outbox.getAdapter().getCount());
		assertEquals("你好", rowText(outbox, 0, R.id.inbox_theme_tv));
		// The outbox row shows the recipient in the field the inbox uses for the sender.
		assertEquals("08613933334444", rowText(outbox, 0, R.id.inbox_senderusername_tv));
		outbox.performItemClick(null, 0, 0);
		Intent toDetails = shadowOf(outboxScreen).getNextStartedActivity();
		deleteWithTheServerDown(Robolectric.buildActivity(MyIndexMessageOutboxDetailsActivity.class, toDetails).setup().get());
		MyIndexMessageOutboxDetailsActivity details = Robolectric.buildActivity(MyIndexMessageOutboxDetailsActivity.class,
				toDetails).setup().get();
		assertEquals("奶粉什么时候到货？", ((TextView) details.findViewById(R.id.detailscontent_tv)).getText().toString());
		details.findViewById(R.id.remove_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Deleting an outbox message returns to the messages screen on the outbox page, flag 1.
		assertEquals(1, shadowOf(details).getNextStartedActivity().getIntExtra("flag", 0));

		// the shop's notices, newest first
		outboxScreen.findViewById(R.id.message_system_rl).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The system notices are page 2, reached through the tap above once the looper idles.
		ListView system = list(page(outboxScreen, 2));
		assertEquals(2, system.getAdapter().getCount());
		assertEquals("物流公告", rowText(system, 0, R.id.inbox_theme_tv));
	}

	@Test
	public void theInboxWithTheServerDown() {
		SeeMyCouponsTest.login("13911112222");
		TestServer.down();
		ListView inbox = list(page(open(new Intent()), 0));
		// The failed load hides the progress bar but sets no adapter.
		assertNull(inbox.getAdapter());
	}

	@Test
	public void noMessagesAnEmptyMessageAndAnUnknownRecipient() {
		String userid = SeeMyCouponsTest.login("13911112222");
		// Deletes the welcome message through the API: the greedy regex keeps the last
		// "ID":"digits" in the reply, so a reply holding {"ID":"5"} yields 5, which is posted to
		// DelReceiveMsg.
		post("DelReceiveMsg", "Id", post("Inbox", "userId", userid, "startIndex", "", "endIndex", "").replaceAll("(?s).*\"ID\":\"(\\d+)\".*", "$1"));
		MyIndexMessageActivity messages = open(new Intent());
		list(page(messages, 0));
		// An empty inbox shows the screen-level empty view, while the outbox uses its page's own
		// inbox_nothing_tv.
		assertEquals(View.VISIBLE, messages.findViewById(R.id.myindex_message_nothing).getVisibility());
		list(page(messages, 1));
		assertEquals(View.VISIBLE, page(messages, 1).findViewById(R.id.inbox_nothing_tv).getVisibility());

		// Flag 3 with sender admin opens the send page the way a reply does.
		messages = open(new Intent().putExtra("flag", 3).putExtra("sender", "admin"));
		View send = page(messages, 3);
		send.findViewById(R.id.send_btn).performClick();
		// The empty-content toast is checked without waiting, so it must be raised straight from
		// the click.
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.send_receiver_et)).setText("08613000000000");
		((EditText) send.findViewById(R.id.send_content_et)).setText("在吗");
		send.findViewById(R.id.send_btn).performClick();
		// An unknown recipient is reported by the server; the screen stays open and nothing lands
		// in the outbox.
		TestServer.waitFor(() -> "收件人不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!messages.isFinishing());
		assertTrue(post("Outbox", "userId", userid, "startIndex", "", "endIndex", "").contains("\"Rows\":[]"));
	}
}
