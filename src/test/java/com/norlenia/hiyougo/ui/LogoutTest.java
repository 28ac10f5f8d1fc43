/*
 * Checks logging out through the More screen. A logged-in MainActivity hides its login button, the
 * More screen's logout clears the stored user id and returns moreFlag, and handing that result
 * back makes the button visible again. With no user set, the More screen hides its logout and
 * shopping-record entries.
 */
package com.norlenia.hiyougo.ui;

import static com.norlenia.hiyougo.ui.Accounts.click;
import static com.norlenia.hiyougo.ui.Accounts.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norlenia.hiyougo.MainActivity;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Before
	public void setUp() {
		TestServer.start();
		TestServer.reset();
	}

	@Test
	public void logOutFromMore() {
		// The registered id is stored as the current user before MainActivity is built, so it
		// opens logged in together with loginFlag.
		Accounts.setUserid(Accounts.register("13512345678", "secret123"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("loginFlag", true)).setup().get();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.myindex_login_regist).getVisibility());
		click(main.findViewById(R.id.myindex_more));
		Intent intent = nextStarted();
		assertEquals(MyIndexMoreActivity.class.getName(), intent.getComponent().getClassName());

		MyIndexMoreActivity more = Robolectric.buildActivity(MyIndexMoreActivity.class, intent).setup().get();
		click(more, R.id.more_logout_bt);
		assertTrue(more.isFinishing());
		assertEquals("", Accounts.userid());
		assertTrue(shadowOf(more).getResultIntent().getBooleanExtra("moreFlag", false));

		// The result is delivered by hand, since Robolectric does not route a finished activity's
		// result back to its caller.
		shadowOf(main).receiveResult(intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
		assertEquals(View.VISIBLE, main.findViewById(R.id.myindex_login_regist).getVisibility());
	}

	@Test
	public void loggedOutUserSeesNoLogout() {
		MyIndexMoreActivity more = Robolectric.buildActivity(MyIndexMoreActivity.class).setup().get();
		assertEquals(View.GONE, more.findViewById(R.id.more_logout_bt).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.more_shoppingrecord_tv).getVisibility());
	}
}
