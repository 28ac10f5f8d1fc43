/*
 * Tests the address list screen against TestServer, with the user and two addresses created
 * through the server's own API in setUp rather than through the UI. Rows are built straight from
 * the ListView's adapter, and server-side state is read back with serverList, so each action is
 * checked on both sides. The tests cover showing, editing, deleting and adding addresses, picking
 * one at checkout and keeping its tick in the addressFlag preference across a delete, and a delete
 * that fails while the server is down.
 */
package com.norlenia.hiyougo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.Address;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 37: the address list, opened from My → 地址管理 and from checkout. */
@RunWith(RobolectricTestRunner.class)
public class ManageAddressesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final JsonUtils ju = new JsonUtils();
	private String userId;

	@Before
	public void setUp() {
		TestServer.start();
		TestServer.reset();
		// The user id comes from the CheckPhone reply's data field and is stored under
		// user/userid, the same preference MyTabTest.login writes.
		userId = new Gson().fromJson(ju.getJsonForPost(Constants.getAppUrl() + "moblie/Account/UserCenter/CheckPhone",
				new String[] { "phone" }, new String[] { "13800138000" }), SimpleJsonObject.class).getData();
		app.getSharedPreferences("user", 0).edit().putString("userid", userId).commit();
		// Insertion order fixes the row order the tests rely on: 张三 at row 0 and 李四 at row 1.
		addAddress("张三", "440305", "科技园1号", "08613800138000");
		addAddress("李四", "310115", "世纪大道2号", "08613900000000");
	}

	@Test
	public void manageAddressesFromMyTab() {
		MyIndexAddressActivity list = open(new Intent(app, MyIndexAddressActivity.class)).get();
		ListView lv = (ListView) list.findViewById(R.id.addresslistExpand_lv);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("李四", text(row(lv, 1), R.id.addressconsignee_tv));
		assertEquals("08613900000000", text(row(lv, 1), R.id.addressmobilephone_tv));
		assertEquals("中国大陆上海市上海市浦东新区 世纪大道2号", text(row(lv, 1), R.id.address_tv));
		// With no choice saved, the first row carries the tick.
		assertEquals("√", text(row(lv, 0), R.id.addressflag_tv));

		row(lv, 1).findViewById(R.id.editaddress_bt).performClick();
		Intent edit = shadowOf(app).getNextStartedActivity();
		assertEquals(MyIndexAddAddressActivity2.class.getName(), edit.getComponent().getClassName());
		// Editing is marked by isEditFlag 1 and the row's Address.Data passed whole; the add
		// button below sends 0.
		assertEquals(1, edit.getIntExtra("isEditFlag", 0));
		assertEquals("李四", ((Address.Data) edit.getSerializableExtra("addressdata")).getShipName());

		list = open(new Intent(app, MyIndexAddressActivity.class)).get();
		lv = (ListView) list.findViewById(R.id.addresslistExpand_lv);
		row(lv, 0).findViewById(R.id.removeaddress_bt).performClick();
		// The delete only goes ahead after the confirm dialog's positive button; the toast then
		// marks the server's reply.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("李四", serverList().get(0).getShipName());
		// Both the adapter and the server must drop the row, leaving only 李四.
		assertEquals(1, serverList().size());

		list.findViewById(R.id.address_add).performClick();
		Intent add = shadowOf(app).getNextStartedActivity();
		assertEquals(MyIndexAddAddressActivity2.class.getName(), add.getComponent().getClassName());
		assertEquals(0, add.getIntExtra("isEditFlag", 0));
	}

	@Test
	public void chooseAddressAtCheckoutAndKeepTheTickAfterDeleting() {
		ActivityController<MyIndexAddressActivity> c = open(new Intent(app, MyIndexAddressActivity.class)
				.putExtra("isOrderDetail", true));
		ListView lv = (ListView) c.get().findViewById(R.id.addresslistExpand_lv);
		row(lv, 1).findViewById(R.id.useaddress_bt).performClick();
		// With isOrderDetail set, the use button picks the address and closes the list.
		assertTrue(c.get().isFinishing());
		// The saved choice is read only after pause, where the test expects it written; the stored
		// value is the row index, here 1.
		c.pause();
		assertEquals(1, app.getSharedPreferences("addressFlag", 0).getInt("addressFlag", -1));

		c = open(new Intent(app, MyIndexAddressActivity.class));
		lv = (ListView) c.get().findViewById(R.id.addresslistExpand_lv);
		assertEquals("", text(row(lv, 0), R.id.addressflag_tv));
		assertEquals("√", text(row(lv, 1), R.id.addressflag_tv));
		// deleting a row above the chosen one moves the tick up with it
		row(lv, 0).findViewById(R.id.removeaddress_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("√", text(row(lv, 0), R.id.addressflag_tv));
		c.pause();
		// The chosen index follows the deleted row: chosen 1, row 0 deleted, so 1 becomes 0.
		assertEquals(0, app.getSharedPreferences("addressFlag", 0).getInt("addressFlag", -1));
	}

	@Test
	public void aFailedDeleteKeepsTheRowAndAFailedLoadShowsTheNetworkError() {
		ListView lv = (ListView) open(new Intent(app, MyIndexAddressActivity.class)).get().findViewById(R.id.addresslistExpand_lv);
		// Only the delete below is sent with the server down; the list was already loaded.
		TestServer.down();
		row(lv, 0).findViewById(R.id.removeaddress_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		// requests run one after another: the list opened now answers after the delete
		Robolectric.buildActivity(MyIndexAddressActivity.class).setup();
		TestServer.waitFor(() -> app.getString(R.string.networkerror).equals(ShadowToast.getTextOfLatestToast()));
		// The failed delete keeps both rows, with 张三 still first.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("张三", text(row(lv, 0), R.id.addressconsignee_tv));
	}

	/**
	 * Builds the screen and waits until the list's adapter is set, which marks the address load as
	 * done.
	 */
	private ActivityController<MyIndexAddressActivity> open(Intent intent) {
		ActivityController<MyIndexAddressActivity> c = Robolectric.buildActivity(MyIndexAddressActivity.class, intent).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.addresslistExpand_lv);
		TestServer.waitFor(() -> lv.getAdapter() != null);
		return c;
	}

	private static View row(ListView lv, int position) {
		// A null convertView makes the adapter inflate a fresh row; idling the main looper then
		// runs whatever was posted while building it.
		View row = lv.getAdapter().getView(position, null, lv);
		shadowOf(Looper.getMainLooper()).idle();
		return row;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void addAddress(String name, String regionId, String street, String phone) {
		// Posts straight to the API with a fixed zipcode and an empty CardId, so setUp needs no
		// screen.
		ju.getJsonForPost(Constants.getAppUrl() + "moblie/MShop/UsersCenter/AddShippAddress",
				new String[] { "ShipName", "RegionId", "Address", "CelPhone", "Zipcode", "UserId", "CardId" },
				new String[] { name, regionId, street, phone, "518000", userId, "" });
	}

	private java.util.List<Address.Data> serverList() {
		// Reads the list from the server, independent of what the screen shows.
		return new Gson().fromJson(ju.getJsonForPost(Constants.getAppUrl() + "moblie/MShop/UsersCenter/ShippAddressList",
				new String[] { "userId" }, new String[] { userId }), Address.class).getData();
	}
}
