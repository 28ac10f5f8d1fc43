/*
 * Shows one placed order and lets the user act on it: pay, confirm receipt, review, track the
 * delivery, contact customer service, or share to WeChat, QQ, Qzone and Weibo. setRootView sets up
 * the share SDKs, reads the "rowsOfOrder" and "orderId" extras and binds the views, then starts
 * the order fetch. The fetch's onPostExecute fills the views and decides which action buttons
 * appear. Payment, shipping and review state come from the list row passed in; names, addresses
 * and amounts come from the fetched OrderInfo. The submit button's label decides what a tap on it
 * does, and every share result ends in a toast.
 */
package com.norlenia.hiyougo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.OrderDetailProdListAfterCommitAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.Address;
import com.norlenia.hiyougo.productsbean.OrderInfo;
import com.norlenia.hiyougo.productsbean.OrderList;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.ListViewUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.utils.Utils;
import com.norlenia.hiyougo.utils.XLAccessTokenKeeper;
import com.norlenia.hiyougo.weixin.Util;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;
import com.google.gson.Gson;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * One activity is the click listener for every button here, the WeChat event handler (onReq and
 * onResp) and the Weibo response handler (onResponse), so all three SDKs report back to this
 * instance.
 */
public class OrderDetail2Activity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler, IWeiboHandler.Response {
    ImageView orderdetail2_back;
    Button orderdetail2_next_iv;
    ListView orderdetail2_orderlist_lv;
    LinearLayout orderdetail2_orderstatus_ll;
    TextView orderdetail2_ordernum_tv;
    TextView orderdetail2_ordertime_tv;
    TextView orderdetail2_orderstatus_tv;
    TextView orderdetail2_consigneedetail_tv;
    TextView orderdetail2_consigneeephone_tv;
    TextView orderdetail2_address_tv;
    TextView orderdetail2_modeofpayment_tv;
    TextView orderdetail2_modeofdistribution_tv;
    public FrameLayout orderdetail2_hyg_tv;
    TextView orderdetail2_total_tv;
    TextView orderdetail2_submitorder_tv;
    TextView orderdetail2_comment_tv;
    Address.Data adrressData;
    String orderId;
    OrderList orderList;
    TextView orderdetail_totelprice_tv;
    TextView orderdetail_freight_tv;
    TextView orderdetail_discount_tv;
    TextView orderdetail_promotion_tv;
    /**
     * Null until a fetch returns an OrderInfo with data. shareQQ and shareToQQzone read element 0,
     * so they need it loaded and non-empty.
     */
    List<OrderInfo.OrderDetails> orderDetails;
    /**
     * Read from the launching intent and never replaced. onPostExecute and the customer-service
     * click dereference it, so the caller must always pass the "rowsOfOrder" extra.
     */
    OrderList.Rows rowsOfOrder;
    KJDB db;
    /**
     * Holds the raw parse result from the background thread, which may be null or lack data. The
     * list item click and the pay path read it directly.
     */
    OrderInfo orderInfo;
    /**
     * Starts as an empty OrderInfo and is replaced only by a fetch result that has data, so the
     * comment button reads a loaded order.
     */
    OrderInfo orderInfoTemp = new OrderInfo();
    Intent mIntent;
    //json解析工具
    private JsonUtils jsonUtils = new JsonUtils();
    //gson解析
    private Gson gson = new Gson();
    /**
     * Filled from the "user" preferences during the order fetch and sent later by the
     * confirm-receipt request. That request can only follow the fetch, because the confirm label
     * appears only in onPostExecute.
     */
    String userId;
    /**
     * Set to 1 after a confirm-receipt reply and returned to the caller under "intentOrderFlag" in
     * the result intent.
     */
    int OrderFlag = 0;
    ImageView tv_custom_service;
    Context mContext;

    ///////////////分享//////////////////
    View share_layout;
    static int sum = 0;
    Bitmap thumb;
    /**
     * Chooses the WeChat scene in wxShare: true posts to the timeline, false to a chat session.
     */
    boolean wxfflag = false;
    Toast toast;
    Tencent mTencent;

    //新浪
    private IWeiboShareAPI mWeiboShareAPI = null;

    private IWXAPI api;
    ScaleAnimation saForShare;
    /**
     * Used as the QQ title and as the WeChat and Weibo description.
     */
    String name = "评价晒单";
    @Override
    public void setRootView() {
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.orderdetail2_layout);
        tv_custom_service = (ImageView) findViewById(R.id.id_tv_order_customservice);
        tv_custom_service.setOnClickListener(this);
        toast = new com.norlenia.hiyougo.utils.Toast(this);
        // Pops the share panel in from 40% to full size, scaled about its own centre, over 400 ms.
        saForShare = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        saForShare.setDuration(400);
        // The Tencent instance handles both shareQQ and shareToQQzone. Its results come back
        // through onActivityResult.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");

        // 将该app注册到微信
        api.registerApp("YOUR_WEIXIN_APP_ID");

        // Passes the launch intent to WeChat in case this activity was started to deliver a WeChat
        // response, which then reaches onResp.
        api.handleIntent(getIntent(), this);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

        // Kept so that the confirm-receipt step can put its flag in it and hand it back through
        // setResult.
        mIntent = getIntent();
        Intent intentForOrder = getIntent();
        rowsOfOrder = (OrderList.Rows) intentForOrder.getSerializableExtra("rowsOfOrder");

        orderId = intentForOrder.getStringExtra("orderId");
        // Opens the "productcart.db" store through KJDB.
        db = KJDB.create(OrderDetail2Activity.this, "productcart.db", true);
        // Views must be bound before the fetch starts, because onPostExecute writes to them on the
        // UI thread.
        initUI();
        asyncOperationForOrderInfo();
    }

    private String buildTransaction(final String type) {
        // Makes a request tag unique by appending the current milliseconds. For example, "webpage"
        // at 12345 ms gives "webpage12345", and a null type gives just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void wxShare() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://shop.example/";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "示例商城";
        msg.description = name;
        thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        // WeChat takes the thumbnail as bytes, so the app icon bitmap is decoded and converted
        // here.
        msg.thumbData = Util.bmpToByteArray(thumb, true);


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // With wxfflag true the share goes to the WeChat timeline; with it false it goes to a
        // single chat.
        req.scene = wxfflag == true ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so that a later getIntent returns this intent rather than the
        // launch one. Both SDKs then inspect it for a share result.
        setIntent(intent);
        api.handleIntent(intent, this);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    //微信向第三方发起请求时的回调接口
    @Override
    public void onReq(BaseReq req) {
        // WeChat-initiated requests are accepted but ignored, since no case is handled.
        switch (req.getType()) {
            default:
                break;
        }
    }


    @Override
    public void onResp(BaseResp resp) {
        String result;

        // Maps the WeChat result code to a string resource. Codes other than success, cancel and
        // denied all show the "unknown" message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = getResources().getString(R.string.errcode_success);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = getResources().getString(R.string.errcode_cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = getResources().getString(R.string.errcode_deny);
                break;
            default:
                result = getResources().getString(R.string.errcode_unknown);
                break;
        }
        toast.showToastLong(result);
    }

    private void shareToQQzone() {

        final Bundle bundle = new Bundle();
        //图文分享
        int shareType = 1;
        // Type 1 is the image-and-text share, so the target URL check below always passes.
        bundle.putInt("req_type", shareType);

        //分享的标题。注：PARAM_TITLE、PARAM_IMAGE_URL、PARAM_SUMMARY不能全为空，最少必须有一个是有值的。
        bundle.putString("title", name);
        //分享的消息摘要
        bundle.putString("summary", "我在示例商城找到一个不错的商品，大家快来看看吧！");
        //这条分享消息被好友点击后的跳转URL。
        if (shareType != 6) {
            bundle.putString("targetUrl", "http://shop.example/");
        }

        //分享的图片, 以ArrayList<String>的类型传入
        ArrayList<String> imgUrls = new ArrayList<String>();
        // The thumbnail path of the first ordered product is appended to the image host. Its "{0}"
        // placeholder is filled from the replace_158 resource. This throws if the order details
        // are not loaded or are empty.
        String imgUrl = Constants.getAppImgUrl()+orderDetails.get(0).getThumbnailsUrl();
        String complete =  imgUrl.replace("{0}", getString(R.string.replace_158));
        imgUrls.add(complete);
        bundle.putStringArrayList("imageUrl", imgUrls);
        // Qzone takes the image as a list of URLs, unlike shareQQ, which takes a single "imageUrl"
        // string.
        mTencent.shareToQzone(OrderDetail2Activity.this, bundle, new BaseUiListener());
    }

    public void shareQQ() {
        Bundle params = new Bundle();
        params.putString("targetUrl", "http://shop.example/");
        params.putString("title", name);
        String imgUrl = Constants.getAppImgUrl()+orderDetails.get(0).getThumbnailsUrl();
        String complete =  imgUrl.replace("{0}", getString(R.string.replace_158));
        params.putString("imageUrl", complete);
        params.putString("summary", "我在示例商城找到一个不错的商品，大家快来看看吧！");
        params.putString("appName", "示例商城");
        // Extra data string built from the app name and the QQ app id.
        params.putString("share_qq_ext_str", "示例商城" + "YOUR_QQ_APP_ID");

        mTencent.shareToQQ(OrderDetail2Activity.this, params, new BaseUiListener());
    }

    /**
     * Shared by shareQQ and shareToQQzone. Each outcome shows only a toast, and the response
     * object is ignored.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {
            toast.showToastLong(getResources().getString(R.string.errcode_cancel));
        }

        @Override
        public void onComplete(Object response) {
            toast.showToastLong(getResources().getString(R.string.errcode_success));
        }

        @Override
        public void onError(UiError e) {
            toast.showToastLong(getResources().getString(R.string.errcode_unknown));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every activity result to Tencent so that QQ and Qzone shares can call
        // BaseUiListener. super is not called.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Maps the Weibo result code to a toast. Unlisted codes show nothing.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK: //成功
                toast.showToastLong(getResources().getString(R.string.errcode_success));
                break;
            case WBConstants.ErrorCode.ERR_CANCEL: //取消
                toast.showToastLong(getResources().getString(R.string.errcode_cancel));
                break;
            case WBConstants.ErrorCode.ERR_FAIL: //失败
                toast.showToastLong(getResources().getString(R.string.errcode_unknown));
                break;
            default:
                break;
        }
    }

    private void sendMultiMessage() {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        WebpageObject mediaObject = new WebpageObject();
        // Each share object gets a fresh GUID as its identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "示例商城";
        mediaObject.description = name;
        // 设置 Bitmap 类型的缩略图
        thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        mediaObject.setThumbImage(thumb);
        mediaObject.actionUrl = "http://shop.example/";
        mediaObject.defaultText = "示例商城 默认文案";
        weiboMessage.mediaObject = mediaObject;
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // The request is tagged with the current milliseconds and sent after the unused auth and
        // token steps below.
        request.multiMessage = weiboMessage;

        new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");

        Oauth2AccessToken mAccessToken = XLAccessTokenKeeper.readAccessToken(getApplicationContext());
        if (mAccessToken != null) {
            mAccessToken.getToken();
        }

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(request);
    }

    private void initUI() {
        orderdetail2_back = (ImageView) findViewById(R.id.orderdetail2_back);
        orderdetail2_next_iv = (Button) findViewById(R.id.orderdetail2_next_iv);
        orderdetail2_orderlist_lv = (ListView) findViewById(R.id.orderdetail2_orderlist_lv);
        orderdetail2_orderstatus_ll = (LinearLayout) findViewById(R.id.orderdetail2_orderstatus_ll);
        orderdetail2_ordernum_tv = (TextView) findViewById(R.id.orderdetail2_ordernum_tv);
        orderdetail2_ordertime_tv = (TextView) findViewById(R.id.orderdetail2_ordertime_tv);
        orderdetail2_orderstatus_tv = (TextView) findViewById(R.id.orderdetail2_orderstatus_tv);
        orderdetail2_consigneedetail_tv = (TextView) findViewById(R.id.orderdetail2_consigneedetail_tv);
        orderdetail2_consigneeephone_tv = (TextView) findViewById(R.id.orderdetail2_consigneeephone_tv);
        orderdetail2_address_tv = (TextView) findViewById(R.id.orderdetail2_address_tv);
        orderdetail2_modeofpayment_tv = (TextView) findViewById(R.id.orderdetail2_modeofpayment_tv);
        orderdetail2_modeofdistribution_tv = (TextView) findViewById(R.id.orderdetail2_modeofdistribution_tv);
        orderdetail2_hyg_tv = (FrameLayout) findViewById(R.id.orderdetail2_hyg_tv);
        orderdetail2_total_tv = (TextView) findViewById(R.id.orderdetail2_total_tv);
        orderdetail2_submitorder_tv = (TextView) findViewById(R.id.orderdetail2_submitorder_tv);
        orderdetail2_comment_tv = (TextView) findViewById(R.id.orderdetail2_comment_tv);

        orderdetail_totelprice_tv = (TextView) findViewById(R.id.orderdetail_totelprice_tv);
        orderdetail_freight_tv = (TextView) findViewById(R.id.orderdetail_freight_tv);
        // The first lookup is the discount label, which gets its text. The field is then rebound
        // to the value view that onPostExecute fills.
        orderdetail_discount_tv = (TextView) findViewById(R.id.orderdetail_discount_tv_);
        orderdetail_discount_tv.setText("优惠：");
        orderdetail_discount_tv = (TextView) findViewById(R.id.orderdetail_discount_tv);
        orderdetail_promotion_tv = (TextView) findViewById(R.id.orderdetail_promotion_tv);
        /////////////////分享/////////////////
        share_layout = findViewById(R.id.orderdetail2_share_ll);
        /////////////////分享/////////////////
        orderdetail2_back.setOnClickListener(this);
        orderdetail2_submitorder_tv.setOnClickListener(this);
        orderdetail2_comment_tv.setOnClickListener(this);
        orderdetail2_next_iv.setOnClickListener(this);

        /////////////////分享/////////////////
        findViewById(R.id.share_ll1).setOnClickListener(this);
        findViewById(R.id.share_ll2).setOnClickListener(this);
        findViewById(R.id.share_ll3).setOnClickListener(this);
        findViewById(R.id.share_ll4).setOnClickListener(this);
        findViewById(R.id.share_ll5).setOnClickListener(this);

        findViewById(R.id.share_cancel_tv).setOnClickListener(this);
        findViewById(R.id.orderdetail2_share_ll).setOnClickListener(this);
        /////////////////分享/////////////////
        orderdetail2_orderlist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list has no adapter until the fetch succeeds, so any tapped row means
                // orderInfo is loaded. Position i indexes the same details list the adapter shows,
                // and -1 is passed as countDownId.
                jumpToProductDetails(Integer.valueOf(orderInfo.getData().getOrderDetails().get(i).getProductId()), -1);
            }
        });
    }

    /**
     * Opens product details with the product id and a countdown id as extras.
     */
    private void jumpToProductDetails(int productId,int countDownId) {
        Intent intent = new Intent();
        intent.setClass(OrderDetail2Activity.this, ProductDetailsActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("countDownId", countDownId);
        startActivity(intent);
    }

    //从服务器获取订单详情信息
    public void asyncOperationForOrderInfo() {
        // Fetches the order in the background and fills every view in onPostExecute. A response
        // that does not parse to an object with data leaves the views as they are.
        AsyncTask<String, Void, OrderInfo> task = new AsyncTask<String, Void, OrderInfo>() {
            @Override
            protected OrderInfo doInBackground(String... voids) {
                // POST to the order-info endpoint with only the order id. The user id is read here
                // as well, but it is used only later by asyncOperationForcompleteOrder.
                String jsonForOrderInfo_url = Constants.getAppUrl() + "moblie/MShop/UsersCenter/OrderInfo";
                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                userId = sp.getString("userid", "");


                String jsonForOrderInfo = jsonUtils.getJsonForPost(jsonForOrderInfo_url, new String[]{"orderId"}, new String[]{orderId});
                // Assigns the outer orderInfo field from the background thread as well as
                // returning it. A null or unparseable reply is caught by the check in
                // onPostExecute.
                orderInfo = gson.fromJson(jsonForOrderInfo, OrderInfo.class);
                return orderInfo;
            }

            @Override
            protected void onPostExecute(OrderInfo orderInfo) {
                super.onPostExecute(orderInfo);
                // With no data nothing is shown, the submit and comment buttons stay hidden, and
                // orderDetails stays null, so the QQ shares cannot build an image URL.
                if (orderInfo == null || orderInfo.getData() == null) {
                    return;
                }
                // orderInfoTemp now holds a result with data, which the comment button relies on.
                orderInfoTemp = orderInfo;
                orderDetails = orderInfo.getData().getOrderDetails();
                OrderDetailProdListAfterCommitAdapter orderDetailProdListAfterCommitAdapter = new OrderDetailProdListAfterCommitAdapter(OrderDetail2Activity.this, orderInfo.getData().getOrderDetails());
                orderdetail2_orderlist_lv.setAdapter(orderDetailProdListAfterCommitAdapter);
                // The list sits inside a scrolling page, so its height is set from its children to
                // show every product. The order date below keeps the first 19 characters of the
                // created date and swaps "T" for a space, so that string needs at least 19
                // characters.
                ListViewUtils.setListViewHeightBasedOnChildren(orderdetail2_orderlist_lv);
                //订单号变量
                orderdetail2_ordernum_tv.setText(orderInfo.getData().getOrderCode().trim());
                //时间变量
                orderdetail2_ordertime_tv.setText(rowsOfOrder.getCreatedDate().trim().substring(0, 19).replace("T", " "));
                //状态变量
                if (rowsOfOrder.getPaymentStatus().equals("0"))
                    orderdetail2_orderstatus_tv.setText("未支付");
                else if (rowsOfOrder.getPaymentStatus().equals("1"))
                    orderdetail2_orderstatus_tv.setText("等待支付");
                else {
                    // Any payment status other than "0" or "1" counts as paid. Only then do the
                    // route button appear and the status row get this activity as its click
                    // listener.
                    orderdetail2_orderstatus_tv.setText("已成功付款");
                    orderdetail2_next_iv.setVisibility(View.VISIBLE);
                    orderdetail2_orderstatus_ll.setOnClickListener(OrderDetail2Activity.this);
                }
                // Unpaid, not cancelled (order status "-1") orders get a pay button. The paid
                // check below cannot also fire, because it needs status other than "0".
                if (rowsOfOrder.getPaymentStatus().equals("0") && !rowsOfOrder.getOrderStatus().equals("-1")) {
                    orderdetail2_submitorder_tv.setVisibility(View.VISIBLE);
                    orderdetail2_submitorder_tv.setText("去支付");

                }
                // Paid orders whose shipping status is "2" get a confirm-receipt button. The
                // button's text later decides what onClick does.
                if (!rowsOfOrder.getPaymentStatus().equals("0") && rowsOfOrder.getShippingStatus().equals("2")) {
                    orderdetail2_submitorder_tv.setVisibility(View.VISIBLE);
                    orderdetail2_submitorder_tv.setText("确认收货");

                }
                // The comment button appears only for order status "2". Its label depends on
                // whether isReviews is the string "true".
                if (rowsOfOrder.getOrderStatus().equals("2")) {
                    orderdetail2_comment_tv.setVisibility(View.VISIBLE);
                    // isReviews is compared as text, so any value other than exactly "true" shows
                    // "去评价".
                    if (rowsOfOrder.getIsReviews().equals("true")) {
                        orderdetail2_comment_tv.setText("已评价");
                    } else {
                        orderdetail2_comment_tv.setText("去评价");
                    }
                }
                //收货人变量
                orderdetail2_consigneedetail_tv.setText(orderInfo.getData().getShipName().trim());
                //收货人电话变量
                orderdetail2_consigneeephone_tv.setText(orderInfo.getData().getShipCellPhone().trim());
                //地址变量
                orderdetail2_address_tv.setText(orderInfo.getData().getShipRegion().trim() + "  " +
                        orderInfo.getData().getShipAddress().trim());
                //支付方式变量
                orderdetail2_modeofpayment_tv.setText(orderInfo.getData().getPaymentTypeName().trim());
                //配送方式变量
                orderdetail2_modeofdistribution_tv.setText(orderInfo.getData().getRealShippingModeName().trim());
                //总价TextView变量
                orderdetail_totelprice_tv.setText("￥" + Utils.get2Double(Double.valueOf(orderInfo.getData().getProductTotal().trim())));
                //运费变量
                orderdetail_freight_tv.setText("￥" + Utils.get2Double(Double.valueOf(orderInfo.getData().getFreightAdjusted().trim())));
                //实付款TextView变量
                orderdetail2_total_tv.setText("￥" + Utils.get2Double(Double.valueOf(orderInfo.getData().getAmount().trim())));

                //优惠变量
                Double totalfinal = Double.valueOf(orderdetail2_total_tv.getText().toString().trim().substring(1));
                // The discount is computed from the text shown above, with the leading "￥" removed
                // by substring(1). For example, ￥100 goods and ￥80 paid show -￥20, formatted by
                // Utils.get2Double. Freight is not part of this difference: it is added back, as the
                // amount paid includes it.
                Double totelprice = Double.valueOf(orderdetail_totelprice_tv.getText().toString().trim().substring(1));
                orderdetail_discount_tv.setText("-￥" + Utils.get2Double((totelprice
                        + Double.valueOf(orderInfo.getData().getFreightAdjusted().trim()) - totalfinal)));
            }
        };
        // Runs once per call. Nothing cancels the task, so it can still finish after the activity
        // is closed.
        task.execute();
    }

    //确认收货
    public void asyncOperationForcompleteOrder() {
        // Sends the order as received and, on success, relabels the submit button.
        new AsyncTask<String, Void, SimpleJsonObject>() {

            @Override
            protected SimpleJsonObject doInBackground(String... voids) {

                //点击“确定收货”确认签收状态
                String jsonForcompleteOrder_url = Constants.getAppUrl() + "moblie/MShop/UsersCenter/CompleteOrder";
                // POST with the userId read during the order fetch and the orderId from the
                // intent.
                String jsonForcompleteOrder = jsonUtils.getJsonForPost(jsonForcompleteOrder_url,
                        new String[]{"userId", "orderId"},
                        new String[]{userId, orderId});
                SimpleJsonObject completeOrder = gson.fromJson(jsonForcompleteOrder, SimpleJsonObject.class);
                return completeOrder;
            }

            @Override
            protected void onPostExecute(SimpleJsonObject completeOrder) {
                super.onPostExecute(completeOrder);
                // Only a reply whose data is exactly "OK" counts as success. The relabelled "去评价"
                // text matches no branch of the submit click, so further taps do nothing.
                if (completeOrder != null && "OK".equals(completeOrder.getData())) {
                    ViewInject.toast(OrderDetail2Activity.this, "确认收货成功");
                    orderdetail2_submitorder_tv.setText("去评价");

                }
                // The flag and result are set whether or not the reply succeeded, so the caller
                // sees flag 1 after any attempt, even a failed one.
                OrderFlag = 1;
                mIntent.putExtra("intentOrderFlag", OrderFlag);
                // The result code is 0, and the intent carries "intentOrderFlag", which the caller
                // can read to refresh.
                setResult(0, mIntent);
            }
        }.execute();
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        // One listener serves every clickable view. The view id picks the action, and unknown ids
        // fall to default.
        switch (view.getId()) {
            case R.id.orderdetail2_back:
                finish();
                break;
            case R.id.id_tv_order_customservice:
                // Logs a customer-service analytics event. The third argument is a literal string,
                // not an evaluated expression.
                MobclickAgent.onEvent(mContext, "contact_cs_by_orderlist", "orderList.get(position).getOrderId()");
                Intent intent_login = new Intent();
                // The order id must be numeric and the order must have at least one detail. Like
                // the rest, the price comes from the list row, so a tap before the details fetch
                // has finished works too.
                intent_login.putExtra("img_selected",Integer.parseInt(rowsOfOrder.getOrderId()));
                // The chat screen gets a share-detail link built from the first product's id in
                // the list row.
                intent_login.putExtra("ULR_selected", Constants.getAppShareDetailUrl()+rowsOfOrder.getOrderDetails().get(0).getProductId());
                intent_login.putExtra("order_stus",rowsOfOrder.getStatusName());//订单状态
                intent_login.putExtra("is_order","订单编号:"+rowsOfOrder.getOrderCode());
                intent_login.putExtra("title_selected",rowsOfOrder.getOrderDetails().get(0).getName());
                intent_login.putExtra("img_url_selected",rowsOfOrder.getOrderDetails().get(0).getThumbnailsUrl());
                // The amount is trimmed, parsed as a double and formatted by Utils.get2Double with
                // a "￥" prefix.
                intent_login.putExtra("price_selected","￥"+ Utils.get2Double(Double.valueOf(rowsOfOrder.getAmount().trim())));

                intent_login.setClass(OrderDetail2Activity.this,LoginHuanxinActivity.class);
                startActivity(intent_login);
                break;
            case R.id.orderdetail2_next_iv:
                // Opens the route screen for this order. The button is visible only for paid
                // orders.
                startActivity(new Intent(this, RouteActivity.class).putExtra("orderId", orderId));
                break;
            case R.id.orderdetail2_comment_tv:
                intent = new Intent(this, CommentListActivity.class);
                // Uses orderInfoTemp, which is loaded once the comment button can be seen, since
                // both are set in onPostExecute.
                intent.putExtra("orderId", orderInfoTemp.getData().getOrderId());
                startActivity(intent);
                break;
            case R.id.orderdetail2_submitorder_tv:
                // The button's current label chooses the action: "再次购买" or "去支付" goes to pay, "分享"
                // opens the share panel, "确认收货" asks first, and any other text does nothing.
                String str = orderdetail2_submitorder_tv.getText().toString().trim();
                if (str.equals("再次购买") || str.equals("去支付")) {
                    OrderFlag =5;
                    Intent intentForOrder = new Intent(OrderDetail2Activity.this, OrderPayActivity.class);

                    List<OrderInfo.OrderDetails> orderInfos = orderInfo.getData().getOrderDetails();
                    StringBuffer body = new StringBuffer();
                    // Joins product names with commas. Names A, B, C give "A,B,C", one product
                    // gives just its name, and an empty list gives "".
                    if (orderInfos.size() >= 1) {
                        body.append(orderInfos.get(0).getName());
                    }
                    for (int i = 0; i < orderInfos.size() - 1; i++) {
                        if (orderInfos.size() > 1) {
                            body.append("," + orderInfos.get(i + 1).getName());
                        }
                    }
                    intentForOrder.putExtra("body", body.toString());
                    intentForOrder.putExtra("PaymentTypeName", orderInfo.getData().getPaymentTypeName());
                    intentForOrder.putExtra("orderCode", orderInfo.getData().getOrderCode());
                    // The amount string is trimmed and parsed to a double for the payment screen,
                    // and a non-numeric amount throws here.
                    intentForOrder.putExtra("totalPriceFinal", Double.valueOf(orderInfo.getData().getAmount().trim()));
                    // Tells the payment screen it was opened from an order detail (2).
                    intentForOrder.putExtra("orderListFlag", 2);
                    startActivity(intentForOrder);

                } else if (str.equals("分享")) {
                    // Shows the share panel and plays the 0.4-to-1.0 scale on the included
                    // content.
                    share_layout.setVisibility(View.VISIBLE);

                    findViewById(R.id.orderdetail2_share_include).startAnimation(saForShare);

                } else if (str.equals("确认收货")) {
                    AlertDialog.Builder build = new AlertDialog.Builder(this);
                    build.setTitle("提示").setMessage("您是否要确认收货？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only after the user confirms in the dialog; "取消" just closes
                            // it.
                            asyncOperationForcompleteOrder();
                            ViewInject.toast(OrderDetail2Activity.this, "确认收货");

                        }
                    }).setNegativeButton("取消", null).show();
                }

                break;
            case R.id.orderdetail2_share_ll:
                // A tap on the panel's backdrop hides the panel; INVISIBLE keeps its layout space.
                share_layout.setVisibility(View.INVISIBLE);
                break;
            case R.id.share_ll1:
                // false sends to a WeChat chat; share_ll2 sets true for the timeline.
                wxfflag = false;
                wxShare();
                break;
            case R.id.share_ll4:
                shareQQ();
                break;
            case R.id.share_ll2:
                wxfflag = true;
                wxShare();
                break;

            case R.id.share_ll3:
                // The app is registered before the support check. getWeiboAppSupportAPI returning
                // -1 is treated as the Weibo client not being installed.
                mWeiboShareAPI.registerApp();
                if (mWeiboShareAPI.getWeiboAppSupportAPI() == -1) {
                    toast.showToastShort("请检查客户端是否安装！");
                } else {
                    sendMultiMessage();
                }
                break;
            case R.id.share_ll5:
                // Like shareQQ, this needs the order details loaded, for the image URL.
                shareToQQzone();
                break;
            case R.id.share_cancel_tv:
                share_layout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the page-timing event that onResume starts, under the same page name.
        MobclickAgent.onPageEnd("订单详情"); //统计页面
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing each time the screen returns to the foreground, paired with onPageEnd
        // in onPause.
        MobclickAgent.onPageStart("订单详情"); //统计页面
    }
}
