/*
 * Drives the login screen through Robolectric against TestServer, which each test starts and
 * resets first. One test follows the My tab's login button to LoginActivity, signs in, and checks
 * the stored user id, the toast, result code 4 and the MainActivity intent carrying loginFlag.
 * Another checks that a wrong password, and then a server that is down, both leave the screen open
 * with the same toast. The last checks the result codes set for the SHOP and index caller extras.
 */
package com.norlenia.hiyougo.ui;

import static com.norlenia.hiyougo.ui.Accounts.click;
import static com.norlenia.hiyougo.ui.Accounts.nextStarted;
import static com.norlenia.hiyougo.ui.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norlenia.hiyougo.MainActivity;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		TestServer.start();
		TestServer.reset();
	}

	@Test
	public void loginWithPhoneAndPassword() {
		String id = Accounts.register("13512345678", "secret123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.main_tab_my);
		// Its return is ignored; only the intent started by the login button below is checked.
		nextStarted();
		click(main.findViewById(R.id.myindex_login_regist));
		Intent intent = nextStarted();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.et_username, "13512345678");
		type(login, R.id.et_userpwd, "secret123");
		click(login, R.id.bt_login);
		// The login reply arrives asynchronously, so the asserts below wait until the screen has
		// finished.
		TestServer.waitFor(login::isFinishing);

		assertEquals(id, Accounts.userid());
		assertEquals("登陆成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(4, shadowOf(login).getResultCode());
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("loginFlag", false));
	}

	@Test
	public void wrongPasswordToastsAndStays() {
		Accounts.register("13512345678", "secret123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("mylogin", "mylogin")).setup().get();
		type(login, R.id.et_username, "13512345678");
		type(login, R.id.et_userpwd, "secret124");
		click(login, R.id.bt_login);
		// A failure does not finish the screen, so the wait is on the toast appearing instead.
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码不正确, 请重新输入!", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A failed login leaves the stored user id empty.
		assertEquals("", Accounts.userid());

		// no reply from the shop: the same toast, no crash
		ShadowToast.reset();
		TestServer.down();
		// The correct password is typed now, so the same toast can only come from the server being
		// down.
		type(login, R.id.et_userpwd, "secret123");
		click(login, R.id.bt_login);
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码不正确, 请重新输入!", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void checkoutAndGatedCallersGetTheirResultCodes() {
		Accounts.register("13512345678", "secret123");
		// Each pair holds the extra key, which is also its value, and the result code the finished
		// screen must set.
		String[][] callers = { { "SHOP", "7" }, { "index", "8" } };
		for (String[] caller : callers) {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
					new Intent().putExtra(caller[0], caller[0])).setup().get();
			type(login, R.id.et_username, "13512345678");
			type(login, R.id.et_userpwd, "secret123");
			click(login, R.id.bt_login);
			TestServer.waitFor(login::isFinishing);
			assertEquals(Integer.parseInt(caller[1]), shadowOf(login).getResultCode());
		}
		// Unlike the mylogin case, these callers get only a result: no activity is started after
		// either login.
		assertEquals(null, nextStarted());
	}
}
