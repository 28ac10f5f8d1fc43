/*
 * Two-tab screen for unused and used discounts, each a fragment placed in discount_content.
 * setTabSelection first resets both tab headers and hides any existing fragments. It then adds the
 * chosen fragment on first use, tagged "1" or "2", or shows it again, and commits all of this in
 * one transaction. Tab 1 is selected when the screen opens. The back image and the system back key
 * both just finish the activity.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;

public class MyIndexDiscountActivity extends BaseActivity implements
		View.OnClickListener {

	private View unused_layout, isused_layout;
	private TextView unused_layout_text, isused_layout_text;
	ImageView discount_back;
	/**
	 * Read from the "orderDetail" extra, defaulting to 0.
	 */
	int flag = 0;

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	private MyIndexFragment myIndexFragment;
	private DiscountUnusedFragment discountUnusedFragment;
	private DiscountIsUsedFragment discountIsUsedFragment;

	/**
	 * Read from the "coupon" extra, defaulting to 0; MyIndexCoupon sends 1.
	 */
	private int coupon = 0;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myindex_discount_main_layout);
		findViewById(R.id.all_unused_layout).setVisibility(View.GONE);
		Intent intent = getIntent();
		flag = intent.getIntExtra("orderDetail", 0);
		coupon = intent.getIntExtra("coupon", 0);
		fragmentManager = getSupportFragmentManager();
		// After a recreate (e.g. on rotation) the restored tabs are found again by their tags.
		discountUnusedFragment = (DiscountUnusedFragment) fragmentManager.findFragmentByTag("1");
		discountIsUsedFragment = (DiscountIsUsedFragment) fragmentManager.findFragmentByTag("2");
		discount_back = (ImageView) findViewById(R.id.discount_back);
		discount_back.setOnClickListener(this);
		// initViews must run before setTabSelection, because it binds the tab views that
		// clearSelection and setTabSelection color.
		initViews();
		setTabSelection(1);
	}

	@Override
	public void onBackPressed() {
		jumptomindexF();
	}

	private void initViews() {
		// This transaction is reused by the first setTabSelection call, because it is still empty
		// then.
		transaction = fragmentManager.beginTransaction();
		unused_layout = findViewById(R.id.unused_layout);
		isused_layout = findViewById(R.id.isused_layout);
		unused_layout_text = (TextView) findViewById(R.id.unused_layout_text);
		isused_layout_text = (TextView) findViewById(R.id.isused_layout_text);
		unused_layout.setOnClickListener(this);
		isused_layout.setOnClickListener(this);
		if (flag == 2) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discount_back:
			jumptomindexF();
			break;
		case R.id.unused_layout: // 未使用切换
			setTabSelection(1);
			break;
		case R.id.isused_layout: // 已使用切换
			setTabSelection(2);
			break;
		default:
			break;
		}
	}

	private void jumptomindexF() {
		finish();
	}

	/**
	 * 根据传入的index参数来设置选中的tab页
	 * 
	 * @param index
	 *            每个tab页对应的下标，1：未使用；2：已使用
	 */
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		if (transaction == null || transaction.isEmpty() == false) {
			// A new transaction is begun when none is held or the held one already has operations;
			// since each call nulls it after commit, later calls always begin a new one.
			transaction = fragmentManager.beginTransaction();
		}
		// Hiding both fragments first leaves only the chosen one visible. A fragment that is null,
		// because it was neither created nor restored, is skipped.
		hideFragments(transaction);
		switch (index) {
		case 1:// 显示未使用
			unused_layout_text.setTextColor(ContextCompat.getColor(this,
					R.color.appcolor));
			unused_layout.setBackgroundColor(ContextCompat.getColor(this,
					R.color.discount_text_color));
			if (discountUnusedFragment == null) {
				discountUnusedFragment = new DiscountUnusedFragment();
				// The tag matches the findFragmentByTag lookup in setRootView, so a recreated
				// activity reuses this fragment instead of adding a second one.
				transaction.add(R.id.discount_content, discountUnusedFragment, "1");
			} else {
				transaction.show(discountUnusedFragment);
			}
			break;
		case 2:// 显示已使用
			isused_layout_text.setTextColor(ContextCompat.getColor(this,
					R.color.appcolor));
			isused_layout.setBackgroundColor(ContextCompat.getColor(this,
					R.color.discount_text_color));
			if (discountIsUsedFragment == null) {
				discountIsUsedFragment = new DiscountIsUsedFragment();
				transaction.add(R.id.discount_content, discountIsUsedFragment, "2");
			} else {
				transaction.show(discountIsUsedFragment);
			}
			break;

		}
		transaction.commit();
		// a committed transaction cannot be reused
		transaction = null;
	}

	private void clearSelection() {
		// Both tabs go back to gray text on white, so only the tab chosen afterwards is
		// highlighted.
		unused_layout_text.setTextColor(Color.GRAY);
		unused_layout.setBackgroundColor(ContextCompat.getColor(this,
				R.color.white));
		isused_layout_text.setTextColor(Color.GRAY);
		isused_layout.setBackgroundColor(ContextCompat.getColor(this,
				R.color.white));
	}

	private void hideFragments(FragmentTransaction transaction) {
		// Null checks cover tabs whose fragment has not been created yet.
		if (discountUnusedFragment != null) {
			transaction.hide(discountUnusedFragment);
		}
		if (discountIsUsedFragment != null) {
			transaction.hide(discountIsUsedFragment);
		}
	}

}
