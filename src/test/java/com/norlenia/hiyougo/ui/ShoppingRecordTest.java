/*
 * Tests the in-store shopping records screen against the local test server. The records helper
 * waits until the list has an adapter or the empty-state text shows, then unwraps the
 * HeaderViewListAdapter that the list exposes to reach the screen's own adapter. The tests cover a
 * customer with records in two stores, a pull-down refresh with the server down, and a new user
 * with no records.
 */
package com.norlenia.hiyougo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 45: in-store shopping records, opened from the 更多 screen. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingRecordTest {

	@Before
	public void setUp() {
		TestServer.start();
		TestServer.reset();
	}

	private static Adapter records(ShoppingRecordActivity activity) {
		// The pull-to-refresh widget holds the real ListView, which carries the adapter.
		final ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.shoppingrecord_lv)).getRefreshableView();
		TestServer.waitFor(() -> lv.getAdapter() != null || activity.findViewById(R.id.defultshow_tv).getVisibility() == View.VISIBLE);
		// Null when only the empty-state text appeared; otherwise the list's adapter is taken to
		// be a HeaderViewListAdapter and the screen's adapter is unwrapped from it.
		return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void seeInStoreShoppingRecords() {
		// the catalogue's customer, who shopped in two stores
		String json = new JsonUtils().getJsonForPost(Constants.getAppUrl() + "moblie/Account/UserCenter/UserLogin",
				new String[]{"userName", "passWord"}, new String[]{"08613800138000", "12345678"});
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("userid", new Gson().fromJson(json, SimpleJsonObject.class).getData()).commit();
		// My → 更多 → 购物记录
		MyIndexMoreActivity more = Robolectric.buildActivity(MyIndexMoreActivity.class).setup().get();
		// This entry on the 更多 screen starts the records screen.
		more.findViewById(R.id.more_shoppingrecord_tv).performClick();
		ShoppingRecordActivity activity = Robolectric.buildActivity(ShoppingRecordActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		Adapter records = records(activity);
		// Two records; the first is from the store named, with 3 products.
		assertEquals(2, records.getCount());
		View row = records.getView(0, null, null);
		assertEquals("深圳海岸城店", ((TextView) row.findViewById(R.id.shoppingrecord_location_tv)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.shoppingrecord_productsnum_tv)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.defultshow_tv).getVisibility());
	}

	@Test
	public void withTheServerDownAPullEnds() {
		TestServer.down();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // a crash in the background fails here, as it ends the app
		ShoppingRecordActivity activity = Robolectric.buildActivity(ShoppingRecordActivity.class).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) activity.findViewById(R.id.shoppingrecord_lv);
		// At x 100 the touch goes down at y 10, moves to 60, 70 and 1200, then lifts: a 1190-pixel
		// drag down that starts a refresh.
		for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 70 }, { MotionEvent.ACTION_MOVE, 1200 }, { MotionEvent.ACTION_UP, 1200 } }) // a pull down
			lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
		// Idling delivers the failed refresh, which must end the refreshing state and set no
		// adapter.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(lv.isRefreshing());
		assertNull(lv.getRefreshableView().getAdapter());
	}

	@Test
	public void noShoppingRecords() {
		SeeMyCouponsTest.login("13911112222");
		ShoppingRecordActivity activity = Robolectric.buildActivity(ShoppingRecordActivity.class).setup().get();
		// With no records both conditions hold: the adapter is set with no rows, and the
		// empty-state text is shown.
		assertEquals(0, records(activity).getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.defultshow_tv).getVisibility());
	}
}
