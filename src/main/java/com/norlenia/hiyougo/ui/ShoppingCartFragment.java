/*
 * Shows the shopping cart stored in a local KJDB table, lets the user select rows, and keeps a
 * running total and a coupon hint up to date. onCreateView loads the rows, binds the views through
 * initUI, marks every row selected and shows the total. For a logged-in user it then fetches
 * coupons in an AsyncTask, and that task calls showTotal again when it gets a result. Selection
 * lives in ShoppingCartAdapter's static isSelected map, keyed by row index; the views, cart list,
 * database handle and coupon lists are static fields, so the static methods act on whatever the
 * latest initUI bound. The pay button opens the order or login screen, and results from those
 * screens reload the cart or refetch coupons.
 */
package com.norlenia.hiyougo.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.ShoppingCartAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.MyDiscount;
import com.norlenia.hiyougo.productsbean.ProductCart;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.utils.Utils;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.ViewInject;

public class ShoppingCartFragment extends Fragment {
    private Context mContext;
    Toast toast;
    SharedPreferences sp;
    /**
     * Row i of this list must line up with key i of ShoppingCartAdapter's isSelected map;
     * showTotal and onActivityResult both reload it from the database.
     */
    static List<ProductCart> productCartList;
    static KJDB db;
    static ShoppingCartAdapter shoppingcartadapter;
    ListView shoppingCartLV;
	static CheckBox cartflagall_cb;
    static TextView totalTV;
    static TextView total_append_Coupon;
    static TextView shoppingcart_payment_tv;
    static LinearLayout Shoppingcart_null_ll;//购物车为空时，默认显示的图标

    Button stroll_bt;//逛一逛

    private static final String LOG = "ShoppingCartFragment";
    /**
     * Used by the select-all click handler: it is cleared when any row is unselected and set back
     * to true at the end of every click.
     */
    public static boolean flagCB = true;// checkbox 全选
    /**
     * Running sum built inside showTotal, which sets it back to 0.0 when it finishes so the next
     * call starts from zero.
     */
    static Double salePrice = 0.0;
    /**
     * onActivityResult compares this with the result code, not the request code, so any screen
     * that returns 5 empties and reloads the cart.
     */
    private static final int payResultCode = 5;
    private static final int REQUEST_SHOP = 6;
    /**
     * Stays null until a coupon request succeeds; while it is null, showTotal leaves the coupon
     * hint's visibility as it is.
     */
    private static List<MyDiscount.Data> coupons;
    /**
     * Rebuilt by each showTotal call; it holds only the coupons whose limit price is above the
     * current total.
     */
    static List<MyDiscount.Data> couponsNotReached=new ArrayList<MyDiscount.Data>();

    static LinearLayout total_append_coupon_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("购物车");
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("购物车");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View shoppingCartLayout = inflater.inflate(R.layout.shoppingcart_layout_isloggedin, null, false);
        toast = new Toast(mContext);
        sp = this.mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        db = KJDB.create(mContext, "productcart.db",true);
        productCartList = db.findAll(ProductCart.class);
        if (NetWorkUtils.isNetworkAvailable(mContext)) {

            // initUI must run first: it binds the views and the adapter that the empty-icon check,
            // selectAll and showTotal all use.
            initUI(shoppingCartLayout);
            if (productCartList.size() == 0) {
                Shoppingcart_null_ll.setVisibility(View.VISIBLE);
            }
            // Every row starts selected, and selectAll runs before showTotal because showTotal sums only
            // selected rows.
            selectAll();
            showTotal();
            judge_user();
        } else {
            // Offline, initUI never runs, so none of the static views are bound by this instance.
            ViewInject.toast(mContext,getString(R.string.networkerror));
        }


        return shoppingCartLayout;
    }

    //判断用户是否登陆
    private void judge_user() {
        //用户登陆时
        if (!sp.getString("userid", "0").equals("0")) {
            // Logged-in users fetch coupons; showTotal runs again once they arrive so the coupon hint
            // can appear.
            getcouponlist();
        }
        //未登陆时
        else {
            showTotal();
        }
    }

    private void getcouponlist() {
        loadCoupons();
    }

    //取得自己的优惠券列表
    public void loadCoupons() {
        new AsyncTask<String, Void, MyDiscount>() {
            @Override
            protected MyDiscount doInBackground(String... params) {
                String myDiscountUrl = Constants.getAppUrl() + "moblie/MShop/UsersCenter/MyValidateCouponNew";

                JsonUtils ju = new JsonUtils();
                MyDiscount myDiscount = new MyDiscount();
                Gson gson = new Gson();
                // POSTs the stored user id; whatever string comes back is parsed by Gson directly
                // into MyDiscount.
                String str = ju.getJsonForPost(myDiscountUrl, new String[]{"userId"}, new String[]{sp.getString("userid", "0")
                });
                myDiscount = gson.fromJson(str, MyDiscount.class);
                return myDiscount;
            }

            @Override
            protected void onPostExecute(MyDiscount result) {
                super.onPostExecute(result);
                // 请求失败时没有优惠券提示
                if (result != null && result.getData() != null && result.getData().size() != 0) {
                    // Coupons are kept only when the reply's code is "1" and its list is
                    // non-empty; otherwise coupons keeps its previous value.
                    if (result.getCode().equals("1")) {
                        coupons = result.getData();
                        showTotal();
                    }
                }
            }
        }.execute();
    }

    public static void checkSelectAll() {
        cartflagall_cb.setChecked(true);
    }

    public static void uncheckSelectAll() {
        cartflagall_cb.setChecked(false);
    }

    /**
     * Recomputes the total from the database rows and the selection map, writes it to totalTV,
     * then updates the coupon hint.
     */
    public static void showTotal() {
        productCartList = db.findAll(ProductCart.class);
        // Adds price × quantity for each selected row; for example, rows of 12.5 × 2 and 30 × 1,
        // both selected, give 55.0, shown as "总计:￥55.00".
        for (int i = 0; i < productCartList.size(); i++) {
            if (ShoppingCartAdapter.getIsSelected().get(i)) {
                salePrice += productCartList.get(i).getSalePrice() * productCartList.get(i).getProductNum();
            }
        }
        totalTV.setText("总计:￥" + Utils.get2Double(salePrice));
        //如果优惠券
        if(coupons!=null) {
            // Coupons are kept in server order when their limit is above the total: with a total
            // of 80 and limits 50, 100 and 200, couponsNotReached becomes [100, 200].
            couponsNotReached.clear();
            for(int i=0;i<coupons.size();i++){
                Double limitPrice=Double.parseDouble(coupons.get(i).get_limitprice());
                if(limitPrice>salePrice){
                    couponsNotReached.add(coupons.get(i));
                }
            }
            if(couponsNotReached!=null&&couponsNotReached.size()!=0) {
                // After the reverse, the hint uses the last unreached coupon in server order; in
                // the example that is the 200 one, so the hint says 120 is still missing.
                Collections.reverse(couponsNotReached);

                // A zero total hides the hint, because nothing is selected; since each listed
                // coupon's limit is above the total, any positive total shows it.
                if (salePrice > 0 && salePrice < Double.parseDouble(couponsNotReached.get(0).get_limitprice())) {
                    total_append_coupon_layout.setVisibility(View.VISIBLE);
                    Double lackPrice = Double.parseDouble(couponsNotReached.get(0).get_limitprice()) - salePrice;
                    total_append_Coupon.setText("还差" + Utils.get2Double(lackPrice) + "元就可以使用" + Utils.get2Double(Double.parseDouble(couponsNotReached.get(0).get_couponprice())) + "元的优惠劵");
                } else {
                    total_append_coupon_layout.setVisibility(View.GONE);
                }
            }else{
                total_append_coupon_layout.setVisibility(View.GONE);
            }

        }

        // Clearing the static sum here is what keeps later calls from adding to an old total.
        salePrice = 0.0;
    }

    //加载购物车为空时，默认显示的图标
    public static void setIconVisible() {
        Shoppingcart_null_ll.setVisibility(View.VISIBLE);
    }

    //设置默认显示的图标不可见
    public static void setIconInvisible() {
        Shoppingcart_null_ll.setVisibility(View.INVISIBLE);
    }

    public void initUI(View shoppingCartLayout) {
        shoppingcartadapter = new ShoppingCartAdapter(shoppingCartLayout.getContext(), productCartList);
        shoppingCartLV = (ListView) shoppingCartLayout.findViewById(R.id.shoppingcart_lv);
        cartflagall_cb = (CheckBox) shoppingCartLayout.findViewById(R.id.cartflagall_cb);
        totalTV = (TextView) shoppingCartLayout.findViewById(R.id.total_tv);
        //append coupon
        total_append_Coupon = (TextView) shoppingCartLayout.findViewById(R.id.total_append_coupon);
        total_append_coupon_layout=(LinearLayout)shoppingCartLayout.findViewById(R.id.total_append_coupon_layout);

        shoppingcart_payment_tv = (TextView) shoppingCartLayout.findViewById(R.id.shoppingcart_payment_tv);
        Shoppingcart_null_ll = (LinearLayout) shoppingCartLayout.findViewById(R.id.Shoppingcart_null_ll);

        stroll_bt = (Button) shoppingCartLayout.findViewById(R.id.stroll_bt);

        shoppingCartLV.setAdapter(shoppingcartadapter);
        cartflagall_cb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any unselected row means the list is not fully selected, so the else branch
                // below selects everything; if every row is selected, or the cart is empty, the
                // first branch clears them all.
                for (int i = 0; i < ShoppingCartAdapter.isSelected.size(); i++) {
                    if (ShoppingCartAdapter.getIsSelected().get(i).equals(false)) {
                        flagCB = false;
                    }
                }
                if (flagCB) {
                    for (int i = 0; i < productCartList.size(); i++) {
                        if (ShoppingCartAdapter.getIsSelected().get(i)) {
                            ShoppingCartAdapter.getIsSelected().put(i, false);
                        }
                    }
                    dataChanged();
                    uncheckSelectAll();
                } else {
                    selectAll();//全选
                    dataChanged();
                    checkSelectAll();
                }
                showTotal();
                // Reset so the next click starts by assuming every row is selected.
                flagCB = true;

            }
        });

        // 跳转到付款页面
        shoppingcart_payment_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (NetWorkUtils.isNetworkAvailable(mContext)) {

                    if (!sp.getString("userid", "").equals("")) {
                        // The prefix "总计:￥" is four characters, so substring(4) is the amount, and
                        // "0.00" means nothing is selected.
                        if (totalTV.getText().toString().trim().substring(3).equals("") || totalTV.getText().toString().trim().substring(4).equals("0.00") || totalTV.getText().toString().trim().equals("")) {
                            toast.showToastShort("请选择商品");
                        } else {
                            Intent intent = new Intent(mContext, OrderDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The order screen receives the full displayed text, prefix included,
                            // and the "Flagshop" value "9".
                            bundle.putString("totalprice", totalTV.getText().toString().trim());
                            bundle.putString("Flagshop", "9");
                            intent.putExtras(bundle);
                            startActivityForResult(intent, payResultCode);
                        }
                    } else {
                        // This branch is taken only when "userid" is missing or empty; the login
                        // screen gets a "SHOP" extra and is started with REQUEST_SHOP.
                        Intent intent=new Intent(mContext,LoginActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("SHOP","shop");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_SHOP);
                    }
                } else {
                    ViewInject.toast(mContext,getString(R.string.networkerror));
                }

            }
        });

        shoppingCartLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int productId = productCartList.get(position).getProductId();
                Intent intent = new Intent();
                intent.setClass(mContext, ProductDetailsActivity.class);
                intent.putExtra("productId", productId);
                mContext.startActivity(intent);

            }



        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == payResultCode) {
            // Clearing the list and notifying the old adapter first empties the visible list
            // before the new rows are loaded.
            productCartList.clear();
            dataChanged();
            salePrice=0.0;
            totalTV.setText("总计:￥" + Utils.get2Double(salePrice));
            // The new adapter's selection is not re-applied here, which is why the select-all box
            // is unchecked below.
            productCartList.addAll(db.findAll(ProductCart.class));
            shoppingcartadapter = new ShoppingCartAdapter(mContext, productCartList);
            shoppingCartLV.setAdapter(shoppingcartadapter);
            cartflagall_cb.setChecked(false);
            if (productCartList.size() == 0) {
                Shoppingcart_null_ll.setVisibility(View.VISIBLE);
            }
        }
        // A result code of 7 reruns the login check, which refetches coupons or only redraws the
        // total.
        if(resultCode==7){
            judge_user();
        }
    }

    //全选
    public void selectAll() {
        // Marks every index from 0 to size−1 as selected in the adapter's static map, then
        // refreshes the list.
        for (int i = 0; i < productCartList.size(); i++) {
            ShoppingCartAdapter.getIsSelected().put(i, true);
        }
        dataChanged();
    }

    private void dataChanged() {
        // 通知listView刷新
        shoppingcartadapter.notifyDataSetChanged();
    }
}
