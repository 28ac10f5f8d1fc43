/*
 * Shows an order-confirmation screen, works out the goods total, weight, freight and amount due,
 * and submits the order to the shop server. setRootView binds the views and, when the network is
 * up, initUI fills prices and SKU lines either from the selected cart rows or from a single
 * product. The address request then chains into the freight request, while the shipping request
 * runs alongside. The amount due is rebuilt from text in the price views, so those texts, the
 * static totals and the static jsonSKUs list are state the handlers share. Submitting sends
 * jsonSKUs with the chosen address, shipping, payment and coupon, and on success opens the payment
 * screen.
 */
package com.norlenia.hiyougo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.ShoppingCartAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.Address;
import com.norlenia.hiyougo.productsbean.JsonSKU;
import com.norlenia.hiyougo.productsbean.Payment;
import com.norlenia.hiyougo.productsbean.ProductCart;
import com.norlenia.hiyougo.productsbean.ProductDetail;
import com.norlenia.hiyougo.productsbean.Shipping;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.productsbean.SubmitOrder;
import com.norlenia.hiyougo.utils.DataUtils;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;
import com.norlenia.hiyougo.utils.Utils;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.ViewInject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.orderdetail_back)
    ImageView orderdetailBack;
    @Bind(R.id.addressconsignee_detail_tv)
    TextView addressconsigneeDetailTv;
    @Bind(R.id.addressmobilephone_detail_tv)
    TextView addressmobilephoneDetailTv;
    @Bind(R.id.address_detail_tv)
    TextView addressDetailTv;
    @Bind(R.id.orderdetail_address_add_tv)
    TextView orderdetailAddressAddTv;
    @Bind(R.id.orderdetail_address_ll)
    LinearLayout orderdetailAddressLl;
    @Bind(R.id.orderdetail_iv1)
    ImageView orderdetailIv1;
    @Bind(R.id.orderdetail_iv2)
    ImageView orderdetailIv2;
    @Bind(R.id.orderdetail_iv3)
    ImageView orderdetailIv3;
    @Bind(R.id.ordersum_tv)
    TextView ordersumTv;
    @Bind(R.id.orderdetail_productshow_ll)
    LinearLayout orderdetailProductshowLl;
    @Bind(R.id.alipay_cb_ord)
    CheckBox alipayCbOrd;
    @Bind(R.id.wxpay_cb_ord)
    CheckBox wxpayCbOrd;
    @Bind(R.id.arr_tv)
    TextView arrTv;
    @Bind(R.id.modeofdistribution_tv)
    TextView modeofdistributionTv;
    @Bind(R.id.leaveamessagetotheseller_et)
    EditText leaveamessagetothesellerEt;
    @Bind(R.id.orderdetail_discount_show_tv)
    TextView orderdetailDiscountShowTv;
    @Bind(R.id.orderdetail_coupons)
    RelativeLayout orderdetailCoupons;
    @Bind(R.id.modeofdistribution_next)
    ImageView modeofdistributionNext;
    @Bind(R.id.orderdetail_salespromotion)
    RelativeLayout orderdetailSalespromotion;
    @Bind(R.id.orderdetail_totelprice_tv)
    TextView orderdetailTotelpriceTv;
    @Bind(R.id.orderdetail_freight_tv)
    TextView orderdetailFreightTv;
    @Bind(R.id.orderdetail_promotion_tv)
    TextView orderdetailPromotionTv;
    @Bind(R.id.total_tv)
    TextView totalTv;
    @Bind(R.id.submitorder_tv)
    TextView submitorderTv;
    @Bind(R.id.orderdetail_hyg_tv)
    FrameLayout orderdetailHygTv;
    @Bind(R.id.alipay_cb)
    CheckBox alipayCb;
    @Bind(R.id.choice_zhifubao_ord)
    LinearLayout choiceZhifubaoOrd;
    @Bind(R.id.choice_weinxin_ord)
    LinearLayout choiceWeinxinOrd;
    @Bind(R.id.coupons)
    ImageView coupons;
    @Bind(R.id.orderdetail_discount_tv)
    TextView orderdetailDiscountTv;
    @Bind(R.id.id_tv_count)
    TextView idTvCount;
    @Bind(R.id.id_ll_count)
    LinearLayout idLlCount;
    @Bind(R.id.id_btn_plus)
    Button idBtnPlus;
    @Bind(R.id.id_btn_minus)
    Button idBtnMinus;

    private JsonUtils ju = new JsonUtils();
    private Gson gson = new Gson();
    private KJDB db;
    Context mContext;
    /**
     * Default or chosen shipping address. It is written on the address task's background thread
     * and read by submit and freight; while it is null, submit only shows a toast.
     */
    Address.Data data;
    Shipping shipping = new Shipping();
    Payment payment = new Payment();
    List<String> payments = new ArrayList<>();
    List<String> shippings = new ArrayList<>();
    /**
     * Starts at "1". updateShippingUI replaces it with the first shipping method the server returns,
     * and the freight request sends whatever value is current at that moment.
     */
    String shippingId = "1";
    String shippingName = "跨境直邮";

    private ProductDetail productDetail;

    //商品id和商品名
    private List<String> ids;
    private List<String> titles;
    /*购物车中选中的商品列表*/
    private ArrayList<ProductCart> selectedCartList;
    private ProductCart productCart;

    /**
     * Every row of the local cart table. Its index i is matched against
     * ShoppingCartAdapter.getIsSelected().get(i) in initUI and total(), so both lists must keep
     * the same order and length.
     */
    static List<ProductCart> productCartList;//从数据库获取到
    private Intent intent;
    /**
     * 0 means the first payment choice and 1 the second; the submit task maps 0, 1 and 2 to
     * paymentId "3", "6" and "7".
     */
    private int paymentIndex = 0;
    private String couponCode = "";  //优惠券
    /**
     * The field default is 0 when no known extra is present, and 0 takes the single-product path
     * in initUI. -1 and -2 take the cart-based paths.
     */
    int productDetailsFlag;

    String downId;//从商品详情页面传过来的ProSaleId
    int countDownId = -1;//从倒计时页面传过来的获取到的DownId
    /**
     * Static fields shared by every instance of this screen. total() resets sum to 0 after each
     * use, but totalWeight and totalPriceFinal keep their last values until the next screen writes
     * them.
     */
    static int sum = 0;
    static Double totalWeight = 0.0;//总重量
    static Double totalPriceFinal = 0.0;//最终总价格
    /**
     * SKU lines sent as jsonSkuStr. total() appends to it, initUI does for a single non-trailer
     * product, and so does a trailer submit. It is emptied in finish(), and after any submit
     * response in trailer mode.
     */
    static List<JsonSKU> jsonSKUs = new ArrayList<>();
    private String userId;
    private String totalprice;
    private final KJBitmap kjb = new KJBitmap();
    private int productAllNum = 0;//订单列表的商品数量

    /**
     * When true, the count stepper is shown, coupons are refused and the single SKU is only added
     * to jsonSKUs at submit time.
     */
    boolean isTrailer;
    private int countValue = 1;

    @Override
    @OnClick({R.id.orderdetail_back, R.id.orderdetail_address_ll, R.id.orderdetail_productshow_ll, R.id.id_btn_minus, R.id.id_btn_plus, R.id.choice_zhifubao_ord, R.id.choice_weinxin_ord, R.id.orderdetail_coupons, R.id.orderdetail_salespromotion, R.id.submitorder_tv})
    public void onClick(View view) {
        // All bound clickable views arrive here, and the case for each id decides the action.
        switch (view.getId()) {
            case R.id.orderdetail_back:
                // Result code 5 is set before finishing, as in setRootView and onBackPressed, so
                // the caller gets 5 on these exits.
                setResult(5);
                finish();
                break;
            case R.id.orderdetail_address_ll:
                Intent intent = new Intent(this, MyIndexAddressActivity.class).putExtra("isOrderDetail", true);
                startActivityForResult(intent, 0);
                break;
            case R.id.orderdetail_productshow_ll:
                // -1 and -2 mean the order came from cart rows, so the list screen is opened with
                // the selected rows; any other value reopens product details with countDownId.
                if (productDetailsFlag != -1 && productDetailsFlag != -2) {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, ProductDetailsActivity.class);
                    intent1.putExtra("countDownId", countDownId);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, OrderDetailProductListActivity.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putSerializable("productCartList", selectedCartList);
                    intent1.putExtras(mbundle);
                    startActivity(intent1);
                }
                break;
            case R.id.id_btn_minus:
                // The count never drops below 1. The unit price is read again from the intent
                // stored by initUI: the first four characters of the "totalprice" extra are
                // dropped and the rest is multiplied by the count, e.g. a remainder of "12.5" with
                // count 3 gives 37.5.
                if (countValue != 1) {
                    --countValue;
                    idTvCount.setText("" + countValue);
                    totalprice = "" + Double.parseDouble(this.intent.getExtras().getString("totalprice").substring(4)) * countValue;
                    totalPriceFinal = Double.valueOf(totalprice);
                    ordersumTv.setText("共计" + (countValue) + "件商品");
                    orderdetailTotelpriceTv.setText("￥" + Utils.get2Double(totalPriceFinal));
                    // Unlike the goods total above, the amount due is shown with no two-decimal
                    // formatting, and it leaves out freight and promotion until the freight reply
                    // rewrites it.
                    totalTv.setText("实付款：￥" + totalPriceFinal);
                }
                break;
            case R.id.id_btn_plus:
                // The count stops at 99 or at the "maxCount" extra. When that extra is absent its
                // default -1 never equals a count of 1 or more, so only 99 applies.
                if (countValue != 99 && !(countValue == getIntent().getIntExtra("maxCount", -1))) {
                    ++countValue;
                    idTvCount.setText("" + countValue);
                    totalprice = "" + Double.parseDouble(this.intent.getExtras().getString("totalprice").substring(4)) * countValue;
                    totalPriceFinal = Double.valueOf(totalprice);
                    ordersumTv.setText("共计" + (countValue) + "件商品");
                    orderdetailTotelpriceTv.setText("￥" + Utils.get2Double(totalPriceFinal));
                    totalTv.setText("实付款：￥" + totalPriceFinal);
                }
                break;
            case R.id.choice_zhifubao_ord:
                alipayCbOrd.setChecked(true);
                wxpayCbOrd.setChecked(false);
                // paymentIndex is what the submit task uses; paymentId here only feeds the
                // shipping request, which fetches the delivery options for that payment.
                paymentIndex = 0;
                paymentId = "3";
                AsyncTaskOperation(paymentId, "1");
                break;
            case R.id.choice_weinxin_ord:
                alipayCbOrd.setChecked(false);
                wxpayCbOrd.setChecked(true);
                paymentIndex = 1;
                paymentId = "6";
                AsyncTaskOperation(paymentId, "1");
                break;
            case R.id.orderdetail_coupons:
                // The break leaves the switch early, so the coupon screen is never opened for a
                // trailer order.
                if (isTrailer) {
                    ViewInject.toast(this, "特价商品不支持优惠券");
                    break;
                }
                Intent intent1 = new Intent(this, DiscountforOrderActivity.class);
                StringBuffer strbuf = new StringBuffer();//获取到的商品id合并成字符串
                // On the single-product path without a countdown id, ids is never filled, so it is
                // built here from the "productId" extra, which gives "-1" when that extra is
                // absent.
                if (ids == null) {//从商品详情页面直接提交订单
                    ids = new ArrayList<>();
                    ids.add(getIntent().getIntExtra("productId", -1) + "");
                }
                if (ids.size() >= 1) {
                    strbuf.append(ids.get(0));
                }
                // The ids are joined with commas: the first is added above and each later one
                // after a comma, so ["12","7","30"] gives "12,7,30". An empty list gives "".
                for (int i = 0; i < ids.size() - 1; i++) {
                    if (ids.size() > 1) {
                        strbuf.append("," + ids.get(i + 1));
                    }
                }
                intent1.putExtra("strPrd", strbuf.toString());//需要的格式是字符串
                startActivityForResult(intent1, 2);
                break;
            case R.id.orderdetail_salespromotion:
                ViewInject.toast(mContext, "暂无相关活动");
                break;
            case R.id.submitorder_tv:
                if (data == null) {
                    ViewInject.toast(mContext, "请选择收货地址");
                    break;
                }
                // The trailer SKU enters jsonSKUs only now, with the current stepper count, and
                // the submit reply removes it again so that a second tap does not send it twice.
                if (isTrailer) {
                    singleProductSKU.setCount(countValue + "");//SKU的件数
                    jsonSKUs.add(singleProductSKU);
                }
                asyncOperationForSubmitOrder();
                break;
        }
    }

    /**
     * Starts as "3", which matches paymentIndex 0 and the box checked in initUI.
     */
    String paymentId = "3";

    /*提交订单*/
    public void asyncOperationForSubmitOrder() {
        new AsyncTask<String, Void, SubmitOrder>() {

            String leaveamessagetotheseller;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The overlay is shown and the buyer's message is read here because these run on
                // the main thread; doInBackground must not touch views.
                orderdetailHygTv.setVisibility(View.VISIBLE);
                leaveamessagetotheseller = leaveamessagetothesellerEt.getText().toString().trim();
            }

            @Override
            protected SubmitOrder doInBackground(String... params) {
                SharedPreferences spforuserid = getSharedPreferences("user", Context.MODE_PRIVATE);


                String jsonForSubmitOrder_url = Constants.getAppUrl() + "moblie/MShop/Order/SubmitOrder";

                // paymentId is taken from paymentIndex again here, so the value sent follows paymentIndex,
                // not the last assignment made in onClick.
                if (paymentIndex == 0) {
                    paymentId = "3";
                } else if (paymentIndex == 1) {
                    paymentId = "6";
                } else if (paymentIndex == 2) {
                    paymentId = "7";
                }
                // ProSaleId is sent as an empty string when the intent has no such extra.
                if (getIntent().getStringExtra("ProSaleId") != null) {
                    downId = getIntent().getStringExtra("ProSaleId");
                } else {
                    downId = "";
                }

                // The two arrays are matched by position, key i with value i. jsonSKUs is
                // serialised by Gson to a JSON array, and userId falls back to "" when the "user"
                // preferences hold none.
                String jsonForSubmitOrder = ju.getJsonForPost(jsonForSubmitOrder_url,
                        new String[]{"ShippingAddressId", "ShippingTypeId", "ProSaleId", "jsonSkuStr", "paymentModeId", "couponCode", "orderRemark", "userId"},
                        new String[]{data.getShippingId(), shippingId, downId, gson.toJson(jsonSKUs), paymentId, couponCode, leaveamessagetotheseller, spforuserid.getString
                                ("userid", "")});

                SubmitOrder submitOrder = ju.getOrderforJson(jsonForSubmitOrder);

                return submitOrder;
            }

            @Override
            protected void onPostExecute(SubmitOrder submitOrder) {
                super.onPostExecute(submitOrder);
                // A null status means there was no usable reply, and it is reported as a generic
                // failure. Either way a trailer SKU is cleared, so that a second submit does not
                // send it twice.
                if (submitOrder.getStatus() != null) {
                    if (isTrailer) {
                        deleteAllJsonSKU(jsonSKUs);
                    }
                    if (submitOrder.getStatus().equals("NOSTOCK")) {
                        ViewInject.toast(mContext, "此商品已售罄");
                        View v = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.alertdialog_layout, null);
                        TextView alertTv = (TextView) v.findViewById(R.id.alert_context_tv);
                        alertTv.setText(submitOrder.getProducts().toString() + "库存不足，您可以先购买其他商品");
                        new AlertDialog.Builder(OrderDetailActivity.this).setView(v).setPositiveButton("好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                        orderdetailHygTv.setVisibility(View.INVISIBLE);
                    } else if (submitOrder.getStatus().equals("STATUS_AUTOPAYSUCCESS")) {
                        startActivity(new Intent(OrderDetailActivity.this,
                                MyIndexIndentActivity.class));
                    } else if (submitOrder.getStatus().equals("STATUS_AUTOPAYFAILED")) {
                        startActivity(new Intent(OrderDetailActivity.this,
                                MyIndexIndentActivity.class));
                    } else if (submitOrder.getStatus().equals("STATUS_SUCCESS")) {//跳转至支付详情
                        MobclickAgent.onEvent(OrderDetailActivity.this, "submitorder", submitOrder.getOrderCode());
                        // Checks the server amount against the local figure: totalPriceFinal minus
                        // the number after the first two characters of the promotion text. For
                        // 100, a promotion text of "-￥10.0" and an amount of "95", the gap of 5
                        // exceeds 0.1, so a warning is shown and the amount due shows 95.
                        if ((Math.abs(totalPriceFinal - Double.parseDouble(orderdetailPromotionTv.getText().toString().substring(2)) -
                                Double.parseDouble(submitOrder.getAmount()))) > 0.1) {
                            ViewInject.longToast(OrderDetailActivity.this, "商品价格已经变动，请确认后再付款！");
                            totalTv.setText("实付款：￥"+submitOrder.getAmount());

                        }
                        //删除已提交的购物车数据
                        if (selectedCartList != null && selectedCartList.size() > 0) {
                            for (int i = 0; i < selectedCartList.size(); i++) {
                                DataUtils.deleteProduct(selectedCartList.get(i));
                            }
                        }
                        Intent intentForOrder = new Intent(OrderDetailActivity.this, OrderPayActivity.class);
                        Bundle bundle = new Bundle();//封装支付所需要的参数
                        bundle.putString("paymentId", paymentId);
                        bundle.putSerializable("order", submitOrder);
                        //支付页面需要传递一个用逗号隔开的商品名拼接的字符串，需要再次处理
                        StringBuffer strBuf = new StringBuffer();
                        if (titles != null) {
                            if (titles.size() >= 1) {
                                strBuf.append(titles.get(0));
                            }
                            for (int i = 0; i < titles.size() - 1; i++) {
                                if (titles.size() > 1) {
                                    strBuf.append("," + titles.get(i + 1));

                                }
                            }
                        } else {
                            //从商品详情页面直接提交订单
                            productDetail = (ProductDetail) getIntent().getExtras().getSerializable("productsDetail");
                            titles = new ArrayList<>();
                            titles.add(productDetail.getProductName());
                            strBuf.append(titles.get(0));
                        }
                        bundle.putString("body", strBuf.toString()); // 支付商品信息
                        // productAllNum is only summed on the cart-selection path in initUI, so a
                        // single-product order sends 0 here.
                        bundle.putInt("num", productAllNum); // 支付商品数量
                        intentForOrder.putExtras(bundle);
                        // The total is read back from the amount-due text after its first five
                        // characters, so "实付款：￥88.00" gives 88.0. This text must keep that prefix
                        // and a plain number for the parse to work.
                        intentForOrder.putExtra("totalPriceFinal", Double.valueOf(totalTv.getText().toString().trim()
                                .substring(5)));//总价
                        startActivity(intentForOrder);

                        // finish() also empties jsonSKUs, so the next order screen starts with no
                        // lines.
                        finish();
                    } else if (submitOrder.getStatus().equals("OutProductPrice")) {
                        ViewInject.toast(mContext, "根据海关43号令，个人物品邮寄进境申报不得超过" + submitOrder.getMsg()
                                + "元！");
                    } else if (submitOrder.getStatus().equals("MaxCountInOrder")) {
                        ViewInject.toast(mContext, "有商品数量超出限额，请检查商品数量！");
                    } else if (submitOrder.getStatus().equals("STATUS_FAILED")) {
                        ViewInject.toast(mContext, "提交失败，请联系客服");
                    }
                    // The overlay is hidden for every non-null status, including ones that match
                    // no branch above.
                    orderdetailHygTv.setVisibility(View.INVISIBLE);
                } else {
                    if (isTrailer) {
                        deleteAllJsonSKU(jsonSKUs);
                    }
                    ViewInject.toast(mContext, "提交失败，请联系客服");
                    orderdetailHygTv.setVisibility(View.INVISIBLE);
                }
            }
        }.execute();
    }

    @Override
    public void setRootView() {
        mContext = this;
        // requestWindowFeature must come before setContentView or the window refuses it;
        // ButterKnife.bind must come after it so that the views exist.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.orderdetail_layout);
        ButterKnife.bind(this);
        setResult(5);
        // The address row takes focus when the screen opens.
        orderdetailAddressLl.setFocusable(true);
        orderdetailAddressLl.setFocusableInTouchMode(true);
        orderdetailAddressLl.requestFocus();

        //购物车数据
        db = KJDB.create(this, "productcart.db", true);
        productCartList = db.findAll(ProductCart.class);

        isTrailer = getIntent().getBooleanExtra("isTrailer", false);
        if (isTrailer) {
            idLlCount.setVisibility(View.VISIBLE);
        } else {
            idLlCount.setVisibility(View.GONE);
        }

        // Offline, neither initUI nor the address request runs, so prices, SKU lines and address
        // stay empty and submitting only asks for an address.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            initUI();
            asyncOperationForAddress();
        } else {
            ViewInject.toast(this, getString(R.string.networkerror));
        }
    }

    private void initUI() {
        // Starts with the first payment choice checked and asks for the shipping option that goes
        // with payment id "3".
        alipayCbOrd.setChecked(true);
        AsyncTaskOperation(paymentId, "1");
        List<String> urls = new ArrayList<>();
        // The three checks run in order and each later match overwrites intent and
        // productDetailsFlag, so "productsDetail" wins over "orderListFlag", which wins over
        // "Flagshop".
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("Flagshop") != null)//从购物车传递过来的订单
        {
            intent = getIntent();
            productDetailsFlag = intent.getIntExtra("productDetailsFlag", -1);//-1表示从购物车页面跳转过来的
        }
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("orderListFlag") != null)//从我的订单传递过来的订单
        {
            intent = getIntent();
            productDetailsFlag = intent.getIntExtra("productDetailsFlag", -2);
        }

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("productsDetail") != null)//从商品详情页面、倒计时页面，传递过来的订单
        {
            intent = getIntent();
            productDetailsFlag = intent.getIntExtra("productDetailsFlag", 1);//1表示从商品详情页面跳转过来的
            countDownId = intent.getIntExtra("countDownId", -1);
            // ids and titles are only built here when a countdown id is present. Otherwise the
            // coupon click and the submit reply build them on demand.
            if (countDownId != -1) {
                ids = new ArrayList<>();
                titles = new ArrayList<>();

                productDetail = (ProductDetail) getIntent().getExtras().getSerializable("productsDetail");
                titles.add(productDetail.getProductName());
                ids.add(getIntent().getIntExtra("productId", -1) + "");
            }

        }
        else {
            selectedCartList = new ArrayList<>();
            productCart = new ProductCart();
            for (int i = 0; i < productCartList.size(); i++) {
                if (ShoppingCartAdapter.getIsSelected().get(i)) {
                    selectedCartList.add(productCartList.get(i));
                    urls.add(productCartList.get(i).getImgUrl());
                    productCart = productCartList.get(i);
                    productAllNum += productCart.getProductNum();
                }
            }
            // At most three thumbnails are shown, one per image view, in cart order.
            if (urls.size() >= 1) {
                kjb.display(orderdetailIv1, rep(urls.get(0)));
            }
            if (urls.size() >= 2) {
                kjb.display(orderdetailIv2, rep(urls.get(1)));
            }
            if (urls.size() >= 3) {
                kjb.display(orderdetailIv3, rep(urls.get(2)));
            }

            ids = new ArrayList<>();
            titles = new ArrayList<>();
            if (selectedCartList != null && selectedCartList.size() > 0) {
                for (int i = 0; i < selectedCartList.size(); i++) {
                    titles.add(selectedCartList.get(i).getProductName() + "");
                    ids.add(selectedCartList.get(i).getProductId() + "");//获取到的商品id
                }
            }

        }
        if (productDetailsFlag == -1) {//从购物车页面跳转过来的订单
            // The cart total drops the first four characters of the extra before parsing, while
            // the order-list total at -2 is parsed as it stands.
            totalprice = intent.getExtras().getString("totalprice").substring(4);

            orderdetailTotelpriceTv.setText("￥" + totalprice);//商品总价格
            totalPriceFinal = Double.valueOf(totalprice);
            // total() adds one SKU line per selected cart row and sets the item count and weight,
            // which the freight request sends.
            total();

        } else if (productDetailsFlag == -2) {//从我的订单页面跳转过来的订单
            totalprice = intent.getExtras().getString("totalprice");
            orderdetailTotelpriceTv.setText("￥" + totalprice);
            totalPriceFinal = Double.valueOf(totalprice);
            total();
        } else {//从商品详情页面跳转过来的订单
            productDetail = (ProductDetail) intent.getExtras().getSerializable("productsDetail");
            countDownId = intent.getIntExtra("countDownId", -1);

            // The weight is taken from the product once and is not multiplied by the stepper
            // count, whereas the price below is.
            totalWeight = Double.valueOf(productDetail.getWeight());
            singleProductSKU.setSKU(productDetail.getSKU());//SKU的id
            singleProductSKU.setCount(productDetail.getSaleAmount());//SKU的件数
            if (!isTrailer) {
                jsonSKUs.add(singleProductSKU);
            }
            kjb.display(orderdetailIv1, productDetail.getThumbnailUrl().get(0).replace("{0}", "T158X158_"));
            ordersumTv.setText("共计" + countValue + "件商品");//商品列表上面的商品数目
            totalprice = "" + Double.parseDouble(intent.getExtras().getString("totalprice").substring(4)) * countValue;
            totalPriceFinal = Double.valueOf(totalprice);
            orderdetailTotelpriceTv.setText("￥" + Utils.get2Double(totalPriceFinal));//商品总价格
            if (isTrailer) {
                orderdetailPromotionTv.setText("￥" + (0.00));//优惠价格
            } else {
                // Promotion is (list price − promotional price) × sale amount, e.g. (50 − 40) × 2
                // shown as "-￥20.0". The freight and submit code later parse the text after its
                // first two characters.
                orderdetailPromotionTv.setText("-￥" + (productDetail.getSalePrice().doubleValue() - productDetail.getProSalesPrice().doubleValue()) * Double.valueOf
                        (productDetail.getSaleAmount()));//优惠价格
            }
        }

    }//initUI


    /**
     * With flag "0" it loads the payment list, stores its names, and then calls itself with flag
     * "1" and the first payId. With flag "1" it loads the delivery options for payId and shows the
     * first one. Each call appends to payments or shippings and never clears them.
     */
    public void AsyncTaskOperation(final String payId, final String flag) {
        new AsyncTask<String, String, Shipping>() {

            @Override
            protected Shipping doInBackground(String... params) {

                // Only "0" and "1" do any work; any other flag returns the current shipping field,
                // which onPostExecute then passes over.
                if (flag.equals("0")) {
                    String payment_url = Constants.getAppUrl() + "moblie/MShop/Order/PayMent";

                    String jsonOfPayment = ju.getJsonForPost(payment_url,
                            new String[]{},
                            new String[]{});

                    payment = gson.fromJson(jsonOfPayment,
                            Payment.class);

                    //获取支付方式名称
                    List<Payment.Data> temp = payment.getData();
                    for (int i = 0; i < temp.size(); i++) {
                        payments.add(temp.get(i).getPayName());
                    }

                } else if (flag.equals("1")) {
                    String shipping_url = Constants.getAppUrl() + "moblie/MShop/Order/ShippingMent";

                    String jsonOfShipping = ju.getJsonForPost(shipping_url,
                            new String[]{"payId"},
                            new String[]{params[0]});

                    shipping = gson.fromJson(jsonOfShipping,
                            Shipping.class);//得到配送方式
                    // Without a reply or its data the defaults stay and nothing is shown.
                    if (shipping == null || shipping.getData() == null) {
                        return null;
                    }

                    // Only the first shipping entry is used, here and in onPostExecute and
                    // updateShippingUI.
                    shippings.add(shipping.getData().get(0).getShippingName());
                }//if flag


                return shipping;
            }

            @Override
            protected void onPostExecute(Shipping shipping) {
                super.onPostExecute(shipping);
                if (shipping == null) {
                    return;
                }
                if (flag.equals("1")) {
                    arrTv.setText("(预计" + shipping.getData().get(0).getExpreesDeadline() + "天后到货)");
                }
                if (flag.equals("0")) {
                    // Chains straight into the shipping request, so after a flag "0" call the
                    // shipping shown always follows the server's first payment method.
                    AsyncTaskOperation(payment.getData().get(0).getPayId(), "1");

                } else if (flag.equals("1")) {
                    updateShippingUI();
                }

            }
        }.execute(payId, flag);
    }

    /*获取默认的地址*/
    public void asyncOperationForAddress() {
        new AsyncTask<String, Void, Address.Data>() {
            @Override
            protected Address.Data doInBackground(String... params) {
                String jsonforaddress_url = Constants.getAppUrl() + "moblie/MShop/UsersCenter/ShippAddressList";
                SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                userId = sp.getString("userid", "");
                String jsonforaddress = ju.getJsonForPost(jsonforaddress_url,
                        new String[]{"userId"},
                        new String[]{userId});
                sp = getSharedPreferences("addressFlag", MODE_PRIVATE);
                Address address = gson.fromJson(jsonforaddress, Address.class);
                if (address != null && address.getData() != null && address.getData().size() > 0) {
                    // The saved "addressFlag" index picks the entry, 0 by default. If the list is
                    // empty or the reply is missing, data keeps its earlier value and that value
                    // is returned.
                    data = address.getData().get(sp.getInt("addressFlag", 0));
                }
                return data;
            }


            @Override
            protected void onPostExecute(Address.Data data) {
                super.onPostExecute(data);
                if (data != null) {
                    orderdetailAddressAddTv.setVisibility(View.INVISIBLE);
                    addressconsigneeDetailTv.setText(data.getShipName());
                    addressmobilephoneDetailTv.setText(data.getCelPhone());

                    addressDetailTv.setText(data.getAddress());
                    // Freight depends on the address region, so it is only asked for once an
                    // address is known, and again after each return from the address picker.
                    asyncOperationForFreight();
                } else {
                    ViewInject.toast(mContext, "请添加地址");
                    orderdetailAddressAddTv.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    public void asyncOperationForFreight() {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                String jsonForFreight_url = Constants.getAppUrl() + "moblie/MShop/Order/FreightByApp";
                String jsonForFreight = ju.getJsonForPost(jsonForFreight_url,
                        new String[]{"regionId", "sendId", "totalWeight"},
                        new String[]{data.getRegionId(), shippingId, totalWeight.toString()});
                SimpleJsonObject simpleJsonObject = gson.fromJson(jsonForFreight, SimpleJsonObject.class);
                return simpleJsonObject == null ? null : simpleJsonObject.getData();
            }

            @Override
            protected void onPostExecute(String str) {
                super.onPostExecute(str);
                // Without a reply the freight and the amount due stay unset.
                if (str == null) {
                    return;
                }

                orderdetailFreightTv.setText("￥" + Utils.get2Double(Double.valueOf(str)));//运费
                // Amount due = freight + goods total − the number after the promotion text's first
                // two characters. For freight "8", total 100 and "-￥20.0", it shows the formatted
                // 88.
                totalTv.setText("实付款：￥" + Utils.get2Double(Double.parseDouble(str) + totalPriceFinal - Double.parseDouble(orderdetailPromotionTv.getText().toString().substring(2))));
                // Saved so that cleanCouponCode can put the amount back after a coupon is dropped;
                // it stays null until a freight reply arrives.
                total_tv_temp = totalTv.getText().toString().trim();
            }
        }.execute();
    }

    /**
     * Removes every element through the iterator, leaving the list empty; callers pass the static
     * jsonSKUs.
     */
    public void deleteAllJsonSKU(List<JsonSKU> list) {
        for (Iterator<JsonSKU> it = list.iterator(); it.hasNext(); ) {
            it.next();
            it.remove();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // jsonSKUs is static, so without this clear the next order screen would also send this
        // order's lines.
        deleteAllJsonSKU(jsonSKUs);
    }

    private String rep(String imgUrl) {
        // Replaces the "{0}" placeholder in an image URL with the replace_350 string, giving the
        // size variant the thumbnails load.
        return imgUrl.replace("{0}", getString(R.string.replace_350));
    }

    /**
     * Builds one SKU line for each selected cart row, with that row's quantity, and adds it to
     * jsonSKUs. It sets the item count and the weight as Σ weight × quantity: rows of 0.5 kg × 2
     * and 1.2 kg × 1 give 3 items and 2.2. Each call adds lines again, so it should run once per
     * screen.
     */
    public void total() {
        Double totalWeightTemp = 0.0;
        for (int i = 0; i < productCartList.size(); i++) {
            if (ShoppingCartAdapter.getIsSelected().get(i)) {
                JsonSKU jsonSKUTemp = new JsonSKU();
                sum += productCartList.get(i).getProductNum();
                totalWeightTemp += productCartList.get(i).getWeight() * productCartList.get(i).getProductNum();
                jsonSKUTemp.setSKU(productCartList.get(i).getSKU());//SKU的id
                jsonSKUTemp.setCount(productCartList.get(i).getProductNum() + "");//SKU的件数
                jsonSKUs.add(jsonSKUTemp);//skuList
            }
        }
        ordersumTv.setText("共计" + sum + "件商品");
        totalWeight = totalWeightTemp;//重量
        // The static sum is reset so that the next call starts counting from 0.
        sum = 0;
    }

    String total_tv_temp;

    /**
     * Drops the coupon: the amount due goes back to the last freight-based text and an empty
     * couponCode is sent.
     */
    private void cleanCouponCode() {
        totalTv.setText(total_tv_temp);
        couponCode = "";
        orderdetailDiscountTv.setText("-￥0.0");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // The default address is loaded again whatever the picker returns, since it may
                // have changed the saved "addressFlag" index.
                asyncOperationForAddress();
                break;
            case 2://提交订单列表中优惠券
                if (data.getStringExtra("discount").equals("none")) {
                    ViewInject.toast(mContext, "没选择优惠券");
                    orderdetailDiscountShowTv.setText("未使用");

                    cleanCouponCode();
                } else {
                    // The goods total after its "￥" is compared with the coupon threshold; a total
                    // of "￥80" with a threshold of "100" gives "满100才可使用", and the coupon is
                    // dropped.
                    if (Double.valueOf(Utils.subZeroAndDot(orderdetailTotelpriceTv.getText().toString().trim().
                            substring(1))) < Double.valueOf(Utils.subZeroAndDot
                            (data.getStringExtra("discountprice")))) {
                        ViewInject.toast(mContext, "满" + Utils.subZeroAndDot(data.getStringExtra("discountprice")) + "才可使用");
                        orderdetailDiscountShowTv.setText("未使用");
                        cleanCouponCode();
                    } else {
                        // The amount due becomes goods total minus discount, with no freight or
                        // promotion, and values of 0 or below are shown as 0.00. E.g. 120 − 20
                        // shows the formatted 100.
                        double sum = Double.valueOf(Utils.subZeroAndDot(orderdetailTotelpriceTv.getText().toString().trim().substring(1))) -
                                Double.valueOf(Utils.subZeroAndDot(data.getStringExtra("discount")));
                        couponCode = data.getStringExtra("couponCode");

                        orderdetailDiscountShowTv.setText("您已选择1个优惠券");
                        if (sum <= 0) {
                            totalTv.setText("实付款：￥0.00");
                        } else {
                            totalTv.setText("实付款：￥" + Utils.get2Double(sum));
                        }
                        orderdetailDiscountTv.setText("-￥" + Utils.get2Double(Double.valueOf(data.getStringExtra("discount"))));
                    }
                }
                break;
        }

    }

    public void updateShippingUI() {
        //获取shippingId
        shippingId = shipping.getData().get(0).getShippingId();
        shippingName = shipping.getData().get(0).getShippingName();
        modeofdistributionTv.setText(shippingName);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(5);
        finish();
    }

    /**
     * Filled on the single-product path in initUI. For a trailer it is added, with its count set
     * again, at submit time.
     */
    JsonSKU singleProductSKU = new JsonSKU();

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, so time on this screen is
        // measured from each resume to the next pause.
        MobclickAgent.onPageEnd("提交订单");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("提交订单");
    }
}
