/*
 * Drives the personal-data screen against the local test server through Robolectric. Setup logs
 * in, opens the profile from row 6 of the My tab's menu and waits until the nickname is shown, so
 * every test starts from a loaded profile. The tests go from the profile to its editor and back,
 * run the editor and a fresh profile with the server down, and work the QR-code screen. On the
 * QR-code screen the generated bitmap is decoded with ZXing, and the scan button is worked through
 * the scanner activity by the scan helper. Each next screen is built from the intent the last one
 * started, read with getNextStartedActivity, which takes that intent off the queue, so reads must
 * follow the clicks in order.
 */
package com.norlenia.hiyougo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Profile screen built from the menu's intent in openProfile, its nickname already loaded when
	 * a test begins.
	 */
	private MyIndexPersonalDataActivity profile;

	@Before
	public void openProfile() {
		// The server is started and reset before logging in, so the login and the profile load
		// below both talk to it.
		TestServer.start();
		TestServer.reset();
		MyTabTest.login();
		// Row 6 of the My tab's menu yields the intent that opens the personal-data screen.
		Intent personal = MyTabTest.tapMenu(MyTabTest.openMyTab(), 6);
		profile = Robolectric.buildActivity(MyIndexPersonalDataActivity.class, personal).setup().get();
		// The profile loads in the background; waiting for the nickname keeps the tests from
		// reading placeholders.
		TestServer.waitFor(() -> "小明".equals(text(profile, R.id.per_petname_tv)));
	}

	/**
	 * Casts the view with this id to TextView; an id missing from the screen gives a
	 * NullPointerException and a view of another type gives a ClassCastException.
	 */
	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void viewAndEditTheProfile() {
		// The user name is shown with the 086 prefix, and a birthday never set shows "未填写".
		assertEquals("08613800138000", text(profile, R.id.per_username_tv));
		assertEquals("未填写", text(profile, R.id.per_birthday_tv));
		profile.findViewById(R.id.per_edit).performClick();
		Intent edit = shadowOf(profile).getNextStartedActivity();
		MyIndexPersonalDataEditActivity editor = Robolectric.buildActivity(MyIndexPersonalDataEditActivity.class, edit).setup().get();
		assertEquals("小明", text(editor, R.id.per_petname_et));
		((EditText) editor.findViewById(R.id.per_petname_et)).setText("大明");
		// Tapping the birthday field opens a DatePickerDialog, which is then read as the latest
		// dialog shown.
		editor.findViewById(R.id.per_birthday_et).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 0 here comes back as month 1 in the field
		// checked below.
		picker.updateDate(1990, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's callback is posted to the main looper; idling runs it before the field is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The editor writes the date without zero padding and works out the constellation from the
		// picked day.
		assertEquals("1990-1-5", text(editor, R.id.per_birthday_et));
		assertEquals("摩羯座", text(editor, R.id.per_constellation_et));
		editor.findViewById(R.id.per_commit_bt).performClick();
		// The commit runs in the background, and the "更新成功" toast shows that the server answered.
		TestServer.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));

		// After a successful update the editor starts the profile screen again, and building it
		// from that intent reloads the saved data.
		Intent back = shadowOf(editor).getNextStartedActivity();
		MyIndexPersonalDataActivity shown = Robolectric.buildActivity(MyIndexPersonalDataActivity.class, back).setup().get();
		TestServer.waitFor(() -> "大明".equals(text(shown, R.id.per_petname_tv)));
		// The profile screen shows the stored date with two-digit month and day, unlike the
		// editor's "1990-1-5".
		assertEquals("1990-01-05", text(shown, R.id.per_birthday_tv));
		assertEquals("摩羯座", text(shown, R.id.per_constellation_tv));
	}

	@Test
	public void withTheServerDownNothingCrashes() {
		// Edit is tapped while the server is still up so that the editor's intent exists; the
		// server goes down before the editor is built and commits.
		profile.findViewById(R.id.per_edit).performClick();
		TestServer.down();
		MyIndexPersonalDataEditActivity editor = Robolectric.buildActivity(MyIndexPersonalDataEditActivity.class,
				shadowOf(profile).getNextStartedActivity()).setup().get();
		// With AsyncTasks run inline, the commit's background work happens inside performClick.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // a crash in the background fails here, as it ends the app
		editor.findViewById(R.id.per_commit_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A commit that fails leaves the editor open.
		assertFalse(editor.isFinishing());
		// a profile that did not load says so, and 编辑 waits for one
		MyIndexPersonalDataActivity shown = Robolectric.buildActivity(MyIndexPersonalDataActivity.class).setup().get();
		// Idling lets the failed load post its network-error toast before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown.getString(R.string.networkerror), ShadowToast.getTextOfLatestToast());
		shown.findViewById(R.id.per_edit).performClick();
		// Without a loaded profile, tapping edit starts no activity.
		assertNull(shadowOf(shown).getNextStartedActivity());
	}

	@Test
	public void showMyQrCode() throws Exception {
		profile.findViewById(R.id.myqrcode).performClick();
		// The QR-code screen gets the user's id as the "userid" extra.
		Intent qr = shadowOf(profile).getNextStartedActivity();
		MyQRcode screen = Robolectric.buildActivity(MyQRcode.class, qr).setup().get();
		// The ImageView's drawable must be a BitmapDrawable, or this cast throws.
		Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageview_myqrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		// Copies the ARGB pixels row by row, with the stride equal to the width, into the array
		// that RGBLuminanceSource reads.
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// The code holds the userid followed by "+50"; HybridBinarizer thresholds the image and
		// QRCodeReader throws if it finds no code, hence throws Exception.
		assertEquals(qr.getStringExtra("userid") + "+50", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

		// Scanned text "100+50" is split at "+" into userid "100" and integral "50", which go to
		// RegisterActivity with the marker extra "saoma".
		Intent register = scan(screen, "100+50");
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("saoma", register.getStringExtra("saoma"));
		assertEquals("100", register.getStringExtra("userid"));
		assertEquals("50", register.getStringExtra("integral"));
		// Scanned text that is a link opens MyQrcodeShow, whose TextView then carries exactly one
		// URL span.
		MyQrcodeShow shown = Robolectric.buildActivity(MyQrcodeShow.class, scan(screen, "http://127.0.0.1/shop")).setup().get();
		assertEquals(1, ((TextView) shown.findViewById(R.id.showmyqrcode)).getUrls().length);
		screen.findViewById(R.id.saomiao).performClick();
		Intent cancelled = shadowOf(screen).getNextStartedActivity();
		// A cancelled scan result makes the screen start nothing.
		shadowOf(screen).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen.findViewById(R.id.myqrcode_personaldata_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The back button finishes the screen once posted work has run.
		assertEquals(true, screen.isFinishing());
	}

	/** Taps 扫一扫, holds a code with this text before the scanner and gives its answer back. */
	private static Intent scan(MyQRcode screen, String text) {
		// Each call taps the scan button, so every scan consumes one newly started scanner intent.
		screen.findViewById(R.id.saomiao).performClick();
		Intent asked = shadowOf(screen).getNextStartedActivity();
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, asked).setup().get();
		// Relies on the scanner's layout: the content view's first child is a group with an
		// EditText at index 0 and the button that returns its text at index 1.
		ViewGroup page = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) page.getChildAt(0)).setText(text);
		page.getChildAt(1).performClick();
		// Hands the scanner's result code and intent back to MyQRcode as the answer to the intent
		// it asked with, then returns what MyQRcode started in response, or null if it started
		// nothing.
		shadowOf(screen).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		return shadowOf(screen).getNextStartedActivity();
	}
}
