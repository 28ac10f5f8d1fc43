/*
 * Checks the product page's collect toggle and the favourites list screen against TestServer,
 * reading the server's favourites directly after each step. logIn and favourites are plain POSTs
 * through JsonUtils, made outside any activity, and other test classes reuse logIn. The page-side
 * actions run asynchronously, so each check waits on a toast, a label or the server's reply.
 */
package com.norlenia.hiyougo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.ui.MyIndexCollectActivity;
import com.norlenia.hiyougo.utils.JsonUtils;

/** Job 9: the product page's collect button, and My → 我的收藏. */
@RunWith(RobolectricTestRunner.class)
public class KeepFavouritesTest {

	/**
	 * The FavorList reply for a user with no favourites, where data is 0 rather than an empty
	 * array.
	 */
	static final String EMPTY = "{\"code\":1,\"msg\":\"调用成功\",\"data\":0}";

	@Before
	public void server() {
		TestServer.start();
		TestServer.reset();
	}

	/** Logs the catalogue's demo user in through the login endpoint and keeps its id as the app does. */
	static String logIn() {
		String reply = new JsonUtils().getJsonForPost(Constants.getAppUrl() + "moblie/Account/UserCenter/UserLogin",
				new String[] { "userName", "passWord" }, new String[] { "08613800138000", "12345678" });
		// The reply's data field holds the user id as text.
		String userId = new com.google.gson.JsonParser().parse(reply).getAsJsonObject().get("data").getAsString();
		// commit writes synchronously, so a page built right after this sees the user.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("userid", userId).commit();
		return userId;
	}

	static String favourites(String userId) {
		// Asks the server for a user's favourites directly, so server state can be checked without
		// going through a screen.
		return new JsonUtils().getJsonForPost(Constants.getAppUrl() + "moblie/MShop/UsersCenter/FavorList",
				new String[] { "userId" }, new String[] { userId });
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work the click posted to the main thread; work on background threads still
		// needs TestServer.waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void keepFavourites() {
		String userId = logIn();
		ProductDetailsActivity page = ProductDetailTest.open(101);
		assertEquals("收藏", ProductDetailTest.text(page, R.id.collect_tv));
		click(page, R.id.collect_ll);
		// Adding is asynchronous, and the success toast marks that the reply has been handled.
		TestServer.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消", ProductDetailTest.text(page, R.id.collect_tv));
		assertTrue(favourites(userId).contains("\"ProductId\":\"101\""));
		// a second tap removes it
		click(page, R.id.collect_ll);
		TestServer.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("收藏", ProductDetailTest.text(page, R.id.collect_tv));
		assertEquals(EMPTY, favourites(userId));
		click(page, R.id.collect_ll);
		// The third tap adds the product back with no toast to wait on, so the test waits for the
		// server list to change.
		TestServer.waitFor(() -> !favourites(userId).equals(EMPTY));

		// My → 我的收藏 lists it; a row opens the product, the delete icon asks, then removes it
		Activity mine = Robolectric.buildActivity(MyIndexCollectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyIndexCollectActivity.class)).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.mycollet_lv);
		// The adapter is set only once the list reply has arrived.
		TestServer.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// Builds a row from the adapter with no recycled view, so its icons can be clicked without
		// a layout pass.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("爱他美婴儿奶粉1段 800g", ProductDetailTest.text(row.findViewById(R.id.productname_tv)));
		list.performItemClick(row, 0, 0);
		// The row opens the product page with the id as an int extra.
		assertEquals(101, ProductDetailTest.next().getIntExtra("productId", -1));
		// with the server down the delete fails and says so; the row stays
		TestServer.down();
		row.findViewById(R.id.mycollectremove_iv).performClick();
		// The remove icon shows a custom dialog, and its positive button sends the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		TestServer.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		// The failed delete keeps the adapter's count at 1.
		assertEquals(1, list.getAdapter().getCount());
		TestServer.up();
		row.findViewById(R.id.mycollectremove_iv).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.custom_dialog_positive).performClick();
		// Waits first for the server to drop the product, then for the toast on the page.
		TestServer.waitFor(() -> favourites(userId).equals(EMPTY));
		TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noFavouritesAndNoLogin() {
		Activity mine = Robolectric.buildActivity(MyIndexCollectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyIndexCollectActivity.class)).setup().get();
		// The progress bar turning GONE marks that the request for the empty user has completed.
		TestServer.waitFor(() -> mine.findViewById(R.id.mycollet_pb).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.mycollet_nothing).getVisibility());

		// the collect button has no login check: the server refuses the empty user, no "关注成功"
		ProductDetailsActivity page = ProductDetailTest.open(101);
		click(page, R.id.collect_ll);
		// The label switches to 取消 even with no logged-in user.
		TestServer.waitFor(() -> "取消".equals(ProductDetailTest.text(page, R.id.collect_tv)));
		// the add request runs on AsyncTask's serial executor: wait until a task queued after it has run
		java.util.concurrent.atomic.AtomicBoolean after = new java.util.concurrent.atomic.AtomicBoolean();
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> after.set(true));
		TestServer.waitFor(after::get);
		assertNotEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// The empty user id has no favourites on the server either.
		assertEquals(EMPTY, favourites(""));
	}
}
