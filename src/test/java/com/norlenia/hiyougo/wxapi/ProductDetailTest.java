/*
 * Opens the product page under Robolectric with the extras the product lists use. It checks what
 * the page shows for an in-stock product, a sold-out one and a running flash sale. The static
 * helpers are shared by the other page tests in this package: open waits for all three loads, text
 * reads a TextView's string, and next takes the next activity start off the application's queue.
 */
package com.norlenia.hiyougo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.ui.ProductDetailsShowImgActivity;

/** Job 7: the product page, opened the way every product list opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

	@Before
	public void server() {
		TestServer.start();
		TestServer.reset();
	}

	/** Opens the page as SearchProductAdapter_2 does and waits for the detail, the reviews and the related products. */
	static ProductDetailsActivity open(Intent intent) {
		// setup takes the activity through create, start, resume and visible, so the page's
		// requests have started when this returns.
		ProductDetailsActivity a = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
		// Loaded means three things: the progress view is hidden, the gallery holds at least one
		// related product, and one of the two review areas is shown.
		TestServer.waitFor(() -> a.findViewById(R.id.productdetail_cp).getVisibility() == View.GONE
				&& ((ViewGroup) a.findViewById(R.id.productdetail_gallery_ll)).getChildCount() > 0
				&& (a.findViewById(R.id.include_comment_one).getVisibility() == View.VISIBLE
						|| a.findViewById(R.id.include_comment).getVisibility() == View.VISIBLE));
		return a;
	}

	static ProductDetailsActivity open(int productId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
		// productId goes in as an int extra.
		intent.putExtra("productId", productId);
		return open(intent);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent next() {
		// getNextStartedActivity removes the intent it returns, so each launch can be read only
		// once; it returns null when nothing was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void seeProductDetail() {
		ProductDetailsActivity a = open(101);
		assertEquals("爱他美婴儿奶粉1段 800g", text(a, R.id.productdetail_tv));
		assertEquals("￥198.00", text(a, R.id.saleprice_tv));
		assertEquals("市场价：￥258.00", text(a, R.id.marketprice_tv));
		// 258.00 − 198.00 = 60.00.
		assertEquals("为您节省：￥60.00", text(a, R.id.marketprice_spare_tv));
		assertEquals("此商品每个订单限购6罐", text(a, R.id.productdetail_flag));
		// Image 1 of 3, counted from 1.
		assertEquals("1/3", text(a, R.id.index_word));
		// The id_iv_shuiyin overlay stays hidden while the product is in stock.
		assertEquals(View.GONE, a.findViewById(R.id.id_iv_shuiyin).getVisibility());
		assertTrue(a.findViewById(R.id.addtoshoppingcart_ll).isClickable());
		// the first review, its buyer's name masked
		View review = a.findViewById(R.id.include_comment_one);
		assertEquals("0************0", text(review.findViewById(R.id.id_tv_name)));
		assertEquals("宝宝很爱喝，物流也很快，会回购的。", text(review.findViewById(R.id.productcommentshow_describe_tv)));
		// 6 related products, the description page below
		ViewGroup related = (ViewGroup) a.findViewById(R.id.productdetail_gallery_ll);
		assertEquals(6, related.getChildCount());
		PullToRefreshWebView web = (PullToRefreshWebView) a.findViewById(R.id.productdetail_wb_down);
		// The web view loads the description from the server's ShopApi/Description path plus the
		// product id.
		assertEquals(TestServer.start().url() + "ShopApi/Description/101", shadowOf(web.getRefreshableView()).getLastLoadedUrl());

		// a picture opens the pictures full screen at its place
		ViewPager pager = (ViewPager) a.findViewById(R.id.product_vp);
		assertEquals(3, pager.getAdapter().getCount());
		// Clicking the first page's view launches the full-screen viewer with all 3 URLs.
		pager.getChildAt(0).performClick();
		Intent show = next();
		assertEquals(ProductDetailsShowImgActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(3, show.getStringArrayListExtra("imgUrls").size());
		// imgPosition counts from 0, so position 2 shows as 3/3.
		Activity pictures = Robolectric.buildActivity(ProductDetailsShowImgActivity.class, show.putExtra("imgPosition", 2)).setup().get();
		assertEquals("3/3", text(pictures, R.id.showimg_index_tv));
		assertEquals(3, ((ViewPager) pictures.findViewById(R.id.showimg_vp)).getAdapter().getCount());

		// a related product opens its own page
		related.getChildAt(0).findViewById(R.id.myindexgallery_iv).performClick();
		Intent other = next();
		assertEquals(ProductDetailsActivity.class.getName(), other.getComponent().getClassName());
		// The first related product is 102.
		assertEquals(102, other.getIntExtra("productId", -1));
	}

	@Test
	public void soldOutProductWithoutReviews() {
		ProductDetailsActivity a = open(105);
		assertEquals(View.VISIBLE, a.findViewById(R.id.id_iv_shuiyin).getVisibility());
		assertFalse("sold out: the add button stays disabled", a.findViewById(R.id.addtoshoppingcart_ll).isClickable());
		assertEquals("暂无评价", text(a, R.id.productdetail_commentnum_tv));
		// With no reviews, the more-reviews area and the purchase-limit notice are both hidden.
		assertEquals(View.GONE, a.findViewById(R.id.more_comment).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.productdetail_flag).getVisibility());
	}

	@Test
	public void runningFlashSaleShowsItsPriceAndBuyNow() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
		// countDownId, isTrailer and adurl together put the page in flash-sale mode.
		intent.putExtra("productId", 106).putExtra("countDownId", 1).putExtra("isTrailer", true).putExtra("adurl", "1");
		ProductDetailsActivity a = open(intent);
		assertEquals("￥59.00", text(a, R.id.saleprice_tv));
		// The spare line shows the regular price instead of a saving.
		assertEquals("海优购原价：￥79.50", text(a, R.id.marketprice_spare_tv));
		assertEquals("立即购买", text(a, R.id.productdetail_add_tv));
		// The label sits inside addtoshoppingcart_ll, so buying now uses the same click target as
		// adding to cart.
		assertEquals(a.findViewById(R.id.addtoshoppingcart_ll), a.findViewById(R.id.productdetail_add_tv).getParent());
		// The cart link is hidden in this mode.
		assertEquals(View.GONE, a.findViewById(R.id.shoppingcart_ll).getVisibility());
	}

	/**
	 * Overload for views outside an activity, such as adapter rows and included layouts.
	 */
	static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
