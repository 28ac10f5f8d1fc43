/*
 * Drives the category tab and the product lists it leads to through Robolectric, checking adapter
 * counts, row text and the extras of each started activity. categoryTab is the shared entry point:
 * it builds the main screen, switches to the category tab and waits until the first category list
 * has loaded. From there, tests click through to a category's or a brand's product list and then
 * into one product. Each test runs after TestServer.reset() in setUp, and one test first takes the
 * server down to exercise a failed first page. The next, rows and pullUp helpers come from
 * BrowseHomeTest.
 */
package com.norlenia.hiyougo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlenia.hiyougo.MainActivity;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 5: the category tab, a category's products and a brand's products. */
@RunWith(RobolectricTestRunner.class)
public class BrowseCategoriesTest {

	@Before
	public void setUp() {
		// Runs before every test, so a server taken down by an earlier test is back up here.
		TestServer.reset();
	}

	/**
	 * Builds a fresh main screen and opens the category tab; callers can read the category lists
	 * and brand grid as soon as it returns.
	 */
	static MainActivity categoryTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_category).performClick();
		// Idling the main looper lets the tab click's posted work run before the wait starts.
		shadowOf(Looper.getMainLooper()).idle();
		ListView one = main.findViewById(R.id.promotion_one_lv);
		// The wait ends only when the first list holds at least one category, which means the
		// network load has finished.
		TestServer.waitFor(() -> one.getAdapter().getCount() > 0);
		return main;
	}

	@Test
	public void browseCategoriesAndACategorysProducts() {
		MainActivity main = categoryTab();
		ListView one = main.findViewById(R.id.promotion_one_lv);
		// Three top-level categories; clicking position 1 fills the second list with that
		// category's subcategories.
		assertEquals(3, one.getAdapter().getCount());
		one.performItemClick(null, 1, 1); // 美妆个护
		ListView two = main.findViewById(R.id.promotion_two_lv);
		// Row 0 is built straight from the adapter, so the list needs no measure or layout. Each
		// row holds a subcategory name and a grid of its products.
		View row = two.getAdapter().getView(0, null, two);
		TextView name = row.findViewById(R.id.textview_listview_catalogue);
		assertEquals("护肤", name.getText().toString());
		assertEquals(2, ((GridView) row.findViewById(R.id.listview_item_gridview)).getAdapter().getCount());
		// Tapping the name, not a grid cell, starts PromotionMore with the subcategory's name and
		// id as string extras.
		name.performClick();
		Intent more = BrowseHomeTest.next();
		assertEquals(PromotionMore.class.getName(), more.getComponent().getClassName());
		assertEquals("护肤", more.getStringExtra(" productName"));
		assertEquals("21", more.getStringExtra("categoryId"));

		// The captured intent is replayed into a real PromotionMore so its own load runs.
		PromotionMore list = Robolectric.buildActivity(PromotionMore.class, more).setup().get();
		PullToRefreshListView products = list.findViewById(R.id.promotion_more_listview);
		// A non-null adapter marks the first page as loaded.
		TestServer.waitFor(() -> products.getRefreshableView().getAdapter() != null);
		assertEquals(3, BrowseHomeTest.rows(products));
		BrowseHomeTest.pullUp(products); // pull up: rows 21-40, none
		TestServer.waitFor(() -> "暂无商品".equals(ShadowToast.getTextOfLatestToast()));
		// After the empty second page the row count is still 3, so an empty page neither clears
		// nor appends rows.
		assertEquals(3, BrowseHomeTest.rows(products));
		ListView lv = products.getRefreshableView();
		// The id passed is the adapter's own id for position 1, as a real tap would pass, so the
		// listener sees product 106 there.
		lv.performItemClick(null, 1, lv.getAdapter().getItemId(1));
		assertEquals(106, BrowseHomeTest.next().getIntExtra("productId", 0));
	}

	@Test
	public void homeShortcutListsAllProducts() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab's shortcut starts IndexClassify with currentCateFlag "all".
		main.findViewById(R.id.index_classify_tv).performClick();
		Intent all = BrowseHomeTest.next();
		assertEquals("all", all.getStringExtra("currentCateFlag"));
		IndexClassify list = Robolectric.buildActivity(IndexClassify.class, all).setup().get();
		PullToRefreshListView products = list.findViewById(R.id.classify_listview);
		TestServer.waitFor(() -> products.getRefreshableView().getAdapter() != null);
		// The first page of all products holds 12 rows, and the title field reads 全部商品.
		assertEquals(12, BrowseHomeTest.rows(products));
		assertEquals("全部商品", ((TextView) list.findViewById(R.id.index_search_edit_classify)).getText().toString());
	}

	@Test
	public void allProductsAfterAFailedFirstPage() {
		// With the server down the first page fails; the progress bar going INVISIBLE marks the
		// end of that request before the server is restored.
		TestServer.down();
		Intent all = new Intent(RuntimeEnvironment.getApplication(), IndexClassify.class).putExtra("currentCateFlag", "all");
		IndexClassify list = Robolectric.buildActivity(IndexClassify.class, all).setup().get();
		// Waiting on the bar rather than a toast ties the reset to the failed request having
		// returned.
		TestServer.waitFor(() -> list.findViewById(R.id.promotion_pb_classify).getVisibility() == View.INVISIBLE);
		TestServer.reset();
		PullToRefreshListView products = list.findViewById(R.id.classify_listview);
		BrowseHomeTest.pullUp(products); // the first page, not the second
		TestServer.waitFor(() -> products.getRefreshableView().getAdapter() != null);
		// Twelve rows, the same as a successful first load, confirm the pull after a failure
		// fetched page one.
		assertEquals(12, BrowseHomeTest.rows(products));
	}

	@Test
	public void browseABrandsProducts() {
		MainActivity main = categoryTab();
		// The brand grid already shows brands for the category the tab selects by default, with no
		// click needed.
		GridView brands = main.findViewById(R.id.promotion_brand_gv);
		assertEquals(2, brands.getAdapter().getCount()); // the brands of 母婴用品
		// The tap goes to the cell's image view, not through the grid's performItemClick.
		brands.getAdapter().getView(0, null, brands).findViewById(R.id.imageview_gridview_item).performClick();
		Intent brand = BrowseHomeTest.next();
		assertEquals(BoutiqueTypeActivity.class.getName(), brand.getComponent().getClassName());
		// The brand's name travels as the "action" extra and its id as "brandId", both strings.
		assertEquals("花王", brand.getStringExtra("action"));
		assertEquals("1", brand.getStringExtra("brandId"));

		BoutiqueTypeActivity list = Robolectric.buildActivity(BoutiqueTypeActivity.class, brand).setup().get();
		// The list screen shows the brand name from the extra as its title.
		assertEquals("花王", ((TextView) list.findViewById(R.id.text_hot)).getText().toString());
		PullToRefreshListView products = list.findViewById(R.id.products_lv);
		TestServer.waitFor(() -> products.getRefreshableView().getAdapter() != null);
		assertEquals(2, BrowseHomeTest.rows(products));
		ListView lv = products.getRefreshableView();
		// Position 2 in the refreshable view opens ProductDetailsActivity for product 105.
		lv.performItemClick(null, 2, lv.getAdapter().getItemId(2));
		Intent detail = BrowseHomeTest.next();
		assertEquals(ProductDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(105, detail.getIntExtra("productId", 0));
	}
}
