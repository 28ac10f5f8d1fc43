package com.norlenia.hiyougo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private MyIndexPersonalDataActivity profile;

	@Before
	public void openProfile() {
		TestServer.start();
		TestServer.reset();
		MyTabTest.login();
		Intent personal = MyTabTest.tapMenu(MyTabTest.openMyTab(), 6);
		profile = Robolectric.buildActivity(MyIndexPersonalDataActivity.class, personal).setup().get();
		TestServer.waitFor(() -> "小明".equals(text(profile, R.id.per_petname_tv)));
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void viewAndEditTheProfile() {
		assertEquals("08613800138000", text(profile, R.id.per_username_tv));
		assertEquals("未填写", text(profile, R.id.per_birthday_tv));
		profile.findViewById(R.id.per_edit).performClick();
		Intent edit = shadowOf(profile).getNextStartedActivity();
		MyIndexPersonalDataEditActivity editor = Robolectric.buildActivity(MyIndexPersonalDataEditActivity.class, edit).setup().get();
		assertEquals("小明", text(editor, R.id.per_petname_et));
		((EditText) editor.findViewById(R.id.per_petname_et)).setText("大明");
		editor.findViewById(R.id.per_birthday_et).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1990, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-1-5", text(editor, R.id.per_birthday_et));
		assertEquals("摩羯座", text(editor, R.id.per_constellation_et));
		editor.findViewById(R.id.per_commit_bt).performClick();
		TestServer.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));

		Intent back = shadowOf(editor).getNextStartedActivity();
		MyIndexPersonalDataActivity shown = Robolectric.buildActivity(MyIndexPersonalDataActivity.class, back).setup().get();
		TestServer.waitFor(() -> "大明".equals(text(shown, R.id.per_petname_tv)));
		assertEquals("1990-01-05", text(shown, R.id.per_birthday_tv));
		assertEquals("摩羯座", text(shown, R.id.per_constellation_tv));
	}

	@Test
	public void showMyQrCode() {
		profile.findViewById(R.id.myqrcode).performClick();
		Intent qr = shadowOf(profile).getNextStartedActivity();
		MyQRcode screen = Robolectric.buildActivity(MyQRcode.class, qr).setup().get();
		screen.findViewById(R.id.myqrcode_personaldata_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, screen.isFinishing());
	}
}
