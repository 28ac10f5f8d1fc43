/*
 * Tests the cart tab, the order screen, flash-sale buy-now, coupon choice and payment against the
 * stub ShopServer. The tests share state across several stores. The cart rows live in the KJDB
 * database "productcart.db", and OrderDetailActivity keeps a static jsonSKUs list. The logged-in
 * user id sits under "userid" in the "user" preferences, and the WeChat and Alipay classes carry
 * static paidByTest flags. setUp and unpay reset the cart, the SKU list and both flags around
 * every test. Tests set up data by posting straight to the server's form endpoints through post,
 * for login and addresses, and by writing cart rows with cart. They then click through screens
 * with click and follow each started activity with next, checkout or submit. Finally, they read
 * server state back through onlyOrder and post to confirm what a flow stored.
 */
package com.norlenia.hiyougo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlenia.hiyougo.MainActivity;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.ProductCart;
import com.norlenia.hiyougo.productsbean.SubmitOrder;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;
import com.norlenia.hiyougo.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** Jobs 13-17: the cart tab, checkout, a flash sale bought at once, a coupon at checkout, paying. */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutAndPayTest {

    /**
     * Started once for the class; each test only resets it in setUp.
     */
    private static ShopServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by login. JUnit builds a new instance per test, so it is null in any test that does not
     * log in.
     */
    private String userId;

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
    }

    @Before
    public void setUp() {
        TestServer.reset();
        // The static SKU list would otherwise carry one test's checkout into the next.
        OrderDetailActivity.jsonSKUs.clear();
        // Removes every row with a positive productId, which covers all rows cart writes, so each
        // test starts with an empty cart.
        KJDB.create(app, "productcart.db", true).deleteByWhere(ProductCart.class, "productId > 0");
    }

    @After
    public void unpay() {
        // Both flags are static; leaving one true would make payments succeed in later tests.
        WXAPIFactory.paidByTest = false;
        PayTask.paidByTest = false;
    }

    private static JsonObject post(String path, String... form) {
        // Splits form into alternating key and value pairs. For example, ("a","1","b","2") gives
        // keys [a,b] and values [1,2], and an odd trailing item is dropped by the integer
        // division.
        String[] keys = new String[form.length / 2], values = new String[form.length / 2];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = form[2 * i];
            values[i] = form[2 * i + 1];
        }
        // Posts to the app URL plus path through JsonUtils.getJsonForPost and parses the reply as
        // one JSON object; a reply that is not an object throws.
        return JsonParser.parseString(new JsonUtils().getJsonForPost(Constants.getAppUrl() + path, keys, values)).getAsJsonObject();
    }

    /** The demo user logs in; with an address in Shenzhen unless told otherwise. */
    private void login(boolean withAddress) {
        // The "data" field of the login reply is the user id, and it is written with commit so the
        // value is stored before any screen starts.
        userId = post("moblie/Account/UserCenter/UserLogin", "userName", "08613800138000", "passWord", "12345678").get("data").getAsString();
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("userid", userId).commit();
        // The address belongs to the same user and is in region 440305; submitRefusals adds the
        // same address by hand after a start without one.
        if (withAddress)
            post("moblie/MShop/UsersCenter/AddShippAddress", "ShipName", "张三", "RegionId", "440305", "Address", "科技园1号",
                    "CelPhone", "08613800138000", "Zipcode", "518000", "UserId", userId, "CardId", "");
    }

    /**
     * Writes one cart row: the SKU is productId plus "_0", so 101 gives "101_0", and the image URL
     * points at the server's storage path.
     */
    private void cart(int productId, String name, double price, int stock, int limit, double weight, int num) {
        ProductCart c = new ProductCart();
        c.setProductId(productId);
        c.setProductName(name);
        c.setSKU(productId + "_0");
        c.setSalePrice(price);
        c.setStock(stock);
        c.setLimitCount(limit);
        c.setWeight(weight);
        c.setImgUrl(Constants.getAppUrl() + "Storage/p/{0}p" + productId + "_1.png");
        c.setProductNum(num);
        KJDB.create(app, "productcart.db", true).save(c);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the click's posted work, so toasts, text and started intents are in place
        // when the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen as a user meets it: the home tab's pop-up ad appears and is closed, then the cart tab. */
    private MainActivity cartTab(ActivityController<MainActivity> screen) {
        // Waits for the pop-up ad and dismisses it before opening the cart tab. Taking the
        // controller lets a test pause and resume the same screen afterwards.
        MainActivity main = screen.setup().get();
        TestServer.waitFor(() -> main.getFragmentManager().findFragmentByTag("MyPicDialog") != null);
        ((DialogFragment) main.getFragmentManager().findFragmentByTag("MyPicDialog")).dismiss();
        click(main, R.id.main_tab_cart);
        return main;
    }

    private MainActivity cartTab() {
        return cartTab(Robolectric.buildActivity(MainActivity.class));
    }

    private static String badge(MainActivity main) {
        // The badge is the second child of the cart tab's parent; when it is not VISIBLE it reads
        // as "", so "" means no badge is shown.
        View b = ((ViewGroup) main.findViewById(R.id.main_tab_cart).getParent()).getChildAt(1);
        return b.getVisibility() == View.VISIBLE ? ((TextView) b).getText().toString() : "";
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Checks the intent's target before building an activity from it; a missing start fails on
        // getComponent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Cart tab, checkout, and the order screen with its address and freight loaded. */
    private OrderDetailActivity checkout() {
        MainActivity main = cartTab();
        click(main, R.id.shoppingcart_payment_tv);
        final OrderDetailActivity order = next(OrderDetailActivity.class);
        // The freight text starts with ￥ once the order screen's loads have filled it.
        TestServer.waitFor(() -> text(order, R.id.orderdetail_freight_tv).startsWith("￥"));
        return order;
    }

    private <T extends Activity> T submit(OrderDetailActivity order, Class<T> then) {
        click(order, R.id.submitorder_tv);
        // The wait ends when orderdetail_hyg_tv is no longer VISIBLE, which these tests use as the
        // end of a submit. A null then reads no intent, for refusals that stay on the order
        // screen.
        TestServer.waitFor(() -> order.findViewById(R.id.orderdetail_hyg_tv).getVisibility() != View.VISIBLE);
        return then == null ? null : next(then);
    }

    private JsonObject onlyOrder() {
        // Lists all of the user's orders over indexes 1 to 500. The single-row assertion fails if
        // a flow stored more than one order.
        JsonObject data = post("moblie/MShop/UsersCenter/OrderList", "userId", userId, "OrderStatus", "", "startIndex", "1", "endIndex", "500")
                .getAsJsonObject("data");
        assertEquals(1, data.getAsJsonArray("Rows").size());
        return data.getAsJsonArray("Rows").get(0).getAsJsonObject();
    }

    @Test
    public void manageTheCart() {
        login(true);
        cart(101, "爱他美婴儿奶粉1段 800g", 198, 50, 6, 1.0, 1);
        cart(103, "有机婴儿米粉 225g", 49, 80, 10, 0.3, 2);
        MainActivity main = cartTab();
        // The badge counts quantities, 1 + 2 = 3, and the total is 198 + 2 × 49 = 296.
        assertEquals("3", badge(main));
        assertEquals("总计:￥296.00", text(main, R.id.total_tv));
        TestServer.waitFor(() -> text(main, R.id.total_append_coupon).length() > 0);
        // At 296 the hint says 4.00 more unlocks the 50.00 coupon, i.e. a 300 threshold.
        assertEquals("还差4.00元就可以使用50.00元的优惠劵", text(main, R.id.total_append_coupon));
        assertEquals(View.GONE, main.findViewById(R.id.Shoppingcart_null_ll).getVisibility());

        ListView rows = (ListView) main.findViewById(R.id.shoppingcart_lv);
        // Measuring and laying out at 480 × 800 gives the list real child views, so getChildAt
        // returns rows whose buttons act on the cart.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // One more of row 1, the 49 item, gives 296 + 49 = 345 and a badge of 4, and passing 300
        // hides the coupon hint.
        rows.getChildAt(1).findViewById(R.id.numberadd_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("总计:￥345.00", text(main, R.id.total_tv));
        assertEquals("4", badge(main));
        assertEquals(View.GONE, main.findViewById(R.id.total_append_coupon_layout).getVisibility());
        assertFalse(main.findViewById(R.id.total_append_coupon).isShown());

        // Deleting row 0, the 198 item, through the confirm dialog leaves 345 − 198 = 147 and a
        // badge of 3.
        rows.getChildAt(0).findViewById(R.id.delete_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("总计:￥147.00", text(main, R.id.total_tv));
        assertEquals("3", badge(main));

        // Unchecking the only row makes the total 0, and checkout then only toasts 请选择商品.
        rows.getChildAt(0).findViewById(R.id.flagCB).performClick();
        assertEquals("总计:￥0.00", text(main, R.id.total_tv));
        click(main, R.id.shoppingcart_payment_tv);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // Select-all restores the row, so checkout starts with the total text as "totalprice" and
        // Flagshop "9".
        click(main, R.id.cartflagall_cb);
        click(main, R.id.shoppingcart_payment_tv);
        Intent checkout = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("9", checkout.getStringExtra("Flagshop"));
        assertEquals("总计:￥147.00", checkout.getStringExtra("totalprice"));
    }

    @Test
    public void cartAtItsStockWhileTheCouponsFail() {
        login(false);
        // Stock is 2 with 2 already in the cart; no address is added and the server is down, so
        // the coupon request fails.
        cart(103, "有机婴儿米粉 225g", 49, 2, 0, 0.3, 2);
        TestServer.down();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_cart);
        // the coupon request runs on AsyncTask's serial executor: wait until a task queued after it has run
        java.util.concurrent.atomic.AtomicBoolean after = new java.util.concurrent.atomic.AtomicBoolean();
        // This task is queued on the same serial executor after the coupon request, so it runs
        // only once that request is done. The idle then delivers the request's result to the main
        // thread.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> after.set(true));
        TestServer.waitFor(after::get);
        shadowOf(Looper.getMainLooper()).idle();
        // The total, 2 × 49 = 98, still shows although the coupon request failed.
        assertEquals("总计:￥98.00", text(main, R.id.total_tv));

        ListView rows = (ListView) main.findViewById(R.id.shoppingcart_lv);
        // A third unit would exceed stock 2, so the add toasts and the stored count stays 2.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.numberadd_tv).performClick();
        assertEquals("所选商品数目超出库存", ShadowToast.getTextOfLatestToast());
        assertEquals(2, KJDB.create(app, "productcart.db", true).findAll(ProductCart.class).get(0).getProductNum());
    }

    @Test
    public void emptyCartAndLoggedOutCheckout() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = cartTab(screen);
        // With no rows the empty-cart layout shows and there is no badge.
        assertEquals(View.VISIBLE, main.findViewById(R.id.Shoppingcart_null_ll).getVisibility());
        assertEquals("", badge(main));
        // Checkout while logged out starts LoginActivity with "shop" under "SHOP" instead of the
        // order screen.
        click(main, R.id.shoppingcart_payment_tv);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("shop", login.getStringExtra("SHOP"));

        // the product page adds a row while the main screen waits behind it
        cart(112, "瑞士黑巧克力 100g", 25, 200, 0, 0.1, 2);
        // Pausing and resuming re-reads the cart for the badge, giving 2. Switching tabs refreshes
        // the total to 2 × 25 = 50.
        screen.pause().resume();
        assertEquals("2", badge(main));
        click(main, R.id.main_tab_home);
        click(main, R.id.main_tab_cart);
        assertEquals("总计:￥50.00", text(main, R.id.total_tv));
    }

    @Test
    public void submitAnOrder() {
        login(true);
        cart(101, "爱他美婴儿奶粉1段 800g", 198, 50, 6, 1.0, 1);
        cart(103, "有机婴儿米粉 225g", 49, 80, 10, 0.3, 2);
        OrderDetailActivity order = checkout();
        // The order screen shows the stored address, three items, direct cross-border shipping and
        // freight 15, so the total is 296 + 15 = 311.
        assertEquals("张三", text(order, R.id.addressconsignee_detail_tv));
        assertEquals("共计3件商品", text(order, R.id.ordersum_tv));
        assertEquals("跨境直邮", text(order, R.id.modeofdistribution_tv));
        assertEquals("￥15.00", text(order, R.id.orderdetail_freight_tv));
        assertEquals("实付款：￥311.00", text(order, R.id.total_tv));
        click(order, R.id.orderdetail_productshow_ll);
        // The product list screen has one row per cart row, two here.
        assertEquals(2, next(OrderDetailProductListActivity.class).productlist_lv.getAdapter().getCount());
        click(order, R.id.orderdetail_address_ll);
        // The address row opens an address screen flagged isOrderDetail.
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("isOrderDetail", false));
        // each pay box stands in its own choice row and follows the row's tap
        android.widget.CheckBox alipay = (android.widget.CheckBox) order.findViewById(R.id.alipay_cb_ord);
        android.widget.CheckBox wxpay = (android.widget.CheckBox) order.findViewById(R.id.wxpay_cb_ord);
        // Each pay box must sit directly inside its choice row.
        assertEquals(order.findViewById(R.id.choice_zhifubao_ord), alipay.getParent());
        assertEquals(order.findViewById(R.id.choice_weinxin_ord), wxpay.getParent());
        assertFalse(order.findViewById(R.id.alipay_cb).isShown());
        assertTrue(alipay.isShown() && alipay.isChecked() && !wxpay.isChecked());
        // Tapping a row checks its box and unchecks the other, so only one payment choice is ever
        // checked.
        click(order, R.id.choice_weinxin_ord);
        assertTrue(wxpay.isChecked() && !alipay.isChecked());
        click(order, R.id.choice_zhifubao_ord);
        assertTrue(alipay.isChecked() && !wxpay.isChecked());
        click(order, R.id.choice_weinxin_ord);

        // The order's amount, 296.00, excludes freight, while totalPriceFinal, 311, includes it.
        // The body joins product names with commas, and paymentId "6" follows the last choice,
        // WeChat.
        OrderPayActivity pay = submit(order, OrderPayActivity.class);
        assertEquals("296.00", ((SubmitOrder) pay.getIntent().getSerializableExtra("order")).getAmount());
        assertEquals(311.0, pay.getIntent().getDoubleExtra("totalPriceFinal", 0), 0.001);
        assertEquals("爱他美婴儿奶粉1段 800g,有机婴儿米粉 225g", pay.getIntent().getStringExtra("body"));
        assertEquals("6", pay.getIntent().getStringExtra("paymentId"));
        assertTrue(((android.widget.CheckBox) pay.findViewById(R.id.orderpay_wxpay_cb)).isChecked());
        // A successful submit empties the cart table. The server stores the order as 待付款 with
        // 311.00 and 微信支付.
        assertTrue(KJDB.create(app, "productcart.db", true).findAll(ProductCart.class).isEmpty());
        JsonObject stored = onlyOrder();
        assertEquals("待付款", stored.get("StatusName").getAsString());
        assertEquals("311.00", stored.get("Amount").getAsString());
        assertEquals("微信支付", stored.get("PaymentTypeName").getAsString());
    }

    @Test
    public void priceChangedSinceAddedToCart() {
        login(true);
        // The row was saved at 188 while the server prices this product at 198.
        cart(101, "爱他美婴儿奶粉1段 800g", 188, 50, 6, 1.0, 1);
        OrderPayActivity pay = submit(checkout(), OrderPayActivity.class);
        // Submit still goes on to the pay screen, but it toasts about the price change and pays
        // the server's 198.
        assertEquals("商品价格已经变动，请确认后再付款！", ShadowToast.getTextOfLatestToast());
        assertEquals(198.0, pay.getIntent().getDoubleExtra("totalPriceFinal", 0), 0.001);
    }

    @Test
    public void submitRefusals() {
        // With no address, the order screen toasts 请添加地址 and then refuses submit with 请选择收货地址.
        login(false);
        cart(101, "爱他美婴儿奶粉1段 800g", 198, 50, 6, 1.0, 1);
        MainActivity main = cartTab();
        click(main, R.id.shoppingcart_payment_tv);
        OrderDetailActivity order = next(OrderDetailActivity.class);
        TestServer.waitFor(() -> "请添加地址".equals(ShadowToast.getTextOfLatestToast()));
        click(order, R.id.submitorder_tv);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        // Once an address exists, each refusal below uses a new one-product cart.
        post("moblie/MShop/UsersCenter/AddShippAddress", "ShipName", "张三", "RegionId", "440305", "Address", "科技园1号",
                "CelPhone", "08613800138000", "Zipcode", "518000", "UserId", userId, "CardId", "");
        KJDB db = KJDB.create(app, "productcart.db", true);
        db.deleteByWhere(ProductCart.class, "productId > 0");
        // Stock 0: submit shows a dialog naming the product.
        cart(105, "花王纸尿裤 L54", 99, 0, 0, 1.5, 1);
        OrderDetailActivity order2 = checkout();
        submit(order2, null);
        // The back button closes this order screen before the next checkout.
        TextView alert = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_context_tv);
        assertEquals("[花王纸尿裤 L54]库存不足，您可以先购买其他商品", alert.getText().toString());
        click(order2, R.id.orderdetail_back);

        db.deleteByWhere(ProductCart.class, "productId > 0");
        // Three of a product limited to 2 per order is refused with a quantity toast.
        cart(107, "资生堂红腰子精华面霜 50ml", 560, 12, 2, 0.3, 3);
        OrderDetailActivity order3 = checkout();
        submit(order3, null);
        assertEquals("有商品数量超出限额，请检查商品数量！", ShadowToast.getTextOfLatestToast());
        click(order3, R.id.orderdetail_back);

        db.deleteByWhere(ProductCart.class, "productId > 0");
        // 3 × 420 = 1260 is over the 1000 customs cap, so submit is refused.
        cart(108, "伊索香芹籽面霜 60ml", 420, 8, 0, 0.3, 3);
        submit(checkout(), null);
        assertEquals("根据海关43号令，个人物品邮寄进境申报不得超过1000元！", ShadowToast.getTextOfLatestToast());
        // A refusal leaves the cart row and its count of 3 untouched.
        assertEquals(3, db.findAll(ProductCart.class).get(0).getProductNum());
    }

    @Test
    public void checkoutWithNoNetwork() {
        login(true);
        cart(101, "爱他美婴儿奶粉1段 800g", 198, 50, 6, 1.0, 1);
        MainActivity main = cartTab();
        // The server goes down after the cart tab has loaded, so only the order screen's own
        // requests fail, and it acts as if no address exists.
        TestServer.down();
        click(main, R.id.shoppingcart_payment_tv);
        OrderDetailActivity order = next(OrderDetailActivity.class);
        TestServer.afterEarlierTasks();
        assertEquals("请添加地址", ShadowToast.getTextOfLatestToast()); // no address came
        click(order, R.id.submitorder_tv);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyAFlashSaleItemNow() {
        login(true);
        // These are the same extras the home countdown row sends for product 106.
        Intent product = new Intent(app, ProductDetailsActivity.class).putExtra("productId", 106).putExtra("countDownId", 1)
                .putExtra("adurl", "1").putExtra("isTrailer", true);
        ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class, product).setup().get();
        // The wait ends when the page offers 立即购买 and the price starts with ￥5, the sale price
        // rather than the normal one.
        TestServer.waitFor(() -> text(page, R.id.productdetail_add_tv).equals("立即购买") && text(page, R.id.saleprice_tv).startsWith("￥5"));
        // Buy-now goes straight to the order screen without writing a cart row.
        click(page, R.id.addtoshoppingcart_ll);
        final OrderDetailActivity order = next(OrderDetailActivity.class);
        TestServer.waitFor(() -> text(order, R.id.orderdetail_freight_tv).startsWith("￥"));
        assertEquals("1", text(order, R.id.id_tv_count));
        // The plus button doubles the count: 2 × 59 = 118.
        click(order, R.id.id_btn_plus);
        assertEquals("2", text(order, R.id.id_tv_count));
        assertEquals("￥118.00", text(order, R.id.orderdetail_totelprice_tv));
        // Sale items refuse coupons, and no coupon screen is started.
        click(order, R.id.orderdetail_coupons);
        assertEquals("特价商品不支持优惠券", ShadowToast.getTextOfLatestToast());
        TestServer.down(); // a first submit without network fails
        submit(order, null);
        assertEquals("提交失败，请联系客服", ShadowToast.getTextOfLatestToast());
        TestServer.up();

        // The second submit succeeds with 118.00. onlyOrder finding one order with quantity 2
        // shows the failed submit stored nothing.
        OrderPayActivity pay = submit(order, OrderPayActivity.class);
        assertEquals("118.00", ((SubmitOrder) pay.getIntent().getSerializableExtra("order")).getAmount());
        assertEquals("2", onlyOrder().getAsJsonArray("OrderDetails").get(0).getAsJsonObject().get("Quantity").getAsString());
    }

    @Test
    public void useACouponAtCheckout() {
        login(true);
        cart(101, "爱他美婴儿奶粉1段 800g", 198, 50, 6, 1.0, 1);
        OrderDetailActivity order = checkout();
        // The coupon screen gets the order's product ids as strPrd, here "101".
        click(order, R.id.orderdetail_coupons);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("101", open.getStringExtra("strPrd"));

        // Each coupon screen is built from the same intent, and receiveResult hands its result to
        // the order screen as if it had returned.
        DiscountforOrderActivity none = Robolectric.buildActivity(DiscountforOrderActivity.class, open).setup().get();
        click(none, R.id.discountfororder_none_tv);
        shadowOf(order).receiveResult(open, shadowOf(none).getResultCode(), shadowOf(none).getResultIntent());
        assertEquals("没选择优惠券", ShadowToast.getTextOfLatestToast());
        // The 300-minimum coupon is refused for a 198 order, and the 100-minimum one is accepted.
        // Rows are found by their limit text rather than by position.
        for (String limit : new String[] {"300", "100"}) {
            DiscountforOrderActivity coupons = Robolectric.buildActivity(DiscountforOrderActivity.class, open).setup().get();
            ListView list = (ListView) coupons.findViewById(R.id.discountfororder_lv);
            TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            int row = 0;
            for (int i = 0; i < 2; i++)
                if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.discount_limit_price)).getText().toString().equals("(满" + limit + "可用)"))
                    row = i;
            list.performItemClick(null, row, 0);
            shadowOf(order).receiveResult(open, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
            if (limit.equals("300"))
                assertEquals("满300才可使用", ShadowToast.getTextOfLatestToast());
        }
        // One coupon of 20 gives 198 − 20 = 178 to pay.
        assertEquals("您已选择1个优惠券", text(order, R.id.orderdetail_discount_show_tv));
        assertEquals("实付款：￥178.00", text(order, R.id.total_tv));
        assertEquals("-￥20.00", text(order, R.id.orderdetail_discount_tv));

        // The stored order amount, 198.00, is before the coupon, and the discount does not trigger
        // the price-change toast.
        OrderPayActivity pay = submit(order, OrderPayActivity.class);
        assertNotEquals("商品价格已经变动，请确认后再付款！", ShadowToast.getTextOfLatestToast());
        assertEquals("198.00", ((SubmitOrder) pay.getIntent().getSerializableExtra("order")).getAmount());
        // After the order, the server reports one valid coupon for the user.
        assertEquals(1, post("moblie/MShop/UsersCenter/MyValidateCouponNew", "userId", userId).getAsJsonArray("data").size());
    }

    @Test
    public void payForAnOrder() {
        login(true);
        // The order is made on the server directly: the user's first address, two of SKU 112_0,
        // payment mode 6 and no coupon.
        JsonObject made = post("moblie/MShop/Order/SubmitOrder", "ShippingAddressId",
                post("moblie/MShop/UsersCenter/ShippAddressList", "userId", userId).getAsJsonArray("data").get(0).getAsJsonObject().get("ShippingId").getAsString(),
                "ShippingTypeId", "1", "ProSaleId", "", "jsonSkuStr", "[{\"SKU\":\"112_0\",\"Count\":\"2\"}]", "paymentModeId", "6",
                "couponCode", "", "orderRemark", "", "userId", userId).getAsJsonObject("data");
        // as the order list's pay button sends it
        Intent fromList = new Intent(app, OrderPayActivity.class).putExtra("body", "瑞士黑巧克力 100g").putExtra("orderListFlag", 1)
                .putExtra("orderCode", made.get("OrderCode").getAsString()).putExtra("PaymentTypeName", "微信支付").putExtra("totalPriceFinal", 50.0);
        // The pay screen shows the totalPriceFinal extra: 2 × 25 = 50.00.
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, fromList).setup().get();
        assertEquals("应付金额：￥50.00", text(pay, R.id.orderpay_total_tv));
        // With paidByTest false, WeChat pay ends on WXPayEntryActivity showing failure, and the
        // order's PaymentStatus stays "0".
        click(pay, R.id.orderpay_pay_tv);
        WXPayEntryActivity result = next(WXPayEntryActivity.class);
        assertEquals("支付失败,请稍后再试!", text(result, R.id.payresult_tv));
        assertEquals("0", onlyOrder().get("PaymentStatus").getAsString());

        // With the flag set, a new pay screen's attempt shows something other than the failure
        // text.
        WXAPIFactory.paidByTest = true;
        click(Robolectric.buildActivity(OrderPayActivity.class, fromList).setup().get(), R.id.orderpay_pay_tv);
        assertNotEquals("支付失败,请稍后再试!", text(next(WXPayEntryActivity.class), R.id.payresult_tv));

        // On Alipay, a failed attempt only toasts and keeps the screen open. After the flag is
        // set, the screen finishes and starts PaySuccessActivity.
        OrderPayActivity alipay = Robolectric.buildActivity(OrderPayActivity.class, fromList).setup().get();
        click(alipay, R.id.orderpay_alipay_cb);
        click(alipay, R.id.orderpay_pay_tv);
        TestServer.waitFor(() -> "支付失败,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
        PayTask.paidByTest = true;
        click(alipay, R.id.orderpay_pay_tv);
        TestServer.waitFor(alipay::isFinishing);
        PaySuccessActivity success = next(PaySuccessActivity.class);
        assertEquals("支付成功", text(success, R.id.payresult_tv));

        // "rate us" on both result screens opens this app's page in the installed market
        ComponentName market = new ComponentName("com.example.market", "com.example.market.Details");
        // The market activity and its VIEW filter for the market scheme let the rate intent
        // resolve to an installed app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(market, view);
        // Both result screens build the same market details URI for this package and aim it at the
        // resolving app's package.
        for (Activity done : new Activity[] { success, result }) {
            click(done, R.id.id_tv_go_market);
            Intent rate = shadowOf(app).getNextStartedActivity();
            assertEquals("market://details?id=com.norlenia.hiyougo", rate.getDataString());
            assertEquals("com.example.market", rate.getPackage());
        }
    }
}
