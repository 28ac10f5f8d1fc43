/*
 * Shows a paged list of products for the category passed in the launching intent, loads more rows
 * when the user pulls up at the bottom, and opens a product's detail screen when a row is tapped.
 * init reads the intent extras and wires the views. When a network is available and a category id
 * is present, it fetches rows 1 to 20, and each later pull moves that window forward by 20.
 * asyncOperationForProductList posts the window and filters in the background. Back on the UI
 * thread, it installs a new adapter for the first page or appends to the shared row list for later
 * pages.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.PromotionRightAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.CategoryName;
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

public class PromotionMore extends BaseActivity implements View.OnClickListener {
    /**
     * 促销，品牌
     */
    private ProgressBar promotion_pb;
    private TextView promotion_hyg_tv;
    private PullToRefreshListView promotionListView;
    private PromotionRightAdapter promotionRightAdapter;
    /**
     * myPromotionLS holds only the rows of the latest reply, while myPromotionTempLS collects
     * every loaded row and is the list handed to the adapter and used to find a tapped row.
     */
    List<ProductList.Rows> myPromotionLS, myPromotionTempLS;

    /**
     * Inclusive row window sent to the server, 20 rows wide; it starts at 1..20 and only grows
     * forward.
     */
    int pageIndex = 1, endIndex = 20;
    int currentCateFlag;
    private Toast toast; // 提示Toast
    private ImageView imageView_ic_menu_search,login_back;
    public static final String CATEGORYID = "categoryId";
    private TextView index_search_edit_more;
    public static final String PRODUCTNAME = " productName";
    private String categoryId;
    private String productName;

    @Override
    public void setRootView() {
        // The no-title feature is requested before setContentView, because Android rejects window
        // feature requests once content has been set.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.promotion_more);

        index_search_edit_more = (TextView) findViewById(R.id.index_search_edit_more);
        imageView_ic_menu_search = (ImageView) findViewById(R.id.imageView_ic_menu_search);
        imageView_ic_menu_search.setOnClickListener(this);
        init();
    }


    private void init() {

        // Both extras are optional; the search field is filled only when a product name was
        // passed.
        if (getIntent() != null && getIntent().getExtras() != null) {
            categoryId = getIntent().getExtras().getString(CATEGORYID);
            productName = getIntent().getExtras().getString(PRODUCTNAME);
            if (productName != null) {
                index_search_edit_more.setText(productName);
            }
        }

        login_back = (ImageView) findViewById(R.id.login_back_more);
        login_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        toast = new Toast(PromotionMore.this);

        // Without a network, the list, progress bar and listeners are never set up.
        // asyncOperationForProductList uses those views, so it can only run after this branch.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            promotionListView = (PullToRefreshListView) findViewById(R.id.promotion_more_listview);

            promotion_pb = (ProgressBar) findViewById(R.id.promotion_pb_more);
            promotion_hyg_tv = (TextView) findViewById(R.id.promotion_hyg_tv_more);

            promotionListView.setSelected(true);
            // Only a pull at the bottom of the list triggers onRefresh, which is used to fetch the
            // next page rather than to reload.
            promotionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            // Without a category id no first page is requested, though the pull listener below is
            // still registered.
            if (categoryId != null) {
                asyncOperationForProductList(String.valueOf(pageIndex), String.valueOf(endIndex), categoryId, "", "");
            }
            promotionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                    // Example: the first pull sends startIndex 21 and endIndex 40, the second
                    // sends 41 and 60, and so on.
                    pageIndex += 20;
                    endIndex += 20;
                    asyncOperationForProductList(String.valueOf(pageIndex), String.valueOf(endIndex),
                            String.valueOf(categoryId), "", "");
                }

            });
            promotionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Looks up the tapped row in myPromotionTempLS by the item id, parses its product
                // id as an int and passes it to the detail screen under the productId extra.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // 点击后进入商品详情
                    int productId = Integer.parseInt(myPromotionTempLS.get((int) id).getProductId());
                    Intent intent = new Intent();
                    intent.setClass(PromotionMore.this, ProductDetailsActivity.class);
                    intent.putExtra("productId", productId);
                    startActivity(intent);

                }
            });
        } else {
            ViewInject.toast(PromotionMore.this, getString(R.string.networkerror));
        }

    }

    public void asyncOperationForCategory() {
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {

                String categoryname_url = Constants.getAppUrl() + "moblie/MShop/Product/CategoryName";

                JsonUtils ju = new JsonUtils();
                // Posts with empty key and value arrays, then parses the reply into CategoryName
                // with Gson on the background thread.
                String jsonforcategory = ju.getJsonForPost(categoryname_url, new String[]{}, new String[]{});
                Gson gson = new Gson();
                CategoryName categoryName = new CategoryName();
                categoryName = gson.fromJson(jsonforcategory, CategoryName.class);

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

        }.execute();
    }

    public void asyncOperationForProductList(final String startIndex, final String endIndex, final String categoryId, final String productName, final String mod) {
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the request, showing the progress bar and its label
                // until onPostExecute hides them.
                promotion_pb.setVisibility(View.VISIBLE);
                promotion_hyg_tv.setVisibility(View.VISIBLE);
                promotionListView.isRefreshing();
            }

            @Override
            protected String doInBackground(String... params) {

                String productjson_url = Constants.getAppUrl() + "moblie/MShop/Product/ProductList";

                JsonUtils ju = new JsonUtils();
                String[] keyString = {"startIndex", "endIndex", "categoryId", "productName", "mod"};
                // The value array is matched to keyString by position, so both arrays must keep
                // the same order.
                String jsonForProductList = ju.getJsonForPost(productjson_url, keyString, new String[]{startIndex, endIndex, categoryId, productName, mod});

                Log.i("sssssssssssssssssss", "jsonForProductList:" + jsonForProductList);


                Log.i("sssssssssssssssssss", "startIndex:" + startIndex + "——" + "endIndex：" + endIndex + "——" + "categoryId" + categoryId + "——" + "productName" + productName + "——" + "mod" + mod);
                return jsonForProductList;
            }

            @Override
            protected void onPostExecute(String jsonForProductList) {
                super.onPostExecute(jsonForProductList);

                try {
                    //这里要先判断msg的值，再决定是否解析
                    JSONObject jsonObject = new JSONObject(jsonForProductList);
                    // A reply without a msg field makes getString throw JSONException, which is
                    // caught below, so nothing is added.
                    String msg = jsonObject.getString("msg");

                    // Rows are parsed only when msg equals the app's localized success string; any
                    // other message goes to the toast branch.
                    if (msg.equals(PromotionMore.this.getResources().getString(R.string.succeed))) {

                        ProductList productList = new ProductList();
                        Gson gson = new Gson();
                        productList = gson.fromJson(jsonForProductList, ProductList.class);

                        myPromotionLS = new ArrayList<ProductList.Rows>();
                        myPromotionLS = productList.getData().getRows();


                        // startIndex "1" marks the first page: the list is replaced and a new
                        // adapter is built. Any other start appends to the existing list.
                        if (startIndex.equals("1")) {
                            myPromotionTempLS = myPromotionLS;
                            promotionRightAdapter = new PromotionRightAdapter(PromotionMore.this, myPromotionTempLS);
                            promotionListView.setAdapter(promotionRightAdapter);
                        } else {
                            // Each new row is appended to myPromotionTempLS, and then the adapter
                            // is told to redraw.
                            for (int i = 0; i < myPromotionLS.size(); i++) {

                                myPromotionTempLS.add(myPromotionLS.get(i));

                            }
                            promotionRightAdapter.notifyDataSetChanged();
                            // A successful reply with zero rows on a later page still shows the
                            // no-products toast.
                            if (myPromotionLS.size() == 0) {
                                toast.showToastShort(getString(R.string.noproducts));
                            }
                        }


                    } else {
                        // 上拉加载时数据为空，给出提示，并且不清空数据
                        // 如果第一页就没有商品，就显示没有商品；如果非第一页没有商品，就显示已到最底
                        if (startIndex.equals("1")) {
                            toast.showToastShort(getString(R.string.noproducts));
                        } else {
                            toast.showToastShort(getString(R.string.no_more_data));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Placed after the try/catch so the pull indicator and progress views reset even
                // when the reply fails to parse.
                promotionListView.onRefreshComplete();
                promotion_pb.setVisibility(View.INVISIBLE);
                promotion_hyg_tv.setVisibility(View.INVISIBLE);


            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Only the search icon registers this listener, so every click here opens SearchActivity.
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }
}
