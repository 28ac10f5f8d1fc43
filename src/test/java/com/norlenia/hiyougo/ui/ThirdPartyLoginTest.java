/*
 * Tests WeChat and Weibo login through the login screen against the local test server. setUp
 * clears the static Constants fields that hold the last login's flag, tokens and WeChat data, so
 * no earlier test's state carries over. The Weibo test fails once with the server down, then goes
 * from the first login through BindPhoneActivity to RegisterActivity with bindflag 2, registers,
 * and passes result 4 back. A second Weibo login then goes straight to MainActivity. The WeChat
 * test binds an existing phone through BindConfirmActivity and logs in again, including when the
 * login screen resumes before WeChat answers.
 */
package com.norlenia.hiyougo.ui;

import static com.norlenia.hiyougo.ui.Accounts.click;
import static com.norlenia.hiyougo.ui.Accounts.nextStarted;
import static com.norlenia.hiyougo.ui.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norlenia.hiyougo.MainActivity;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.utils.WeiXinAccessTokenKeeper;
import com.norlenia.hiyougo.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** Jobs 27-29: WeChat and Weibo login through their stand-ins, and linking a first login to a phone. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

	/**
	 * Kept so the test can read the SMS code sent during the bind registration.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		TestServer.reset();
		// These statics outlive each test, so they are reset before every one.
		Constants.WeiXinOrWeiBoFlag = "";
		Constants.weiXinUserInfo = null;
		Constants.publicAccessToken = null;
		Constants.isWXLogin = false;
		Constants.WX_CODE = "";
	}

	private LoginActivity openLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("mylogin", "mylogin")).setup().get();
		// Drops the intent the login screen starts on creation, so the next read is what the login
		// itself starts.
		nextStarted();
		return login;
	}

	/** Weibo SSO, then CheckHasOtherAuth; returns what the login screen started. */
	private Intent weiboLogin() {
		LoginActivity login = openLogin();
		click(login, R.id.weibo_login_ll);
		// The login screen finishes once it has chosen the next screen, which is then read.
		TestServer.waitFor(login::isFinishing);
		return nextStarted();
	}

	@Test
	public void loginWithWeiboFirstTimeRegistersAPhone() {
		// no reply from the shop: no login
		TestServer.down();
		LoginActivity login = openLogin();
		click(login, R.id.weibo_login_ll);
		TestServer.waitFor(() -> login.getString(R.string.networkerror).equals(ShadowToast.getTextOfLatestToast()));
		// With the server down, the network-error toast shows and the login screen stays open.
		assertFalse(login.isFinishing());
		TestServer.up();

		Intent intent = weiboLogin();
		assertEquals(BindPhoneActivity.class.getName(), intent.getComponent().getClassName());
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
		String uid = Constants.publicAccessToken.getUid();
		// The name is built as "微博用户：" followed by "微博用户" and the uid from the Weibo access token.
		assertEquals("微博用户：微博用户" + uid, ((TextView) bind.findViewById(R.id.bindphone_name_tv)).getText().toString());
		type(bind, R.id.bindphone_phone_et, "13512345678");
		click(bind, R.id.bindphone_next_bt);
		// peek leaves the intent queued, so nextStarted below can still read it.
		TestServer.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);

		Intent toRegister = nextStarted();
		assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
		// bindflag 2 marks the register screen as opened from the bind step.
		assertEquals(2, toRegister.getIntExtra("bindflag", 0));
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		assertEquals("第三方账号注册", ((TextView) register.findViewById(R.id.register_title_tv)).getText().toString());
		// The phone field is hidden, because the phone typed on the bind screen is used, and the
		// code goes to that number.
		assertFalse(register.findViewById(R.id.phonenumber_et).isShown());
		click(register, R.id.obtain_tv);
		TestServer.waitFor(() -> server.lastSms("13512345678") != null);
		((CheckBox) register.findViewById(R.id.protocol_cb)).setChecked(true);
		type(register, R.id.entercode_et, server.lastSms("13512345678")[1]);
		TestServer.down();
		click(register, R.id.register_next_bt);
		// A next step with no server reply shows the error toast and keeps the screen open.
		TestServer.waitFor(() -> "出现错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		TestServer.up();
		click(register, R.id.register_next_bt);
		TestServer.waitFor(register::isFinishing);
		// Result code 4 marks a successful bound registration, and the new userid is stored.
		assertEquals(4, shadowOf(register).getResultCode());
		String id = Accounts.userid();
		assertFalse(id.isEmpty());

		// Passing result 4 back to the bind screen makes it finish.
		shadowOf(bind).receiveResult(toRegister, 4, shadowOf(register).getResultIntent());
		assertTrue(bind.isFinishing());

		// the next Weibo login finds the bound account
		Accounts.setUserid("");
		// With the stored id cleared, a second Weibo login finds the bound account, restores the
		// same id and opens MainActivity.
		Intent main = weiboLogin();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(id, Accounts.userid());
	}

	/** 微信登录: WeChat answers through WXEntryActivity; the login screen, resumed, asks WeChat's sign-in service for the user. */
	private Intent weChatLogin(boolean backBeforeAnswer) {
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("mylogin", "mylogin")).setup();
		nextStarted();
		click(screen.get(), R.id.weixin_login_ll);
		// Resuming now, before WXEntryActivity has run, checks that the login screen waits for
		// WeChat's answer.
		if (backBeforeAnswer) screen.pause().resume();
		Intent answer = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// WXEntryActivity finishes as soon as it has handled the answer.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
		// Once the answer has come, resuming the login screen makes it ask for the user and
		// finish.
		screen.pause().resume();
		TestServer.waitFor(screen.get()::isFinishing);
		return nextStarted();
	}

	@Test
	public void loginWithWeChatBindsAnExistingPhone() {
		String id = Accounts.register("13612345678", "secret123");
		Intent intent = weChatLogin(false);
		assertEquals(BindPhoneActivity.class.getName(), intent.getComponent().getClassName());
		String nickname = Constants.weiXinUserInfo.getNickname();
		assertTrue(nickname.startsWith("微信用户"));

		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
		// Seven digits are rejected on the screen with a toast.
		type(bind, R.id.bindphone_phone_et, "1361234");
		click(bind, R.id.bindphone_next_bt);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.bindphone_phone_et, "13612345678");
		click(bind, R.id.bindphone_next_bt);
		TestServer.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
		Intent toConfirm = nextStarted();
		assertEquals(BindConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());
		// The openid from WeChat's user data is passed on as "Uid".
		assertEquals(Constants.weiXinUserInfo.getOpenid(), toConfirm.getStringExtra("Uid"));

		BindConfirmActivity back = Robolectric.buildActivity(BindConfirmActivity.class, toConfirm).setup().get();
		click(back, R.id.register_back);
		// Back finishes the confirm screen; a new one is then built from the same intent.
		assertTrue(back.isFinishing());
		BindConfirmActivity confirm = Robolectric.buildActivity(BindConfirmActivity.class, toConfirm).setup().get();
		// The nickname and phone are shown, the phone with its 086 prefix.
		assertEquals("昵称：" + nickname + "  手机号：08613612345678",
				((TextView) confirm.findViewById(R.id.show_tv_top)).getText().toString());
		TestServer.down();
		click(confirm, R.id.bindconfirm_bind_bt);
		// A bind with no server reply shows this toast and keeps the screen open.
		TestServer.waitFor(() -> "用户名或密码不正确, 请重新输入!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(confirm.isFinishing());
		TestServer.up();
		click(confirm, R.id.bindconfirm_bind_bt);
		TestServer.waitFor(confirm::isFinishing);
		// Result 4, the account registered earlier logged in, and the WeChat token saved on the
		// device.
		assertEquals(4, shadowOf(confirm).getResultCode());
		assertEquals(id, Accounts.userid());
		assertNotNull(WeiXinAccessTokenKeeper.readAccessToken(RuntimeEnvironment.getApplication()));

		// the next WeChat login from this device finds the bound account, also when the login screen comes back before WeChat answers
		Accounts.setUserid("");
		// Passing true resumes the login screen before WXEntryActivity runs.
		assertEquals(MainActivity.class.getName(), weChatLogin(true).getComponent().getClassName());
		assertEquals(id, Accounts.userid());
	}
}
