/*
 * Shows the current user's orders under four status tabs and opens an order's details on tap.
 * setRootView reads the user id from the user preferences, builds the tabs and loads status 1.
 * Tapping another tab highlights it through setSelectedTitle and loads status 2, 3 or 4. Each load
 * fetches rows 1 to 500 in one request and rebuilds the grid adapter. The parsed result is kept in
 * the static orderList, which the item click handler indexes by position.
 */
package com.norlenia.hiyougo.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.OrderListAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.OrderList;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class IndexIndentAndSortActivity extends BaseActivity{

	private RelativeLayout index_unpaidorder_rl;
	private RelativeLayout index_noreceipt_rl;
	private RelativeLayout index_noevaluate_rl;
	private RelativeLayout index_finish_rl;
	private TextView index_unpaidorder_tv;
	private TextView index_noreceipt_tv;
	private TextView index_noevaluate_tv;
	private TextView index_finish_tv;
	private TextView index_unpaidorder_flag;
	private TextView index_noreceipt_flag;
	private TextView index_noevaluate_flag;
	private TextView index_finish_flag;
	PullToRefreshGridView orderlist_lv;
	
	
	private int[] selectList;
	private TextView[] textViewFlagList;
	private TextView[] textViewList;
	private String userId;
	/**
	 * Written by each load's background step and read by the item click handler. Because it is
	 * static, every instance of this activity shares it.
	 */
	public static OrderList orderList;
	
	/**
	 * Index of the highlighted tab, from 0 to 3; a click on the tab that is already selected is
	 * ignored.
	 */
	private int selectID = 0;
	
	
	public void backForMessage(View v){
		finish();
	}
	
	private JsonUtils ju = new JsonUtils();
	LayoutInflater inflater;
	/**
	 * Used only for the first load; tab clicks pass their status directly.
	 */
	String orderStatus = "1";
	@Override
	public void setRootView() {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.index_indent_layout);
		SharedPreferences sp = getSharedPreferences("user", Activity.MODE_PRIVATE);
		userId = sp.getString("userid", "");
		initLayout();
		asyncOperationForOrderList(orderStatus);
		
		
		
		orderlist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// position indexes the rows of the last parsed orderList, the same rows the
				// adapter was built from.
				String orderId_str = orderList.getData().getRows().get(position)
						.getOrderId();
				 OrderList.Rows rowsOfOrder = orderList.getData().getRows()
						.get(position);
				// The whole row goes in as a Serializable extra next to its order id, and the
				// detail screen is started for a result with request code 0.
				Intent intentForOrderDetail2Activity = new Intent(
						IndexIndentAndSortActivity.this, OrderDetail2Activity.class);
				
				/***
				 * 将对象在组件之间传递时，如果是继承serializable接口比较方便
				 */
				Bundle bundle = new Bundle();
				//向Bundle压入对象
				bundle.putSerializable("rowsOfOrder", rowsOfOrder);
				//给Intent压入Bundle对象
				intentForOrderDetail2Activity.putExtras(bundle);
				
				
				intentForOrderDetail2Activity.putExtra("orderId", orderId_str);
				startActivityForResult(intentForOrderDetail2Activity, 0);
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tab i maps to order status i+1, so 0 sends 1 and 3 sends 4. setSelectedTitle runs
			// before the load so the highlight changes at once.
			switch (v.getId()) {
			case R.id.index_unpaidorder_rl:
				if (selectID != 0) {
					setSelectedTitle(0);
					asyncOperationForOrderList("1");
				}
				break;
			case R.id.index_noreceipt_rl:
				if (selectID != 1) {
					setSelectedTitle(1);
					asyncOperationForOrderList("2");
				}
				break;
			case R.id.index_noevaluate_rl:
				if (selectID != 2) {
					setSelectedTitle(2);
					asyncOperationForOrderList("3");
				}
				break;
			case R.id.index_finish_rl:
				if (selectID != 3) {
					setSelectedTitle(3);
					asyncOperationForOrderList("4");
				}
				break;
			}
		}

	};

	private void initLayout() {
		index_unpaidorder_rl = (RelativeLayout) findViewById(R.id.index_unpaidorder_rl);
		index_noreceipt_rl = (RelativeLayout) findViewById(R.id.index_noreceipt_rl);
		index_noevaluate_rl = (RelativeLayout) findViewById(R.id.index_noevaluate_rl);
		index_finish_rl = (RelativeLayout) findViewById(R.id.index_finish_rl);

		index_unpaidorder_tv = (TextView) findViewById(R.id.index_unpaidorder_tv);
		index_noreceipt_tv = (TextView) findViewById(R.id.index_noreceipt_tv);
		index_noevaluate_tv = (TextView) findViewById(R.id.index_noevaluate_tv);
		index_finish_tv = (TextView) findViewById(R.id.index_finish_tv);

		index_unpaidorder_flag = (TextView) findViewById(R.id.index_unpaidorder_flag);
		index_noreceipt_flag = (TextView) findViewById(R.id.index_noreceipt_flag);
		index_noevaluate_flag = (TextView) findViewById(R.id.index_noevaluate_flag);
		index_finish_flag = (TextView) findViewById(R.id.index_finish_flag);
		
		orderlist_lv = (PullToRefreshGridView) findViewById(R.id.index_orderlist_lv);

		// 选择列表，依次表示未支付、待收货、待评价、已完成
		selectList = new int[] { 0, 1, 1, 1 };
		// Flag and title views share index order with selectList, where 0 marks the selected tab;
		// setSelectedTitle relies on this alignment.
		textViewFlagList = new TextView[] { index_unpaidorder_flag, index_noreceipt_flag,
				index_noevaluate_flag, index_finish_flag };
		textViewList = new TextView[] { index_unpaidorder_tv, index_noreceipt_tv,
				index_noevaluate_tv, index_finish_tv };

		index_unpaidorder_rl.setOnClickListener(listener);
		index_noreceipt_rl.setOnClickListener(listener);
		index_noevaluate_rl.setOnClickListener(listener);
		index_finish_rl.setOnClickListener(listener);

		getIntent().getIntExtra("flag", 0);
	}
	
	/**
	 * Shows the progress view, fetches on a background thread, then shows either the rows or the
	 * empty view and hides the progress view.
	 */
	public void asyncOperationForOrderList(String orderStatus){
		new AsyncTask<String, Void, OrderList>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				findViewById(R.id.index_indent_cp).setVisibility(View.VISIBLE);
			}

			@Override
			protected OrderList doInBackground(String... args) {
				
				
				String jsonfororderlist_url = Constants.getAppUrl()+"moblie/MShop/UsersCenter/OrderList";
				
				SharedPreferences sp = getSharedPreferences("user", Activity.MODE_PRIVATE);
				
				// Read again from preferences on every load, so a changed stored id is used
				// without recreating the activity.
				userId  = sp.getString("userid", "");
				
				
				// A single request for rows 1 to 500, so this grid is not paged.
				String jsonForOrderList = ju.getJsonForPost(jsonfororderlist_url, new String[]{"userId","OrderStatus","startIndex","endIndex"}, new String[]{userId,args[0],"1","500"});
				Gson gson = new Gson();
				IndexIndentAndSortActivity.orderList = gson.fromJson(jsonForOrderList, OrderList.class);
				
				
				return IndexIndentAndSortActivity.orderList;
			}

			@Override
			protected void onPostExecute(OrderList orderList) {
				super.onPostExecute(orderList);
				
				
				OrderListAdapter orderListAdapter = new OrderListAdapter(IndexIndentAndSortActivity.this,orderList.getData().getRows(),userId);
				// An empty result shows the nothing placeholder and switches the grid to pull-up
				// mode. A non-empty result hides the placeholder but leaves the mode unchanged.
				if(orderList.getData().getRows().size()!=0){
					findViewById(R.id.myindex_nothing).setVisibility(View.INVISIBLE);
				}else{
					orderlist_lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
					findViewById(R.id.myindex_nothing).setVisibility(View.VISIBLE);
				}
				
				orderlist_lv.setAdapter(orderListAdapter);
				findViewById(R.id.index_indent_cp).setVisibility(View.INVISIBLE);
				
			}
			
			
			
		}.execute(orderStatus);
		
	}

	/**
	 * 根据传入的序号改变标题文字颜色和标识的显示
	 * 
	 * @param position 选中标题的序号
	 */
	private void setSelectedTitle(int position) {
		// Resets whichever tab is marked 0 to unselected styling, then marks the given position.
		// For example, going from tab 0 to tab 2 turns selectList from 0,1,1,1 into 1,1,0,1.
		for (int i = 0; i < selectList.length; i++) {
			if (selectList[i] == 0) {
				selectList[i] = 1;
				textViewFlagList[i].setVisibility(View.INVISIBLE);
				textViewList[i].setTextColor(ContextCompat.getColor(IndexIndentAndSortActivity.this,
						R.color.textblue2));
			}
		}

		selectList[position] = 0;
		textViewFlagList[position].setVisibility(View.VISIBLE);
		textViewList[position].setTextColor(ContextCompat.getColor(IndexIndentAndSortActivity.this,
				R.color.purple));

		selectID = position;
	}
}
