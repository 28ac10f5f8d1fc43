/*
 * Follows a product's reviews from the product page to the review list and on to a review's
 * photos. It also checks that the list screen stays open when the server is down. Each screen is
 * built by hand from the intent the previous screen started, taken off the queue by
 * ProductDetailTest.next.
 */
package com.norlenia.hiyougo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.ui.ImageActivity;
import com.norlenia.hiyougo.ui.ProductCommentShowActivity;

/** Job 8: a product's reviews, from the product page's "more reviews" button, and a review's photos. */
@RunWith(RobolectricTestRunner.class)
public class ProductReviewsTest {

	@Before
	public void server() {
		TestServer.start();
		TestServer.reset();
	}

	@Test
	public void readProductReviews() {
		ProductDetailsActivity page = ProductDetailTest.open(101);
		// Product 101 has a review, so the more-reviews area is shown.
		assertEquals(View.VISIBLE, page.findViewById(R.id.more_comment).getVisibility());
		page.findViewById(R.id.id_btn_more).performClick();
		Intent intent = ProductDetailTest.next();
		assertEquals(ProductCommentShowActivity.class.getName(), intent.getComponent().getClassName());
		// The review screen takes productId as a String, unlike the product page's int extra.
		assertEquals("101", intent.getStringExtra("productId"));

		Activity reviews = Robolectric.buildActivity(ProductCommentShowActivity.class, intent).setup().get();
		ListView list = (ListView) reviews.findViewById(R.id.productcommentshow_lv);
		// The adapter appears only after the reviews reply has arrived.
		TestServer.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("0************0", ProductDetailTest.text(row.findViewById(R.id.productcommentshow_username_tv)));
		assertEquals("宝宝很爱喝，物流也很快，会回购的。", ProductDetailTest.text(row.findViewById(R.id.productcommentshow_describe_tv)));

		// the second photo opens the photos full screen there
		ViewGroup photos = (ViewGroup) row.findViewById(R.id.productcommentshow_gallery_ll);
		assertEquals(2, photos.getChildCount());
		// Clicks the second of the review's two photos; the viewer's index counts from 0.
		photos.getChildAt(1).findViewById(R.id.galleryforcomment_iv).performClick();
		Intent show = ProductDetailTest.next();
		assertEquals(ImageActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(1, show.getIntExtra("index", -1));
		Activity image = Robolectric.buildActivity(ImageActivity.class, show).setup().get();
		// Index 1 shows as 2/2, and the pager starts on that page.
		assertEquals("2/2", ProductDetailTest.text(image, R.id.showimg_index_tv));
		assertEquals(1, ((ViewPager) image.findViewById(R.id.showimg_vp)).getCurrentItem());
	}

	@Test
	public void reviewsWithNoNetwork() {
		TestServer.down();
		// The intent names no component; buildActivity supplies the class.
		Activity reviews = Robolectric.buildActivity(ProductCommentShowActivity.class, new Intent().putExtra("productId", "101")).setup().get();
		// Waits until the tasks queued before this call have run, so the failed request has been
		// handled.
		TestServer.afterEarlierTasks();
		// A failed load leaves the screen open.
		assertFalse(reviews.isFinishing());
	}
}
