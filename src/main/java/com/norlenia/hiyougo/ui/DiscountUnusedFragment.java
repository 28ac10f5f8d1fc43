/*
 * Loads the signed-in user's coupons for one status in the background and shows them in a list, or
 * shows an empty-state view when none come back. status() is the only thing a subclass changes.
 */
package com.norlenia.hiyougo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.MyDiscountAdapter_new2;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.MyDiscount;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.google.gson.Gson;

/**
 * 我的礼券：未使用的礼券列表（MyCouponList，status 0）。
 */
public class DiscountUnusedFragment extends Fragment {

	ListView discount_lv;
	ProgressBar pb;
	View nothing_tv;
	JsonUtils ju;

	/** 礼券状态：0 未使用，1 已使用 */
	protected String status() {
		// Read on the background thread while the request is built.
		return "0";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myindex_discount_list, container, false);
		ju = new JsonUtils();
		discount_lv = (ListView) view.findViewById(R.id.discount_lv);
		pb = (ProgressBar) view.findViewById(R.id.discount_pb);
		nothing_tv = view.findViewById(R.id.discount_nothing_tv);
		// The request starts on every onCreateView, so returning to the fragment reloads the list.
		AsyncTaskOperation(getActivity());
		return view;
	}

	//异步获取礼券列表
	private void AsyncTaskOperation(final Activity activity) {
		// An empty string is sent as the user id when no one is signed in.
		final String userid = activity.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", "");
		new AsyncTask<String, Void, MyDiscount>() {
			@Override
			protected MyDiscount doInBackground(String... params) {
				String url = Constants.getAppUrl() + "moblie/MShop/UsersCenter/MyCouponList";
				String json = ju.getJsonForPost(url, new String[]{"userId", "status"}, new String[]{userid, status()});
				return new Gson().fromJson(json, MyDiscount.class);
			}

			@Override
			protected void onPostExecute(MyDiscount myDiscount) {
				super.onPostExecute(myDiscount);
				// The progress bar is hidden whatever the outcome.
				pb.setVisibility(View.GONE);
				// A failed parse, missing data and an empty list all show the empty-state view
				// instead of an adapter.
				if (myDiscount == null || myDiscount.getData() == null || myDiscount.getData().size() == 0) {
					nothing_tv.setVisibility(View.VISIBLE);
					return;
				}
				discount_lv.setAdapter(new MyDiscountAdapter_new2(activity, myDiscount.getData()));
			}
		}.execute();
	}
}
