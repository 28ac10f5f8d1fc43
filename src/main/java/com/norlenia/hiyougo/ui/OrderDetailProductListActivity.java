/*
 * Lists the products of one order from a serialized "productCartList" extra and opens a product's
 * details when its row is tapped. The list read at setup serves both the adapter and the click
 * handler, so a row position is also the index of its product.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.OrderDetailProductListAdapter;
import com.norlenia.hiyougo.productsbean.ProductCart;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;

import java.util.List;

/**
 * 【订单详情】商品清单列表
 *
 */
public class OrderDetailProductListActivity extends BaseActivity {

    ListView productlist_lv;
    ImageView productlist_back;
    /**
     * This screen's own list, from its launch extra; item clicks read it.
     */
    List<ProductCart> productCartList;

    @Override
    public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.orderdetail_productlist_layout);
        // Unchecked cast of the serialized extra; without that extra the list is null.
        productCartList = (List<ProductCart>) getIntent().getSerializableExtra("productCartList");
        productlist_lv = (ListView) findViewById(R.id.productlist_lv);
        productlist_back = (ImageView) findViewById(R.id.productlist_back);
        OrderDetailProductListAdapter adapter=new OrderDetailProductListAdapter(this, productCartList);
        productlist_lv.setAdapter(adapter);

        productlist_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderDetailProductListActivity.this.finish();

            }
        });

        productlist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position maps straight into the list the adapter shows. -1 is passed because
                // these rows carry no activity.
                jumpToProductDetails(productCartList.get(position).getProductId(), -1);
            }
        });
    }

    /**
     * 跳转到商品详情
     *
     * @param productId
     */
    private void jumpToProductDetails(int productId, int countDownId) {
        // Product details get the product id and activity id as extras.
        Intent intent = new Intent();
        intent.setClass(this, ProductDetailsActivity.class);
        intent.putExtra("productId", productId);//商品ID
        intent.putExtra("countDownId", countDownId);//活动ID(如果无活动传入-1)
        startActivity(intent);
    }
}
