/*
 * Drives the change-password screen against the test server by typing into its three password
 * fields and pressing save, then checks the toast and which password still logs in. Before each
 * test, setUp registers a fresh account and stores its id as the current user, so the screen has a
 * logged-in account to change.
 */
package com.norlenia.hiyougo.ui;

import static com.norlenia.hiyougo.ui.Accounts.click;
import static com.norlenia.hiyougo.ui.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	private String id;

	@Before
	public void setUp() {
		TestServer.start();
		// Reset runs after start and before registering, so the account below is created on the
		// server's reset state.
		TestServer.reset();
		id = Accounts.register("13512345678", "secret123");
		Accounts.setUserid(id);
	}

	private String save(MyIndexChangePwdActivity screen, String old, String pwd, String again) {
		// waitFor only checks that some toast exists, so an older toast left from an earlier save
		// would end the wait at once and return stale text.
		ShadowToast.reset();
		type(screen, R.id.oldpwd_et, old);
		type(screen, R.id.newpwd_et, pwd);
		type(screen, R.id.confirmpwd_et, again);
		click(screen, R.id.save_bt);
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** My tab menu 修改密码 starts the screen with a plain intent once logged in. */
	@Test
	public void changePassword() {
		MyIndexChangePwdActivity screen = Robolectric.buildActivity(MyIndexChangePwdActivity.class).setup().get();
		assertEquals("修改成功", save(screen, "secret123", "newsecret1", "newsecret1"));
		// A successful save also finishes the screen, possibly after the toast, so this waits
		// instead of asserting at once.
		TestServer.waitFor(screen::isFinishing);
		// Logging in with the new password must return the same id, which shows the existing
		// account changed rather than a new one appearing.
		assertEquals(id, Accounts.login("13512345678", "newsecret1"));
	}

	@Test
	public void wrongOldOrBadNewPasswordIsRefused() {
		MyIndexChangePwdActivity screen = Robolectric.buildActivity(MyIndexChangePwdActivity.class).setup().get();
		// The four refusals cover a wrong old password, a confirmation that differs, a new
		// password of the wrong length and a new one equal to the old, all on one screen.
		assertEquals("原密码输入错误", save(screen, "secret124", "newsecret1", "newsecret1"));
		assertEquals("两次密码输入不一样", save(screen, "secret123", "newsecret1", "newsecret2"));
		assertEquals("密码长度有误", save(screen, "secret123", "short", "short"));
		assertEquals("新旧密码不能一样", save(screen, "secret123", "secret123", "secret123"));
		// No refused attempt finishes the screen, and the old password still returns the same id,
		// so none of them changed the account.
		assertFalse(screen.isFinishing());
		assertEquals(id, Accounts.login("13512345678", "secret123"));
	}
}
