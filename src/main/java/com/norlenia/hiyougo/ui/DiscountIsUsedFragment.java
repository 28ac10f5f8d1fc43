/*
 * Same coupon list as the unused tab, but it requests status 1.
 */
package com.norlenia.hiyougo.ui;

/**
 * 我的礼券：已使用的礼券列表（MyCouponList，status 1）。
 */
public class DiscountIsUsedFragment extends DiscountUnusedFragment {

	@Override
	protected String status() {
		return "1";
	}
}
