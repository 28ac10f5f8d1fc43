/*
 * Shows the shopping cart screen: setRootView sets a title-less layout and adds a new
 * ShoppingCartFragment to the shoppingcartcontent container in one fragment transaction. initUI
 * and the click switch do nothing, and back closes the activity.
 */
package com.norlenia.hiyougo.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.norlenia.hiyougo.R;

public class ShoppingCartActivity extends BaseActivity implements
		OnClickListener {

	private ShoppingCartFragment shoppingCartFragment;

	private FragmentManager fragmentManager;

	FragmentTransaction transaction;

	private void initUI() {

	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoppingcart_layout2);
		fragmentManager = this.getFragmentManager();
		// The transaction is begun here and committed once, after the fragment is added.
		transaction = fragmentManager.beginTransaction();
		initUI();
		shoppingCartFragment = new ShoppingCartFragment();
		transaction.add(R.id.shoppingcartcontent, shoppingCartFragment);
		transaction.commit();
	}

}
