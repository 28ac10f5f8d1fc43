/*
 * Shows a paged list of products for one category named in the launching intent, loads more rows
 * on a pull from the list end, and opens a product's detail screen on tap. initData reads the
 * category id and title, then asks asyncOperationForProductList for the first 20 rows. Each pull
 * moves the row window forward by 20 and asks again. The task replaces the list and adapter for
 * the first window and appends to the shared backing list for later ones. pageIndex and endIndex
 * are shared between the refresh listener and the task, which moves them back when a later
 * window's reply fails to parse.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.PromotionRightAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.ProductList;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.ViewInject;

public class IndexClassify extends BaseActivity{

	private ProgressBar promotion_pb;
	private TextView promotion_hyg_tv;
	private ImageView classify_back;
	
	private PullToRefreshListView promotionListView;
	List<ProductList.Rows> myPromotionLS,myPromotionTempLS;
	private PromotionRightAdapter promotionRightAdapter;
	
	String currentCateFlag,nameString;
	/**
	 * 1-based row window sent to the server: pageIndex is the first row and endIndex the last, so
	 * the windows run 1 to 20, then 21 to 40, and so on.
	 */
	int pageIndex = 1,endIndex = 20;
	private TextView index_classify_title;
	private Toast toast;
	
	
	
	@Override
	public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.index_classify);
        initUI();
	}
	
	private void initUI() {
		
		promotion_pb = (ProgressBar) findViewById(R.id.promotion_pb_classify);
		promotion_hyg_tv = (TextView) findViewById(R.id.promotion_hyg_tv_classify);
		promotionListView = (PullToRefreshListView) findViewById(R.id.classify_listview);
		index_classify_title = (TextView)findViewById(R.id.index_search_edit_classify);
		classify_back = (ImageView)findViewById(R.id.classify_back);
		// Only a pull from the list end triggers a refresh, so the list can load more rows but is
		// never reloaded from the top.
		promotionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		toast = new Toast(this);
		classify_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	@Override
	public void initData() {

        if (NetWorkUtils.isNetworkAvailable(this)) {
            
    		
            if(getIntent()!=null){
                if(getIntent().getExtras()!=null){
                    if(getIntent().getExtras().getString("currentCateFlag")!=null){
                    	
                    	currentCateFlag = getIntent().getExtras().getString("currentCateFlag");
                    	nameString = getIntent().getExtras().getString("Name");
                    	index_classify_title.setText(nameString);
                    	
                    }
                }
            }
    		
    		// The category value all is sent to the server as 0; any other value is sent
    		// unchanged.
    		if(currentCateFlag.equals("all")){
    			currentCateFlag= "0";
    			asyncOperationForProductList(String.valueOf(pageIndex), String.valueOf(endIndex), currentCateFlag, "", "");
    		}else{
    			asyncOperationForProductList(String.valueOf(pageIndex), String.valueOf(endIndex), currentCateFlag, "", "");
    		}
    		
    		
    		promotionListView
    		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

    			@Override
    			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

    				// 第一页还没有加载成功时，重新加载第一页
    				if (promotionRightAdapter != null) {
    					// Once the first window has loaded, the window moves forward, for example
    					// from 1–20 to 21–40. While the adapter is still null, the same first
    					// window is requested again.
    					pageIndex += 20;
    					endIndex += 20;
    				}
    				asyncOperationForProductList(String.valueOf(pageIndex), String
    						.valueOf(endIndex), String.valueOf(currentCateFlag), "", "");

    			}
    		});
            
            

    		// 跳转到商品详情页的点击事件

    		promotionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {

    				// The row id is used as the index into myPromotionTempLS, the list the adapter
    				// shows. Its product id string is parsed to an int for the detail screen.
    				int productId = Integer.parseInt(myPromotionTempLS.get((int) id)
    						.getProductId());
    				Intent intent = new Intent();
    				intent.setClass(IndexClassify.this, ProductDetailsActivity.class);
    				intent.putExtra("productId", productId);
    				startActivity(intent);

    			}
    		});
    		
    
            
        }else {
            ViewInject.toast(this, getString(R.string.networkerror));
        }
	}
	
	
	public void asyncOperationForProductList(final String startIndex,
			final String endIndex, final String categoryId,
			final String productName, final String mod) {

		// Posts the request on a background thread. The progress bar and label are shown in
		// onPreExecute and hidden at the end of onPostExecute, whatever the outcome.
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				promotion_pb.setVisibility(View.VISIBLE);
				promotion_hyg_tv.setVisibility(View.VISIBLE);
				promotionListView.isRefreshing();
			}

			@Override
			protected String doInBackground(String... params) {

				String productjson_url = Constants.getAppUrl()
						+ "moblie/MShop/Product/ProductList";

				JsonUtils ju = new JsonUtils();
				String jsonForProductList = ju.getJsonForPost(productjson_url,
						new String[] { "startIndex", "endIndex", "categoryId",
								"productName", "mod" }, new String[] {
								startIndex, endIndex, categoryId, productName,
								mod });

				return jsonForProductList;
			}

			@Override
			protected void onPostExecute(String jsonForProductList) {
				super.onPostExecute(jsonForProductList);

				try {

					JSONObject jsonObjectMsg = new JSONObject(
							jsonForProductList);
					String msg = jsonObjectMsg.getString("msg");
					// msg is compared with the succeed string resource. Any other value shows the
					// no-more-data toast without moving the window back.
					if (msg.equals(getResources().getString(R.string.succeed))) {

						ProductList productList = new ProductList();
						Gson gson = new Gson();
						productList = gson.fromJson(jsonForProductList,
								ProductList.class);

						myPromotionLS = new ArrayList<ProductList.Rows>();
						myPromotionLS = productList.getData().getRows();

						// The first window replaces the data and builds a new adapter over
						// myPromotionTempLS. Later windows append to that same list, so
						// notifyDataSetChanged makes them appear.
						if (startIndex.equals("1")) {
							myPromotionTempLS = myPromotionLS;
							promotionRightAdapter = new PromotionRightAdapter(
									IndexClassify.this, myPromotionTempLS);
							promotionListView.setAdapter(promotionRightAdapter);
						} else {

							for (int i = 0; i < myPromotionLS.size(); i++) {
								myPromotionTempLS.add(myPromotionLS.get(i));
							}
							promotionRightAdapter.notifyDataSetChanged();
							// An empty later window is taken to mean the end of the list.
							if (myPromotionLS.size() == 0) {
								
								toast.showToastShort(getString(R.string.no_more_data));
							}
						}

					} else {
						
						toast.showToastShort(getString(R.string.no_more_data));
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// 请求失败：页码退回，下次上拉重新加载这一页
					if (!startIndex.equals("1")) {
						pageIndex -= 20;
						// Qualified because the endIndex parameter hides the field.
						IndexClassify.this.endIndex -= 20;
					}
				}
				promotionListView.onRefreshComplete();
				promotion_pb.setVisibility(View.INVISIBLE);
				promotion_hyg_tv.setVisibility(View.INVISIBLE);
			}

		}.execute();
	}
	
	
	
	

}
