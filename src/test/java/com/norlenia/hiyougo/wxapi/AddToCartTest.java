/*
 * Drives the product page's add-to-cart button under Robolectric and checks the local cart
 * database, the badge count and the per-order limit. Each test resets TestServer first and logs in
 * through KeepFavouritesTest.logIn where needed. It then opens a page with ProductDetailTest.open
 * and reads rows back with cart(). The rows live in a KJDB database on the device, not on the
 * server.
 */
package com.norlenia.hiyougo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.productsbean.ProductCart;
import com.norlenia.hiyougo.ui.LoginActivity;
import com.norlenia.hiyougo.ui.ShoppingCartActivity;

/** Job 12: add to the local cart from the product page, with the badge and the per-order limit. */
@RunWith(RobolectricTestRunner.class)
public class AddToCartTest {

	/**
	 * Runs before each test, so server-side state from one test cannot leak into the next.
	 */
	@Before
	public void server() {
		TestServer.start();
		TestServer.reset();
	}

	static List<ProductCart> cart() {
		// Opens the same productcart.db the page writes to and returns every ProductCart row, in
		// the order findAll gives them.
		return KJDB.create(RuntimeEnvironment.getApplication(), "productcart.db", true).findAll(ProductCart.class);
	}

	static void add(ProductDetailsActivity page) {
		page.findViewById(R.id.addtoshoppingcart_ll).performClick();
		// The click's UI work is posted to the main looper; idling runs it, so the toast, badge
		// and row exist before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addToCart() {
		KeepFavouritesTest.logIn();
		ProductDetailsActivity page = ProductDetailTest.open(107);
		add(page);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", page.badge.getText().toString());
		ProductCart row = cart().get(0);
		assertEquals(107, row.getProductId());
		assertEquals("资生堂红腰子精华面霜 50ml", row.getProductName());
		assertEquals(560.0, row.getSalePrice(), 0);
		// A limit count of 2 is why exactly two adds go through below.
		assertEquals(2, row.getLimitCount());
		add(page);
		assertEquals("2", page.badge.getText().toString());
		assertEquals("已选2瓶", ProductDetailTest.text(page, R.id.pruducts_number_tv));
		// the limit is 2 × 1
		add(page);
		assertEquals("所选商品超过了限定数量", ShadowToast.getTextOfLatestToast());
		// The refused third add leaves the quantity at 2.
		assertEquals(2, cart().get(0).getProductNum());

		page.findViewById(R.id.shoppingcart_ll).performClick();
		// next() takes the queued start off, and it must be the cart screen that shoppingcart_ll
		// launched.
		assertEquals(ShoppingCartActivity.class.getName(), ProductDetailTest.next().getComponent().getClassName());
	}

	@Test
	public void alreadyInCartCountsUpItsOwnRow() {
		KeepFavouritesTest.logIn();
		add(ProductDetailTest.open(107));
		add(ProductDetailTest.open(104));
		// the cart's last row is 104 now; adding 107 again must count up 107's row and leave its name
		add(ProductDetailTest.open(107));
		List<ProductCart> rows = cart();
		assertEquals(2, rows.size());
		// Rows keep insertion order: 107 first, 104 second.
		assertEquals(107, rows.get(0).getProductId());
		assertEquals("资生堂红腰子精华面霜 50ml", rows.get(0).getProductName());
		assertEquals(2, rows.get(0).getProductNum());
		assertEquals(104, rows.get(1).getProductId());
		assertEquals(1, rows.get(1).getProductNum());
	}

	@Test
	public void loginFirstAndOutsideTheSaleWindow() {
		ProductDetailsActivity page = ProductDetailTest.open(104);
		add(page);
		// With no logged-in user, the add starts the login screen for a result and writes nothing
		// to the cart.
		Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("index", login.getStringExtra("index"));
		assertEquals(0, cart().size());

		KeepFavouritesTest.logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
				.putExtra("productId", 104).putExtra("notTrailer", true);
		page = ProductDetailTest.open(intent);
		add(page);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("非活动期间，不能享受特价哦", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's add is posted like a normal click, so the looper is idled before
		// reading the cart.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, cart().size());
		// The badge reads 1 because the attempt made before logging in added nothing.
		assertEquals("1", page.badge.getText().toString());
	}
}
