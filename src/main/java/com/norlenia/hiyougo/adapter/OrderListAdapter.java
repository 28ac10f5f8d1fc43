/*
 * Shows a user's orders as list rows and runs the per-order actions: pay, cancel, delete, request
 * a refund, review and contact support. The constructor drops pending and unknown orders from the
 * supplied list. getView then inflates each row, loads up to three thumbnails and picks the action
 * button's label from several status fields, checked in a fixed order. For cancel and refund, the
 * label left after those checks decides which click handler is attached. Cancel, delete and refund
 * post to the server on an AsyncTask, patch the order list on the main thread and call
 * notifyDataSetChanged so the row is redrawn.
 */
package com.norlenia.hiyougo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.OrderList;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.ui.CommentListActivity;
import com.norlenia.hiyougo.ui.LoginHuanxinActivity;
import com.norlenia.hiyougo.ui.MyIndexIndentActivity;
import com.norlenia.hiyougo.ui.OrderPayActivity;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.Utils;
import com.norlenia.hiyougo.widgets.CustomDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class OrderListAdapter extends BaseAdapter {

    private final static String TAG = "OrderListAdapter";
    /**
     * The list passed to the constructor, kept by reference after filtering, so removals here and
     * by the delete task change the caller's list too.
     */
    List<OrderList.Rows> orderList;

    Context context;
    private LayoutInflater inflater = null;
    /**
     * Overwritten on every getView call; the click handlers capture position rather than reading
     * this field.
     */
    ViewHolder holder;
    /**
     * Written by the cancel and refund dialogs just before their request starts.
     */
    int index;
    /**
     * Performs the POST requests inside each task's doInBackground and returns the reply as a
     * string.
     */
    private JsonUtils ju = new JsonUtils();
    /**
     * Kept from the constructor; the request bodies send the userId field read from preferences
     * instead.
     */
    private String userid;

    /**
     * One loader shared by every row for all thumbnail images.
     */
    private final KJBitmap kjb = new KJBitmap();

    public OrderListAdapter(Context context, List<OrderList.Rows> orderList,String userid) {
        this.context=context;

        // 剔除状态为"等待处理"或"未知状态"的订单
        for(int i=0;i<orderList.size();i++){
            // Names are trimmed before comparing, so status text padded with spaces still matches.
            if(orderList.get(i).getStatusName().trim().equals("等待处理")
                    ||
                    orderList.get(i).getStatusName().trim().equals("未知状态")){
                orderList.remove(i);
                // Steps back so the element shifted into slot i is checked too. With [pending,
                // pending, shipped], the first pass removes index 0, i returns to 0, and the
                // second pending order is removed next.
                i--;
            }
        }

        this.orderList = orderList;
        this.userid = userid;
        inflater = LayoutInflater.from(context);
        // The "user" preferences file supplies the id sent with every request; a missing entry
        // gives the default passed here.
        sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");

    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position boxed as an Integer, not the order row; callers index orderList
        // themselves.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    private SharedPreferences sp;
    private String userId;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new holder and a freshly inflated row are made on every call and convertView is not
        // reused, so no visibility or listener carries over from another order's row.
        holder=new ViewHolder();

        View view = inflater.inflate(R.layout.singleview_orderlist, null);

        holder.orderlist_status_tv= (TextView) view.findViewById(R.id.orderlist_status_tv);
        holder.orderlist_iv1= (ImageView) view.findViewById(R.id.orderlist_iv1);
        holder.orderlist_iv2= (ImageView) view.findViewById(R.id.orderlist_iv2);
        holder.orderlist_iv3= (ImageView) view.findViewById(R.id.orderlist_iv3);
        holder.orderlist_ordersum_tv= (TextView) view.findViewById(R.id.orderlist_ordersum_tv);
        holder.orderlist_describe_tv= (TextView) view.findViewById(R.id.orderlist_describe_tv);
        holder.orderlist_price_tv= (TextView) view.findViewById(R.id.orderlist_price_tv);
        holder.orderlist_pay_tv= (TextView) view.findViewById(R.id.orderlist_pay_tv);
        holder.orderlist_cancle_tv= (TextView) view.findViewById(R.id.orderlist_cancle_tv);
        holder.orderlist_contact_tv= (TextView) view.findViewById(R.id.orderlist_contact_tv);

        // The tag is stored but not read back anywhere in this adapter.
        view.setTag(holder);

        // Orders with two or more items show a count and up to three thumbnails. Otherwise the
        // single item's name is shown, so every order needs at least one detail for get(0).
        if(orderList.get(position).getOrderDetails().size()>1){

            holder.orderlist_ordersum_tv.setVisibility(View.VISIBLE);
            holder.orderlist_iv2.setVisibility(View.VISIBLE);
            holder.orderlist_iv3.setVisibility(View.VISIBLE);
            holder.orderlist_describe_tv.setVisibility(View.INVISIBLE);

            // The {0} placeholder in the thumbnail URL is replaced by a prefix: the lead image of
            // a multi-item order uses T175X228_, and every other thumbnail uses T158X158_.
            String imgUrl1 = orderList.get(position).getOrderDetails().get(0).getThumbnailsUrl().replace("{0}", "T175X228_");
            kjb.display(holder.orderlist_iv1,imgUrl1);

            String imgUrl2 = orderList.get(position).getOrderDetails().get(1).getThumbnailsUrl().replace("{0}", "T158X158_");
            kjb.display(holder.orderlist_iv2,imgUrl2);

            // With exactly two items, the third view is made visible but no image is loaded into
            // it here.
            if (orderList.get(position).getOrderDetails().size()>=3){
                String imgUrl3 = orderList.get(position).getOrderDetails().get(2).getThumbnailsUrl().replace("{0}", "T158X158_");
                kjb.display(holder.orderlist_iv3,imgUrl3);
            }

            holder.orderlist_ordersum_tv.setText("共计" + orderList.get(position).getOrderDetails().size() + "件商品");

        }else{

            holder.orderlist_describe_tv.setVisibility(View.VISIBLE);
            holder.orderlist_ordersum_tv.setVisibility(View.INVISIBLE);
            holder.orderlist_iv2.setVisibility(View.INVISIBLE);
            holder.orderlist_iv3.setVisibility(View.INVISIBLE);

            holder.orderlist_describe_tv.setText(orderList.get(position).getOrderDetails().get(0).getName());

            String imgUrl1 = orderList.get(position).getOrderDetails().get(0).getThumbnailsUrl().replace("{0}", "T158X158_");
            kjb.display(holder.orderlist_iv1,imgUrl1);
            holder.orderlist_describe_tv.setText(orderList.get(position).getOrderDetails().get(0).getName());

        }

        // Set first, because the cancelled case below replaces this text.
        holder.orderlist_status_tv.setText(orderList.get(position).getStatusName());

        // The checks that follow run in order, and each may overwrite the action label set by an
        // earlier one. Moving them changes which label and handler win: paymentStatus "2" with
        // orderStatus "-1" gets 删除订单, then 申请退款, and the refund handler set further down replaces
        // the delete handler.
        if(orderList.get(position).getPaymentStatus().equals("0")){

            holder.orderlist_pay_tv.setVisibility(View.VISIBLE);
            holder.orderlist_cancle_tv.setVisibility(View.VISIBLE);
            holder.orderlist_cancle_tv.setText("取消");

        }else{

            holder.orderlist_pay_tv.setVisibility(View.GONE);
            holder.orderlist_cancle_tv.setVisibility(View.INVISIBLE);

        }

        // Compared without trim, unlike the constructor's filter.
        if(orderList.get(position).getStatusName().equals("取消订单")){

            holder.orderlist_pay_tv.setVisibility(View.INVISIBLE);

            holder.orderlist_cancle_tv.setVisibility(View.VISIBLE);
            holder.orderlist_cancle_tv.setText("订单已取消");
            holder.orderlist_status_tv.setText("订单已取消");

        }

        if(orderList.get(position).getOrderStatus().equals("-1")){
            holder.orderlist_cancle_tv.setText("删除订单");
            holder.orderlist_cancle_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    asyncOperationForDelOrder(userid,orderList.get(position).getOrderId(),position);

                }
            });
        }

        if(orderList.get(position).getOrderStatus().equals("2")){
            holder.orderlist_cancle_tv.setVisibility(View.VISIBLE);
            holder.orderlist_contact_tv.setVisibility(View.VISIBLE);
            holder.orderlist_cancle_tv.setText("评价晒单");
            holder.orderlist_cancle_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context,CommentListActivity.class);
                    intent.putExtra("orderId",orderList.get(position).getOrderId());
                    ((Activity)context).startActivityForResult(intent, 0);
                }
            });
        }

        if(orderList.get(position).getPaymentStatus().equals("2")
                &&
                orderList.get(position).getOrderStatus().equals("-1")){
            holder.orderlist_cancle_tv.setText("申请退款");
        }

        if(orderList.get(position).getPaymentStatus().equals("-1")){
            holder.orderlist_cancle_tv.setText("已申请退款");
        }

        // An amount of "12.50" parses to 12.5, whose toString "12.5" goes to Utils.subZeroAndDot
        // before the ￥ prefix is added. A non-numeric amount throws NumberFormatException.
        Double amount = Double.valueOf(orderList.get(position).getAmount());
        holder.orderlist_price_tv.setText("￥"+ Utils.subZeroAndDot(amount.toString()));

        // Reached only when the label is still 取消, meaning the order is unpaid and matched none of
        // the later status checks.
        if(holder.orderlist_cancle_tv.getText().toString().equals("取消")){
            holder.orderlist_cancle_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setMessage("您是否要取消该订单？");
                    builder.setTitle("提示信息");
                    builder.setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // onPostExecute updates this row, in orderList and in the activity's rows,
                            // through position; the shared index field is not read there.
                            index=position;
                            asyncOperationForCancleOrder(orderList.get(position).getOrderId(),position);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("保留订单", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });

        }

        if(holder.orderlist_cancle_tv.getText().toString().equals("申请退款")){
            holder.orderlist_cancle_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setMessage("您是否要申请退款？");
                    builder.setTitle("提示信息");
                    builder.setPositiveButton("申请退款", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            index=position;
                            asyncOperationForRefund(orderList.get(position).getOrderId(),position);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });

        }

        // Attached to every row, though the button is shown only for unpaid orders that are not
        // cancelled.
        holder.orderlist_pay_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intentForOrder = new Intent(context, OrderPayActivity.class);
                // Lets the start succeed even when context is not an Activity.
                intentForOrder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List<OrderList.OrderDetails> orderInfos = orderList.get(position).getOrderDetails();
                StringBuffer body = new StringBuffer();
                if(orderInfos.size() >= 1){
                    body.append(orderInfos.get(0).getName());
                }

                // Appends the remaining item names separated by commas: items A, B and C give body
                // "A,B,C". An empty detail list gives an empty body.
                for(int i=0; i<orderInfos.size()-1; i++){
                    if(orderInfos.size() > 1){
                        body.append("," + orderInfos.get(i+1).getName());
                    }
                }


                intentForOrder.putExtra("body", body.toString());
                intentForOrder.putExtra("orderCode",orderList.get(position).getOrderCode());
                intentForOrder.putExtra("PaymentTypeName",orderList.get(position).getPaymentTypeName());
                // The amount is trimmed and parsed again here and passed as a Double.
                intentForOrder.putExtra("totalPriceFinal",Double.valueOf(orderList.get(position).getAmount().trim()));
                intentForOrder.putExtra("orderListFlag",1);

                context.startActivity(intentForOrder);

            }
        });


        holder.orderlist_contact_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Records an analytics event tagged with the order id before opening the chat
                // screen.
                MobclickAgent.onEvent(context, "contact_cs_by_orderlist", orderList.get(position).getOrderId());
                Intent intent_login = new Intent();
                // The order id has to be numeric here, because parseInt throws
                // NumberFormatException otherwise.
                intent_login.putExtra("img_selected",Integer.parseInt(orderList.get(position).getOrderId()));
                // The product link and preview fields come from the first order item only.
                intent_login.putExtra("ULR_selected", Constants.getAppShareDetailUrl() + (orderList.get(position).getOrderDetails().get(0).getProductId()));
                intent_login.putExtra("order_stus", orderList.get(position).getStatusName());
                intent_login.putExtra("is_order", "订单编号:" + orderList.get(position).getOrderCode());
                intent_login.putExtra("title_selected", orderList.get(position).getOrderDetails().get(0).getName());
                intent_login.putExtra("img_url_selected", orderList.get(position).getOrderDetails().get(0).getThumbnailsUrl());
                intent_login.putExtra("price_selected", "￥" + Utils.get2Double(Double.valueOf(orderList.get(position).getAmount()).doubleValue()));
                intent_login.setClass(context, LoginHuanxinActivity.class);
                context.startActivity(intent_login);

            }
        });



        return view;
    }

    /**
     * References to one row's views, built anew for each getView call.
     */
    public static class ViewHolder{
        public TextView orderlist_status_tv;
        public TextView orderlist_ordersum_tv;
        public TextView orderlist_describe_tv;
        public TextView orderlist_price_tv;
        public TextView orderlist_pay_tv;
        public TextView orderlist_cancle_tv;
        public TextView orderlist_contact_tv;

        public ImageView orderlist_iv1;
        public ImageView orderlist_iv2;
        public ImageView orderlist_iv3;
    }

    public void asyncOperationForCancleOrder(final String orderId, final int position){

        // The order id travels as params[0]; position is captured for the main-thread update.
        new AsyncTask<String, Void, SimpleJsonObject>(){

            @Override
            protected SimpleJsonObject doInBackground(String... params) {

                String cancelorder_url=Constants.getAppUrl()+"moblie/MShop/UsersCenter/CancelOrder";

                // userId is the preferences value read in the constructor.
                String jsonforcancelorder = ju.getJsonForPost(cancelorder_url, new String[]{"userId","orderId"}, new String[]{userId,params[0]});

                Gson gson = new Gson();
                // Gson returns null for a null or empty response, which counts as a failure below.
                SimpleJsonObject cancleOrder = gson.fromJson(jsonforcancelorder,SimpleJsonObject.class);

                return cancleOrder;
            }

            @Override
            protected void onPostExecute(SimpleJsonObject cancleOrder) {

                super.onPostExecute(cancleOrder);

                // Success needs data to be exactly "OK". Any other reply, including null, shows
                // the failure toast.
                if(cancleOrder != null && "OK".equals(cancleOrder.getData())){

                    // Setting the status name alone is enough for the redrawn row to read 订单已取消.
                    orderList
                            .get(position)
                            .setStatusName("取消订单");

                    // The activity's copy is patched at the same position, so both lists have to
                    // hold the same order at that index.
                    MyIndexIndentActivity.orderList
                            .getData()
                            .getRows().get(position).setOrderStatus("-1");

                    MyIndexIndentActivity.orderList
                            .getData()
                            .getRows().get(position).setStatusName("取消订单");

                }else{

                    Toast.makeText(context, "取消失败，请稍后再试", Toast.LENGTH_LONG).show();

                }

                // Called on success and failure alike; after a failure the row redraws unchanged.
                notifyDataSetChanged();

            }

        }.execute(orderId);

    }

    public void asyncOperationForDelOrder(final String userid, final String orderid, final int position){

        new AsyncTask<String, Void, SimpleJsonObject>(){

            @Override
            protected SimpleJsonObject doInBackground(String... params) {

                // The execute arguments are not read; the body uses the captured orderid and the
                // userId field.
                String delorder_urlString=Constants.getAppUrl()+"moblie/MShop/UsersCenter/DeleteOrder";

                String jsonfordeloder = ju.getJsonForPost(delorder_urlString, new String[]{"userId","orderId"}, new String[]{userId,orderid});

                Gson gson = new Gson();
                SimpleJsonObject deleOrder = gson.fromJson(jsonfordeloder,SimpleJsonObject.class);

                return deleOrder;
            }

            @Override
            protected void onPostExecute(SimpleJsonObject deleOrder) {

                super.onPostExecute(deleOrder);

                // Success here is the lowercase "ok", unlike the uppercase "OK" checked for
                // cancel.
                if(deleOrder != null && "ok".equals(deleOrder.getData())){

                    Toast.makeText(context, "订单删除成功", Toast.LENGTH_LONG).show();

                    // Removes by position, shifting later rows up by one. getCount follows the
                    // list size, so the row disappears after notifyDataSetChanged.
                    orderList.remove(position);

                }else{

                    Toast.makeText(context, "订单删除失败，请稍后再试", Toast.LENGTH_LONG).show();

                }

                notifyDataSetChanged();

            }

        }.execute(userid,orderid);

    }

    /**
     * Refund reports success through code "1" rather than through data. Payment status "-1" makes
     * the redrawn row read "已申请退款". The server message is shown either way, or a failure
     * message when there is no reply.
     */
    public void asyncOperationForRefund(final String orderId, final int position){

        new AsyncTask<String, Void, SimpleJsonObject>(){

            @Override
            protected SimpleJsonObject doInBackground(String... params) {

                String refundorder_url=Constants.getAppUrl()+"moblie/MShop/UsersCenter/RefundOrder";

                // Same request shape as cancel: the preferences userId plus the captured order id.
                String jsonforrefund = ju.getJsonForPost(refundorder_url, new String[]{"userId","orderId"}, new String[]{userId,params[0]});

                Gson gson = new Gson();
                SimpleJsonObject refundOrder = gson.fromJson(jsonforrefund,SimpleJsonObject.class);

                return refundOrder;
            }

            @Override
            protected void onPostExecute(SimpleJsonObject refundOrder) {

                super.onPostExecute(refundOrder);

                if(refundOrder != null && "1".equals(refundOrder.getCode())){

                    // Only the adapter's list is changed; the activity's copy keeps its old
                    // payment status.
                    orderList
                            .get(position)
                            .setPaymentStatus("-1");

                    Toast.makeText(context, refundOrder.getMsg(), Toast.LENGTH_SHORT).show();

                }else{

                    Toast.makeText(context, refundOrder == null ? "申请退款失败，请稍后再试" : refundOrder.getMsg(), Toast.LENGTH_SHORT).show();

                }

                notifyDataSetChanged();

            }

        }.execute(orderId);

    }

}
