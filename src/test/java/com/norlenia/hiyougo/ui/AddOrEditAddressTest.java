/*
 * Robolectric tests of the address form (MyIndexAddAddressActivity2) against the stub shop server,
 * for both new addresses and edits of existing ones. Before each test the server is reset and a
 * user id taken from CheckPhone is saved as the logged-in user. Addresses and card state are set
 * up through the server's API, and through ShopServer.verifyCard when the card needs a review
 * result. The form is opened as the address list opens it, then filled, given a region through its
 * wheels and photos through CameraActivity, and saved. Toasts, enabled states and the server's
 * address list read back by serverList are checked.
 */
package com.norlenia.hiyougo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.Address;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.widgets.WheelView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** Job 38: adding or editing an address (MyIndexAddAddressActivity2, opened from the address list). */
@RunWith(RobolectricTestRunner.class)
public class AddOrEditAddressTest {

	/**
	 * An ID number this form accepts; a number differing only in its last character is refused in
	 * saveChecksNamePhoneRegionIdNumberAndZip.
	 */
	private static final String ID = "11010519491231002X";
	private final Application app = RuntimeEnvironment.getApplication();
	private final JsonUtils ju = new JsonUtils();
	private ShopServer server;
	private String userId;

	@Before
	public void setUp() {
		server = TestServer.start();
		TestServer.reset();
		// The data of the CheckPhone reply is used as the user id for all address calls.
		userId = post("moblie/Account/UserCenter/CheckPhone", new String[] { "phone" }, "13800138000").getData();
		app.getSharedPreferences("user", 0).edit().putString("userid", userId).commit();
	}

	@Test
	public void addAddressWithRegionAndIdPhotos() throws Exception {
		MyIndexAddressActivity list = Robolectric.buildActivity(MyIndexAddressActivity.class).setup().get();
		// A new user has no addresses, so the list shows its empty view once loaded.
		TestServer.waitFor(() -> list.findViewById(R.id.myindex_address_nothing).getVisibility() == android.view.View.VISIBLE);
		list.findViewById(R.id.address_add).performClick();
		MyIndexAddAddressActivity2 add = Robolectric.buildActivity(MyIndexAddAddressActivity2.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		set(add, R.id.addaddress_consignee_et, "王五");
		set(add, R.id.addaddress_phonenumber_et, "13912345678");
		// Picking city row 0 fills the region text and sets the postal code from the chosen
		// region.
		pickRegion(add, 0);
		assertEquals("中国大陆广东省深圳市南山区", text(add, R.id.addaddress_address_et));
		assertEquals("518000", text(add, R.id.addaddress_postalcode_et));
		set(add, R.id.addaddress_streetaddress_et, "科技园1号");
		set(add, R.id.addaddress_IDnumber_et, ID);
		takePhoto(add, R.id.addaddress_add_idf_iv, "正面上传成功");
		takePhoto(add, R.id.addaddress_add_idb_iv, "反面上传成功");

		add.findViewById(R.id.addaddress_commit_bt).performClick();
		TestServer.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(add.isFinishing());
		Address.Data saved = serverList().get(0);
		assertEquals("王五", saved.getShipName());
		assertEquals("440305", saved.getRegionId());
		assertEquals("中国大陆广东省深圳市南山区", saved.getFullAddress());
		// The phone is saved with an 086 prefix: 13912345678 becomes 08613912345678; editing shows
		// it again without the prefix.
		assertEquals("08613912345678", saved.getCelPhone());
		// The uploaded front photo is stored on the test server under Storage/idcard/.
		assertTrue(saved.getFrontUrl().startsWith(server.url() + "Storage/idcard/"));
		// After the save the server has the card on file, and CheckCardId reports VerifyCode -2
		// for it.
		assertTrue(ju.getJsonForPost(Constants.getAppUrl() + "moblie/MShop/UsersCenter/CheckCardId",
				new String[] { "cardID", "startIndex", "endIndex" }, new String[] { ID, "0", "1" }).contains("\"VerifyCode\":\"-2\""));
	}

	@Test
	public void editAnAddressWhoseCardIsVerified() {
		MyIndexAddAddressActivity2 edit = openVerifiedEdit();
		assertEquals("13800138000", text(edit, R.id.addaddress_phonenumber_et));
		// A verified card locks the name and the photos, while the street stays editable.
		assertFalse(edit.findViewById(R.id.addaddress_consignee_et).isEnabled());
		assertFalse(edit.findViewById(R.id.addaddress_add_idf_iv).isEnabled());
		set(edit, R.id.addaddress_streetaddress_et, "科技园2号");
		edit.findViewById(R.id.addaddress_commit_bt).performClick();
		TestServer.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Saving an edit starts the address list again.
		assertEquals(MyIndexAddressActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("科技园2号", serverList().get(0).getAddress());
		// The region is not touched on an edit, so it keeps the value filed earlier.
		assertEquals("440305", serverList().get(0).getRegionId());
	}

	@Test
	public void editAnAddressWithoutIdPhotosStoresItAndAsksForThem() {
		post("moblie/MShop/UsersCenter/AddShippAddress", new String[] { "ShipName", "RegionId", "Address", "CelPhone", "Zipcode",
				"UserId", "CardId" }, "王五", "440305", "科技园1号", "08613800138000", "518000", userId, ID);
		MyIndexAddAddressActivity2 edit = openEdit();
		TestServer.waitFor(() -> edit.findViewById(R.id.address_add_pb).getVisibility() != android.view.View.VISIBLE);
		set(edit, R.id.addaddress_streetaddress_et, "科技园2号");
		edit.findViewById(R.id.addaddress_commit_bt).performClick();
		// The server still stores the new street; the failure toast and the re-enabled button come
		// from the missing photos.
		TestServer.waitFor(() -> "保存失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(edit.findViewById(R.id.addaddress_commit_bt).isEnabled());
		assertEquals("科技园2号", serverList().get(0).getAddress());
	}

	@Test
	public void editAnAddressWithoutCardShowsItsFields() {
		post("moblie/MShop/UsersCenter/AddShippAddress", new String[] { "ShipName", "RegionId", "Address", "CelPhone", "Zipcode",
				"UserId", "CardId" }, "王五", "440305", "科技园1号", "08613800138000", "518000", userId, "");
		MyIndexAddAddressActivity2 edit = openEdit();
		// With no card number the flag says the ID is not uploaded, and the fields show the saved
		// values.
		assertEquals("身份证未上传", text(edit, R.id.address_flag_tv));
		assertEquals("王五", text(edit, R.id.addaddress_consignee_et));
		assertEquals("13800138000", text(edit, R.id.addaddress_phonenumber_et));
		assertEquals("科技园1号", text(edit, R.id.addaddress_streetaddress_et));
	}

	@Test
	public void aCityWithoutDistrictsIsSavedOnEditAndAdd() {
		MyIndexAddAddressActivity2 edit = openVerifiedEdit();
		// City row 2 is a city with no districts, so the region is the city itself and its code is
		// saved.
		pickRegion(edit, 2);
		assertEquals("中国大陆广东省东莞市", text(edit, R.id.addaddress_address_et));
		edit.findViewById(R.id.addaddress_commit_bt).performClick();
		TestServer.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("441900", serverList().get(0).getRegionId());

		MyIndexAddAddressActivity2 add = filledForm();
		pickRegion(add, 2);
		assertEquals("523000", text(add, R.id.addaddress_postalcode_et));
		add.findViewById(R.id.addaddress_commit_bt).performClick();
		// A new address confirms with a different toast from an edit, and is saved as the second
		// entry.
		TestServer.waitFor(() -> "保存地址成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("441900", serverList().get(1).getRegionId());
	}

	@Test
	public void refusedOrFailedRequestsAndACancelledPhotoLeaveTheFormUsable() {
		MyIndexAddAddressActivity2 edit = openVerifiedEdit();
		// deleted meanwhile on another device: UpdateShippAddress answers -1
		post("moblie/MShop/UsersCenter/DelShippAddress", new String[] { "shippingId" }, serverList().get(0).getShippingId());
		edit.findViewById(R.id.addaddress_commit_bt).performClick();
		// The refused update gives the button back, so the form can be used again.
		TestServer.waitFor(() -> edit.findViewById(R.id.addaddress_commit_bt).isEnabled());

		MyIndexAddAddressActivity2 add = filledForm();
		pickRegion(add, 0);
		add.findViewById(R.id.addaddress_add_idf_iv).performClick();
		// A cancelled camera result gives a toast and uploads nothing.
		shadowOf(add).receiveResult(shadowOf(add).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("您并未选取照片", ShadowToast.getTextOfLatestToast());
		// With the network down, saving fails and the form stays open with the button enabled.
		TestServer.down();
		add.findViewById(R.id.addaddress_commit_bt).performClick();
		TestServer.waitFor(() -> "保存失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(add.findViewById(R.id.addaddress_commit_bt).isEnabled());
		assertFalse(add.isFinishing());

		MyIndexAddAddressActivity2 again = filledForm();
		// Touching the address field with no network makes the region load fail, and the wheels'
		// confirm button stays disabled.
		again.findViewById(R.id.addaddress_address_et).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		TestServer.waitFor(() -> app.getString(R.string.networkerror).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.findViewById(R.id.address_add_commit).isEnabled());
	}

	@Test
	public void cardUnderReviewLocksTheFormAndARefusedCardAsksForNewPhotos() {
		// fileCard leaves the card under review, which locks every field including the photos.
		fileCard();
		MyIndexAddAddressActivity2 edit = openEdit();
		TestServer.waitFor(() -> text(edit, R.id.address_flag_tv).equals("*审核中，信息不可编辑"));
		assertFalse(edit.findViewById(R.id.addaddress_streetaddress_et).isEnabled());
		assertFalse(edit.findViewById(R.id.addaddress_add_idb_iv).isEnabled());

		// A refused review (-1) opens the ID number and the photos again, so new ones can be sent.
		server.verifyCard(ID, "-1");
		MyIndexAddAddressActivity2 again = openEdit();
		TestServer.waitFor(() -> text(again, R.id.address_flag_tv).equals("*身份证信息验证未通过"));
		assertTrue(again.findViewById(R.id.addaddress_IDnumber_et).isEnabled());
		assertTrue(again.findViewById(R.id.addaddress_add_idf_iv).isEnabled());
	}

	@Test
	public void saveChecksNamePhoneRegionIdNumberAndZip() {
		MyIndexAddAddressActivity2 add = Robolectric.buildActivity(MyIndexAddAddressActivity2.class,
				new Intent(app, MyIndexAddAddressActivity2.class)).setup().get();
		// The checks run in a fixed order: name, phone, region and street, ID number, postal code;
		// each test input fixes one check and hits the next.
		commitExpecting(add, "收货人不能为空");
		set(add, R.id.addaddress_consignee_et, "王五");
		set(add, R.id.addaddress_phonenumber_et, "1391234");
		commitExpecting(add, "电话格式错误");
		set(add, R.id.addaddress_phonenumber_et, "13912345678");
		set(add, R.id.addaddress_streetaddress_et, "科技园1号");
		commitExpecting(add, "地址或街道地址不能为空");
		pickRegion(add, 0);
		set(add, R.id.addaddress_IDnumber_et, "110105194912310021");
		commitExpecting(add, "身份证格式错误");
		set(add, R.id.addaddress_IDnumber_et, ID);
		set(add, R.id.addaddress_postalcode_et, "5180");
		commitExpecting(add, "邮编错误");
		// No invalid attempt reached the server.
		assertTrue(serverList().isEmpty());
	}

	private void commitExpecting(Activity a, String toast) {
		a.findViewById(R.id.addaddress_commit_bt).performClick();
		// The checks run on the click itself, so one idle is enough for their toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Touches the address field (the wheels load from GetRegion), turns the city wheel to a row of Guangdong and confirms. */
	private static void pickRegion(MyIndexAddAddressActivity2 a, int city) {
		// A single touch-down opens the region wheels, which load their data from the server.
		a.findViewById(R.id.addaddress_address_et).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		WheelView district = (WheelView) a.findViewById(R.id.address_add_wheel_district);
		// Waits until the district wheel has data and confirm is enabled, meaning the province and
		// city loads are done.
		TestServer.waitFor(() -> district.getAdapter() != null && a.findViewById(R.id.address_add_commit).isEnabled());
		((WheelView) a.findViewById(R.id.address_add_wheel_city)).setCurrentItem(city);
		// Turning the city wheel reloads the districts, so confirm is awaited again before it is
		// pressed.
		TestServer.waitFor(() -> a.findViewById(R.id.address_add_commit).isEnabled());
		a.findViewById(R.id.address_add_commit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an ID image; CameraActivity asks the system camera for a photo and returns its path, which is uploaded. */
	private void takePhoto(MyIndexAddAddressActivity2 add, int image, String uploaded) throws Exception {
		// Registers MediaScanner under the media store's authority so the camera screen's call to
		// it is answered in the test.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		add.findViewById(image).performClick();
		Intent forCamera = shadowOf(add).peekNextStartedActivityForResult().intent;
		assertEquals(CameraActivity.class.getName(), forCamera.getComponent().getClassName());
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, forCamera).setup().get();
		// CameraActivity forwards the request to the system camera with EXTRA_OUTPUT set to a file
		// path, where the test writes a small 60×38 JPEG.
		ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		String path = ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(60, 38, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Returns RESULT_OK from the camera; CameraActivity then finishes and hands the path back
		// as "filePath".
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertTrue(camera.isFinishing());
		assertEquals(path, shadowOf(camera).getResultIntent().getStringExtra("filePath"));
		// Passes CameraActivity's result to the form, which uploads the file and shows the given
		// success toast.
		shadowOf(add).receiveResult(forCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		TestServer.waitFor(() -> uploaded.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The device's media store as Android asks it to scan the camera's output file: it keeps the file's own Uri. */
	public static class MediaScanner extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** An address of the demo user whose ID card is on file (photos uploaded and combined, under review). */
	private void fileCard() {
		String[] paths = new String[2];
		// Uploads two 3-byte temp files as front and back to AppUploadCard on the image server,
		// each time keeping the stored path from the reply's data.
		for (int i = 0; i < 2; i++) {
			final int side = i;
			net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
			params.put("apiGravatarId", userId);
			try {
				java.io.File f = java.io.File.createTempFile("idcard", ".jpg");
				java.nio.file.Files.write(f.toPath(), new byte[] { 1, 2, 3 });
				params.put("fileImgTemp", f);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
			new net.tsz.afinal.FinalHttp().post(Constants.getAppImgUrl() + "Api/AppUploadCard", params,
					new net.tsz.afinal.http.AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							paths[side] = new Gson().fromJson(t, SimpleJsonObject.class).getData();
						}
					});
			// Waits for each upload before the next, so both paths are set before they are
			// combined.
			TestServer.waitFor(() -> paths[side] != null);
		}
		// Combines both photos under the card number and name, then adds an address with that card
		// number, which leaves the card under review.
		post("Api/CombineImage", new String[] { "idNum", "frontImg", "backImg", "idName" }, ID, paths[0], paths[1], "王五");
		post("moblie/MShop/UsersCenter/AddShippAddress", new String[] { "ShipName", "RegionId", "Address", "CelPhone", "Zipcode",
				"UserId", "CardId" }, "王五", "440305", "科技园1号", "08613800138000", "518000", userId, ID);
	}

	/** Opens the address list as My → 地址管理 does and taps the first row's edit button. */
	private MyIndexAddAddressActivity2 openEdit() {
		MyIndexAddressActivity list = Robolectric.buildActivity(MyIndexAddressActivity.class).setup().get();
		android.widget.ListView lv = (android.widget.ListView) list.findViewById(R.id.addresslistExpand_lv);
		TestServer.waitFor(() -> lv.getAdapter() != null);
		// The edit button of the first row starts the form with that address's data.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.editaddress_bt).performClick();
		return Robolectric.buildActivity(MyIndexAddAddressActivity2.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** Files and verifies the card of an address, then opens that address for editing. */
	private MyIndexAddAddressActivity2 openVerifiedEdit() {
		fileCard();
		// Verification "1" makes the form show the card as verified and locked.
		server.verifyCard(ID, "1");
		MyIndexAddAddressActivity2 edit = openEdit();
		TestServer.waitFor(() -> text(edit, R.id.address_flag_tv).equals("*身份证信息已验证通过,不可修改"));
		return edit;
	}

	/** A new address form with name, phone, street and ID number typed in. */
	private MyIndexAddAddressActivity2 filledForm() {
		MyIndexAddAddressActivity2 add = Robolectric.buildActivity(MyIndexAddAddressActivity2.class,
				new Intent(app, MyIndexAddAddressActivity2.class)).setup().get();
		set(add, R.id.addaddress_consignee_et, "王五");
		set(add, R.id.addaddress_phonenumber_et, "13912345678");
		set(add, R.id.addaddress_streetaddress_et, "科技园1号");
		set(add, R.id.addaddress_IDnumber_et, ID);
		return add;
	}

	/**
	 * Posts a form to the given path and parses the reply into SimpleJsonObject.
	 */
	private SimpleJsonObject post(String path, String[] names, String... values) {
		return new Gson().fromJson(ju.getJsonForPost(Constants.getAppUrl() + path, names, values), SimpleJsonObject.class);
	}

	private List<Address.Data> serverList() {
		// Reads the user's addresses from the server, in the order the server returns them.
		return new Gson().fromJson(ju.getJsonForPost(Constants.getAppUrl() + "moblie/MShop/UsersCenter/ShippAddressList",
				new String[] { "userId" }, new String[] { userId }), Address.class).getData();
	}

	private static void set(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
