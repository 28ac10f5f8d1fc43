/*
 * Builds a personal-center screen inside a PullToZoomScrollViewEx: a header with avatar, name and
 * login button, order-status shortcuts with counts, and a menu list that opens account pages.
 * onCreate stores the host activity as mContext, and onCreateView then runs loadViewForCode, init
 * and initheadview in that order so that views are found and the stored userid is read before
 * forHeadView fills the header. Header data comes from a valid Weibo session first, then a stored
 * WeChat login, and otherwise from the app's own user-info request. onResume rereads the userid
 * and refreshes the counts and the header. Avatar changes go from camera or gallery to crop, save
 * and upload, with each step routed through onActivityResult by its request code.
 */
package com.norlenia.hiyougo.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.PersonRecyclerAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.OrderListCount;
import com.norlenia.hiyougo.productsbean.PersonBean;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.productsbean.UserInfo;
import com.norlenia.hiyougo.productsbean.WeiBoUserInfo;
import com.norlenia.hiyougo.productsbean.WeiXinUserInfo;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.ListViewUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.utils.Utils;
import com.norlenia.hiyougo.utils.WeiBoAccessTokenKeeper;
import com.norlenia.hiyougo.utils.WeiXinAccessTokenKeeper;
import com.norlenia.hiyougo.widgets.SelectPicPopupWindow;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.ShowAPI;
import com.sina.weibo.sdk.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * The fragment is itself the click listener for the header, order, message and more views, and
 * onClick dispatches on the view id.
 */
public class MyIndexFragment extends Fragment implements OnClickListener {
	private static final String TAG = MyIndexFragment.class.getName();
	private Context mContext;
	private JsonUtils jsonUtils;
	private Gson gson;
	private UserInfo userinfo = new UserInfo();
	private UserInfo.Data data;
	/**
	 * The logged-in user's id from the "user" preferences; an empty string means logged out, and
	 * every login gate and request reads this field.
	 */
	private String userid;
	private SharedPreferences spforuserid;
	private View myindexpulltozoomscrollview;
	private TextView myindex_more;
	private TextView user_name_tv;
	/**
	 * Menu titles in list order, filled in init; the list's click listener looks up the clicked
	 * position here.
	 */
	List<String> menuNameList;
	/**
	 * Parallel to menuIcons: entry i of both arrays describes the same menu row, and the click
	 * listener identifies rows by comparing against these titles by index.
	 */
	String[] menuTitles = {"地址管理", "我的收藏", "我的礼券", "我的积分", "积分兑换", "我的邀请",
			"个人资料", "修改密码", "客户服务" };
	int[] menuIcons = { R.drawable.my_address2x, R.drawable.my_collection2x,
			R.drawable.my_coupon2x, R.drawable.my_scores2x,
			R.drawable.my_redeem2x, R.drawable.my_invitation2x,
			R.drawable.my_personalnformation2x, R.drawable.my_changepassword2x,
			R.drawable.my_service2x };

	// 第二个版块的内容
	/**
	 * 订单相关控键定义
	 */
	private TextView order_stus1;
	private TextView order_stus2;
	private TextView order_stus3;
	private TextView order_stus4;
	private TextView order_stus5;
	private ListView mList;

	/**
	 * 头部圆形头像
	 */
	private RoundImageView user_head_iv;
	/**
	 * PullToZoomScrollViewEx控件定义
	 */
	private PullToZoomScrollViewEx pullToZoomScrollViewEx;
	// 待支付，待发货，待收货，完成，总数 控键定义
	TextView myindex_integral_tv1;
	TextView myindex_integral_tv2;
	TextView myindex_integral_tv3;
	TextView myindex_integral_tv4;
	TextView myindex_integral_tv5;

	/**
	 * Written by asyncOperationForCounts on the background thread and read in its onPostExecute,
	 * which is why it is a field; it becomes null when the reply does not parse.
	 */
	private OrderListCount sjoforunpaidorder = new OrderListCount();
	ImageView myindex_unpaidorder_iv;
	private Toast toast;
	/* 用来标识请求照相功能的activity */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/* 用来标识请求裁剪图片后的activity */
	private static final int PHOTO_REQUEST_CUT = 3;

	/**
	 * The cropped avatar from setPicToView; drawable wraps the same bitmap and is shown only after
	 * the upload succeeds.
	 */
	private Bitmap photoBitmap;
	private Drawable drawable;
	private SelectPicPopupWindow menuWindow; // 自定义的弹出窗口
	private static final String PHOTO_FILE_NAME = "temp_photo";
	/**
	 * The JPEG written by saveBitmap and sent as the upload's file parameter.
	 */
	private File fileImgTemp;

	/**
	 * 微信登陆相关
	 **/
	private WeiXinUserInfo weiXinUserInfo;
	/**
	 * 微博登陆相关
	 **/
	private Oauth2AccessToken mAccessToken;
	/**
	 * Request codes: they are passed to startActivityForResult and
	 * matched in onActivityResult. The literal 8 used by jumpToLogin shares that switch and must
	 * stay distinct from these and from the photo codes 1–3.
	 */
	private static final int LOGIN_REQUEST_CODE = 4;
	private static final int MORE_REQUEST_CODE = 5;

	/**
	 * 用户头像地址
	 **/
	private String iconUrltemp;
	/**
	 * KJHttp方法实现图片获取定义
	 */
	private KJBitmap kjBitmap;

	/**
	 * Ends the analytics page opened in onResume; the page name must match the one passed to
	 * onPageStart.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人中心");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext is set in onCreate, which the fragment lifecycle runs before onCreateView.
		toast = new Toast(mContext);
		myindexpulltozoomscrollview = inflater.inflate(
				R.layout.myindex_pull_to_zoom_scroll_view, container, false);
		myindexpulltozoomscrollview.setFocusable(true);
		myindexpulltozoomscrollview.setFocusableInTouchMode(true);
		myindexpulltozoomscrollview.requestFocus();
		// Must come first: it installs the header, zoom and content layouts and finds mList and
		// the order views that init and initheadview use.
		loadViewForCode(myindexpulltozoomscrollview);
		//填充列表项的内容
		View personalcenterlayout = inflater.inflate(R.layout.fragment_work,
				container, false);
		jsonUtils = new JsonUtils();
		gson = new Gson();
		// init also opens spforuserid, which forHeadView reads, so it must run before forHeadView.
		init(personalcenterlayout);
		initheadview(pullToZoomScrollViewEx);

		/**
		 * kjhttp实现图片异步加载定义
		 */
		kjBitmap = new KJBitmap();
		// kjBitmap must exist before this call, because the WeChat branch displays the avatar
		// through it at once.
		forHeadView();
		return myindexpulltozoomscrollview;
	}

	/**
	 * 访问网络获取用户信息通过userid
	 */
	public void asyncOperationForUser() {
		// Posts userId to the user-info endpoint off the main thread and parses the reply into the
		// userinfo field; onPostExecute then updates the header on the main thread.
		new AsyncTask<String, Integer, String>() {
			protected String doInBackground(String... params) {
				String personalUrl = Constants.getAppUrl()
						+ "moblie/Account/UserCenter/GetUserInfo";
				String personaljson = jsonUtils.getJsonForPost(personalUrl,
						new String[] { "userId" }, new String[] { userid });
				userinfo = gson.fromJson(personaljson, UserInfo.class);
				return null;
			}

			protected void onPostExecute(String result) {
				// A failed request or an empty reply parses to null: shown as when offline.
				if (userinfo == null) {
					ViewInject.toast(mContext, mContext.getString(R.string.networkerror));
					return;
				}
				data = userinfo.getData();
				iconUrltemp = data.get_gravatar();
				// The gravatar URL's "default" marker is swapped for the user id, and replace
				// changes every occurrence: with userid 42, a path ending in default.jpg ends in
				// 42.jpg. A null URL gives index -1 and is left as it is.
				int index = iconUrltemp == null ? -1 : iconUrltemp.indexOf("default");
				if(iconUrltemp!=null&&index>=0){
					iconUrltemp = iconUrltemp.replace("default", userid);
				}

				// 对头像进行修改，响应
				// The gravatar is shown only without a valid Weibo session and without a WeChat
				// login, whose avatars forHeadView shows.
				if ((mAccessToken == null || !mAccessToken.isSessionValid())
						&& weiXinUserInfo == null) {
					kjBitmap.display(user_head_iv, iconUrltemp);
				}
				user_name_tv.setText("用户名："+data.getNickName());
			}
		}.execute();
	}

	/**
	 * 方法描述：通过微博返回的UID，获取用户信息
	 */
	private void getUserInfo(String Uid) {
		// ShowAPI sends the Weibo user-show request with the stored token; the reply arrives in
		// UserInfoRequestListener, which fills the avatar and name.
		ShowAPI api = new ShowAPI(mAccessToken);
		api.sendShow(Uid, new UserInfoRequestListener());

	}

	/**
	 * 初始化head view 中的控件
	 */
	private void initheadview(PullToZoomScrollViewEx pullToZoomScrollViewEx) {
		// The five count fields map to ids offset by one: tv1 to myindex_integral_tv, tv2 to
		// myindex_integral_tv1, and so on. asyncOperationForCounts fills them in that order.
		user_name_tv = (TextView) pullToZoomScrollViewEx
				.findViewById(R.id.user_name_tv);
		user_head_iv = (RoundImageView) pullToZoomScrollViewEx
				.findViewById(R.id.user_head_iv);
        myindex_integral_tv1 = (TextView) pullToZoomScrollViewEx
				.findViewById(R.id.myindex_integral_tv);
		myindex_integral_tv2 = (TextView) pullToZoomScrollViewEx
				.findViewById(R.id.myindex_integral_tv1);
		myindex_integral_tv3 = (TextView) pullToZoomScrollViewEx
				.findViewById(R.id.myindex_integral_tv2);
		myindex_integral_tv4 = (TextView) pullToZoomScrollViewEx
				.findViewById(R.id.myindex_integral_tv3);
		myindex_integral_tv5 = (TextView) pullToZoomScrollViewEx
				.findViewById(R.id.myindex_integral_tv4);

		// Both the login button and the avatar route their clicks to this fragment's onClick.
		pullToZoomScrollViewEx.getPullRootView()
				.findViewById(R.id.myindex_login_regist).setOnClickListener(
						this);
		pullToZoomScrollViewEx.getPullRootView()
				.findViewById(R.id.user_head_iv).setOnClickListener(this);

	}

	/**
	 * Refreshes the header from stored logins. It reads the userid, the WeChat info and the Weibo
	 * token, and shows a third-party avatar and name if one applies. It then shows either the head
	 * or the login button, depending on whether userid is empty, and requests the app's user info
	 * when a network is available.
	 */
	public void forHeadView() {

		// 拿到保存好的userid
		userid = spforuserid.getString("userid", "");

		// 拿到之前存储的weiXinUserInfo
		weiXinUserInfo = WeiXinAccessTokenKeeper.readAccessToken(mContext);

		// 微博登陆
		// 获取存储好的 mAccessToken
		mAccessToken = WeiBoAccessTokenKeeper.readAccessToken(mContext);
		// A valid Weibo session takes precedence over a stored WeChat login; with neither, the
		// avatar is left for asyncOperationForUser to fill.
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			getUserInfo(mAccessToken.getUid());
		} else if (weiXinUserInfo != null) {
			kjBitmap.display(user_head_iv, weiXinUserInfo.getHeadimgurl());
			user_name_tv.setText("用户名："+weiXinUserInfo.getNickname());
		}
		// 判断用户是否登陆
		if (userid.equals("")) {
			// Logged out: the avatar and name are hidden and the login/register button is shown;
			// INVISIBLE keeps their layout space.
			pullToZoomScrollViewEx.getPullRootView()
					.findViewById(R.id.user_head_iv).setVisibility(View.INVISIBLE);
			pullToZoomScrollViewEx.getPullRootView()
					.findViewById(R.id.user_name_tv).setVisibility(View.INVISIBLE);
			pullToZoomScrollViewEx.getPullRootView()
					.findViewById(R.id.myindex_login_regist).setVisibility(
							View.VISIBLE);
		} else {
			// Logged in: the reverse, and user info is fetched only when a network is available;
			// otherwise a toast is shown and the header keeps what the third-party branch set.
			pullToZoomScrollViewEx.getPullRootView()
					.findViewById(R.id.user_head_iv).setVisibility(View.VISIBLE);
			pullToZoomScrollViewEx.getPullRootView()
					.findViewById(R.id.user_name_tv).setVisibility(View.VISIBLE);
			pullToZoomScrollViewEx.getPullRootView()
					.findViewById(R.id.myindex_login_regist).setVisibility(
							View.INVISIBLE);
			// 判断网络是否断开,若断开则不进行相应的操作
			if (NetWorkUtils.isNetworkAvailable(mContext)) {
				// 发现用户id是存在的，访问网络，来获取用户信息
				asyncOperationForUser();
			} else {
				ViewInject.toast(mContext,
						getString(R.string.networkerror));
			}

		}

	}

	/**
	 * 方法描述：初始化加载xml
	 * @param myindexpulltozoomscrollview
	 */
	private void loadViewForCode(View myindexpulltozoomscrollview) {
		pullToZoomScrollViewEx = (PullToZoomScrollViewEx) myindexpulltozoomscrollview
				.findViewById(R.id.scroll_view);
		pullToZoomScrollViewEx.setParallax(false);//设置关闭视差
		pullToZoomScrollViewEx.setHideHeader(false);//不隐藏head view
		pullToZoomScrollViewEx.setEnabled(false);//禁止下拉

		// 设置布局
		View headView = LayoutInflater.from(mContext).inflate(
				R.layout.myindex_head_view, null, false);
		View zoomView = LayoutInflater.from(mContext).inflate(
				R.layout.myindex_zoom_imgeview, null, false);
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_work, null, false);
		// The lookups below search the pull root view, so they must come after these three layouts
		// are set.
		pullToZoomScrollViewEx.setHeaderView(headView);
		pullToZoomScrollViewEx.setZoomView(zoomView);
		pullToZoomScrollViewEx.setScrollContentView(contentView);

		// 头图片点击监听
		pullToZoomScrollViewEx.getPullRootView()
				.findViewById(R.id.myindex_img_zoom).setOnClickListener(this);

		// mList sits in the content layout; init later sets its adapter and click listener.
		mList = (ListView) pullToZoomScrollViewEx.getPullRootView()
				.findViewById(R.id.id_list_frag_work);

		order_stus1 = (TextView) pullToZoomScrollViewEx.getPullRootView()
				.findViewById(R.id.id_order_type1);
		order_stus2 = (TextView) pullToZoomScrollViewEx.getPullRootView()
				.findViewById(R.id.id_order_type2);
		order_stus3 = (TextView) pullToZoomScrollViewEx.getPullRootView()
				.findViewById(R.id.id_order_type3);
		order_stus4 = (TextView) pullToZoomScrollViewEx.getPullRootView()
				.findViewById(R.id.id_order_type4);
		order_stus5 = (TextView) pullToZoomScrollViewEx.getPullRootView()
				.findViewById(R.id.id_order_type5);

		// All five order shortcuts share onClick, which picks the orderStatus extra by view id.
		order_stus1.setOnClickListener(this);
		order_stus2.setOnClickListener(this);
		order_stus3.setOnClickListener(this);
		order_stus4.setOnClickListener(this);
		order_stus5.setOnClickListener(this);

		// 设置下拉Zoom缩放View的高度
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int mScreenWidth = displayMetrics.widthPixels;

		// 高度为屏幕宽度的 9/16
		LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
				mScreenWidth, (int) (9.0f * (mScreenWidth / 16.0f)));
		// The header height is 9/16 of the screen width: for a 1080-pixel-wide screen, 9 × 67.5 =
		// 607.5, cast to 607 pixels.
		pullToZoomScrollViewEx.setHeaderLayoutParams(headerLayoutParams);

	}

	/**
	 * Posts userId to two endpoints in turn, for the unread message count and the order counts.
	 * Then, on the main thread, it writes the four order counts, their sum and the message label.
	 */
	public void asyncOperationForCounts() {// 获取未读信息数和订单数量
		new AsyncTask<String, String, String[]>() {
			@Override
			protected String[] doInBackground(String... params) {
				String msgnotreadcount_url = Constants.getAppUrl()
						+ "moblie/MShop/UsersCenter/GetReceiveMsgNotReadCount";
				String unpaidorder_url = Constants.getAppUrl()
						+ "moblie/MShop/UsersCenter/OrderListCount";
				String msgnotreadcountjson = jsonUtils.getJsonForPost(
						msgnotreadcount_url, new String[] { "userId" },
						new String[] { userid });
				String unpaidorderjson = jsonUtils.getJsonForPost(
						unpaidorder_url, new String[] { "userId" },
						new String[] { userid });
				SimpleJsonObject sjoformsgnotreadcount = gson.fromJson(msgnotreadcountjson,
						SimpleJsonObject.class);
				sjoforunpaidorder = gson.fromJson(unpaidorderjson,
						OrderListCount.class);
				// A failed request or an empty reply parses to null: the counts are left as shown.
				if (sjoformsgnotreadcount == null || sjoforunpaidorder == null)
					return null;
				// The result array carries only the unread count; the order counts travel through
				// the sjoforunpaidorder field.
				return new String[] { sjoformsgnotreadcount.getData(), };
			}

			@Override
			protected void onPostExecute(String[] result) {
				super.onPostExecute(result);
				// null marks a failed or unparsed reply from doInBackground and leaves every label
				// unchanged.
				if (result == null)
					return;
				myindex_integral_tv1.setText(sjoforunpaidorder.getData()
						.getNoPayTotal());
				myindex_integral_tv2.setText(sjoforunpaidorder.getData()
						.getBeforeSendTotal());
				myindex_integral_tv3.setText(sjoforunpaidorder.getData()
						.getSendingTotal());
				myindex_integral_tv4.setText(sjoforunpaidorder.getData()
						.getOveredTotal());
				// Each count must be a decimal integer string for parseInt; for example, 2, 1, 0
				// and 3 give a total of 6 for the fifth label.
				int total = Integer.parseInt(sjoforunpaidorder.getData()
						.getNoPayTotal())
						+ Integer.parseInt(sjoforunpaidorder.getData()
								.getBeforeSendTotal())
						+ Integer.parseInt(sjoforunpaidorder.getData()
								.getSendingTotal())
						+ Integer.parseInt(sjoforunpaidorder.getData()
								.getOveredTotal());
				myindex_integral_tv5.setText(String.valueOf(total));
				((TextView) myindexpulltozoomscrollview.findViewById(R.id.myindex_message)).setText("消息(" + result[0] + ")");
			}

		}.execute();
	}

	/**
	 * Runs each time the fragment returns to the front, including after a login, so the counts and
	 * header follow the current userid; nothing is fetched while logged out or offline.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人中心"); // 统计页面
		userid = spforuserid.getString("userid", "");
		// 判断网络是否断开,若断开则不进行相应的操作
		if (NetWorkUtils.isNetworkAvailable(mContext)) {
			if (!userid.equals("")) {
				asyncOperationForCounts();
				forHeadView();
			}
		} else {
			ViewInject.toast(mContext,
					getString(R.string.networkerror));
		}
	}

	/**
	 * Builds the menu list and registers the remaining click listeners, and it ends by opening the
	 * "user" preferences that later methods read userid from.
	 */
	private void init(View personalcenterlayout) {
		// 获取上一页传递过来的数据；
		Intent intent = getActivity().getIntent();
		if (intent == null) {
			intent = new Intent();
		}

		myindex_more = (TextView) myindexpulltozoomscrollview
				.findViewById(R.id.myindex_more);
		menuNameList = new ArrayList<String>();

		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

		// Each pass adds row i's icon and title to the map list and the title to menuNameList, so
		// both keep the order of menuTitles.
		for (int i = 0; i < menuTitles.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", menuIcons[i]);// 添加图像资源的ID
			map.put("ItemText", menuTitles[i]);// 按序号做ItemText
			lstImageItem.add(map);

			menuNameList.add(menuTitles[i]);

		}
		// Pads menuNameList to nine entries with "无" at missing indexes; with nine titles the list
		// already holds nine entries, so nothing is added.
		for (int i = 0; i < 9; i++) {
			if (menuNameList.size() <= i) {
				menuNameList.add(i, "无");
			}
		}

		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter saImageItems = new SimpleAdapter(mContext,
				lstImageItem,// 数据源
				R.layout.list_item_person,// 布局资源id
				new String[] { "ItemImage", "ItemText" },// 图像项、文字项
				new int[] { R.id.id_iv_item_person, R.id.id_tv_item_person });

		// 添加并且显示
		PersonRecyclerAdapter saImageItemsperson = new PersonRecyclerAdapter(
				mContext, PersonBean.getData(), R.layout.list_item_person);
		// The list shows PersonRecyclerAdapter's rows, while clicks are resolved against
		// menuNameList by position, so the adapter's row order has to match menuTitles.
		mList.setAdapter(saImageItemsperson);
		// 设置list虚拟高度
		ListViewUtils.setListViewHeightBasedOnChildren(mList, true);
		// 添加消息处理
		mList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,// The AdapterView where
														// the click happened
					View view,// The view within the AdapterView that was
								// clicked
					int position,// The position of the view in the adapter
					long id// The row id of the item that was clicked
			) {

				// The row position indexes menuNameList, and the title decides the target. The
				// second argument of switchTo is 1 for pages that need a login, so exchange,
				// invite and service open even when logged out.
				String name = menuNameList.get(position);
				if (name.equals(menuTitles[6])) {
					switchTo(mContext, 1, MyIndexPersonalDataActivity.class);
				} else if (name.equals(menuTitles[2])) {
					switchTo(mContext, 1, MyIndexDiscountActivity.class);
				} else if (name.equals(menuTitles[0])) {
					switchTo(mContext, 1, MyIndexAddressActivity.class);
				} else if (name.equals(menuTitles[3])) {
					switchTo(mContext, 1, MyIndexMyIntegralActivity.class);
				} else if (name.equals(menuTitles[1])) {
					switchTo(mContext, 1, MyIndexCollectActivity.class);
				} else if (name.equals(menuTitles[4])) {
					switchTo(mContext, 0, MyIndexExchangeActivity.class);
				} else if (name.equals(menuTitles[5])) {
					switchTo(mContext, 0, MyInviteActivity.class);
				} else if (name.equals(menuTitles[7])) {
					switchTo(mContext, 1, MyIndexChangePwdActivity.class);
				} else if (name.equals(menuTitles[8])) {
					switchTo(mContext, 0, AfterServiceActivity.class);
				}

			}
		});
		myindex_more.setOnClickListener(this);
		myindexpulltozoomscrollview.findViewById(R.id.myindex_message).setOnClickListener(this);
		// Opened last, after the listeners are set; forHeadView and onResume rely on this field
		// being set.
		spforuserid = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		userid = spforuserid.getString("userid", "");

	}

	/**
	 * 方法描述：根据类型是否检查登陆状态，判断是否执行响应的操作
	 * @param activity
	 * @param type 为1时需要登录
	 * @param targetActivity
	 */
	private void switchTo(Context activity, int type, Class<? extends Activity> targetActivity) {

		// Type 1 with an empty userid sends the user to login under request code 8 instead of
		// opening the page; every other case starts targetActivity directly.
		if (type == 1 && userid.equals("")) {
			jumpToLogin();
		} else {
			Intent it = new Intent(activity, targetActivity);
			activity.startActivity(it);
		}
	}

	/**
	 * 方法描述：上传头像网络请求（修改头像，同步本地和网络中的数据）
	 */
	public void uploadImg() {
		// Posts the user id and the saved file fileImgTemp to the gravatar upload endpoint; the
		// response's success field decides whether the new drawable is shown.
		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			String url = Constants.getAppImgUrl() + "ApiUploadGravatar.aspx";
			KJHttp kjh = new KJHttp();
			HttpParams param = new HttpParams();
			param.put("apiGravatarId", userid);
			param.put("fileImgTemp", fileImgTemp);
			// KJHttp calls back asynchronously; exceptions thrown while building the request are
			// only printed.
			kjh.post(url, param, new HttpCallBack() {
				String result;

				@Override
				public void onSuccess(String paramObject) {
					super.onSuccess(paramObject);
					result = paramObject;
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject jo = new JSONObject(result);
							// success is read as a string and compared to "true"; any other value
							// leaves the header unchanged without a toast, and a reply that is not
							// JSON is only printed.
							if (jo.getString("success").equals("true")) {
							if ((drawable != null)) {// drawable不为空时更新头像
								user_head_iv.setImageDrawable(drawable);
								// Clearing KJBitmap's cache keeps later displays from reusing
								// previously cached images.
								kjBitmap.cleanCache();
								toast.showToastShort("上传成功");
								// Removes the camera's capture file once the upload has succeeded.
								File tempfile = new File(Environment.getExternalStorageDirectory()
										+ "/hiyougo/1.jpg");// 删除多余的文件
								tempfile.delete();
							}else{
								toast.showToastShort("上传失败");
							}
                            }
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					// A network or HTTP failure only shows a toast; the header keeps the old
					// avatar.
					toast.showToastShort("上传失败");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理拍照、相册、裁剪以及登录和更多页面的返回结果
	 * 
	 * @see Fragment#onActivityResult(int, int, Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 to 3 drive the avatar chain from camera or gallery through crop to save; 4 and 5
		// refresh the header; 8 only rereads userid after jumpToLogin.
		switch (requestCode) {
		case PHOTO_REQUEST_CAMERA:
			// 从相机返回的数据
			// 将其存储，然后调出裁剪程序
			// A cancelled camera took no photo, so nothing is cropped.
			if (resultCode == Activity.RESULT_OK) {
				// The camera wrote its picture to /hiyougo/1.jpg through EXTRA_OUTPUT, so that
				// file is what gets cropped.
				startPhotoZoom(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "/hiyougo/1.jpg")));
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// 从相册返回的数据
			// 这里选择去到裁剪程序

			if (data != null) {
				// data.getData() is the chosen image's URI, passed straight to the cropper.
				startPhotoZoom(data.getData());
			} else {
				toast.showToastShort("您没有选取照片");
			}
			break;
		case PHOTO_REQUEST_CUT:
			// 从剪切图片返回的数据
			if (data != null) {
				// The cropper returns the bitmap in the intent extras, as requested by
				// return-data.
				setPicToView(data);
			}
			break;
		// 登陆返回结果
		case LOGIN_REQUEST_CODE:
			// The header is refreshed only when the login page returns an intent.
			if (data != null) {
				data.getBooleanExtra("loginFlag", false);
				// 重新请求访问这几个状态数据
				forHeadView();
			}
			break;
		// 更多返回结果
		case MORE_REQUEST_CODE:
			if (data != null) {
				// The more page asks for a refresh by setting moreFlag; without it, nothing
				// changes.
				boolean moreFlag = data.getBooleanExtra("moreFlag", false);
				if (moreFlag) {
					// 更新数据
					// 重新请求访问这几个状态数据
					forHeadView();
				}
			}
			break;
		case 8:
			// Requests started by jumpToLogin only pick up the possibly new userid here; the
			// header and counts follow in onResume.
			userid = spforuserid.getString("userid", "");
			break;
		}
	}

	/**
	 * 方法描述：裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks the system crop activity for a square 150 × 150 result returned inline as data,
		// which onActivityResult passes to setPicToView under PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 方法描述：保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// Without extras no bitmap came back, so nothing is saved or uploaded.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photoBitmap = extras.getParcelable("data");
			// drawable is prepared now but shown only in the upload callback.
			drawable = new BitmapDrawable(photoBitmap);
			try {
				saveBitmap(photoBitmap);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}

	}

	/**
	 * 方法描述：保存图片方法实现
	 * 
	 * @param bitmap
	 * @throws IOException
	 */
	public void saveBitmap(Bitmap bitmap) throws IOException {
		// Writes to /hiyougo/temp_photo.jpg on external storage, replacing any earlier copy; any
		// exception is printed and stops the upload.
		fileImgTemp = new File(Environment.getExternalStorageDirectory()
				+ "/hiyougo/" + PHOTO_FILE_NAME + ".jpg");
		FileOutputStream out;
		try {
			// Creates the hiyougo directory on first use, as CommentActivity does.
			fileImgTemp.getParentFile().mkdirs();
			out = new FileOutputStream(fileImgTemp);
			// The upload starts only after the JPEG is written and flushed, because uploadImg
			// posts this file.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
				out.close();
				// 上传头像
				uploadImg();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onClick(View v) {
		Intent intentForIndent;
		// Shortcuts 1 to 4 open the order list with orderStatus "1" to "4". Each shortcut needs a
		// login and otherwise calls jumpToLogin.
		switch (v.getId()) {
		case R.id.id_order_type1:
			if (!userid.equals("")) {
				intentForIndent = new Intent(mContext,
						MyIndexIndentActivity.class);
				intentForIndent.putExtra("orderStatus", "1");
				mContext.startActivity(intentForIndent);
			} else {
				jumpToLogin();
			}
			break;
		case R.id.id_order_type2:
			if (!userid.equals("")) {
				intentForIndent = new Intent(mContext,
						MyIndexIndentActivity.class);
				intentForIndent.putExtra("orderStatus", "2");
				mContext.startActivity(intentForIndent);
			} else {
				jumpToLogin();
			}
			break;
		case R.id.id_order_type3:
			if (!userid.equals("")) {
				intentForIndent = new Intent(mContext,
						MyIndexIndentActivity.class);
				intentForIndent.putExtra("orderStatus", "3");
				mContext.startActivity(intentForIndent);
			} else {
				jumpToLogin();
			}
			break;
		case R.id.id_order_type4:
			if (!userid.equals("")) {
				intentForIndent = new Intent(mContext,
						MyIndexIndentActivity.class);
				intentForIndent.putExtra("orderStatus", "4");
				mContext.startActivity(intentForIndent);
			} else {
				jumpToLogin();
			}
			break;
		case R.id.id_order_type5:
			if (!userid.equals("")) {
				intentForIndent = new Intent(mContext,
						MyIndexIndentActivity.class);
				// The fifth shortcut passes an empty orderStatus rather than a number.
				intentForIndent.putExtra("orderStatus", "");
				mContext.startActivity(intentForIndent);
			} else {
				jumpToLogin();
			}
			break;
		case R.id.user_head_iv:

			// 微博登陆
			// 获取存储好的 mAccessToken
			mAccessToken = WeiBoAccessTokenKeeper.readAccessToken(mContext);
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				toast.showToastLong("微博登录状态头像不能修改");
			} else if (weiXinUserInfo != null) {
				toast.showToastLong("微信登录状态头像不能修改");
			} else {
				//这里把从phone里面选择图片和拍摄照片的方法都写在一个popupwindow里面
				menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
				// The popup is anchored at the bottom centre of the pull-to-zoom root layout, and
				// itemsOnClick handles its buttons.
				menuWindow.showAtLocation((View) myindexpulltozoomscrollview.findViewById(R.id.myindex_pull_to_zoom_view_rl), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
			}

			break;
		case R.id.myindex_login_regist:
			// Opens login under LOGIN_REQUEST_CODE so that its result refreshes the header; when
			// already logged in, it only shows a toast.
			if (userid.equals("")) {
				jumpToLoginOrRegist();
			} else {
				toast.showToastShort("您已登录");
			}

			break;
		case R.id.myindex_message:
			switchTo(mContext, 1, MyIndexMessageActivity.class);
			break;
		case R.id.myindex_more:
			Intent intentForMore = new Intent(mContext,
					MyIndexMoreActivity.class);
			// Started for a result so that onActivityResult can refresh the header when the more
			// page sets moreFlag.
			startActivityForResult(intentForMore, MORE_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens LoginActivity with the mylogin extra under request code 4, whose result refreshes the
	 * header.
	 */
	public void jumpToLoginOrRegist() {
		Intent intentForLoginOrRegist = new Intent(mContext,
				LoginActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("mylogin", "mylogin");
		intentForLoginOrRegist.putExtras(bundle);
		startActivityForResult(intentForLoginOrRegist, LOGIN_REQUEST_CODE);
	}

	/**
	 * Opens the same LoginActivity with the index extra under request code 8, used by the login
	 * gates; its result only rereads userid.
	 */
	public void jumpToLogin() {
		Intent intentForLoginOrRegist = new Intent(mContext,
				LoginActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("index", "index");
		intentForLoginOrRegist.putExtras(bundle);
		startActivityForResult(intentForLoginOrRegist, 8);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores the host activity as the Context used throughout, before onCreateView runs.
		mContext = getActivity();
	}

	// 为弹出窗口实现监听类
	OnClickListener itemsOnClick = new OnClickListener() {

		// Closes the popup first, then starts the camera or the gallery; the result comes back to
		// onActivityResult under code 1 or 2.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:

				Intent intentForPickPhoto = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可用，存储照片文件
				if (Utils.hasSdcard()) {
					// The camera saves to /hiyougo/1.jpg, the path the camera branch of
					// onActivityResult crops; without an SD card no output path is set, but the
					// camera still starts.
					intentForPickPhoto.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"/hiyougo/1.jpg")));
				} else {
					toast.showToastShort("请确认已经插入SD卡");
				}
				startActivityForResult(intentForPickPhoto, PHOTO_REQUEST_CAMERA);
				break;
			case R.id.btn_pick_photo:
				// ACTION_PICK on the external images URI lets the user choose one picture.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 微博 OpenAPI 回调接口。
	 */
	private class UserInfoRequestListener implements RequestListener {
		/**
		 * A response without error_code is parsed into WeiBoUserInfo for the large avatar and the
		 * name; otherwise the error and error_code fields are read for a toast.
		 */
		@Override
		public void onComplete(String response) {
			LogUtil.d(TAG, "Invite Response: " + response);
			if (!TextUtils.isEmpty(response) && !response.contains("error_code")) {
				// 使用Gson将JSON串解析成WeiBoUserInfo对象
				LogUtil.e(TAG, "response: " + response);
				WeiBoUserInfo weiBoUserInfo = gson.fromJson(response,
						WeiBoUserInfo.class);
				kjBitmap.display(user_head_iv,
						weiBoUserInfo.getAvatar_large());
				user_name_tv.setText("用户名："+weiBoUserInfo.getName());
			} else {
				try {
					// An empty response also lands here; new JSONObject then throws JSONException,
					// which is only printed.
					JSONObject obj = new JSONObject(response);
					String errorMsg = obj.getString("error");
					String errorCode = obj.getString("error_code");
					String message = "error_code: " + errorCode
							+ "error_message: " + errorMsg;
					LogUtil.e(TAG, "Invite Failed: " + message);
					toast.showToastShort("失败" + message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
		}

		@Override
		public void onIOException(IOException e) {
			// IO and Weibo errors only show a toast with their message; the header keeps whatever
			// it showed.
			toast.showToastShort("失败" + e.getMessage());
		}

		@Override
		public void onError(WeiboException e) {
			toast.showToastShort("失败" + e.getMessage());
		}
	}
}
