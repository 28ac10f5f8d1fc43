/*
 * Shows one product's detail page and the actions around it: cart, buying, favourites, customer
 * service and sharing. onCreate totals the quantities stored in the local cart database for the
 * badge, and init binds the views, disables the action buttons and starts background tasks for the
 * detail, favourite state and recommendations. When the detail arrives, asyncOperation fills
 * prices and labels, builds the image pager, loads the HTML description, starts the comment
 * request and re-enables the buttons. The cart, order and share actions read the loaded
 * productsDetail, imgUrls and price text, so they depend on that load having succeeded.
 */
package com.norlenia.hiyougo.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.MyCollect;
import com.norlenia.hiyougo.productsbean.ProductCart;
import com.norlenia.hiyougo.productsbean.ProductCommentShow;
import com.norlenia.hiyougo.productsbean.ProductDetail;
import com.norlenia.hiyougo.productsbean.ProductRec;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.ui.LoginActivity;
import com.norlenia.hiyougo.ui.LoginHuanxinActivity;
import com.norlenia.hiyougo.ui.OrderDetailActivity;
import com.norlenia.hiyougo.ui.ProductCommentShowActivity;
import com.norlenia.hiyougo.ui.ProductDetailsShowImgActivity;
import com.norlenia.hiyougo.ui.ShoppingCartActivity;
import com.norlenia.hiyougo.utils.BitmapsUtils;
import com.norlenia.hiyougo.utils.DataUtils;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.utils.Utils;
import com.norlenia.hiyougo.utils.XLAccessTokenKeeper;
import com.norlenia.hiyougo.weixin.Util;
import com.norlenia.hiyougo.widgets.BadgeView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * Implements IWeiboHandler.Response so onNewIntent can pass this activity to the Weibo SDK, which
 * then calls onResponse with the share result.
 */
public class ProductDetailsActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response {

	/**
	 * Lower pane holding the HTML description; pulling it from the start makes the upper scroll
	 * pane visible again.
	 */
	PullToRefreshWebView pullToRefreshWebView2;
	/**
	 * Upper pane with images, prices and comments; pulling it from the end hides it, which reveals
	 * the description pane.
	 */
	PullToRefreshScrollView pullToRefreshScrollView;
	private ViewPager productVp;
	ImageView iv_back;
	/**
	 * Filled from productsDetail in asyncOperation's onPostExecute; the cart and share code later
	 * reads the price text back from productPriceTv.
	 */
	TextView productDetailTv, productPriceTv, productdetail_flag,
			marketprice_spare_tv, collect_tv, productOldPriceTv,
			pruducts_number_tv, saleprice_unit_tv, pruductdetail_saleamount,
			share_cancel_tv, index_word, product_stock,
			productdetail_add_tv,pruduct_salesnumber,productdetail_commentnum_tv,productdetail_commentnum2_tv;
	ImageView shared_tv;
	LinearLayout addtoshoppingcart_ll, collect_ll, shoppingcart_ll,service_ll;
	LinearLayout share_ll1, share_ll2, share_ll3, share_ll4, share_ll5;
	View share_layout;
	private ImageView collect_iv;
	private WebView webView;
	/**
	 * productId is the "productId" int extra turned into a string ("-1" when the extra is
	 * missing); finalproductId and productWebId get the same value and feed the comment request,
	 * share URLs and description URL.
	 */
	String productId, finalproductId, productWebId, addCollectUrl,
			removeCollectUrl;
	/**
	 * Image URL templates from the detail; each has a "{0}" placeholder that is replaced with a
	 * size string from resources before use.
	 */
	ArrayList<String> imgUrls, thumbnailUrl1;
	SharedPreferences sfforuserid;
	/**
	 * Badge over the cart icon; it shows the sum of cart quantities and is hidden when that sum is
	 * zero.
	 */
	BadgeView badge;
	/**
	 * Local cart database opened in onCreate; addToShoppingCart and the counting loops read and
	 * write ProductCart rows here.
	 */
	KJDB db;
	/**
	 * Scratch ProductCart used by the counting loops and by addToShoppingCart when it saves a new
	 * row.
	 */
	ProductCart productCart;
	List<ProductCart> productCartList;
	Toast toast;
	ImageView shoppingcart_iv ,iv_shuiyin;
	/**
	 * sa scales from 0.9 to 1.1 in 100 ms and saForShare from 0.2 to 1.0 in 500 ms, both around
	 * the view's centre.
	 */
	ScaleAnimation sa, saForShare;
	/**
	 * Read from the "countDownId" extra with -1 as default and passed on to OrderDetailActivity.
	 */
	int countDownId;
	private LayoutInflater mLayoutInflater;
	private LinearLayout mGalleryLinearLayout;
	/**
	 * Favourite rows returned for this user and product by GetMyCollect.
	 */
	List<MyCollect.Rows> myCollectLS;
	SharedPreferences sp;
	/**
	 * Chooses the WeChat scene in wxShare: false sends to a chat session, true to the timeline;
	 * the share buttons set it before calling wxShare.
	 */
	boolean wxfflag = false;
	// 获取商品详情的对象
	ProductDetail productsDetail;
	/**
	 * One ImageView per product image, built once the detail has loaded; the pager adapter serves
	 * these views directly as its pages.
	 */
	ArrayList<ImageView> productImageViews = new ArrayList<ImageView>();
	private IWXAPI api;
	// 解析器
	JsonUtils ju = new JsonUtils();
	Gson gson = new Gson();
	// 购物车内商品总数
	int productAllNum = 0;
	private Bitmap bmp, thumbBmp;
	// 新浪微博分享接口实例
	private IWeiboShareAPI mWeiboShareAPI = null;
	// QQ分享的实例
	Tencent mTencent;
	// 微信分享的实例
	private IWXAPI mWeixinAPI;
	/**
	 * isTrailer comes from the intent and turns the cart button into a direct-buy button that uses
	 * the promotional price. collectFlag false makes GetMyCollect only show the favourite state; a
	 * tap on the favourite button sets it to true so that later results toggle the state.
	 */
	private boolean isTrailer,collectFlag=false;
	/**
	 * Size and colour picker dialog, built by getGoodsTypeDialog after the detail has loaded.
	 */
	private Dialog dialog = null;
	private int buyWay = 1;
	private TagFlowLayout mFlowLayout,mFlowLayout2;
	/**
	 * Fixed tag labels for the two flow layouts in the picker dialog: sizes in mVals, colours in
	 * mVals1.
	 */
	private String[] mVals = {"L", "M", "S ", "XL", "XXL", "XXXL"};
	private String[] mVals1 = { "红色", "白色", "灰色", "蓝色", "粉红色", "绿色" };
	/**
	 * Shared image loader for pager images and recommendation thumbnails.
	 */
	private final KJBitmap kjb = new KJBitmap();
	/**
	 * Sets up the window, SDK instances, animations and the cart total, then calls init, which
	 * reads productAllNum and isTrailer, so both must be set first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android throws if a feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.productdetail_layout);

		// Being offline only shows a toast here; init then skips every network request, so the
		// page stays in its loading state.
		if (!NetWorkUtils.isNetworkAvailable(ProductDetailsActivity.this)) {
			ViewInject.toast(ProductDetailsActivity.this,getString(R.string.networkerror));
		}
		mLayoutInflater = LayoutInflater.from(ProductDetailsActivity.this);
		isTrailer=getIntent().getBooleanExtra("isTrailer", false);
		// The "user" preferences hold "userid", which decides whether buying requires login and
		// identifies the user in favourite requests.
		sfforuserid = getSharedPreferences("user", ProductDetailsActivity.MODE_PRIVATE);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		toast = new Toast(ProductDetailsActivity.this);
		// 注册QQ分享
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		// mWeixinAPI is the WeChat instance used for sharing; it is registered immediately because
		// the SDK needs the app registered before sendReq.
		mWeixinAPI = WXAPIFactory.createWXAPI(ProductDetailsActivity.this,
				"YOUR_WECHAT_APP_ID", false);
		mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
		sp = getSharedPreferences("user", MODE_PRIVATE);
		// 初始化购物车动画
		sa = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// saForShare grows from 20% to full size around the view's centre.
		saForShare = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(100);
		saForShare.setDuration(500);
		// 初始化KJDB
		db = KJDB.create(ProductDetailsActivity.this, "productcart.db", true);
		// 统计购物车商品数量
		productCart = new ProductCart();
		// Totals the quantity of every cart row before init, because init writes productAllNum
		// into the badge.
		productCartList = db.findAll(ProductCart.class);
		if (productCartList.size() != 0) {
			for (int i = 0; i < productCartList.size(); i++) {
				productCart = productCartList.get(i);
				productAllNum += productCart.getProductNum();
			}
		}
		// init finds views and starts the network loads, so it runs only after the database and
		// SDKs exist.
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据；执行成功，返回 true，并调用
		// {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * Runs when the user comes back from another screen, such as the cart, where the stored
	 * quantities may have changed.
	 */
	@Override
	protected void onRestart() {
		// 重新统计购物车商品数量
		super.onRestart();
		// Reset before recounting, or the new total would be added on top of the old one.
		productAllNum = 0;
		productCartList = db.findAll(ProductCart.class);
		if (productCartList.size() != 0) {
			for (int i = 0; i < productCartList.size(); i++) {
				productCart = productCartList.get(i);
				productAllNum += productCart.getProductNum();
			}
		}
		// A zero total hides the badge; otherwise only the badge text is updated.
		if (String.valueOf(productAllNum).equals("0")) {
			badge.hide();
		} else {
			badge.setText(String.valueOf(productAllNum));
		}
		// Also refreshes the per-product "selected" label, which reads the cart through DataUtils.
		seachProductSum();
	}

	/**
	 * 添加购物车的方法
	 */
	private void addToShoppingCart() {
		// Either creates a cart row for this product with quantity 1 or adds 1 to the existing
		// row's quantity; the badge grows by 1 in both branches. The new-row branch copies price,
		// stock, supplier, weight and pack size from productsDetail, so productsDetail must be
		// loaded and imgUrls must hold at least one URL.
		if(db.findAllByWhere(ProductCart.class, "productId like " + productId).size() == 0 ) {
			productCart.setProductId(Integer.parseInt(productId));
			productCart.setProductName(productsDetail.getProductName());
			productCart.setSKU(productsDetail.getSKU());
			productCart.setMarketPrice(productsDetail.getMarketPrice());
			if(isTrailer){
				// 设置促销价格
				productCart.setSalePrice(productsDetail.getProSalesPrice());
			}else{
				productCart.setSalePrice(productsDetail.getSalePrice());
			}
			// 添加库存
			productCart.setStock(Integer.valueOf(productsDetail.getStock()));
			productCart.setSupplierId(Integer
					.valueOf(productsDetail.getSupplierId()));
			productCart.setShopName(productsDetail.getShopName());
			productCart.setWeight(Double.parseDouble(productsDetail.getWeight()));
			productCart.setSaleAmount(productsDetail.getSaleAmount());
			productCart.setImgUrl(imgUrls.get(0));
			// Stores the per-order limit in units: limit count times pack size, e.g. 2 packs of 6
			// gives 12.
			productCart.setLimitCount(Integer.valueOf(productsDetail
					.getMaxSccountinOrder())
					* Integer.valueOf(productsDetail.getSaleAmount()));
			productCart.setProductNum(1);
			db.save(productCart);
			badge.increment(1);
			badge.show();
		} else {
			// Existing row: increments the first matching row's quantity and writes it back with
			// the same where clause.
			List<ProductCart> productCartls = db.findAllByWhere(ProductCart.class, "productId like " + productId);
			int pnum = productCartls.get(0).getProductNum();
			pnum++;
			productCartls.get(0).setProductNum(pnum);
			db.update(productCartls.get(0), "productId like " + productId);
			badge.increment(1);
		}
		// Refreshes the "selected" label after the database write so it matches the new quantity.
		seachProductSum();

		toast.showToastShort("加入购物车成功");
	}

	/**
	 * 构造分享内容
	 * 
	 * @param type
	 *            分享的内容类型
	 * @return 分享内容的唯一字符串标识
	 */
	private String buildTransaction(final String type) {
		// Builds a unique request tag from the type and the current millisecond clock, e.g.
		// "webpage" followed by the clock digits; a null type gives the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 将 View 添加的内容转化成 bitmap
	 * 
	 * @param view
	 *            View
	 * @return Bitmap
	 */
	public static Bitmap convertViewToBitmap(View view) {
		// Measuring with UNSPECIFIED specs lets the view take its natural size, and layout then
		// places it at the origin with that size so the drawing cache can render it.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// 利用 view 的缓存
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache();
		view.setDrawingCacheEnabled(false);
		return bitmap;
	}

	/**
	 * 分享到微信
	 */
	private void wxShare() {

		// The share thumbnail uses the first image URL with "{0}" replaced by the 207x270 size
		// string from resources.
		String url = imgUrls.get(0).replace("{0}",
                this.getString(R.string.replace_207x270));

		KJHttp kjh = new KJHttp();
		// Downloads the thumbnail bytes asynchronously; the WeChat request is built in onFinish,
		// which runs after success or failure.
		kjh.get(url, null, new HttpCallBack() {
            // Stays null when the download fails; onFinish then falls back to the app icon.
            byte[] result;
			@Override
            public void onSuccess(byte[] t) {
				super.onSuccess(t);
				result = t;
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Nothing is sent when WeChat is not installed; the user only gets a toast.
				if (mWeixinAPI.isWXAppInstalled() == false) {
					toast.showToastShort("请安装微信客户端！");
				} else {
					toast.showToastShort("获取内容中请稍后...");
					// 初始化一个 WXWebpageObject 对象
					WXWebpageObject webpage = new WXWebpageObject();
					// The shared link is the product share page, built from the share base URL
					// plus productWebId.
					webpage.webpageUrl = Constants.getAppShareDetailUrl() + productWebId;
					// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
					WXMediaMessage msg = new WXMediaMessage(webpage);
					// Title is product name, a tab and the displayed price text; the description
					// repeats the price text.
					msg.title = productsDetail.getProductName() + " \t "
							+ productPriceTv.getText().toString();
					msg.description = productPriceTv.getText().toString();

					if (result == null) {
						Bitmap thumb = BitmapFactory.decodeResource(
								getResources(), R.drawable.icon);
						msg.thumbData = Util.bmpToByteArray(thumb, true);
					} else {
						// A downloaded image is cut down to a 120 by 120 thumbnail and compressed
						// by BitmapsUtils before it goes into thumbData.
						msg.thumbData = BitmapsUtils.compressBitmapToData(
								BitmapsUtils.createThumbnail(result, 120, 120),
								32);
					}

					// 构造一个 Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					// wxfflag was set by the tapped share button before wxShare ran; false picks
					// the chat session, true the timeline.
					req.scene = !wxfflag ? SendMessageToWX.Req.WXSceneSession
							: SendMessageToWX.Req.WXSceneTimeline;
					// 调用 api 接口发送数据到微信
					mWeixinAPI.sendReq(req);
				}
			}
		});
	}

	/**
	 * Dispatches every registered click by view id; ids without a case fall through to default and
	 * do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shoppingcart_ll:
			Intent intentOfShoppingCart = new Intent(
					ProductDetailsActivity.this, ShoppingCartActivity.class);
			startActivity(intentOfShoppingCart);
			break;
		case R.id.productdetail_comment:
			Intent intentOfComment = new Intent(ProductDetailsActivity.this,
					ProductCommentShowActivity.class);
			intentOfComment.putExtra("productId", productId);
			startActivity(intentOfComment);
			break;
		case R.id.index_top_back:
			finish();
			break;
		// Opens the share panel; it is hidden again by tapping its background or the cancel
		// button.
		case R.id.shared_tv:
			share_layout.setVisibility(View.VISIBLE);
			break;
		// Logs an analytics event, then opens the chat login screen with the product id, share
		// URL, name, first thumbnail and sale price so the conversation can show the product.
		case R.id.service_ll:
			MobclickAgent.onEvent(ProductDetailsActivity.this,
					"contact_cs_by_prod_detail", productId);
			Intent intent_login = new Intent();
			intent_login.putExtra("img_selected",
					Integer.parseInt(productId));
			intent_login.putExtra("ULR_selected", Constants
					.getAppShareDetailUrl()
					+ productWebId);
			intent_login.putExtra("title_selected", productsDetail.getProductName());
			intent_login.putExtra("img_url_selected", productsDetail.getThumbnailUrl().get(0));
			intent_login.putExtra("price_selected", "￥"+productsDetail.getSalePrice());
			intent_login.setClass(ProductDetailsActivity.this,
					LoginHuanxinActivity.class);
			startActivity(intent_login);
			break;
		// Setting collectFlag makes this and later GetMyCollect results toggle the favourite
		// instead of only displaying it.
		case R.id.collect_ll:
			MobclickAgent.onEvent(ProductDetailsActivity.this,
					"collect", productId);
			collectFlag = true;
			GetMyCollect getMyCollect = new GetMyCollect();
			getMyCollect.execute();
			break;
		case R.id.addtoshoppingcart_ll:
			MobclickAgent.onEvent(ProductDetailsActivity.this, "addtoshoppingcart_ll", productId);
			// Promotional products skip the cart and go straight to the order screen; ordinary
			// products are added to the cart. Both paths require a stored user id and otherwise
			// open the login screen.
			if (isTrailer){
				// 判断是否登录，未登录则跳转登录页面
				if(sp.getString("userid", "") != "")
				{
					Intent intent = new Intent(
							ProductDetailsActivity.this, OrderDetailActivity.class);
					// Total equals pack size times the displayed price without its first character
					// (the currency sign), e.g. pack size 2 and "￥19.90" give 39.8.
					Double totalPrice =  Double.valueOf(productsDetail.getSaleAmount()) * Double.valueOf(productPriceTv
						.getText().toString().substring(1));
					// Forwards the raw int extra rather than the string field, with -1 if it is
					// missing.
					intent.putExtra("productId", getIntent().getIntExtra("productId",-1));
					intent.putExtra("countDownId", countDownId);
					if(getIntent().getStringExtra("adurl")!=null && !getIntent().getStringExtra("adurl").equals("")){
						intent.putExtra("ProSaleId", getIntent().getStringExtra("adurl"));
					}
					// maxCount is passed only when a limit exists, in units: limit count times
					// pack size.
					if(Integer.valueOf(productsDetail.getMaxSccountinOrder())!=0){
						intent.putExtra("maxCount", Integer.valueOf(productsDetail
								.getMaxSccountinOrder())
								* Integer.valueOf(productsDetail.getSaleAmount()));
					}
					intent.putExtra("isTrailer", isTrailer);
					intent.putExtra("notTrailer", getIntent().getBooleanExtra("notTrailer", false));
					intent.putExtra("totalprice", "总计:￥" + totalPrice);
					intent.putExtra("productDetailsFlag", 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("productsDetail", productsDetail);
					intent.putExtras(bundle);
					// Request codes 5 (order) and 8 (login) only reach onActivityResult, which
					// passes them to the QQ SDK.
					startActivityForResult(intent, 5);
				}else{
					Intent intentForLoginOrRegist = new Intent(ProductDetailsActivity.this,
							LoginActivity.class);
					intentForLoginOrRegist.putExtra("index", "index");
					startActivityForResult(intentForLoginOrRegist, 8);
				}
			}else{
				// 判断是否登录，未登录则跳转登录页面
				if(sp.getString("userid", "") != "")
				{
					// With the "notTrailer" extra the user must confirm in a dialog before the add
					// runs; the positive button applies the same limit check as the direct path
					// below.
					if(getIntent().getBooleanExtra("notTrailer", false)){
						AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(
								"非活动期间，不能享受特价哦")
								.setPositiveButton("有钱任性",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface arg0,
																int arg1) {
												// 添加购物车
												if (Integer.valueOf(productsDetail.getMaxSccountinOrder())
														== 0) {
													// A limit of 0 means unlimited. Otherwise the
													// current cart quantity must be below limit times
													// pack size, e.g. limit 2 and pack 6 allow adds
													// while the cart holds fewer than 12.
													addToShoppingCart();
												} else if (DataUtils.seachProductSum(productId) < Integer
														.valueOf(productsDetail.getMaxSccountinOrder())
														* Integer.valueOf(productsDetail.getSaleAmount())) {
													addToShoppingCart();
												} else {
													toast.showToastShort("所选商品超过了限定数量");
												}
											}
										})
								.setNegativeButton("坐等优惠",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int arg1) {
												dialog.cancel();
											}
										});
						builder.create().show();
					}else{
						// 添加购物车
						if (Integer.valueOf(productsDetail.getMaxSccountinOrder()) == 0) {
							// Same limit rule as in the dialog: 0 adds at once, otherwise the cart
							// quantity from DataUtils must be below limit times pack size.
							addToShoppingCart();
						} else if (DataUtils.seachProductSum(productId) < Integer
								.valueOf(productsDetail.getMaxSccountinOrder())
								* Integer.valueOf(productsDetail.getSaleAmount())) {
							addToShoppingCart();
						} else {
							toast.showToastShort("所选商品超过了限定数量");
						}
					}
				}else{
					Intent intentForLoginOrRegist = new Intent(
							ProductDetailsActivity.this,
							LoginActivity.class);
					intentForLoginOrRegist.putExtra("index", "index");
					startActivityForResult(intentForLoginOrRegist, 8);
				}
			}
			break;
		// Tapping the share panel's background closes it.
		case R.id.productdetail_share_ll:
			share_layout.setVisibility(View.INVISIBLE);
			break;
		// wxfflag must be set before wxShare because the flag is read later in the download
		// callback.
		case R.id.share_ll1:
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
			shareToQQzone();
			break;
		// Each tap creates and registers a new Weibo API instance; a support level of -1 means the
		// SDK found no usable Weibo client.
		case R.id.share_ll5:
			// 创建微博分享接口实例
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(
					ProductDetailsActivity.this, "YOUR_WEIBO_APP_KEY");
			// 注册第三方应用到微博客户端中
			mWeiboShareAPI.registerApp();

			// 检查微博客户端环境是否正常，未安装微博则提示用户
			if (mWeiboShareAPI.getWeiboAppSupportAPI() == -1) {
				toast.showToastShort("请检查客户端是否安装！");
			} else {
				sendMultiMessage();
			}
			break;
		case R.id.share_cancel_tv:
            share_layout.setVisibility(View.INVISIBLE);
            break;
		default:
			break;
		}
	}
	/**
	 *  删除关注
	 *  @param favoriteId
	 */
	public void deleteCollect(final String favoriteId) {
		// Posts the favourite id to the remove endpoint on a background thread; only a data value
		// of "OK" switches the button back to the not-collected state.
		new AsyncTask<String, Void, SimpleJsonObject>() {
			@Override
			protected SimpleJsonObject doInBackground(String... favoriteId) {
				String removeCollectUrl = Constants.getAppUrl() + "moblie/MShop/UsersCenter/RemoveFavorItem";
				SimpleJsonObject sjo = new SimpleJsonObject();
				String str = ju.getJsonForPost(removeCollectUrl,
						new String[] { "favoriteId" },
						new String[] { favoriteId[0] });
				 sjo = gson.fromJson(str, SimpleJsonObject.class);
				return sjo;
			}

			@Override
			protected void onPostExecute(SimpleJsonObject result) {
				super.onPostExecute(result);
				if(result.getData().equals("OK")) {
                    setNoCollect();
					toast.showToastShort("取消成功");
				} else {
					toast.showToastShort("取消失败");
				}

			}
		}.execute(favoriteId);
	}

	// 已经关注
	private void setIsCollect() {
		// Favourite button in the collected state: cancel label and filled icon.
		collect_tv.setText("取消");
		collect_iv.setImageResource(R.drawable.iscollect);
	}

	// 没有关注
	private void setNoCollect() {
		// Favourite button in the not-collected state: collect label and empty icon.
		collect_tv.setText("收藏");
		collect_iv.setImageResource(R.drawable.nocollect);
	}

	/**
	 * 初始化
	 */
	public void init() {
		// Reads the launch extras, binds views and listeners, and when online starts the detail,
		// favourite and recommendation requests.
		toast = new Toast(ProductDetailsActivity.this);
		// 图片轮播
		pullToRefreshWebView2=(PullToRefreshWebView)findViewById(R.id.productdetail_wb_down);
		pullToRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.productdetail_sv_top);
		productVp = (ViewPager) findViewById(R.id.product_vp);
		// Drawing cache is enabled on the pager so its content can be captured as a bitmap.
		productVp.setDrawingCacheEnabled(true);
		iv_back = (ImageView) findViewById(R.id.index_top_back);
		// 商品详细
		productDetailTv = (TextView) findViewById(R.id.productdetail_tv);
		// 售价
		productPriceTv = (TextView) findViewById(R.id.saleprice_tv);
		// 门市价
		productOldPriceTv = (TextView) findViewById(R.id.marketprice_tv);
		// 节省
		marketprice_spare_tv = (TextView) findViewById(R.id.marketprice_spare_tv);
		// 关注收藏
		collect_tv = (TextView) findViewById(R.id.collect_tv);
		collect_iv = (ImageView) findViewById(R.id.collect_iv);
		// 已选几件
		pruducts_number_tv = (TextView) findViewById(R.id.pruducts_number_tv);
		// 限购提示
		productdetail_flag = (TextView) findViewById(R.id.productdetail_flag);
		// 评论数量
		productdetail_commentnum_tv = (TextView) findViewById(R.id.productdetail_commentnum_tv);
		productdetail_commentnum2_tv = (TextView) findViewById(R.id.productdetail_commentnum2_tv);
		// 每包装数量
		pruductdetail_saleamount = (TextView) findViewById(R.id.pruductdetail_saleamount);
		// 分享取消按钮
		share_cancel_tv = (TextView) findViewById(R.id.share_cancel_tv);
		// 分享按钮
		shared_tv = (ImageView) findViewById(R.id.shared_tv);
		// 商品价格单位
		saleprice_unit_tv = (TextView) findViewById(R.id.saleprice_unit_tv);
		// 加入购物车
		productdetail_add_tv = (TextView) findViewById(R.id.productdetail_add_tv);
		// 页码
		index_word = (TextView) findViewById(R.id.index_word);
		// 底部线性布局
		shoppingcart_ll = (LinearLayout) findViewById(R.id.shoppingcart_ll);
		addtoshoppingcart_ll = (LinearLayout) findViewById(R.id.addtoshoppingcart_ll);
		service_ll = (LinearLayout) findViewById(R.id.service_ll);
		collect_ll = (LinearLayout) findViewById(R.id.collect_ll);
		share_layout = findViewById(R.id.productdetail_share_ll);
		shoppingcart_iv = (ImageView) findViewById(R.id.shoppingcart_iv);
		share_ll1 = (LinearLayout) findViewById(R.id.share_ll1);
		share_ll2 = (LinearLayout) findViewById(R.id.share_ll2);
		share_ll3 = (LinearLayout) findViewById(R.id.share_ll3);
		share_ll4 = (LinearLayout) findViewById(R.id.share_ll4);
		share_ll5 = (LinearLayout) findViewById(R.id.share_ll5);
		iv_shuiyin = (ImageView) findViewById(R.id.id_iv_shuiyin);
		// The scroll pane refreshes only from its end and the web pane only from its start, so the
		// two panes swap by pulling toward each other.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshWebView2.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The refresh gesture here only hides the pane; onRefreshComplete resets the pull header
		// so it can be used again.
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pullToRefreshScrollView.setVisibility(View.INVISIBLE);
				pullToRefreshScrollView.onRefreshComplete();

			}
		});
		pullToRefreshWebView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				pullToRefreshScrollView.setVisibility(View.VISIBLE);
				pullToRefreshWebView2.onRefreshComplete();
			}
		});
		// The share panel and its included content both send clicks to onClick, which closes the
		// panel for the background id.
		findViewById(R.id.share_include).setOnClickListener(this);
		findViewById(R.id.productdetail_share_ll).setOnClickListener(this);
		
		// 上方
		shoppingcart_ll.setOnClickListener(this);
		addtoshoppingcart_ll.setOnClickListener(this);
		// 中间
		collect_ll.setOnClickListener(this);
		service_ll.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		productVp.setOnClickListener(this);
		shared_tv.setOnClickListener(this);
		// 直到加载后会改为true
		shoppingcart_ll.setClickable(false);
		addtoshoppingcart_ll.setClickable(false);
		collect_ll.setClickable(false);
		shared_tv.setClickable(false);
		service_ll.setClickable(false);

		share_ll1.setOnClickListener(this);
		share_ll2.setOnClickListener(this);
		share_ll3.setOnClickListener(this);
		share_ll4.setOnClickListener(this);
		share_ll5.setOnClickListener(this);
		share_cancel_tv.setOnClickListener(this);

		// The badge is anchored to the top right of the cart icon and starts from the total
		// counted in onCreate.
		badge = new BadgeView(ProductDetailsActivity.this, shoppingcart_iv);
		badge.setText(String.valueOf(productAllNum));
		badge.setTextSize(8);
		badge.setBadgeMargin(0, 0);
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge.show();
		// A zero total hides the badge that was just shown.
		if(String.valueOf(productAllNum)!=null&&String.valueOf(productAllNum).equals("0")){
			badge.hide();
		}
		// Offline, none of the requests below start, so the detail never loads and the disabled
		// buttons stay disabled.
		if (NetWorkUtils.isNetworkAvailable(ProductDetailsActivity.this)) {

			// Endpoints for the normal detail, the promotional detail and the promotional product
			// info; only the first and third are passed on here.
			String goodsDetailUrl = Constants.getAppUrl() + "moblie/MShop/Product/ProductDetail";
			String  goodsDetailUrl_cuxiao= Constants.getAppUrl()+ "moblie/MShop/Product/ProSaleDetail";
			String goodsCutDownUrl_cuxiao = Constants
					.getAppUrl()
					+ "moblie/MShop/Product/ProSaleProductInfo";
			Intent intent = getIntent();
			// 获取商品Id
			productId = String.valueOf(intent.getIntExtra("productId", -1));
			// Copied for the comment request and the "more comments" button.
			finalproductId = productId;
			// Defaults to -1 when the launch intent has no countDownId.
			countDownId = intent.getIntExtra("countDownId", -1);
			// 获取分享的商品图片Id
			productWebId = productId;
			//判断是否是限时抢购
			if(isTrailer) {
				// Promotional mode relabels the add button as a buy button and removes the cart
				// shortcut.
				productdetail_add_tv.setText("立即购买");
				shoppingcart_ll.setVisibility(View.GONE);
			}
			// A non-empty "adurl" in promotional mode selects flag "2", which posts both the
			// product id and the "adurl" value as ProSaleId; every other case loads the normal
			// detail with flag "0".
			if(getIntent().getStringExtra("adurl")!=null
					&& !getIntent().getStringExtra("adurl").equals("")
					&&isTrailer){
				asyncOperation(goodsCutDownUrl_cuxiao, finalproductId, "2");
			}
			else{
				asyncOperation(goodsDetailUrl, productId, "0");
			}
			// 查询是否收藏商品
			GetMyCollect getMyCollect = new GetMyCollect();
			// collectFlag is still false here, so the result only sets the favourite icon.
			getMyCollect.execute();

			GetProductRec getProductRec = new GetProductRec();
			// Requests up to 6 related products for the gallery.
			getProductRec.execute(productId, "6");
		}
	}

	/**
	 * 查询购物车商品数量
	 */
	private void seachProductSum() {
		// Shows the cart quantity with the product unit, for example "已选3件". The label is cleared
		// when the product is not in the cart, or its detail has not loaded.
		if (productsDetail != null && DataUtils.seachProductSum(productId) != 0) {
			pruducts_number_tv.setText("已选" + DataUtils.seachProductSum(productId)
					+ productsDetail.getUnit());
		} else {
			pruducts_number_tv.setText("");
		}
	}

	/**
	 * 异步加载
	 * 
	 * @param goodsDetailUrl
	 * @param productId
	 * @param flag
	 */
	public void asyncOperation(final String goodsDetailUrl,
			final String productId,final String flag) {
		// Runs the POST on a background thread and parses it there; onPostExecute then fills the
		// UI on the main thread. params[0] is the URL and params[1] the product id, while flag is
		// read from the enclosing method.
		new AsyncTask<String, Void, String>() {
			String goodsDetailJson;
			@Override
			protected String doInBackground(String... params) {
				String args = "productId";
				// Flag "1" posts the id under ProSaleId, flag "2" posts productId together with
				// the intent's "adurl" value, and any other flag posts it as productId.
				if(flag!=null&&flag.equals("1")){
					args = "ProSaleId";
				}
				if(flag!=null&&flag.equals("2")){
					//如果加载限时抢购的商品详情
					goodsDetailJson = ju.getJsonForPost(params[0],
							new String[] { "productId","ProSaleId" },
							new String[] { params[1] ,getIntent().getStringExtra("adurl")});
				}else{
					goodsDetailJson = ju.getJsonForPost(params[0],
							new String[] { args },
							new String[] { params[1] });
				}
				// Parsing writes the shared productsDetail and imgUrls fields, which onPostExecute
				// and the share and cart actions read later.
				productsDetail = ju.getProductsDetailforJson(goodsDetailJson);
				// Starts as an empty list so the image loop has a list even when the detail fails
				// to parse.
				imgUrls = new ArrayList<String>();
				// 请求失败时 productsDetail 为 null
				if (productsDetail != null) {
					imgUrls = productsDetail.getImageUrl();
				}

				return goodsDetailJson;
			}

			@Override
			@SuppressLint("ResourcesColor")
			protected void onPostExecute(String goodsDetailJson) {
				super.onPostExecute(goodsDetailJson);
				// 请求失败：提示网络错误，按钮保持不可点
				if (productsDetail == null) {
					// On failure the buttons stay disabled, because the enabling code below never
					// runs.
					ViewInject.toast(ProductDetailsActivity.this, getString(R.string.networkerror));
					return;
				}

				if(productsDetail.getStock() != null){
					if( productsDetail.getStock().equals("0")){
						addtoshoppingcart_ll.setBackgroundColor(getResources().getColor(R.color.week_gray));
						addtoshoppingcart_ll.setClickable(false);
					}
				}
				//商品名称
				productDetailTv.setText(productsDetail.getProductName());

				//每包装数量
				pruductdetail_saleamount.setText("（此商品为"+productsDetail.getSaleAmount()+productsDetail.getUnit()+"一包装）");

				// 无库存时显示水印
				if(productsDetail.getStock() != null){
					// The sold-out watermark shows for an empty stock string as well as for "0".
					if( productsDetail.getStock().equals("")||productsDetail.getStock().equals("0")){
						iv_shuiyin.setVisibility(View.VISIBLE);
					}
				}

				// 已选几件
				// 查询数量
				seachProductSum();

				// **************限购提示**********************************************************
				if(productsDetail.getMaxSccountinOrder()!=null&&!productsDetail.getMaxSccountinOrder().equals("")){
					// A limit of "0" hides the limit notice and its divider; otherwise the notice
					// gives limit times pack size in units, e.g. 3 and 4 give 12.
					if(productsDetail.getMaxSccountinOrder().equals("0"))
					{
						findViewById(R.id.productdetail_flag).setVisibility(View.GONE);
						findViewById(R.id.productdetail_line).setVisibility(View.GONE);
					}else {
						productdetail_flag.setText("此商品每个订单限购"
								+ Integer.valueOf(productsDetail
								.getMaxSccountinOrder())
								* Integer.valueOf(productsDetail.getSaleAmount())
								+ productsDetail.getUnit());
					}
				}
				// **********价格**********************************************************
				if (flag!=null && flag.equals("1")||isTrailer) {
					if (productsDetail.getProSalesPrice() != null) {
						// ***********限时抢购价格********************************
						productPriceTv.setText("￥"
								+ Utils.get2Double(productsDetail.getProSalesPrice()));
					}
					if (productsDetail.getUnit() != null
							&& !productsDetail.getUnit().equals("")) {
						saleprice_unit_tv.setText("/" + productsDetail.getUnit());
					}
					marketprice_spare_tv.setText("海优购原价：￥"
							+ Utils.get2Double(productsDetail.getSalePrice()));
				} else {
					// *************销售价格**********************************
					productPriceTv.setText("￥"
							+ Utils.get2Double(productsDetail.getSalePrice()));
					if (!productsDetail.getUnit().equals("")) {
						saleprice_unit_tv.setText("/" + productsDetail.getUnit());
					}
					// Savings are market price minus sale price, e.g. 129.00 and 99.00 give 30.00
					// after get2Double formatting.
					marketprice_spare_tv.setText("为您节省：￥"
							+ Utils.get2Double(productsDetail.getMarketPrice()
							- productsDetail.getSalePrice()));
				}
				// *******市场价格*************************************************************
				productOldPriceTv.setText("市场价：￥"
						+ Utils.get2Double(productsDetail.getMarketPrice()));

				// ************评论****************************************************
				AsyncOperationForComment asyncOperationForComment = new AsyncOperationForComment();
				// Comments are requested only after the detail succeeded, using the id saved at
				// launch.
				asyncOperationForComment.execute(finalproductId);

				// Null stock leaves the button clickable; only the exact string "0" disables it.
				addtoshoppingcart_ll.setClickable(!"0".equals(productsDetail.getStock()));
				// ***************加载图片*****************************************************

				for (int i = 0; i < imgUrls.size(); i++) {
					// Each URL gets its own ImageView, loaded at the 350 size from resources; the
					// shared progress spinner shows in onPreLoad and hides in onFinish.
					String imgUrl_all = imgUrls.get(i);

					ImageView iv = new ImageView(ProductDetailsActivity.this);

					replace_after = imgUrl_all.replace("{0}",
							ProductDetailsActivity.this.getString(R.string.replace_350));

					kjb.display(iv, replace_after,new BitmapCallBack() {
						@Override
						public void onPreLoad() {
							super.onPreLoad();
							findViewById(R.id.productdetail_vp_cp).setVisibility(View.VISIBLE);

						}
							@Override
							public void onFinish() {
								super.onFinish();
								findViewById(R.id.productdetail_vp_cp).setVisibility(View.INVISIBLE);
							}
					});
					// Views are appended in URL order, so pager position i shows imgUrls.get(i),
					// which is the index the full-screen viewer receives.
					productImageViews.add(iv);
				}
				// Page indicator starts at "1/N", e.g. "1/4" for four images.
				index_word.setText(1 +"/"+ productImageViews.size());
				// 设置轮播的适配器
				productVp.setAdapter(myPageradapter);
				productVp.setOnPageChangeListener(new MyPageChangeListener());

				// Detail is loaded, so the actions that read it can now be used.
				shoppingcart_ll.setClickable(true);
				collect_ll.setClickable(true);
				shared_tv.setClickable(true);
				service_ll.setClickable(true);
				findViewById(R.id.productdetail_cp).setVisibility(View.GONE);
				// The HTML description loads only after the detail, using productWebId.
				loadWeb();

				// Builds the picker dialog once per successful load.
				dialog = ProductDetailsActivity.this.getGoodsTypeDialog(null);
			}

		}.execute(goodsDetailUrl, productId,flag);

	}

	// 保留首尾字符，中间字符替换为 *
	private String getDisplayStr(String s) {
		// Keeps the first and last characters and masks the rest, e.g. "abcde" becomes "a***e".
		// Strings of length 0, 1 or 2 come back unchanged, and s must not be null.
		String result = new String(s);
		char[] cs = result.toCharArray();
		if(cs.length >1){
			for (int i=0; i<cs.length; i++) {
				if (i >= 1 && i <= cs.length - 2) {
					cs[i] = '*';
				}
			}
			s = new String(cs);
		}

		return s;
	}
	/**
	 * Scratch field overwritten for each image in the pager loading loop.
	 */
	private String replace_after;

	// **************轮播适配*************************************************************************
	PagerAdapter myPageradapter = new PagerAdapter() {

		// Pages are the ImageViews themselves, so instantiateItem returns the view and identity
		// comparison matches it.
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return productImageViews.size();
		}

		// Removing the view on destroy lets instantiateItem add the same ImageView again when the
		// page comes back into range.
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(productImageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View view = productImageViews.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProductDetailsActivity.this,
							ProductDetailsShowImgActivity.class);
					intent.putExtra("productId", productWebId);
					intent.putStringArrayListExtra("imgUrls", imgUrls);
					intent.putExtra("imgPosition", position);
					startActivity(intent);
				}
			});
			((ViewPager) container).addView(productImageViews.get(position));
			return productImageViews.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// The default result means existing pages are never re-created when the adapter is
			// notified of changes.
			return super.getItemPosition(object);
		}
	};

	// 图片滑动监听类
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Converts the zero-based position to the indicator text, e.g. position 2 of 5 shows
			// "3/5".
			index_word.setText((position + 1) +"/"+ productImageViews.size());
		}

	}

	/**
	 * 加载H5显示图片文字
	 */
	private void loadWeb() {
		// Description page URL built from the app base URL, "ShopApi/Description/" and the product
		// id.
		String goodsDetailUrl = Constants.getAppUrl()+"ShopApi/Description/"
				+ productWebId;
		webView = pullToRefreshWebView2.getRefreshableView();
		// JavaScript is enabled and zoom allowed without on-screen controls.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);
		// SampleWebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new SampleWebViewClient());
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(goodsDetailUrl);
	}

	/**
	 * QQ分享的回调类
	 */
	private class BaseUiListener implements IUiListener {
		/**
		 * Each QQ callback only shows the matching string resource as a long toast.
		 */
		@Override
		public void onCancel() {
			toast.showToastLong(ProductDetailsActivity.this.getResources()
					.getString(R.string.errcode_cancel));
		}

		@Override
		public void onComplete(Object arg0) {
			toast.showToastLong(ProductDetailsActivity.this.getResources()
					.getString(R.string.errcode_success));
		}

		@Override
		public void onError(UiError e) {
			toast.showToastLong(ProductDetailsActivity.this.getResources()
					.getString(R.string.errcode_unknown));
		}
	}

	/**
	 * 分享到QQ空间
	 */
	private void shareToQQzone() {
		Bundle bundle = new Bundle();
		// 图文分享
		int shareType = 1;
		// With shareType set to 1 (image and text), the "not 6" check below is always true, so the
		// target URL is always added.
		bundle.putInt("req_type", shareType);
		bundle.putString("title", productsDetail.getProductName());
		bundle.putString("summary", productPriceTv
				.getText().toString());
		if (shareType != 6) {
			bundle.putString("targetUrl",
					Constants.getAppShareDetailUrl() + productWebId);
		}
		// The Qzone image list holds only the first product image at the 207x270 size.
		ArrayList<String> imageUrls = new ArrayList<String>();
		String replace_after = imgUrls.get(0).replace(
                "{0}", this.getString(R.string.replace_207x270));
		imageUrls.add(replace_after);
		bundle.putStringArrayList("imageUrl", imageUrls);
		// Results arrive in BaseUiListener via onActivityResult, which passes them to mTencent.
		mTencent.shareToQzone(ProductDetailsActivity.this, bundle,
				new BaseUiListener());
	}

	/**
	 * 分享到QQ好友
	 */
	public void shareQQ() {

		// The bundle keys are the ones the QQ SDK reads; the link points at the product share
		// page.
		Bundle bundle = new Bundle();
		bundle.putString("targetUrl", Constants
				.getAppShareDetailUrl()
				+ productWebId);


		bundle.putString("title", productsDetail.getProductName());
		// Uses the first image at the 207x270 size, so imgUrls must be non-empty.
		String replace_after = imgUrls.get(0).replace(
                "{0}", this.getString(R.string.replace_207x270));
		bundle.putString("imageUrl", replace_after);
		bundle.putString("summary", productPriceTv
				.getText().toString());
		bundle.putString("appName", "海优购");
		bundle.putString("share_qq_ext_str", "海优购YOUR_QQ_APP_ID");

		mTencent.shareToQQ(ProductDetailsActivity.this, bundle,
				new BaseUiListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the QQ SDK receives activity results here, so its share callbacks can reach
		// BaseUiListener.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendMultiMessage() {

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用 transaction 唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		// Text is the share string resource followed by the displayed price.
		TextObject textObject = new TextObject();
		textObject.text = getString(R.string.share_str) + " \t\t\n "
				+ productPriceTv.getText().toString();
		weiboMessage.textObject = textObject;
		// The image comes from the first pager view, so the pager image must already be loaded.
		weiboMessage.imageObject = getImageObj();

		// 2. 初始化网页消息对象
		WebpageObject mediaObject = new WebpageObject();
		// Each web page object gets a fresh GUID as its identity.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = productsDetail.getProductName();
		mediaObject.description = productPriceTv.getText().toString();

		// 设置 Bitmap 类型的缩略图
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		// The link card uses the app icon as its thumbnail, not the product image.
		mediaObject.setThumbImage(thumb);

		// The card opens the same product share page used by the WeChat and QQ shares.
		mediaObject.actionUrl = Constants.getAppShareDetailUrl()
				+ productWebId;
		mediaObject.defaultText = "海优购 默认文案";
		weiboMessage.mediaObject = mediaObject;

		// 3. 发送请求消息到微博，唤起微博分享界面
		new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
						+ "invitation_write");
		// Reads any saved Weibo token; the request below is sent with or without one.
		Oauth2AccessToken accessToken = XLAccessTokenKeeper
				.readAccessToken(getApplicationContext());
		if (accessToken != null) {
			accessToken.getToken();
		}
		request.multiMessage = weiboMessage;

		// Sends through the instance created in onClick; the result comes back through onNewIntent
		// to onResponse.
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		// Takes the bitmap from the first pager image, so at least one image view must exist and
		// hold a BitmapDrawable.
		ImageObject imageObject = new ImageObject();
		BitmapDrawable bitmapDrawable = (BitmapDrawable) productImageViews
				.get(0).getDrawable();
		imageObject.setImageObject(bitmapDrawable.getBitmap());
		return imageObject;
	}

	/**
	 * 在 WebView 内部打开链接
	 */
	private static class SampleWebViewClient extends WebViewClient {
		/**
		 * Loading the URL in the same view and returning true keeps link navigation inside the
		 * app's WebView instead of an external browser.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * 微博客户端回调的 Response。
	 * 
	 * @param baseResp
	 *            微博请求资源返回
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error codes other than 0, 1 and 2 produce no message.
		switch (baseResp.errCode) {
		case 0: // 成功
			toast.showToastLong("分享成功");
			break;
		case 1: // 取消
			toast.showToastLong("取消了分享");
			break;
		case 2: // 失败
			toast.showToastLong("分享失败");
			break;
		default:
			break;
		}
	}

	/**
	 * 评论异步操作
	 */
	class AsyncOperationForComment extends AsyncTask<String, Integer, String> {

		/**
		 * Fetches this product's comments on a background thread; onPostExecute shows the first
		 * one or a "no reviews" state.
		 */
		@Override
		protected String doInBackground(String... params) {
			JsonUtils ju = new JsonUtils();
			// 接口地址
			String url = Constants.getAppUrl() + "moblie/MShop/Product/ProductComments";
			// 请求json字符串
			String result = ju
					.getJsonForPost(url, new String[] { "productId" },
							new String[] { params[0] });
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// Gson用于解析json
			Gson gson = new Gson();
			// 解析json字符串
			ProductCommentShow pcs = gson.fromJson(result,
					ProductCommentShow.class);

			// Only the first comment is shown; the buyer name is masked with getDisplayStr and the
			// score string becomes the rating bar value.
			if (pcs!=null&&pcs.getData()!=null&& pcs.getData().size() > 0) {
				findViewById(R.id.include_comment_one)
						.setVisibility(View.VISIBLE);
				TextView tv_name = (TextView) findViewById(R.id.include_comment_one)
						.findViewById(R.id.id_tv_name);
				TextView tv_time = (TextView) findViewById(R.id.include_comment_one)
						.findViewById(R.id.id_tv_time);
				RoundImageView tv_icon = (RoundImageView) findViewById(R.id.include_comment_one)
						.findViewById(R.id.id_icon);
				TextView tv_content = (TextView) findViewById(R.id.include_comment_one).findViewById(R.id.productcommentshow_describe_tv);
				RatingBar ratingBar = (RatingBar) findViewById(R.id.include_comment_one).findViewById(R.id.productcommentshow_rb);

				tv_name.setText(getDisplayStr(pcs.getData().get(0).getBuyerName()));
				tv_time.setText(pcs.getData().get(0).getCreatedDate());
				tv_content.setText(pcs.getData().get(0).getContent());
				ratingBar.setRating(Float.valueOf(pcs.getData().get(0).getScore()));

				KJBitmap kjb = new KJBitmap();
				kjb.display(tv_icon, pcs.getData().get(0).getBuyerPic());
				// 更多评论按钮
				findViewById(R.id.more_comment).setVisibility(View.VISIBLE);
				// The "more" button opens the full comment list for the id saved at launch.
				findViewById(R.id.id_btn_more).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intentOfComment = new Intent(ProductDetailsActivity.this, ProductCommentShowActivity.class);
						intentOfComment.putExtra("productId", finalproductId);
						startActivity(intentOfComment);
					}
				});
			}
			else{
				// With no comments or an unparsable response, the placeholder block and its "no
				// reviews" text are shown and the count and arrow are hidden.
				findViewById(R.id.include_comment).setVisibility(View.VISIBLE);
				productdetail_commentnum_tv.setText("暂无评价");
				productdetail_commentnum2_tv.setVisibility(View.INVISIBLE);
				findViewById(R.id.productdetail_comment_next).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 获取已关注的购物信息
	 */
	class GetMyCollect extends AsyncTask<String, Void, String> {

		/**
		 * Queries this user's favourites for the product; the user id is empty when nobody is
		 * logged in.
		 */
		@Override
		protected String doInBackground(String... params) {
			String jsonForCollect = ju.getJsonForPost(Constants.getAppUrl()
							+ "moblie/MShop/UsersCenter/FavorList",
					new String[] { "userId", "productId" }, new String[] {
							sp.getString("userid", ""), productId });
			return jsonForCollect;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A response exactly equal to this literal (data is the number 0) counts as "no
			// favourite". In toggle mode the add request starts and the button shows collected at
			// once, before the server replies.
			if(result.equals("{\"code\":1,\"msg\":\"调用成功\",\"data\":0}")) {
				if(collectFlag) {
					SetIsCollect setIsCollect = new SetIsCollect();
					setIsCollect.execute();
					setIsCollect();
				}
			}else {
				Gson gson = new Gson();
				MyCollect mycollect = gson.fromJson(result, MyCollect.class);
				// Otherwise the response is parsed as a favourite list; code "1" means success,
				// and other codes or a null parse leave the button unchanged.
				if (mycollect != null && mycollect.getCode().equals("1")) {
					myCollectLS = mycollect.getData().getRows();
					if (collectFlag) {
						if (myCollectLS.size() != 0) {
							// Toggle mode with an existing favourite removes the first row's
							// favourite id.
							deleteCollect(mycollect.getData().getRows().get(0)
									.getFavoriteId());
						} else {
							// 加入收藏
							SetIsCollect setIsCollect = new SetIsCollect();
							setIsCollect.execute();
						}
					} else {
						// Display mode only reflects whether a row exists.
						if (myCollectLS.size() != 0) {
							setIsCollect();
						} else {
							setNoCollect();
						}
					}
				}
			}
		}
	}

	/**
	 * 设置关注
	 */
	class SetIsCollect extends AsyncTask<String, Void, SimpleJsonObject> {

		/**
		 * Posts the user id and product id to the add endpoint on a background thread.
		 */
		@Override
		protected SimpleJsonObject doInBackground(String... params) {
			Gson gson = new Gson();
			SimpleJsonObject sjo = new SimpleJsonObject();
			addCollectUrl = Constants.getAppUrl()
							+ "moblie/MShop/UsersCenter/AddFavorItem";
			removeCollectUrl = Constants.getAppUrl()
							+ "moblie/MShop/UsersCenter/RemoveFavorItem";
			// Re-reads the "user" preferences so the current stored user id is posted.
			sfforuserid = getSharedPreferences("user",
							ProductDetailsActivity.MODE_PRIVATE);
			JsonUtils ju = new JsonUtils();

			String addCollectJson = ju.getJsonForPost(addCollectUrl,
					new String[]{"userId", "productId"}, new String[]{
							sfforuserid.getString("userid", ""), productId});
				sjo = gson.fromJson(addCollectJson, SimpleJsonObject.class);
			return sjo;
		}

		@Override
		protected void onPostExecute(SimpleJsonObject sjo) {
			super.onPostExecute(sjo);

			// Only a trimmed data value of "OK" confirms the add and switches the button; any
			// other reply changes nothing.
			if (sjo.getData().toString().trim().equals("OK")) {
				toast.showToastShort("关注成功");
				setIsCollect();
			}
		}
	}

	/**
	 * 获取推荐商品
	 */
	class GetProductRec extends AsyncTask<String, Void, String> {

		/**
		 * Loads the related-products gallery; the product id and count come in as params[0] and
		 * params[1].
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			JsonUtils ju = new JsonUtils();
			String relatedUrl = Constants.getAppUrl()
					+ "moblie/MShop/Product/GetRelated";
			String jsonForRelated = ju.getJsonForPost(relatedUrl,
					new String[] { "productId", "top" }, new String[] {
							params[0], params[1] });
			return jsonForRelated;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Gson gson = new Gson();
			ProductRec productRec = gson.fromJson(result,
					ProductRec.class);
			// 请求失败时不显示推荐商品
			if (productRec == null) {
				return;
			}
			// Code "1" fills the gallery; any other code shows the server's message as a toast.
			if (productRec.getCode().equals("1")) {
				final List<ProductRec.Data> productRecData = productRec
						.getData();

				mGalleryLinearLayout = (LinearLayout) findViewById(R.id.productdetail_gallery_ll);
				// 先清空布局，避免多次加载时重复添加
				mGalleryLinearLayout.removeAllViews();
				for (int i = 0; i < productRecData.size(); i++) {
					View itemView = mLayoutInflater.inflate(
							R.layout.myindexgallery_item, null);

					ImageView imageView = (ImageView) itemView
							.findViewById(R.id.myindexgallery_iv);
					TextView myindexgallery_name_tv = (TextView) itemView
							.findViewById(R.id.myindexgallery_name_tv);
					TextView myindexgallery_pri_tv = (TextView) itemView
							.findViewById(R.id.myindexgallery_pri_tv);

					// Thumbnail paths are relative: the image host is prefixed and "{0}" is
					// replaced with the 350 size string.
					String imgUrl = productRecData.get(i).getThumbnailUrl1();

					String replace_after = Constants.getAppImgUrl()
							+ imgUrl.replace(
                            "{0}", ProductDetailsActivity.this.getString(R.string.replace_350));

					kjb.display(imageView, replace_after);
					myindexgallery_name_tv.setText(productRecData.get(i)
							.getProductName());
					// The lowest sale price goes through a string into a double and get2Double,
					// e.g. 59.9 is shown with two decimals.
					myindexgallery_pri_tv.setText("￥"
							+ Utils.get2Double(Double.valueOf(productRecData
							.get(i).getLowestSalePrice().toString())));
					// Copy of the loop index for the click listener, which needs a final variable.
					final int j = i;

					itemView.findViewById(R.id.myindexgallery_iv)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Opens a new instance of this activity for the tapped related
									// product.
									int productId = Integer.valueOf(productRecData
                                            .get(j).getProductId());
									Intent intent = new Intent();
									intent.setClass(
											ProductDetailsActivity.this,
											ProductDetailsActivity.class);
									intent.putExtra("productId", productId);
									startActivity(intent);
								}
							});
					mGalleryLinearLayout.addView(itemView);
				}
			} else {
				toast.showToastShort(productRec.getMsg());
			}
		}
	}

	/**
	 * Builds a bottom-anchored sheet with size and colour tag selectors from the fixed mVals and
	 * mVals1 labels; the goodsTypeList argument is not read.
	 */
	private Dialog getGoodsTypeDialog(List<ProductDetail> goodsTypeList) {
		Dialog dialog = new Dialog(ProductDetailsActivity.this, R.style.MMThemeDataSheet);
		View view = getLayoutInflater().inflate(R.layout.dialog_goods_type, null);
		// A large minimum width lets the content take the full width the dialog window allows.
		view.setMinimumWidth(10000);

		ImageView goodsImage = (ImageView) view.findViewById(R.id.goods_image);
		TextView goodsName = (TextView) view.findViewById(R.id.goods_name);
		final LayoutInflater mInflater = LayoutInflater.from(this);

		mFlowLayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);
		mFlowLayout2 = (TagFlowLayout) view.findViewById(R.id.id_flowlayout2);
		// Both tag adapters preselect the first entry by returning true only for position 0.
		mFlowLayout.setAdapter(new TagAdapter<String>(mVals) {
			@Override
			public boolean setSelected(int position, String s) {
				// 设置默认选中第一个
				return position == 0;
			}

			@Override
			public View getView(FlowLayout parent, int position, String s) {
				TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
				tv.setText(s);
				return tv;
			}
		});
		mFlowLayout2.setAdapter(new TagAdapter<String>(mVals1) {
			@Override
			public boolean setSelected(int position, String s) {
				// 设置默认选中第一个
				return position == 0;
			}

			@Override
			public View getView(FlowLayout parent, int position, String s) {
				TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
				tv.setText(s);
				return tv;
			}
		});
		// Tapping a size tag shows that size label in a toast and returns true.
		mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				ViewInject.toast(ProductDetailsActivity.this, mVals[position]);
				return true;
			}
		});
		mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {

			}
		});
		// Attributes are changed on the dialog's window before the content is set: bottom gravity,
		// x 0 and the y offset below.
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * Ends the analytics page period started in onResume; the page name is a prefix plus the
	 * "productId" string extra.
	 */
	@Override
	public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品详情" + getIntent().getStringExtra("productId"));
	}

	/**
	 * Starts the analytics page period that onPause ends, using the same page name.
	 */
	@Override
	public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商品详情" + getIntent().getStringExtra("productId"));
    }
}
