/*
 * Tests SearchActivity against the local test server. They open it from the home tab's search box,
 * then cover the hot-keyword tags, the result list and its paging, searches that find nothing,
 * network failure, the stored search history, and the discount badge of the result adapter. The
 * search helper builds a fresh screen, types a keyword and taps search, leaving each caller to
 * wait on the list or a toast. Rows are counted and the next started intent is read through
 * BrowseHomeTest's helpers.
 */
package com.norlenia.hiyougo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlenia.hiyougo.MainActivity;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.adapter.SearchProductAdapter;
import com.norlenia.hiyougo.productsbean.SerachProduct;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 6: search from the home tab's search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchProductsTest {

	@Before
	public void setUp() {
		TestServer.reset();
	}

	/**
	 * Built without an intent; nothing is awaited here, so callers wait for the list or a toast
	 * themselves.
	 */
	private SearchActivity search(String keyword) {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((AutoCompleteTextView) search.findViewById(R.id.search_actv)).setText(keyword);
		search.findViewById(R.id.search_tv).performClick();
		return search;
	}

	@Test
	public void searchProducts() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling lets the main screen finish its posted setup before the search box is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.index_search_tv).performClick();
		Intent open = BrowseHomeTest.next();
		assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		ViewGroup tags = search.findViewById(R.id.flowlayout);
		// Once loaded, the hot keywords fill the flow layout with six tags.
		TestServer.waitFor(() -> tags.getChildCount() == 6);
		((AutoCompleteTextView) search.findViewById(R.id.search_actv)).setText("面霜");
		search.findViewById(R.id.search_tv).performClick();
		PullToRefreshListView products = search.findViewById(R.id.products_lv);
		// The list becomes visible only when results arrive; "面霜" matches two products.
		TestServer.waitFor(() -> products.getVisibility() == View.VISIBLE);
		assertEquals(2, BrowseHomeTest.rows(products));
		// The keyword is saved in the "history" string of the "network_url" preferences, which
		// holds comma-separated entries.
		assertTrue(search.getSharedPreferences("network_url", Context.MODE_PRIVATE).getString("history", "").contains("面霜"));
		ListView lv = products.getRefreshableView();
		// The product started from list position 1 has id 107.
		lv.performItemClick(null, 1, lv.getAdapter().getItemId(1));
		assertEquals(107, BrowseHomeTest.next().getIntExtra("productId", 0));
	}

	@Test
	public void searchPagesAndFindingNothing() {
		// An empty keyword matches every product, 12 rows on the first page.
		SearchActivity all = search("");
		PullToRefreshListView products = all.findViewById(R.id.products_lv);
		TestServer.waitFor(() -> products.getVisibility() == View.VISIBLE);
		assertEquals(12, BrowseHomeTest.rows(products));
		BrowseHomeTest.pullUp(products); // pull up: rows 20-40, none
		TestServer.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, BrowseHomeTest.rows(products));

		// A search with no match hides the list and toasts "暂无商品".
		SearchActivity none = search("不存在的商品");
		TestServer.waitFor(() -> "暂无商品".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, none.findViewById(R.id.products_lv).getVisibility());
	}

	@Test
	public void searchWhileTheNetworkFails() {
		TestServer.down();
		SearchActivity search = search("面霜"); // the hot keywords fail first, then the search
		TestServer.waitFor(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		// When the hot keywords fail to load, no tags are added.
		assertEquals(0, ((ViewGroup) search.findViewById(R.id.flowlayout)).getChildCount());
	}

	@Test
	public void longHistoryKeepsItsClearEntry() {
		StringBuilder history = new StringBuilder();
		// 60 entries, each followed by a comma: "词0," through "词59,".
		for (int i = 0; i < 60; i++) history.append("词").append(i).append(',');
		RuntimeEnvironment.getApplication().getSharedPreferences("network_url", Context.MODE_PRIVATE).edit()
				.putString("history", history.toString()).commit();
		AutoCompleteTextView input = Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.search_actv);
		// 51 suggestions: the history is cut to 50 entries, with the clear entry kept last at
		// index 50.
		assertEquals(51, input.getAdapter().getCount());
		assertEquals("清除历史记录", input.getAdapter().getItem(50));
	}

	/** The search grid's discount badge on a row reused from a product without a market price. */
	@Test
	public void discountBadgeOnAReusedRow() {
		// Both products cost 59.0; only their market prices differ, at 0.0 and 100.0.
		SerachProduct free = new SerachProduct(), cut = new SerachProduct();
		for (SerachProduct p : new SerachProduct[] { free, cut }) {
			p.setThumbnailUrl1("{0}.png");
			p.setLowestSalePrice(59.0);
		}
		free.setMarketPrice(0.0);
		cut.setMarketPrice(100.0);
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		SearchProductAdapter grid = new SearchProductAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(free, cut));
		// The row made for position 0 (market price 0) is reused for position 1, so the badge must
		// be set again: 59 / 100 × 10 gives "5.9折".
		View row = grid.getView(1, grid.getView(0, null, parent), parent);
		TextView badge = row.findViewById(R.id.index_products_discount_tv);
		assertEquals("5.9折", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
	}
}
