/*
 * Tests the 我的礼券 (my coupons) screen against the local test server. The login helper registers a
 * new user through the server's API and stores the returned id in the "user" preferences, which is
 * all the screens read to count as logged in. The main test opens the coupon screen from the My
 * tab, checks the unused list and the empty used tab, then recreates the screen and checks its two
 * tab fragments. The other test checks that the coupon adapter clears a reused row's picture.
 */
package com.norlenia.hiyougo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlenia.hiyougo.MainActivity;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.adapter.MyDiscountAdapter_new2;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.MyDiscount;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 39: My -> 我的礼券 -> the unused and used coupons. */
@RunWith(RobolectricTestRunner.class)
public class SeeMyCouponsTest {

	@Before
	public void setUp() {
		TestServer.start();
		TestServer.reset();
	}

	/** Registers a user through the server's API (a new user gets two coupons) and logs in. */
	static String login(String phone) {
		// Posts the register call with "086" plus the phone and a fixed password; the call returns
		// the server's JSON reply.
		String json = new JsonUtils().getJsonForPost(Constants.getAppUrl() + "moblie/Account/UserCenter/Register",
				new String[]{"userName", "passWord"}, new String[]{"086" + phone, "12345678"});
		// The reply's data field holds the new user's id.
		String userid = new Gson().fromJson(json, SimpleJsonObject.class).getData();
		// Writing the id into the "user" preferences logs the user in without the login screen;
		// commit writes at once, before the next activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("userid", userid).commit();
		return userid;
	}

	private static String rowText(ListView lv, int position, int id) {
		// Builds a fresh row with no view to reuse and reads its text.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void seeMyCouponsFromTheMyTab() {
		login("13911112222");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("loginFlag", true)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = (ListView) main.findViewById(R.id.id_list_frag_work);
		menu.performItemClick(null, 2, 0); // 我的礼券
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyIndexDiscountActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<MyIndexDiscountActivity> screen = Robolectric.buildActivity(MyIndexDiscountActivity.class, next).setup();
		MyIndexDiscountActivity discount = screen.get();
		final ListView unused = (ListView) discount.findViewById(R.id.discount_lv);
		// The adapter is set only when the coupons have arrived.
		TestServer.waitFor(() -> unused.getAdapter() != null);
		// A new user holds two coupons; the first row's name and limit are checked in the format
		// the adapter writes.
		assertEquals(2, unused.getAdapter().getCount());
		assertEquals("海优购|新人礼券 满100减20", rowText(unused, 0, R.id.discount_classname));
		assertEquals("【 满100可用 】", rowText(unused, 0, R.id.discount_limit_price));

		// no coupon is used yet: the used tab says so
		discount.findViewById(R.id.isused_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment at index 1 is the used tab; idling first lets the tab switch run.
		final View used = discount.getSupportFragmentManager().getFragments().get(1).getView();
		// The progress bar going away marks the end of the used tab's load.
		TestServer.waitFor(() -> used.findViewById(R.id.discount_pb).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, used.findViewById(R.id.discount_nothing_tv).getVisibility());
		// With no used coupons the list gets no adapter, and the empty text is shown instead.
		assertEquals(null, ((ListView) used.findViewById(R.id.discount_lv)).getAdapter());

		// turned, the screen keeps its two tabs, and shows the unused one alone
		List<Fragment> tabs = screen.recreate().get().getSupportFragmentManager().getFragments();
		assertEquals(2, tabs.size());
		assertEquals(false, tabs.get(0).isHidden());
		assertEquals(true, tabs.get(1).isHidden());
	}

	/**
	 * One coupon as JSON with the given picture URL; an empty URL means no picture.
	 */
	private static String coupon(String imageUrl) {
		return "{\"_couponname\":\"券\",\"_couponprice\":\"20\",\"_limitprice\":\"0\",\"_startdate\":\"2016-05-01T00:00:00\","
				+ "\"_enddate\":\"2016-06-01T00:00:00\",\"_imageUrl\":\"" + imageUrl + "\"}";
	}

	@Test
	public void aReusedCouponRowShowsNoOtherCouponsPicture() {
		// Only the first coupon has a picture, stored under the app's image URL.
		MyDiscount coupons = new Gson().fromJson("{\"data\":[" + coupon(Constants.getAppImgUrl() + "Storage/coupon/1.png")
				+ "," + coupon("") + "]}", MyDiscount.class);
		// The adapter is given an Activity; a plain built Activity is enough.
		MyDiscountAdapter_new2 adapter = new MyDiscountAdapter_new2(Robolectric.buildActivity(Activity.class).setup().get(), coupons.getData());
		View row = adapter.getView(0, null, null);
		View picture = row.findViewById(R.id.id_ll_discount_bg);
		// The picture loads asynchronously, so the row's background is set only later.
		TestServer.waitFor(() -> picture.getBackground() != null);
		// The second coupon reuses the first's row, and its background must then be cleared.
		assertEquals(row, adapter.getView(1, row, null));
		assertEquals(null, picture.getBackground());
	}
}
