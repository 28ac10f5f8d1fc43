package com.norlenia.hiyougo;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norlenia.hiyougo.productsbean.ProductCart;
import com.norlenia.hiyougo.ui.BaseActivity;
import com.norlenia.hiyougo.ui.IndexFragment;
import com.norlenia.hiyougo.ui.MyIndexFragment;
import com.norlenia.hiyougo.ui.PromotionFragment;
import com.norlenia.hiyougo.ui.ShoppingCartFragment;
import com.norlenia.hiyougo.widgets.BadgeView;

import org.kymjs.kjframe.KJDB;

/**
 * The main screen: the bottom tabs (home, categories, cart, my) over one content frame, with the
 * number of products in the cart as a badge on the cart tab. After a login ("loginFlag") it
 * opens on the my tab.
 */
public class MainActivity extends BaseActivity {

	private static final int[] TAB_IDS = { R.id.main_tab_home, R.id.main_tab_category,
			R.id.main_tab_cart, R.id.main_tab_my };

	private final Fragment[] fragments = new Fragment[TAB_IDS.length];

	private int currentTab = -1;

	/** The shown main screen, whose cart badge seachAllPruductSum() refreshes. */
	private static MainActivity instance;

	private BadgeView cartBadge;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void initWidget() {
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		cartBadge = new BadgeView(this, findViewById(R.id.main_tab_cart));
		instance = this;
		seachAllPruductSum();
		showTab(getIntent().getBooleanExtra("loginFlag", false) ? 3 : 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		seachAllPruductSum();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** Adds up the products in the cart and shows the sum on the cart tab. */
	public static void seachAllPruductSum() {
		if (instance == null) {
			return;
		}
		int sum = 0;
		for (ProductCart cart : KJDB.create(instance, "productcart.db", true).findAll(ProductCart.class)) {
			sum += cart.getProductNum();
		}
		if (sum > 0) {
			instance.cartBadge.setText(String.valueOf(sum));
			instance.cartBadge.show();
		} else {
			instance.cartBadge.hide();
		}
	}

	@Override
	protected void widgetClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	private Fragment createTab(int index) {
		switch (index) {
		case 0:
			return new IndexFragment();
		case 1:
			return new PromotionFragment();
		case 2:
			return new ShoppingCartFragment();
		case 3:
			return new MyIndexFragment();
		default:
			return null;
		}
	}

	private void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (currentTab >= 0 && fragments[currentTab] != null) {
			transaction.hide(fragments[currentTab]);
		}
		// the cart tab reads the cart when it is made: made anew each time, so it shows what other screens added
		if (fragments[index] == null || index == 2) {
			if (fragments[index] != null) {
				transaction.remove(fragments[index]);
			}
			fragments[index] = createTab(index);
			if (fragments[index] != null) {
				transaction.add(R.id.main_content, fragments[index]);
			}
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();
		for (int i = 0; i < TAB_IDS.length; i++) {
			((TextView) findViewById(TAB_IDS[i])).setSelected(i == index);
		}
		currentTab = index;
	}
}
