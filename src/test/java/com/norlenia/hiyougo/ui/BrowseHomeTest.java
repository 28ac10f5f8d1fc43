package com.norlenia.hiyougo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlenia.hiyougo.MainActivity;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.TestServer;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: the home tab, and the ad's landing list or web page. */
@RunWith(RobolectricTestRunner.class)
public class BrowseHomeTest {

	@Before
	public void setUp() {
		TestServer.reset();
	}

	static MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestServer.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			RecyclerView weeks = main.findViewById(R.id.index_weeks_rv);
			return weeks.getAdapter() != null && main.findViewById(R.id.index_banner_vp) != null;
		});
		return main;
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void browseTheHomePage() {
		MainActivity main = home();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ViewPager banner = main.findViewById(R.id.index_banner_vp);
		assertEquals(Integer.MAX_VALUE, banner.getAdapter().getCount());
		ListView cutDown = main.findViewById(R.id.index_cutdown_lv);
		assertEquals(2, cutDown.getAdapter().getCount());
		View row = cutDown.getAdapter().getView(0, null, cutDown);
		assertEquals("￥59.00", ((TextView) row.findViewById(R.id.index_cutdown_pri_tv)).getText().toString());
		cutDown.performItemClick(row, 0, 0);
		Intent detail = next();
		assertEquals(ProductDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(106, detail.getIntExtra("productId", 0));
		assertEquals("1", detail.getStringExtra("adurl"));
		assertTrue(detail.getBooleanExtra("isTrailer", false));
		RecyclerView weeks = main.findViewById(R.id.index_weeks_rv);
		assertEquals(2 + 2, weeks.getAdapter().getItemCount());
	}
}
