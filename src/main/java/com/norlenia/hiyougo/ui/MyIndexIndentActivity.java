/*
 * Lists the user's orders for the status passed in the "orderStatus" extra.
 * asyncOperationForOrderList posts the user id, that status and a fixed index range to the
 * OrderList endpoint in the background and parses the reply with Gson. On the UI thread it
 * replaces the adapter and the static orderList. Tapping an order opens OrderDetail2Activity for a
 * result, and any return reloads the list. Umeng page timing is started in onResume and ended in
 * onPause.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.OrderListAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.OrderList;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.ui.ViewInject;

public class MyIndexIndentActivity extends BaseActivity {
	PullToRefreshGridView orderlist_lv;

	private JsonUtils ju = new JsonUtils();
	private String userId;
	/**
	 * Each load with rows overwrites this static field together with the adapter. Item clicks index
	 * into its rows, so they must match the adapter's positions.
	 */
	public static OrderList orderList;
	String orderStatus = "";

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myindex_orderlist_layout);
		// The id comes from the "user" preferences (empty if absent) and is used both in the
		// request and by the adapter.
		userId = getSharedPreferences("user", MODE_PRIVATE).getString("userid", "");
		// May be null if the extra is absent; it is sent as the OrderStatus value.
		orderStatus = getIntent().getStringExtra("orderStatus");
		orderlist_lv = (PullToRefreshGridView) findViewById(R.id.orderlist_lv);
		// Pulling is disabled at first; onPostExecute turns on pull-up mode only when the list
		// comes back empty.
		orderlist_lv.setMode(PullToRefreshBase.Mode.DISABLED);
		if (NetWorkUtils.isNetworkAvailable(this)) {
			asyncOperationForOrderList(orderStatus);
		} else {
			ViewInject.toast(this, getString(R.string.networkerror));
		}
		orderlist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				String orderId = orderList.getData().getRows()
						.get(position).getOrderId();
				OrderList.Rows rowsOfOrder = orderList.getData().getRows()
						.get(position);
				Intent intentForOrderDetail2Activity = new Intent(
						MyIndexIndentActivity.this, OrderDetail2Activity.class);
				Bundle bundle = new Bundle(); // 创建Bundle对象
				// putSerializable carries the whole row, so the detail screen gets it without a
				// new request.
				bundle.putSerializable("rowsOfOrder", rowsOfOrder);
				intentForOrderDetail2Activity.putExtras(bundle);
				intentForOrderDetail2Activity.putExtra("orderId", orderId);
				// Request code 0; onActivityResult ignores the codes and result data and simply
				// reloads.
				startActivityForResult(intentForOrderDetail2Activity, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded on every return from the detail screen, so changes made there show
		// up here.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			asyncOperationForOrderList(orderStatus);
		} else {
			ViewInject.toast(this, getString(R.string.networkerror));
		}
	}

	public void asyncOperationForOrderList(String orderStatus) {

		new AsyncTask<String, Void, OrderList>() {

			@Override
			protected OrderList doInBackground(String... args) {
				// -------------------------------------call orderlist
				// json---------------------------//

				String jsonfororderlist_url = Constants.getAppUrl()
						+ "moblie/MShop/UsersCenter/OrderList";
				String jsonfororderlist = ju.getJsonForPost(
						jsonfororderlist_url, new String[] { "userId",
								"OrderStatus", "startIndex", "endIndex" },
						new String[] { userId, args[0], "1", "500" });

				Gson gson = new Gson();
				// A null result from parsing is handled in onPostExecute, which leaves the current
				// list in place.
				return gson.fromJson(jsonfororderlist, OrderList.class);
			}

			@Override
			protected void onPostExecute(OrderList orderList) {
				super.onPostExecute(orderList);
				// A load with rows replaces the adapter and the static orderList together, so they
				// always match; a failed load leaves both as they were.
				if (orderList != null && orderList.getData() != null) {
					MyIndexIndentActivity.orderList = orderList;
					OrderListAdapter orderListAdapter = new OrderListAdapter(
							MyIndexIndentActivity.this, orderList.getData()
									.getRows(), userId);
					orderlist_lv.setAdapter(orderListAdapter);

				}
				// An empty list turns on pull-up mode and shows the myindex_nothing view. Any
				// other outcome hides it.
				if (orderList != null && orderList.getData() != null
						&& orderList.getData().getRows().size() == 0) {
					orderlist_lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
					MyIndexIndentActivity.this.findViewById(R.id.myindex_nothing).setVisibility(View.VISIBLE);
				} else {
					MyIndexIndentActivity.this.findViewById(R.id.myindex_nothing).setVisibility(View.INVISIBLE);
				}
			}
		}.execute(orderStatus);
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The same page name is passed to onPageStart and onPageEnd, so Umeng can pair the two
		// calls.
		MobclickAgent.onPageEnd("订单列表");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单列表");
	}
}
