/*
 * Walks the forgot-password flow: a link on the login screen opens ForgotPwdActivity, which asks
 * the stub ShopServer to send an SMS code, and the correct code opens ForgotPwdInputActivity,
 * where the new password is set. askCode and confirm are the two steps both tests share. The stub
 * server records each SMS, so the tests can read the code that was "sent".
 */
package com.norlenia.hiyougo.ui;

import static com.norlenia.hiyougo.ui.Accounts.click;
import static com.norlenia.hiyougo.ui.Accounts.nextStarted;
import static com.norlenia.hiyougo.ui.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

	/**
	 * Kept so the tests can read the SMS codes the stub recorded.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		TestServer.reset();
	}

	/** From the login screen's forgot-password link to the SMS-confirmed phone. */
	private ForgotPwdActivity askCode(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("mylogin", "mylogin")).setup().get();
		// Whatever the login screen started on setup is discarded, so the nextStarted after the
		// click returns the activity the link opens.
		nextStarted();
		click(login, R.id.forgetpwd_tv);
		Intent intent = nextStarted();
		assertEquals(ForgotPwdActivity.class.getName(), intent.getComponent().getClassName());
		ForgotPwdActivity forgot = Robolectric.buildActivity(ForgotPwdActivity.class, intent).setup().get();
		type(forgot, R.id.forgotpwd_phone_et, phone);
		click(forgot, R.id.forgotpwd_obtain_tv);
		// The SMS is first waited for on the server, then the success toast is waited for in the
		// app.
		TestServer.waitFor(() -> server.lastSms(phone) != null);
		TestServer.waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		return forgot;
	}

	private ForgotPwdInputActivity confirm(ForgotPwdActivity forgot, String phone) {
		// Element 1 of the recorded SMS is typed in as the code.
		type(forgot, R.id.forgotpwd_code_et, server.lastSms(phone)[1]);
		click(forgot, R.id.forgotpwd_next_bt);
		Intent next = nextStarted();
		assertEquals(ForgotPwdInputActivity.class.getName(), next.getComponent().getClassName());
		// The phone is passed on with a "086" prefix.
		assertEquals("086" + phone, next.getStringExtra("phonenumber"));
		assertTrue(forgot.isFinishing());
		return Robolectric.buildActivity(ForgotPwdInputActivity.class, next).setup().get();
	}

	@Test
	public void resetForgottenPassword() {
		String id = Accounts.register("13512345678", "secret123");
		ForgotPwdInputActivity input = confirm(askCode("13512345678"), "13512345678");
		type(input, R.id.registerpwd1_et, "newsecret1");
		type(input, R.id.registerpwd2_et, "newsecret1");
		click(input, R.id.register_bt);
		TestServer.waitFor(input::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(id, Accounts.login("13512345678", "newsecret1"));
	}

	@Test
	public void wrongCodeAndUnknownPhoneStop() {
		ForgotPwdActivity forgot = askCode("13612345678");
		String code = server.lastSms("13612345678")[1];
		// This picks a code that always differs from the real one: 654321 if the real code is
		// 123456, and 123456 otherwise.
		type(forgot, R.id.forgotpwd_code_et, code.equals("123456") ? "654321" : "123456");
		click(forgot, R.id.forgotpwd_next_bt);
		// This is asserted right after the click with no wait, so the wrong code is refused
		// without waiting on the server.
		assertEquals("验证码有误", ShadowToast.getTextOfLatestToast());
		assertFalse(forgot.isFinishing());

		// The same screen stays open and is reused with the right code.
		ForgotPwdInputActivity input = confirm(forgot, "13612345678");
		type(input, R.id.registerpwd1_et, "newsecret1");
		type(input, R.id.registerpwd2_et, "newsecret2");
		click(input, R.id.register_bt);
		assertEquals("两次密码输入不一样", ShadowToast.getTextOfLatestToast());
		type(input, R.id.registerpwd2_et, "newsecret1");
		click(input, R.id.register_bt);
		// Unlike the mismatch check above, this refusal comes from the server, so it is waited
		// for; this phone was never registered in this test.
		TestServer.waitFor(() -> "该手机号还未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(input.isFinishing());
	}
}
