/*
 * Loads one order's product lines by order id and lists them for review. The background task posts
 * the id, parses the reply into OrderInfo and, on success, keeps it and binds a new adapter. A row
 * whose IsReview is not "0" shows a centred notice and opens that product's detail page. Any other
 * row opens the review screen for result with its OrderDetails, and any return with REQUESTCODE
 * reloads the list so the review flags refresh.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.CommentListAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.OrderInfo;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;
import com.google.gson.Gson;

/**
 * 描述：待评论商品列表
 */
public class CommentListActivity extends BaseActivity
{

    String orderId;
    ListView commentlist_lv;

    /**
     * Last successfully loaded order; row clicks index its details by list position, which matches
     * the adapter built from the same list.
     */
    OrderInfo orderInfoTemp;

    CommentListAdapter commentListAdapter;

    // 提交时返回刷新
    public static final int REQUESTCODE = 0x00;

    @Override
    public void setRootView()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.commentlist_layout);
        findViewById(R.id.commentlist_back).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();

            }
        });

        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        // 执行更新并加载待评论的列表项
        asyncOperationForCommentList();

        commentlist_lv = (ListView) findViewById(R.id.commentlist_lv);

        commentlist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
            {

                // Any value other than "0" counts as already reviewed, so the click shows the
                // product page instead of the review form.
                if (!orderInfoTemp.getData().getOrderDetails().get(position).getIsReview().equals("0"))
                {
                    Toast toast = Toast.makeText(CommentListActivity.this, "该商品已评论！", Toast.LENGTH_SHORT);

                    // 吐司居中显示
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(CommentListActivity.this, ProductDetailsActivity.class);
                    // The product id arrives as a string and is passed on as an int extra.
                    intent.putExtra("productId", Integer.parseInt(orderInfoTemp.getData().getOrderDetails().get(position).getProductId()));
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(CommentListActivity.this, CommentActivity.class);

                    Bundle bundle = new Bundle();

                    // The selected OrderDetails is passed as a Serializable under "OrderDetails",
                    // the key the review screen reads.
                    bundle.putSerializable("OrderDetails", orderInfoTemp.getData().getOrderDetails().get(position));

                    intent.putExtras(bundle);

                    startActivityForResult(intent, REQUESTCODE);
                }
            }
        });

    }

    // 加载订单中的商品列表
    public void asyncOperationForCommentList()
    {
        new AsyncTask<String, Void, OrderInfo>()
        {

            @Override
            protected OrderInfo doInBackground(String... arg0)
            {

                String jsonForOrderInfo_url = Constants.getAppUrl() + "moblie/MShop/UsersCenter/OrderInfo";

                JsonUtils ju = new JsonUtils();
                Gson gson = new Gson();
                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                String userid = sp.getString("userid", "");

                // Posts only the order id as the form field "orderId"; the stored user id is read
                // but not sent.
                String jsonForOrderInfo = ju.getJsonForPost(jsonForOrderInfo_url, new String[]
                { "orderId" }, new String[]
                { orderId });

                OrderInfo orderInfo = gson.fromJson(jsonForOrderInfo, OrderInfo.class);

                return orderInfo;
            }

            @Override
            protected void onPostExecute(OrderInfo orderInfo)
            {
                super.onPostExecute(orderInfo);
                // A null reply or one with no data leaves the current list and orderInfoTemp
                // untouched.
                if (orderInfo == null || orderInfo.getData() == null)
                {
                    return;
                }

                // orderInfoTemp stays null until the first load succeeds, and a failed reload keeps
                // it and the adapter. Row clicks are safe only because the list has no rows before
                // the adapter is set.
                orderInfoTemp = orderInfo;

                commentListAdapter = new CommentListAdapter(CommentListActivity.this, orderInfoTemp.getData().getOrderDetails());
                commentlist_lv.setAdapter(commentListAdapter);

            }
        }.execute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads whatever the result code, because the review screen can change IsReview on the
        // server.
        if (requestCode == REQUESTCODE)
        {
            asyncOperationForCommentList();
        }
    }
}
