/*
 * Tests the My tab of MainActivity and the screens its menu opens, against TestServer. login signs
 * the catalogue user in through the API and stores the id, openMyTab builds MainActivity and taps
 * the tab, and tapMenu clicks a menu row by position and returns the intent it starts. The tests
 * cover the account header, changing the avatar through camera, gallery and crop, the Weibo and
 * WeChat block on that, a server that is down, the logged-out menu, points, invites and customer
 * service.
 */
package com.norlenia.hiyougo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlenia.hiyougo.MainActivity;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.WeiXinUserInfo;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.WeiBoAccessTokenKeeper;
import com.norlenia.hiyougo.utils.WeiXinAccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

	@Before
	public void setUp() {
		TestServer.start();
		TestServer.reset();
	}

	/** Logs the catalogue's user 小明 in through the server's API and stores the id as LoginActivity does. */
	static String login() {
		String reply = new JsonUtils().getJsonForPost(Constants.getAppUrl() + "moblie/Account/UserCenter/UserLogin",
				new String[] { "userName", "passWord" }, new String[] { "08613800138000", "12345678" });
		// Pulls the digits after "data": with or without a quote, so {"data":"42"} and {"data":42}
		// both give 42.
		String id = reply.replaceAll(".*\"data\":\"?([0-9]+).*", "$1");
		// Stored under user/userid, the same preference the address tests write.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("userid", id).commit();
		return id;
	}

	static MainActivity openMyTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling the main looper lets the tab switch finish before callers look up its views.
		main.findViewById(R.id.main_tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void seeMyAccountOverview() {
		login();
		MainActivity main = openMyTab();
		TextView name = main.findViewById(R.id.user_name_tv);
		// The name arrives from the server, so the test waits for any text before comparing.
		TestServer.waitFor(() -> name.getText().length() > 0);
		assertEquals("用户名：小明", name.getText().toString());
		Rect shown = new Rect(); // the name stands whole within the header's fixed height
		// getGlobalVisibleRect is true when any part is on screen; an equal height also rules out
		// clipping at the top or bottom.
		assertTrue(name.getGlobalVisibleRect(shown) && shown.height() == name.getHeight());
		TextView total = main.findViewById(R.id.myindex_integral_tv4); // the sum of the four counters
		TestServer.waitFor(() -> total.getText().length() > 0);
		assertEquals("0", total.getText().toString());
	}

	@Test
	public void changeAvatar() throws Exception {
		String id = login();
		MainActivity main = openMyTab();
		TextView name = main.findViewById(R.id.user_name_tv);
		TestServer.waitFor(() -> name.getText().length() > 0);
		// the camera is cancelled: no photo, nothing to crop
		PopupWindow popup = avatarChoices(main);
		popup.getContentView().findViewById(R.id.btn_take_photo).performClick();
		// The intent started by the take-photo button is answered with RESULT_CANCELED and no
		// data.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// A cancelled capture must start nothing, in particular no crop screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		popup = avatarChoices(main);
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Picking from the gallery dismisses the popup before the pick intent is read.
		assertFalse(popup.isShowing());
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// the gallery answers with a picture, the crop screen with the 150x150 bitmap in "data"
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// A gallery result is followed at once by a crop request.
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(150, crop.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// Returning the crop result leads to the upload, whose success toast is what the wait
		// watches for.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		TestServer.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// The uploaded file is fetched back from the image host at Storage/gravatar/<id>.png, and
		// only its first two bytes are read.
		HttpURLConnection kept = (HttpURLConnection) new URL(Constants.getAppImgUrl() + "Storage/gravatar/" + id + ".png").openConnection();
		byte[] head = new byte[2];
		kept.getInputStream().read(head);
		assertEquals((byte) 0xFF, head[0]); // the JPEG the app sent
		assertEquals((byte) 0xD8, head[1]);
	}

	private static PopupWindow avatarChoices(MainActivity main) {
		// Tapping the avatar opens the choice popup, read back as the application's latest popup
		// window.
		main.findViewById(R.id.user_head_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void weiboAndWeChatUsersMayNotChangeTheAvatar() {
		login();
		ImageView gravatar = openMyTab().findViewById(R.id.user_head_iv);
		TestServer.waitFor(() -> gravatar.getDrawable() != null); // the account's picture, now cached
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid("5001");
		token.setToken("t");
		// Expiry is now plus 3600000 ms, one hour, so the token does not expire during the test.
		token.setExpiresTime(System.currentTimeMillis() + 3600000);
		WeiBoAccessTokenKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), token);
		MainActivity main = openMyTab();
		TextView name = main.findViewById(R.id.user_name_tv);
		TestServer.waitFor(() -> "用户名：小明".equals(name.getText().toString()));
		assertNull(((ImageView) main.findViewById(R.id.user_head_iv)).getDrawable()); // not put over the Weibo one
		main.findViewById(R.id.user_head_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("微博登录状态头像不能修改", ShadowToast.getTextOfLatestToast());

		// The Weibo token is cleared so only the WeChat entry is stored for the next check.
		WeiBoAccessTokenKeeper.clear(RuntimeEnvironment.getApplication());
		// An empty WeiXinUserInfo is enough here; the test needs only that an entry is stored.
		WeiXinAccessTokenKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), new WeiXinUserInfo());
		main = openMyTab();
		main.findViewById(R.id.user_head_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("微信登录状态头像不能修改", ShadowToast.getTextOfLatestToast());
		// No avatar popup was opened in either case.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void withTheServerDownTheMyTabSaysSo() {
		login();
		TestServer.down();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // a crash in the background fails here, as it ends the app
		MainActivity main = openMyTab();
		// With the executor running tasks inline, the network-error toast is already shown when
		// openMyTab returns, so no wait is needed.
		assertEquals(main.getString(R.string.networkerror), ShadowToast.getTextOfLatestToast());
		// The total stays empty when the load fails, rather than showing 0.
		assertEquals("", ((TextView) main.findViewById(R.id.myindex_integral_tv4)).getText().toString());
	}

	/** Taps the My tab's menu row (the order of MyIndexFragment's menuTitles) and returns the screen it starts. */
	static Intent tapMenu(MainActivity main, int row) {
		ListView menu = main.findViewById(R.id.id_list_frag_work);
		// Position and id are both the row index; the view argument is null because the list's
		// item listener is called directly.
		menu.performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void loggedOutTheMenuAsksForLogin() {
		MainActivity main = openMyTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.myindex_login_regist).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.user_head_iv).getVisibility());
		// Logged out, row 3 is gated: it sends LoginActivity the index extra, which gives result
		// code 8 in LoginTest, while row 4 opens its screen directly.
		Intent login = tapMenu(main, 3);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("index", login.getStringExtra("index"));
		assertEquals(MyIndexExchangeActivity.class.getName(), tapMenu(main, 4).getComponent().getClassName());
		main.findViewById(R.id.myindex_login_regist).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The header's login button marks its intent with mylogin instead, the caller whose login
		// ends by starting MainActivity.
		assertEquals("mylogin", shadowOf(main).getNextStartedActivity().getStringExtra("mylogin"));
	}

	@Test
	public void myPoints() {
		login();
		Intent points = tapMenu(openMyTab(), 3);
		// Logged in, the same row 3 opens the points screen instead of the login screen.
		assertEquals(MyIndexMyIntegralActivity.class.getName(), points.getComponent().getClassName());
		MyIndexMyIntegralActivity screen = Robolectric.buildActivity(MyIndexMyIntegralActivity.class, points).setup().get();
		TextView shown = screen.findViewById(R.id.myintegral_points_tv);
		TestServer.waitFor(() -> shown.getText().length() > 0);
		// The points figure comes from the server for the catalogue user.
		assertEquals("我的积分：120", shown.getText().toString());
	}

	@Test
	public void inviteFriends() {
		// Row 5 needs no login: this test never logs in.
		Intent invite = tapMenu(openMyTab(), 5);
		MyInviteActivity screen = Robolectric.buildActivity(MyInviteActivity.class, invite).setup().get();
		screen.findViewById(R.id.myinvite_share).performClick();
		// The share button shows the share panel; share_ll1 then starts the WeChat entry activity
		// and share_ll4 toasts straight away.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.myinvite_share_ll).getVisibility());
		screen.findViewById(R.id.share_ll1).performClick();
		Intent wechat = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.norlenia.hiyougo.wxapi.WXEntryActivity", wechat.getComponent().getClassName());
		assertTrue(wechat.getStringExtra("_wxapi_baseresp_transaction").startsWith("webpage"));
		screen.findViewById(R.id.share_ll4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactCustomerService() {
		// Row 8 is also open without login and starts the customer service screen.
		Intent service = tapMenu(openMyTab(), 8);
		AfterServiceActivity screen = Robolectric.buildActivity(AfterServiceActivity.class, service).setup().get();
		screen.findViewById(R.id.afterservice_weixinme).performClick();
		assertEquals("已复制微信公众号", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard is read back through the system service to check what was copied.
		assertEquals("HIYOUGO-", clip.getPrimaryClip().getItemAt(0).getText().toString());
		screen.findViewById(R.id.button3).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		// ACTION_CALL with a tel: URI places the call directly rather than opening the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
		screen.findViewById(R.id.button2).performClick();
		assertEquals(LoginHuanxinActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
