/*
 * Shows a paged product list loaded from the product search endpoint, using the category, brand
 * and keyword taken from the "argsForIndex" extra. setRootView asks for the first page, and each
 * pull-up on the list asks for the next page through asyncOperationForSearch. The startIndex and
 * endIndex fields are shared by the refresh listener and onPostExecute. The listener moves them
 * forward by 10 once an adapter exists, and a failed request moves them back. Tapping a row opens
 * ProductDetailsActivity for that product's id.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.SearchProductAdapter_2;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.SerachProduct;
import com.norlenia.hiyougo.productsbean.SerachProductBean;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.ViewInject;

public class IndexShowListActivity extends BaseActivity {
    public PullToRefreshListView products_lv;
    private String jsonForSearch;
    private List<SerachProduct> products;
    private List<SerachProduct> pageProducts;
    TextView search_tv;
    /**
     * 1-based, inclusive window of ten results sent to the server. After one successful pull-up it
     * is 11..20.
     */
    int startIndex = 1;
    int endIndex = 10;
    SearchProductAdapter_2 searchProductAdapter;
    @Override
    public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_layout);
        findViewById(R.id.text_hot).setVisibility(View.GONE);
        findViewById(R.id.search_actv).setVisibility(View.INVISIBLE);
        findViewById(R.id.search_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        // "cId/brandId/keyWord" passed in from the index page
        final String[] args = getIntent().getStringExtra("argsForIndex").split("/");
        products_lv = (PullToRefreshListView) findViewById(R.id.products_lv);
        search_tv = (TextView) findViewById(R.id.search_tv);
        if (NetWorkUtils.isNetworkAvailable(this)) {
            asyncOperationForSearch(args[0],args[1],args[2], String.valueOf(startIndex), String.valueOf(endIndex));

        } else {
            ViewInject.toast(this,getString(R.string.networkerror));
        }

        // Only pulling from the bottom is enabled, so every refresh gesture means "load the next
        // page", not "reload from the top".
        products_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        products_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(IndexShowListActivity.this, ProductDetailsActivity.class);
                // The row id is used as the index into products. The product id string is parsed
                // to an Integer before it is passed on.
                intent.putExtra("productId", Integer.valueOf(products.get((int) id).getProductId()));
                startActivity(intent);
            }
        });

        products_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i("cansnhu1111","canshu:" + args[0]+";"+ args[1]+";"+args[2]);
                if (NetWorkUtils.isNetworkAvailable(IndexShowListActivity.this)) {
                    // 第一页还没有加载成功时，重新加载第一页
                    if (searchProductAdapter != null) {
                        // For example, a window of 1..10 becomes 11..20. The new values are what
                        // the request below sends.
                        startIndex = startIndex + 10;
                        endIndex += 10;
                    }
                    asyncOperationForSearch(args[0],args[1],args[2], String.valueOf(startIndex), String.valueOf(endIndex));

                } else {
                    ViewInject.toast(IndexShowListActivity.this,getString(R.string.networkerror));
                    // Without this call the pull indicator keeps spinning, because no request is
                    // made that would end it.
                    products_lv.onRefreshComplete();
                }
            }
        });

    }



    public void asyncOperationForSearch(final String cId, final String brandId, final String keyWord,final String startIndex, final String endIndex) {
        AsyncTask<String, Void, SerachProductBean> loadfromWebTask = new AsyncTask<String, Void, SerachProductBean>() {

            @Override
            protected void onPreExecute() {
                products_lv.isRefreshing();
            }

            @Override
            protected SerachProductBean doInBackground(String... params) {
                String searchUrl = Constants.getAppUrl()
                        + "moblie/MShop/Product/SerachProduct";
                JsonUtils ju = new JsonUtils();
                Log.i("cansnhu","canshu:" + cId + ";" + brandId+";"+keyWord);
                // A keyword of "0" stands for "no keyword" and is sent as an empty string. The
                // price is always sent empty.
                if(keyWord.equals("0"))
                {
                    jsonForSearch = ju.getJsonForPost(searchUrl, new String[]{"cId", "brandid", "keyword", "startIndex","endIndex","price"}, new String[]{cId, brandId, "", startIndex,endIndex,""});
                }
                else
                {
                    jsonForSearch = ju.getJsonForPost(searchUrl, new String[]{"cId", "brandid", "keyword","startIndex","endIndex","price"}, new String[]{cId, brandId, keyWord, startIndex,endIndex,""});
                }

                Gson gson = new Gson();
                // Gson returns null for a null JSON string, so a failed request reaches
                // onPostExecute as null.
                SerachProductBean serachProduct = gson.fromJson(jsonForSearch, SerachProductBean.class);

                return serachProduct;
            }


            @Override
            protected void onPostExecute(SerachProductBean serachProduct) {
                super.onPostExecute(serachProduct);
                // 请求失败：提示网络错误，页码退回，下次上拉重新加载这一页
                if (serachProduct == null) {
                    ViewInject.toast(IndexShowListActivity.this, getString(R.string.networkerror));
                    // This compares the String parameter of the request, not the field. A failed
                    // first page keeps 1..10. A failed 21..30 goes back to 11..20, so the next
                    // pull-up asks for 21..30 again.
                    if (!startIndex.equals("1")) {
                        IndexShowListActivity.this.startIndex -= 10;
                        IndexShowListActivity.this.endIndex -= 10;
                    }
                    products_lv.onRefreshComplete();
                    return;
                }
                pageProducts  = new ArrayList<>();

                pageProducts = serachProduct.getData();
                // The first page replaces the list and creates the adapter. Later pages are
                // appended into that same list object, so notifyDataSetChanged shows them without
                // a new adapter.
                if(startIndex.equals("1")) {
                    products = pageProducts;
                    searchProductAdapter = new SearchProductAdapter_2(IndexShowListActivity.this, products);
                    products_lv.setAdapter(searchProductAdapter);
                }
                else {
                    for (int i = 0; i < pageProducts.size(); i++) {
                        products.add(pageProducts.get(i));

                    }
                    searchProductAdapter.notifyDataSetChanged();
                    if(pageProducts.size() == 0){
                        ViewInject.toast(IndexShowListActivity.this, getString(R.string.no_more_data));
                    }
                }
                products_lv.onRefreshComplete();

            }
        };
        loadfromWebTask.execute();
    }



    public void back(View view) {
        this.finish();
    }
}
