/*
 * Exercises the home tab and the screens its ads open: the pop-up coupon ad, the banner pager, the
 * countdown list, the weekly sales list, the landing list IndexShowListActivity and
 * ProductDetailsWebView. It also holds static helpers that the other browsing tests share. home
 * waits for the tab to load, next pops the application's next started intent, pullUp fires a
 * list's refresh listener directly, rows counts loaded rows, and shown finds the banner page in
 * view. Each test starts after TestServer.reset(), and tests call down and reset to switch between
 * failing and working responses. Started intents are checked for their target class and extras,
 * then often replayed into a freshly built activity.
 */
package com.norlenia.hiyougo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlenia.hiyougo.MainActivity;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.adapter.WeeksRecyclerAdapter;
import com.norlenia.hiyougo.productsbean.WeeksEventsBean;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: the home tab, and the ad's landing list or web page. */
@RunWith(RobolectricTestRunner.class)
public class BrowseHomeTest {

	@Before
	public void setUp() {
		TestServer.reset();
	}

	/**
	 * Builds the main screen and waits until the weeks RecyclerView has an adapter and the banner
	 * pager exists. Both are filled from network replies, so callers read them only after this
	 * returns.
	 */
	static MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestServer.waitFor(() -> {
			// The looper is idled in 20 ms steps inside the wait, so delayed main-thread posts
			// keep running while the condition is polled.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			RecyclerView weeks = main.findViewById(R.id.index_weeks_rv);
			return weeks.getAdapter() != null && main.findViewById(R.id.index_banner_vp) != null;
		});
		return main;
	}

	/**
	 * Pops one intent from the shadow application's queue of started activities. Calls must follow
	 * the order of starts; an unread start would be returned to the next caller instead.
	 */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void browseTheHomePage() {
		MainActivity main = home();
		// The pop-up ad is showing after launch. Tapping its picture while logged out starts
		// LoginActivity with "index" under the "index" extra.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.id_iv_pic_show).performClick(); // coupons: log in first
		Intent login = next();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("index", login.getStringExtra("index"));
		main.findViewById(R.id.index_indent_tv).performClick(); // 订单 too
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		ViewPager banner = main.findViewById(R.id.index_banner_vp);
		// The banner adapter reports Integer.MAX_VALUE pages, so its count is not the number of
		// banners.
		assertEquals(Integer.MAX_VALUE, banner.getAdapter().getCount());
		ListView cutDown = main.findViewById(R.id.index_cutdown_lv);
		assertEquals(2, cutDown.getAdapter().getCount());
		View row = cutDown.getAdapter().getView(0, null, cutDown);
		assertEquals("￥59.00", ((TextView) row.findViewById(R.id.index_cutdown_pri_tv)).getText().toString());
		// Clicking countdown row 0 opens product 106 with ad url "1" and isTrailer true, the
		// extras a flash-sale page is opened with.
		cutDown.performItemClick(row, 0, 0);
		Intent detail = next();
		assertEquals(ProductDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(106, detail.getIntExtra("productId", 0));
		assertEquals("1", detail.getStringExtra("adurl"));
		assertTrue(detail.getBooleanExtra("isTrailer", false));
		RecyclerView weeks = main.findViewById(R.id.index_weeks_rv);
		assertEquals(2 + 2, weeks.getAdapter().getItemCount()); // refresh header, home header, two weeks
		// Scrolling and then idling 50 ms lets the RecyclerView lay out position 2, the first week
		// after the two headers. Without that, findViewHolderForAdapterPosition would return null.
		weeks.scrollToPosition(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View week = weeks.findViewHolderForAdapterPosition(2).itemView;
		assertEquals("Monday", ((TextView) week.findViewById(R.id.id_tv_week_xingqi)).getText().toString());
		week.findViewById(R.id.id_ll_week).performClick();
		Intent sale = next();
		assertEquals(104, sale.getIntExtra("productId", 0));
		assertEquals("11", sale.getStringExtra("adurl"));
		assertTrue(sale.getBooleanExtra("isTrailer", false));

		// a week without times, bound after a running sale's: without the sale icon
		List<WeeksEventsBean.Data> two = new Gson().fromJson("[{StartTime:'2000-01-01 00:00:00',EndTime:'2099-01-01 00:00:00'},"
				+ "{StartTime:'',EndTime:''}]", new TypeToken<List<WeeksEventsBean.Data>>() {}.getType());
		// The replacement adapter holds the two weeks parsed above: one spanning 2000 to 2099 and
		// one with empty times. With the same two headers, they land at positions 2 and 3.
		weeks.setAdapter(new WeeksRecyclerAdapter(main, R.layout.index_weeks_item, two));
		weeks.scrollToPosition(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// Checking both positions shows that the empty-time week at 3 gets GONE rather than
		// keeping the VISIBLE state set on the row bound before it.
		assertEquals(View.VISIBLE, weeks.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.id_iv_week_saletype).getVisibility());
		assertEquals(View.GONE, weeks.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.id_iv_week_saletype).getVisibility());
	}

	@Test
	public void popUpAdOutlivesARotation() {
		// The wait ends once the ad's dialog fragment is added under the tag "MyPicDialog".
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		TestServer.waitFor(() -> screen.get().getFragmentManager().findFragmentByTag("MyPicDialog") != null);
		TestServer.down(); // the recreated home shows no new ad: this one is the restored ad
		// recreate rebuilds the activity from its saved state, so the fragment manager restores
		// the tagged fragment, and its dialog is clicked below.
		screen.recreate();
		DialogFragment ad = (DialogFragment) screen.get().getFragmentManager().findFragmentByTag("MyPicDialog");
		ad.getDialog().findViewById(R.id.id_iv_pic_show).performClick(); // the coupon ad still: log in first
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	/** A pull at the list's end, as the user's gesture ends it: the list's refresh listener runs. */
	@SuppressWarnings("unchecked")
	static void pullUp(PullToRefreshListView list) {
		try {
			// The private mOnRefreshListener field is read by reflection and called with the list
			// itself. Any lookup failure becomes an AssertionError, so the test fails instead of
			// silently skipping the pull.
			java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			f.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener<ListView>) f.get(list)).onRefresh(list);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Lists loaded into a pull-to-refresh list, headers aside. */
	static int rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// For example, one header, 12 products and no footer give getCount 13, and rows returns
		// 12.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void landingListWhileTheNetworkFails() {
		TestServer.down();
		// The extra "0/0/0" is in the same form as the "1/0/0" a banner sends.
		Intent all = new Intent(RuntimeEnvironment.getApplication(), IndexShowListActivity.class).putExtra("argsForIndex", "0/0/0");
		IndexShowListActivity shown = Robolectric.buildActivity(IndexShowListActivity.class, all).setup().get();
		PullToRefreshListView products = shown.findViewById(R.id.products_lv);
		TestServer.waitFor(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		TestServer.reset();
		pullUp(products); // the first page, not the second
		TestServer.waitFor(() -> products.getRefreshableView().getAdapter() != null);
		// After reset the pull loads the first page, 10 rows, instead of asking for page two.
		assertEquals(10, rows(products));

		ConnectivityManager cm = (ConnectivityManager) shown.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null); // offline: the pull ends at once
		// Clearing the refreshing state before each pull makes isRefreshing reflect only that
		// pull's outcome.
		products.setRefreshing(false);
		pullUp(products);
		// Offline, the pull ends without a request, so the check needs no wait.
		assertFalse(products.isRefreshing());
		shadowOf(cm).setActiveNetworkInfo(net);
		TestServer.down(); // the request fails: the pull ends, no page is skipped
		products.setRefreshing(false);
		pullUp(products);
		// With the server down, the request fails and the wait ends when refreshing stops.
		TestServer.waitFor(() -> !products.isRefreshing());
		TestServer.reset();
		pullUp(products);
		// The next working pull brings the total to 12, that is 10 plus 2 more. This shows the
		// failed pull did not advance the page counter.
		TestServer.waitFor(() -> rows(products) == 12);
	}

	/** The banner page on screen. */
	static View shown(ViewPager pager) {
		// The child whose left edge equals the pager's scroll offset is the page in view; child
		// order alone is not relied on.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		throw new AssertionError("no page on screen");
	}

	@Test
	public void openAnAdsLandingListOrWebPage() {
		MainActivity main = home();
		ViewPager banner = main.findViewById(R.id.index_banner_vp);
		// Before any paging, child 0's image starts IndexShowListActivity with "1/0/0".
		banner.getChildAt(0).findViewById(R.id.image).performClick();
		Intent list = next();
		assertEquals(IndexShowListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("1/0/0", list.getStringExtra("argsForIndex"));

		IndexShowListActivity shown = Robolectric.buildActivity(IndexShowListActivity.class, list).setup().get();
		PullToRefreshListView products = shown.findViewById(R.id.products_lv);
		TestServer.waitFor(() -> products.getRefreshableView().getAdapter() != null);
		assertEquals(5, rows(products)); // the five products of 母婴用品
		BrowseHomeTest.pullUp(products); // pull up: the next ten
		TestServer.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		// After 没有更多数据了 the row count stays at 5, so the empty next page changes nothing.
		assertEquals(5, rows(products));

		// a banner of another type opens its web page; a step backward opens the banner shown, and
		// discarded pages leave the pager
		banner.setCurrentItem(banner.getCurrentItem() + 2, false);
		// Jumping two pages without animation and then idling 20 ms lets the pager lay out the new
		// page before shown reads its position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		shown(banner).findViewById(R.id.image).performClick();
		Intent web = next();
		assertEquals(ProductDetailsWebView.class.getName(), web.getComponent().getClassName());
		// The web page's URL is the server's base url followed by ShopApi/Detail/110.
		assertEquals(TestServer.start().url() + "ShopApi/Detail/110", web.getStringExtra("webUrl"));
		banner.setCurrentItem(banner.getCurrentItem() - 1, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// After one step back the pager holds three children: the current page and one neighbour
		// on each side, with pages further away removed.
		assertEquals(3, banner.getChildCount());
		shown(banner).findViewById(R.id.image).performClick();
		assertEquals(106, next().getIntExtra("productId", 0));
		// The web screen built from the captured intent loads exactly the URL passed in "webUrl".
		ProductDetailsWebView page = Robolectric.buildActivity(ProductDetailsWebView.class, web).setup().get();
		assertEquals(web.getStringExtra("webUrl"),
				shadowOf((android.webkit.WebView) page.findViewById(R.id.product_details_wv)).getLastLoadedUrl());
	}
}
