/*
 * Lets the user pick a coupon while placing an order and returns the choice to the caller. A
 * default result with discount "none" is set before anything else, so backing out or tapping the
 * no-coupon row hands back that value. The coupon list loads in the background. Tapping a row
 * returns that coupon's price, limit and code with RESULT_OK.
 */
package com.norlenia.hiyougo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.MyDiscountForOrderAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.MyDiscount;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单时选择优惠券：列出用户可用的优惠券（商品 id 为 "strPrd"，逗号隔开）。
 * 返回 discount（"none" 为不使用）、discountprice（满多少可用）、couponCode。
 */
public class DiscountforOrderActivity extends BaseActivity {

	ListView discountLv;
	TextView emptyTv;
	/**
	 * Starts empty so the adapter and item clicks have a list even when loading fails; a
	 * successful load replaces it.
	 */
	List<MyDiscount.Data> discounts = new ArrayList<>();

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discountfororder_layout);
		// 返回键与返回按钮：不使用优惠券（提交订单页面总要读取 discount）
		setResult(RESULT_CANCELED, new Intent().putExtra("discount", "none"));
		discountLv = (ListView) findViewById(R.id.discountfororder_lv);
		emptyTv = (TextView) findViewById(R.id.discountfororder_empty_tv);
		// This button and the no-coupon row only finish, which returns the default result set
		// above.
		findViewById(R.id.discountfororder_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.discountfororder_none_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		discountLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position matches discounts because the same list was handed to the adapter.
				MyDiscount.Data d = discounts.get(position);
				Intent intent = new Intent();
				intent.putExtra("discount", d.get_couponprice());
				intent.putExtra("discountprice", d.get_limitprice());
				intent.putExtra("couponCode", d.get_couponcode());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		asyncOperationForDiscount();
	}

	/** 用户未使用且在有效期内的优惠券；本店优惠券全场通用，strPrd 中的商品都可用 */
	private void asyncOperationForDiscount() {
		new AsyncTask<String, Void, MyDiscount>() {
			@Override
			protected MyDiscount doInBackground(String... params) {
				SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
				String url = Constants.getAppUrl() + "moblie/MShop/UsersCenter/MyValidateCouponNew";
				String json = new JsonUtils().getJsonForPost(url, new String[]{"userId"},
						new String[]{sp.getString("userid", "")});
				return new Gson().fromJson(json, MyDiscount.class);
			}

			@Override
			protected void onPostExecute(MyDiscount result) {
				super.onPostExecute(result);
				// Only code "1" with data counts as success; anything else keeps the empty list
				// and shows the empty text.
				if (result != null && "1".equals(result.getCode()) && result.getData() != null) {
					discounts = result.getData();
				}
				discountLv.setAdapter(new MyDiscountForOrderAdapter(DiscountforOrderActivity.this, discounts));
				emptyTv.setVisibility(discounts.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}.execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng page tracking: onPageEnd here pairs with onPageStart in onResume under the same
		// page name.
		MobclickAgent.onPageEnd("选择优惠券");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择优惠券");
	}
}
