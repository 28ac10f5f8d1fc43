/*
 * Checks the product page's share panel and the reply each share target sends back. It also checks
 * that sharing stays off when the product never loads. share_ll2's reply comes through a started
 * WXEntryActivity, and share_ll4's through a listener on the main looper. share_ll5's reply comes
 * back as a new intent to the page itself, so the test keeps the ActivityController.
 */
package com.norlenia.hiyougo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;

/** Job 10: the product page's share panel, through the WeChat, QQ and Weibo stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareProductTest {

	@Before
	public void server() {
		TestServer.start();
		TestServer.reset();
	}

	@Test
	public void shareProduct() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("productId", 106);
		// The controller is kept so that newIntent can deliver share_ll5's reply to this same
		// activity.
		ActivityController<ProductDetailsActivity> controller = Robolectric.buildActivity(ProductDetailsActivity.class, open);
		ProductDetailsActivity page = controller.setup().get();
		// Only the detail load is awaited; sharing needs the product, not the reviews or related
		// products.
		TestServer.waitFor(() -> page.findViewById(R.id.productdetail_cp).getVisibility() == View.GONE);
		// shared_tv becomes clickable once the product has loaded.
		assertTrue(page.findViewById(R.id.shared_tv).isClickable());
		page.findViewById(R.id.shared_tv).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.productdetail_share_ll).getVisibility());

		// WeChat moments: the thumbnail is fetched, then WeChat answers to WXEntryActivity
		page.findViewById(R.id.share_ll2).performClick();
		// Peeks without taking the intent off the queue, so next() below still gets it.
		TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent wx = ProductDetailTest.next();
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		// Building the activity from that intent lets it handle the reply and show its toast.
		Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
		assertEquals(page.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());

		// QQ answers to the listener
		ShadowToast.reset();
		page.findViewById(R.id.share_ll4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());

		// Weibo answers with a new intent to the page
		page.findViewById(R.id.share_ll5).performClick();
		Intent weibo = ProductDetailTest.next();
		assertEquals(ProductDetailsActivity.class.getName(), weibo.getComponent().getClassName());
		// Delivers the reply through onNewIntent on the live page.
		controller.newIntent(weibo);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.share_cancel_tv).performClick();
		// Cancel hides the panel with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.productdetail_share_ll).getVisibility());
	}

	@Test
	public void noShareBeforeTheProductLoads() {
		TestServer.down();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("productId", 106);
		ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class, open).setup().get();
		// the page's requests run on AsyncTask's serial executor: wait until a task queued after them has run
		AtomicBoolean after = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> after.set(true));
		TestServer.waitFor(after::get);
		// Runs the toast that the failed requests posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		// With no product loaded, neither share nor service is enabled.
		assertFalse(page.findViewById(R.id.shared_tv).isClickable());
		assertFalse(page.findViewById(R.id.service_ll).isClickable());
	}
}
