/*
 * Tests phone registration through Robolectric against the local test server, whose record of sent
 * texts supplies the SMS codes. openRegister reaches the register screen through the login
 * screen's register link, and askCode types a phone, asks for a code, waits for the sent toast and
 * returns the code that was texted. The tests cover the two steps (phone and code, then password),
 * a phone already taken sending the user back to login, the validation toasts, and behaviour with
 * the server down. The last test also checks that the register screen stops observing the SMS
 * provider when destroyed.
 */
package com.norlenia.hiyougo.ui;

import static com.norlenia.hiyougo.ui.Accounts.click;
import static com.norlenia.hiyougo.ui.Accounts.nextStarted;
import static com.norlenia.hiyougo.ui.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Kept so that tests can read the texts the server recorded as sent.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		TestServer.reset();
	}

	/** The login screen's register link, as the My tab opens the login screen. */
	private RegisterActivity openRegister() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("mylogin", "mylogin")).setup().get();
		// The intent the login screen starts on creation is dropped here, so the next read is the
		// register link's intent.
		nextStarted();
		click(login, R.id.regist_tv);
		Intent intent = nextStarted();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	/** Types the phone and asks for a code; returns the code the SMS gateway sent. */
	private String askCode(RegisterActivity register, String phone) {
		type(register, R.id.phonenumber_et, phone);
		click(register, R.id.obtain_tv);
		TestServer.waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// Element 1 of the recorded text is the code; element 0 is the number it went to, which
		// carries the 086 prefix.
		return server.lastSms(phone)[1];
	}

	@Test
	public void registerWithPhoneAndSmsCode() {
		RegisterActivity register = openRegister();
		String code = askCode(register, "13512345678");
		assertEquals("08613512345678", server.lastSms("13512345678")[0]);
		// Once a code is sent the obtain button is disabled, so it cannot be tapped again at once.
		assertFalse(register.findViewById(R.id.obtain_tv).isEnabled());
		click(register, R.id.protocol_tv);
		// Reading the terms screen's intent here leaves the password screen's intent as the next
		// one.
		assertEquals(ProtocolActivity.class.getName(), nextStarted().getComponent().getClassName());
		((android.widget.CheckBox) register.findViewById(R.id.protocol_cb)).setChecked(true);
		type(register, R.id.entercode_et, code);
		click(register, R.id.register_next_bt);

		Intent next = nextStarted();
		assertEquals(RegisterInputPwdActivity.class.getName(), next.getComponent().getClassName());
		// The phone is passed on to the password step with its 086 prefix.
		assertEquals("08613512345678", next.getStringExtra("phonenumber"));
		RegisterInputPwdActivity pwd = Robolectric.buildActivity(RegisterInputPwdActivity.class, next).setup().get();
		type(pwd, R.id.registerpwd1_et, "secret123");
		type(pwd, R.id.registerpwd2_et, "secret123");
		click(pwd, R.id.register_bt);

		// Registration completes in the background; a non-empty stored userid marks it done.
		TestServer.waitFor(() -> !Accounts.userid().isEmpty());
		assertEquals(MyIndexCoupon.class.getName(), nextStarted().getComponent().getClassName());
		// Logging in with the new password returns the same id, so the password was stored with
		// the account.
		assertEquals(Accounts.userid(), Accounts.login("13512345678", "secret123"));
	}

	@Test
	public void takenPhoneGoesBackToLoginWithIt() {
		// Registered first, so the phone check finds the number taken.
		Accounts.register("13612345678", "secret123");
		RegisterActivity register = openRegister();
		type(register, R.id.phonenumber_et, "13612345678");
		click(register, R.id.obtain_tv);
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该手机号已经被注册，请登录！", shadowOf(dialog).getMessage().toString());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(register.isFinishing());
		// Result code 100 with the phone under "result" is what the login screen receives back.
		assertEquals(100, shadowOf(register).getResultCode());
		assertEquals("13612345678", shadowOf(register).getResultIntent().getStringExtra("result"));
		// No text is sent for a number that is already registered.
		assertTrue(server.sentSms().isEmpty());
	}

	@Test
	public void wrongCodeOrNoTermsOrBadPasswordsStop() {
		RegisterActivity register = openRegister();
		String code = askCode(register, "15012345678");
		type(register, R.id.entercode_et, code);
		click(register, R.id.register_next_bt);
		// With the terms box unchecked the next step is refused, even with the right code.
		assertEquals("同意协议才能注册", ShadowToast.getTextOfLatestToast());
		((android.widget.CheckBox) register.findViewById(R.id.protocol_cb)).setChecked(true);
		// Picks a code certain to differ from the one sent: "654321" if the sent code is "123456",
		// otherwise "123456".
		type(register, R.id.entercode_et, code.equals("123456") ? "654321" : "123456");
		click(register, R.id.register_next_bt);
		assertEquals("验证码有误", ShadowToast.getTextOfLatestToast());
		// A wrong code starts no activity.
		assertEquals(null, nextStarted());

		// The password screen is built directly with the phone and guideflag extras, skipping the
		// code step.
		RegisterInputPwdActivity pwd = Robolectric.buildActivity(RegisterInputPwdActivity.class,
				new Intent().putExtra("phonenumber", "08615012345678").putExtra("guideflag", "1")).setup().get();
		type(pwd, R.id.registerpwd1_et, "secret123");
		type(pwd, R.id.registerpwd2_et, "secret124");
		click(pwd, R.id.register_bt);
		assertEquals("两次密码输入不一样", ShadowToast.getTextOfLatestToast());
		// "short" has 5 characters: both fields match but fail the length rule.
		type(pwd, R.id.registerpwd1_et, "short");
		type(pwd, R.id.registerpwd2_et, "short");
		click(pwd, R.id.register_bt);
		assertEquals("密码长度不符合标准", ShadowToast.getTextOfLatestToast());
		// The server's phone check still answers "0", so neither rejected attempt created an
		// account.
		assertEquals("0", Accounts.post("Account/UserCenter/CheckPhone", "phone", "08615012345678"));
	}

	@Test
	public void noReplyFromTheShopToastsAndAClosedScreenStopsReadingTexts() {
		TestServer.down();
		// The controller is kept so the screen can be destroyed at the end.
		ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity register = screen.get();
		type(register, R.id.phonenumber_et, "13512345678");
		click(register, R.id.obtain_tv);
		TestServer.waitFor(() -> register.getString(R.string.networkerror).equals(ShadowToast.getTextOfLatestToast()));
		// With no reply, only the network-error toast appears and no taken-phone dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		RegisterInputPwdActivity pwd = Robolectric.buildActivity(RegisterInputPwdActivity.class,
				new Intent().putExtra("phonenumber", "08613512345678")).setup().get();
		type(pwd, R.id.registerpwd1_et, "secret123");
		type(pwd, R.id.registerpwd2_et, "secret123");
		click(pwd, R.id.register_bt);
		TestServer.waitFor(() -> "失败请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

		Uri sms = Uri.parse("content://sms/");
		assertEquals(1, shadowOf(register.getContentResolver()).getContentObservers(sms).size());
		screen.destroy();
		assertEquals(0, shadowOf(register.getContentResolver()).getContentObservers(sms).size());
	}
}
