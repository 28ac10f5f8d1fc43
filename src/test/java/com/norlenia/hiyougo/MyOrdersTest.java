/*
 * Robolectric tests that drive the order screens against the stub shop server, from list to
 * detail, cancel, delete, refund, receipt, tracking and review. Before each test the server is
 * reset, a user logs in, the user id is saved where the activities read it, and one shipping
 * address is added. Each test puts orders into the state it needs through the server's own API and
 * ShopServer's payOrder, shipOrder and closeOrder. It then builds each activity from the intent
 * the previous screen started and lets the async replies arrive through TestServer.waitFor. Screen
 * text and toasts are checked against server rows read back with serverRow or OrderInfo.
 */
package com.norlenia.hiyougo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.norlenia.hiyougo.ui.CommentActivity;
import com.norlenia.hiyougo.ui.CommentListActivity;
import com.norlenia.hiyougo.ui.MyIndexIndentActivity;
import com.norlenia.hiyougo.ui.OrderDetail2Activity;
import com.norlenia.hiyougo.ui.RouteActivity;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** Jobs 18-24: my orders by status, an order's detail, cancel and delete, refund, receipt, parcel tracking, reviews. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	/**
	 * Path prefix of the user-center endpoints, joined to server.url() by post().
	 */
	private static final String U = "moblie/MShop/UsersCenter/";
	private ShopServer server;
	private String userId;
	private Application app;

	@Before
	public void logInWithAnAddress() {
		server = TestServer.start();
		// reset() clears the stub server's state and calls up() again, undoing any down() an
		// earlier test in this class loader left behind.
		TestServer.reset();
		app = RuntimeEnvironment.getApplication();
		// The login reply's data is the user id; it is stored in the "user" preferences under
		// "userid" before any activity is built.
		userId = new JsonUtils().getDataForjson(post("moblie/Account/UserCenter/UserLogin", "userName", "08613800138000", "passWord", "12345678"));
		app.getSharedPreferences("user", 0).edit().putString("userid", userId).commit();
		// submitOrder takes the first address of this list, so every order in these tests ships to
		// this one.
		post(U + "AddShippAddress", "ShipName", "张三", "RegionId", "810101", "Address", "皇后大道1号", "CelPhone", "08613800138000",
				"Zipcode", "000000", "UserId", userId, "CardId", "");
	}

	/**
	 * Splits alternating name/value arguments: for ("a", "1", "b", "2") names = [a, b] and values
	 * = [1, 2]; a trailing odd argument is dropped by the integer division.
	 */
	private String post(String path, String... kv) {
		String[] names = new String[kv.length / 2], values = new String[kv.length / 2];
		for (int i = 0; i < names.length; i++) {
			names[i] = kv[2 * i];
			values[i] = kv[2 * i + 1];
		}
		// Uses server.url() directly rather than the hiyougo.server property, so the test's own
		// calls still reach the server after TestServer.down(); returns the raw JSON reply, not
		// just its data.
		return new JsonUtils().getJsonForPost(server.url() + path, names, values);
	}

	/** An order as the checkout submits it (OrderDetailActivity's fields); returns its id. */
	private String submitOrder(String... skus) {
		// Takes the ShippingId of the first address, which setUp always adds.
		String address = JsonParser.parseString(post(U + "ShippAddressList", "userId", userId)).getAsJsonObject()
				.getAsJsonArray("data").get(0).getAsJsonObject().get("ShippingId").getAsString();
		// Builds the SKU list one item each; for ("101_0", "103_0") it yields
		// [{"SKU":"101_0","Count":"1"},{"SKU":"103_0","Count":"1"}], with the closing bracket
		// added in the post below.
		StringBuilder json = new StringBuilder();
		for (String sku : skus)
			json.append(json.length() == 0 ? "[" : ",").append("{\"SKU\":\"").append(sku).append("\",\"Count\":\"1\"}");
		// The reply's data.OrderId is returned; the other fields are the fixed values this test
		// suite checks out with.
		return JsonParser.parseString(post("moblie/MShop/Order/SubmitOrder", "ShippingAddressId", address, "ShippingTypeId", "1",
				"ProSaleId", "", "jsonSkuStr", json + "]", "paymentModeId", "3", "couponCode", "", "orderRemark", "", "userId", userId)).getAsJsonObject()
				.getAsJsonObject("data").get("OrderId").getAsString();
	}

	/**
	 * Reads every order of the user (empty OrderStatus, rows 1 to 500) and returns the one with
	 * this id, or null when the server no longer has it, which the delete tests rely on.
	 */
	private JsonObject serverRow(String orderId) {
		for (com.google.gson.JsonElement e : JsonParser.parseString(post(U + "OrderList", "userId", userId, "OrderStatus", "", "startIndex", "1",
				"endIndex", "500")).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("Rows"))
			if (e.getAsJsonObject().get("OrderId").getAsString().equals(orderId)) return e.getAsJsonObject();
		return null;
	}

	/** The order list as MyIndexFragment's order counters start it (orderStatus "1".."4", "" for all). */
	private MyIndexIndentActivity openOrders(String orderStatus) {
		return openOrders(new Intent(app, MyIndexIndentActivity.class).putExtra("orderStatus", orderStatus));
	}

	/**
	 * A non-null adapter means the first list reply has arrived; the activity sets none before
	 * that.
	 */
	private MyIndexIndentActivity openOrders(Intent sent) {
		MyIndexIndentActivity list = Robolectric.buildActivity(MyIndexIndentActivity.class, sent).setup().get();
		TestServer.waitFor(() -> grid(list).getAdapter() != null);
		return list;
	}

	private static GridView grid(Activity list) {
		// The pull-to-refresh widget wraps the real GridView, whose adapter holds the order rows.
		return ((PullToRefreshGridView) list.findViewById(R.id.orderlist_lv)).getRefreshableView();
	}

	/** Row i of the order list as the adapter draws it now. */
	private static View row(Activity list, int i) {
		// A fresh view is drawn on each call, so after a state change the test calls row() again
		// instead of keeping an older view.
		GridView grid = grid(list);
		return grid.getAdapter().getView(i, null, grid);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private OrderDetail2Activity openDetail(MyIndexIndentActivity list, int position) {
		GridView grid = grid(list);
		// The list starts the detail for a result; the detail is built from that same intent so it
		// gets the list's extras.
		grid.performItemClick(row(list, position), position, position);
		Intent sent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(OrderDetail2Activity.class.getName(), sent.getComponent().getClassName());
		OrderDetail2Activity detail = Robolectric.buildActivity(OrderDetail2Activity.class, sent).setup().get();
		// Waits for the detail's product list, which appears only once the order detail reply has
		// come in.
		TestServer.waitFor(() -> ((AdapterView<?>) detail.findViewById(R.id.orderdetail2_orderlist_lv)).getAdapter() != null);
		return detail;
	}

	@Test
	public void seeMyOrdersByStatus() {
		// Two products in one unpaid order; the total checked below is for these two SKUs.
		String unpaid = submitOrder("101_0", "103_0");
		String paid = submitOrder("106_0");
		// Paid on the server only, so this order leaves the unpaid filter.
		server.payOrder(paid);

		// the My tab of the main screen (as after a login) counts them; its "待支付" counter opens the list
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("loginFlag", true))
				.setup().get();
		// The counters fill in from an async request; waiting on one of them ensures the other two
		// have loaded as well.
		TestServer.waitFor(() -> text(main, R.id.myindex_integral_tv4).equals("2"));
		assertEquals("1", text(main, R.id.myindex_integral_tv));
		assertEquals("1", text(main, R.id.myindex_integral_tv1));
		main.findViewById(R.id.id_order_type1).performClick();
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals(MyIndexIndentActivity.class.getName(), sent.getComponent().getClassName());
		MyIndexIndentActivity toPay = openOrders(sent);
		assertEquals(1, grid(toPay).getAdapter().getCount());
		View first = row(toPay, 0);
		assertEquals("待付款", text(first, R.id.orderlist_status_tv));
		assertEquals("共计2件商品", text(first, R.id.orderlist_ordersum_tv));
		// The row total includes freight, while the detail below shows goods and freight
		// separately.
		assertEquals("￥262", text(first, R.id.orderlist_price_tv)); // goods 247 + freight 15
		assertEquals("取消", text(first, R.id.orderlist_cancle_tv));
		assertEquals(View.VISIBLE, first.findViewById(R.id.orderlist_pay_tv).getVisibility());

		// the home tab's 订单 shortcut opens all of them
		main.findViewById(R.id.main_tab_home).performClick();
		// Lets the tab switch finish so the home fragment's views exist before the shortcut is
		// clicked.
		idle();
		main.findViewById(R.id.index_indent_tv).performClick();
		// This start goes through the application context, so it is read from the app's shadow and
		// not from main's.
		Intent allSent = shadowOf(app).getNextStartedActivity();
		assertEquals("", allSent.getStringExtra("orderStatus"));
		MyIndexIndentActivity all = openOrders(allSent);
		assertEquals(2, grid(all).getAdapter().getCount());
		// The newest order comes first: the paid one is row 0 and has no pay button, the unpaid
		// one is row 1.
		assertEquals("待发货", text(row(all, 0), R.id.orderlist_status_tv));
		assertEquals(View.GONE, row(all, 0).findViewById(R.id.orderlist_pay_tv).getVisibility());
		// orderList is the static copy of the last loaded list, and it gives the order id of row 1
		// without drawing that row.
		assertEquals(unpaid, MyIndexIndentActivity.orderList.getData().getRows().get(1).getOrderId());
	}

	@Test
	public void seeOneOrdersDetail() {
		submitOrder("101_0", "103_0");
		OrderDetail2Activity detail = openDetail(openOrders("1"), 0);
		assertEquals("未支付", text(detail, R.id.orderdetail2_orderstatus_tv));
		assertEquals("去支付", text(detail, R.id.orderdetail2_submitorder_tv));
		assertEquals("张三", text(detail, R.id.orderdetail2_consigneedetail_tv));
		assertEquals("香港 香港特别行政区 香港岛 中西区  皇后大道1号", text(detail, R.id.orderdetail2_address_tv));
		assertEquals("支付宝", text(detail, R.id.orderdetail2_modeofpayment_tv));
		assertEquals("￥247.00", text(detail, R.id.orderdetail_totelprice_tv));
		assertEquals("￥15.00", text(detail, R.id.orderdetail_freight_tv));
		assertEquals("￥262.00", text(detail, R.id.orderdetail2_total_tv));
		// The total's parent view holds its label as first child.
		View paid = (View) detail.findViewById(R.id.orderdetail2_total_tv).getParent(); // the amount stands after its label
		assertEquals("实付款：", ((TextView) ((android.view.ViewGroup) paid).getChildAt(0)).getText().toString());
		assertEquals("-￥0.00", text(detail, R.id.orderdetail_discount_tv));
		// The tracking arrow stays hidden for an unpaid order; openRoute expects it visible once
		// the order is paid.
		assertEquals(View.GONE, detail.findViewById(R.id.orderdetail2_next_iv).getVisibility());

		AdapterView<?> products = detail.findViewById(R.id.orderdetail2_orderlist_lv);
		ListAdapter adapter = (ListAdapter) products.getAdapter();
		assertEquals(2, adapter.getCount());
		View line = adapter.getView(1, null, products);
		assertEquals("有机婴儿米粉 225g", text(line, R.id.productlist_describe_tv));
		// The second product line belongs to SKU "103_0", so the product screen gets productId 103
		// as an int extra.
		products.performItemClick(line, 1, 1);
		Intent product = shadowOf(detail).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(103, product.getIntExtra("productId", 0));
	}

	@Test
	public void anOrderWithNoNetwork() {
		String id = submitOrder("101_0");
		MyIndexIndentActivity list = openOrders("1");
		// The list has already loaded, so its rows stay and only the detail's requests fail.
		TestServer.down();
		grid(list).performItemClick(row(list, 0), 0, 0);
		Intent sent = shadowOf(list).getNextStartedActivityForResult().intent;
		OrderDetail2Activity detail = Robolectric.buildActivity(OrderDetail2Activity.class, sent).setup().get();
		detail.findViewById(R.id.id_tv_order_customservice).performClick(); // the details never come
		// Although the detail reply never arrives, the price passed to customer service still
		// equals the Amount on the server row, with ￥ in front; serverRow still works because
		// post() bypasses down().
		assertEquals("￥" + serverRow(id).get("Amount").getAsString(), shadowOf(detail).getNextStartedActivity().getStringExtra("price_selected"));
		TestServer.afterEarlierTasks();
		// After every pending task has run and its failure has come back, the detail is still
		// open.
		assertFalse(detail.isFinishing());

		// Result code 0 on return makes the list reload, which fails while down.
		shadowOf(list).receiveResult(sent, 0, null); // back on the list, its reload fails too
		TestServer.afterEarlierTasks();
		grid(list).performItemClick(row(list, 0), 0, 0);
		// The failed reload keeps the old rows, and clicking one still sends the same orderId.
		assertEquals(id, shadowOf(list).getNextStartedActivityForResult().intent.getStringExtra("orderId"));
	}

	@Test
	public void cancelAnUnpaidOrderThenDeleteIt() {
		String id = submitOrder("101_0");
		MyIndexIndentActivity list = openOrders("");
		// On an unpaid row the left button is the cancel button, and it asks for confirmation
		// first.
		row(list, 0).findViewById(R.id.orderlist_cancle_tv).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您是否要取消该订单？", text(ask.getWindow().getDecorView(), R.id.custom_dialog_message));
		ask.findViewById(R.id.custom_dialog_positive).performClick();
		// A cancelled row turns its button into delete, with the status changed in the same
		// redraw.
		TestServer.waitFor(() -> text(row(list, 0), R.id.orderlist_cancle_tv).equals("删除订单"));
		assertFalse(ask.isShowing());
		assertEquals("订单已取消", text(row(list, 0), R.id.orderlist_status_tv));
		assertEquals("取消订单", serverRow(id).get("StatusName").getAsString());

		// Delete runs without a confirmation dialog, unlike cancel and refund.
		row(list, 0).findViewById(R.id.orderlist_cancle_tv).performClick();
		TestServer.waitFor(() -> grid(list).getAdapter().getCount() == 0);
		assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
		// serverRow returns null because the order is gone from the server.
		assertEquals(null, serverRow(id));
	}

	@Test
	public void cancelOrDeleteRefusedByTheServer() {
		String id = submitOrder("101_0");
		MyIndexIndentActivity list = openOrders("1");
		// The list still shows the order as unpaid, so the row offers 取消 although the server now
		// refuses it.
		server.payOrder(id); // paid meanwhile: the shop no longer lets it be cancelled
		row(list, 0).findViewById(R.id.orderlist_cancle_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		TestServer.waitFor(() -> "取消失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// A refused cancel leaves the row as it was, and the server keeps the paid status.
		assertEquals("取消", text(row(list, 0), R.id.orderlist_cancle_tv));
		assertEquals("待发货", serverRow(id).get("StatusName").getAsString());
	}

	@Test
	public void cancelRefundOrDeleteWithNoNetwork() {
		// Three orders in three states, listed newest first: row 0 unpaid (取消), row 1 paid and
		// closed (申请退款), row 2 cancelled (删除订单); the table below follows that order.
		post(U + "CancelOrder", "userId", userId, "orderId", submitOrder("101_0"));
		String closed = submitOrder("103_0");
		server.payOrder(closed);
		server.closeOrder(closed);
		submitOrder("106_0");
		MyIndexIndentActivity list = openOrders("");
		TestServer.down();
		String[][] buttons = { { "取消", "取消失败，请稍后再试" }, { "申请退款", "申请退款失败，请稍后再试" }, { "删除订单", "订单删除失败，请稍后再试" } };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(buttons[i][0], text(row(list, i), R.id.orderlist_cancle_tv));
			row(list, i).findViewById(R.id.orderlist_cancle_tv).performClick();
			// Only cancel and refund ask for confirmation; delete sends its request at once.
			if (i < 2) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
			String failed = buttons[i][1];
			TestServer.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
			// Each failure leaves the button label as it was.
			assertEquals(buttons[i][0], text(row(list, i), R.id.orderlist_cancle_tv));
		}
	}

	@Test
	public void requestARefund() {
		String id = submitOrder("101_0");
		server.payOrder(id);
		// A paid order that is then closed is the state whose row offers a refund.
		server.closeOrder(id);
		MyIndexIndentActivity list = openOrders("");
		View button = row(list, 0).findViewById(R.id.orderlist_cancle_tv);
		assertEquals("申请退款", ((TextView) button).getText().toString());
		button.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您是否要申请退款？", text(ask.getWindow().getDecorView(), R.id.custom_dialog_message));
		ask.findViewById(R.id.custom_dialog_positive).performClick();
		TestServer.waitFor(() -> text(row(list, 0), R.id.orderlist_cancle_tv).equals("已申请退款"));
		assertFalse(ask.isShowing());
		assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
		// The refund request leaves PaymentStatus "-1" on the server.
		assertEquals("-1", serverRow(id).get("PaymentStatus").getAsString());
		row(list, 0).findViewById(R.id.orderlist_cancle_tv).performClick(); // the label keeps the delete listener
		TestServer.waitFor(() -> "订单删除失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// The failed delete does not touch the refund state.
		assertEquals("-1", serverRow(id).get("PaymentStatus").getAsString());
	}

	@Test
	public void confirmReceipt() {
		String id = submitOrder("101_0");
		server.payOrder(id);
		server.shipOrder(id);
		// Status "3" lists the shipped order.
		MyIndexIndentActivity list = openOrders("3");
		OrderDetail2Activity detail = openDetail(list, 0);
		assertEquals("已成功付款", text(detail, R.id.orderdetail2_orderstatus_tv));
		TestServer.down(); // a first try without network changes nothing
		detail.findViewById(R.id.orderdetail2_submitorder_tv).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once the failed request has come back the button still offers receipt, so nothing
		// changed.
		TestServer.afterEarlierTasks();
		assertEquals("确认收货", text(detail, R.id.orderdetail2_submitorder_tv));
		TestServer.up();
		detail.findViewById(R.id.orderdetail2_submitorder_tv).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您是否要确认收货？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> text(detail, R.id.orderdetail2_submitorder_tv).equals("去评价"));
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		// The detail sets intentOrderFlag 1 in its result, which the list receives below.
		assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("intentOrderFlag", 0));
		assertEquals("已完成", serverRow(id).get("StatusName").getAsString());

		// back on the 待收货 list, which reloads empty
		shadowOf(list).receiveResult(new Intent(list, OrderDetail2Activity.class), shadowOf(detail).getResultCode(),
				shadowOf(detail).getResultIntent());
		TestServer.waitFor(() -> grid(list).getAdapter().getCount() == 0);
		// An empty list shows the nothing-here view.
		assertEquals(View.VISIBLE, list.findViewById(R.id.myindex_nothing).getVisibility());
	}

	@Test
	public void trackTheParcel() {
		String id = submitOrder("101_0");
		server.payOrder(id);
		server.shipOrder(id);
		OrderDetail2Activity detail = openDetail(openOrders("3"), 0);
		RouteActivity route = openRoute(detail, id);
		AdapterView<?> lines = route.findViewById(R.id.route_list_lv);
		TestServer.waitFor(() -> lines.getAdapter() != null);
		// The stub returns three tracking lines for a shipped order, with the newest line, which
		// mentions the waybill, first.
		assertEquals(3, lines.getAdapter().getCount());
		View now = ((ListAdapter) lines.getAdapter()).getView(0, null, lines);
		assertTrue(text(now, R.id.route_info_tv).contains("运单号SF"));
		assertEquals(View.GONE, route.findViewById(R.id.id_btn_pcg1).getVisibility()); // one parcel: no parcel tabs
		assertFalse(route.isFinishing());
	}

	@Test
	public void trackAParcelNotYetShipped() {
		String id = submitOrder("101_0");
		server.payOrder(id);
		// Status "2" lists a paid order that has not shipped yet, which has no tracking data.
		OrderDetail2Activity detail = openDetail(openOrders("2"), 0);
		RouteActivity route = openRoute(detail, id);
		// The route screen closes itself once the empty tracking reply arrives.
		TestServer.waitFor(route::isFinishing);
		assertEquals("没有物流信息", ShadowToast.getTextOfLatestToast());
	}

	private RouteActivity openRoute(OrderDetail2Activity detail, String id) {
		View next = detail.findViewById(R.id.orderdetail2_next_iv);
		// The arrow is visible for paid orders, and tapping it passes the order id to the route
		// screen.
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		Intent sent = shadowOf(detail).getNextStartedActivity();
		assertEquals(id, sent.getStringExtra("orderId"));
		return Robolectric.buildActivity(RouteActivity.class, sent).setup().get();
	}

	/** A finished order's list row "评价晒单" opens the lines to review; the first one is reviewed. */
	private CommentActivity openReview(String id) {
		// The order is moved through pay, ship and CompleteOrder so it shows under status "4" with
		// the review button.
		server.payOrder(id);
		server.shipOrder(id);
		post(U + "CompleteOrder", "userId", userId, "orderId", id);
		MyIndexIndentActivity list = openOrders("4");
		View button = row(list, 0).findViewById(R.id.orderlist_cancle_tv);
		assertEquals("评价晒单", ((TextView) button).getText().toString());
		button.performClick();
		Intent sent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(CommentListActivity.class.getName(), sent.getComponent().getClassName());
		CommentListActivity lines = Robolectric.buildActivity(CommentListActivity.class, sent).setup().get();
		AdapterView<?> lv = lines.findViewById(R.id.commentlist_lv);
		TestServer.waitFor(() -> lv.getAdapter() != null);
		// The first line of the review list is the order's first product.
		lv.performItemClick(((ListAdapter) lv.getAdapter()).getView(0, null, lv), 0, 0);
		Intent review = shadowOf(lines).getNextStartedActivityForResult().intent;
		assertEquals(CommentActivity.class.getName(), review.getComponent().getClassName());
		return Robolectric.buildActivity(CommentActivity.class, review).setup().get();
	}

	@Test
	public void reviewABoughtProduct() {
		String id = submitOrder("101_0");
		CommentActivity review = openReview(id);
		((RatingBar) review.findViewById(R.id.comment_rb)).setRating(4);
		((EditText) review.findViewById(R.id.per_personalizedsignature_et)).setText("奶粉很好，宝宝爱喝，会回购的。");
		review.findViewById(R.id.comment_commit_tv).performClick();
		TestServer.waitFor(review::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("评价成功"));
		// The first OrderDetails line of the order now carries IsReview "1", and the text appears
		// in the product's comments.
		JsonObject line = JsonParser.parseString(post(U + "OrderInfo", "orderId", id)).getAsJsonObject().getAsJsonObject("data")
				.getAsJsonArray("OrderDetails").get(0).getAsJsonObject();
		assertEquals("1", line.get("IsReview").getAsString());
		assertTrue(post("moblie/MShop/Product/ProductComments", "productId", "101").contains("奶粉很好，宝宝爱喝，会回购的。"));
	}

	@Test
	public void reviewListWithOneLineReviewed() {
		String id = submitOrder("101_0", "103_0");
		server.payOrder(id);
		server.shipOrder(id);
		post(U + "CompleteOrder", "userId", userId, "orderId", id);
		// Product 101 is reviewed through the API directly, and "0" is the reply this stub gives
		// on success; only the second line stays open for review.
		assertEquals("0", post("Api/AjAxPReview", "PReviewjson", "[{\"pid\":\"101\",\"userId\":\"" + userId + "\",\"orderId\":\"" + id
				+ "\",\"contentval\":\"奶粉很好，宝宝爱喝，会回购的。\",\"score\":\"5\"}]"));
		CommentListActivity lines = Robolectric.buildActivity(CommentListActivity.class,
				new Intent(app, CommentListActivity.class).putExtra("orderId", id)).setup().get();
		AdapterView<?> lv = lines.findViewById(R.id.commentlist_lv);
		TestServer.waitFor(() -> lv.getAdapter() != null);
		ListAdapter adapter = (ListAdapter) lv.getAdapter();
		View reviewed = adapter.getView(0, null, lv);
		assertEquals("已评价", text(reviewed, R.id.commentlist_bt));
		assertEquals("评价", text(adapter.getView(1, reviewed, lv), R.id.commentlist_bt)); // a recycled row

		lv.performItemClick(adapter.getView(1, null, lv), 1, 1);
		Intent review = shadowOf(lines).getNextStartedActivityForResult().intent;
		// The review screen's result makes the list reload, which fails while down.
		TestServer.down(); // back from the review screen, the reload fails
		shadowOf(lines).receiveResult(review, 0, null);
		TestServer.afterEarlierTasks();
		lv.performItemClick(adapter.getView(1, null, lv), 1, 1);
		assertEquals(CommentActivity.class.getName(), shadowOf(lines).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void reviewNeedsStarsAndTenToOneHundredFiftyCharacters() {
		CommentActivity review = openReview(submitOrder("101_0"));
		EditText content = review.findViewById(R.id.per_personalizedsignature_et);
		View commit = review.findViewById(R.id.comment_commit_tv);
		content.setText("奶粉很好，宝宝爱喝，会回购的。");
		commit.performClick();
		// The rating is checked before the text, so a valid text with no stars gives the star
		// toast.
		assertEquals("请选择星评！", ShadowToast.getTextOfLatestToast());
		((RatingBar) review.findViewById(R.id.comment_rb)).setRating(5);
		// 9 characters, one below the minimum, and 151 characters, one above the maximum: a
		// 151-element char array of '\0' with each '\0' replaced.
		for (String bad : new String[] { "很好很好很好很好很", new String(new char[151]).replace('\0', '好') }) {
			content.setText(bad);
			commit.performClick();
			assertEquals("评论的字数长度与限制不符", ShadowToast.getTextOfLatestToast());
		}
		// Lets any posted work run; the screen stays open because neither invalid review was sent.
		idle();
		assertFalse(review.isFinishing());
	}
}
