/*
 * Shows the items of a committed order, each with a thumbnail, name, quantity and adjusted price.
 * getView caches the views of singleview_orderdetail_productlist in a tag-stored ViewHolder and
 * rebinds them from the OrderDetails entry at each position. The thumbnail address is built by
 * joining the image host from Constants to the stored path, then filling its size placeholder.
 */
package com.norlenia.hiyougo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.OrderInfo;
import com.norlenia.hiyougo.ui.OrderDetail2Activity;
import com.norlenia.hiyougo.utils.Utils;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class OrderDetailProdListAfterCommitAdapter extends BaseAdapter {
    private LayoutInflater inflater=null;
    private final KJBitmap kjb = new KJBitmap();
    /**
     * Used to create the inflater and to read the image size string from resources.
     */
    OrderDetail2Activity context;
    List<OrderInfo.OrderDetails> orderDetails;
    /**
     * Reassigned on each getView; it refers only to the cell being bound.
     */
    ViewHolder holder;
    public OrderDetailProdListAfterCommitAdapter(OrderDetail2Activity context, List<OrderInfo.OrderDetails> orderDetails){
        this.context=context;
        this.orderDetails=orderDetails;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orderDetails.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the OrderDetails entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder=null;
        if (convertView == null) {
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.singleview_orderdetail_productlist, null);

            holder.productlist_iv=(ImageView)convertView.findViewById(R.id.productlist_iv);
            holder.productlist_describe_tv=(TextView)convertView.findViewById(R.id.productlist_describe_tv);
            holder.productlist_sum_tv=(TextView)convertView.findViewById(R.id.productlist_sum_tv);
            holder.productlist_priceandsum_tv=(TextView)convertView.findViewById(R.id.productlist_priceandsum_tv);
            holder.productlist_priceandsum_btn=(Button)convertView.findViewById(R.id.productlist_priceandsum_btn);

            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // The thumbnail path is appended to Constants.getAppImgUrl(); the "{0}" placeholder in the
        // joined string is then replaced with the R.string.replace_158 size.
        String imgUrl= Constants.getAppImgUrl()+orderDetails.get(position).getThumbnailsUrl();
        String replace_after=imgUrl.replace("{0}",context.getString(R.string.replace_158));

        kjb.display(holder.productlist_iv,replace_after);
        holder.productlist_describe_tv.setText(orderDetails.get(position).getName());
        // The quantity is concatenated as returned, after the quantity label.
        holder.productlist_sum_tv.setText("数量：" + orderDetails.get(position).getQuantity());
        // subZeroAndDot formats the adjusted price before the currency sign is prefixed.
        holder.productlist_priceandsum_tv.setText("￥" + Utils.subZeroAndDot(orderDetails.get(position).getAdjustedPrice()));
        holder.productlist_priceandsum_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    public static class ViewHolder{
        public ImageView productlist_iv;
        public TextView productlist_describe_tv;
        public TextView productlist_sum_tv;
        public TextView productlist_priceandsum_tv;
        /**
         * Holds the button found in this layout; OrderDetailProductListAdapter, which inflates the
         * same layout, does not look it up.
         */
        public Button productlist_priceandsum_btn;
    }
}
