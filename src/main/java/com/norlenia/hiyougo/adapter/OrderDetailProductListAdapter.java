/*
 * Shows cart products in an order-detail list, each with a thumbnail, name, quantity and unit
 * price. getView inflates singleview_orderdetail_productlist once per cell and keeps its views in
 * a ViewHolder stored as the view's tag. On every call it fills them from the ProductCart at that
 * position.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.ProductCart;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class OrderDetailProductListAdapter extends BaseAdapter {
    private LayoutInflater inflater=null;
    private final KJBitmap kjb = new KJBitmap();
    Context context;
    List<ProductCart> productCartList;
    /**
     * Reassigned on each getView; it points only at the cell being bound.
     */
    ViewHolder holder;
    public OrderDetailProductListAdapter(Context context,List<ProductCart> productCartList){
        this.context=context;
        this.productCartList=productCartList;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return productCartList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes when the list is reordered.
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

            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // getImgUrl must return non-null; its "{0}" placeholder becomes the size string from
        // R.string.replace_158.
        String imgUrl=productCartList.get(position).getImgUrl();
        String replace_after=imgUrl.replace("{0}",context.getString(R.string.replace_158));

        kjb.display(holder.productlist_iv,replace_after);
        holder.productlist_describe_tv.setText(productCartList.get(position).getProductName());
        holder.productlist_sum_tv.setText("数量：" + productCartList.get(position).getProductNum());
        // The sale price is concatenated as returned, without the subZeroAndDot formatting that
        // the other price labels in these adapters get.
        holder.productlist_priceandsum_tv.setText("单价：￥" + productCartList.get(position).getSalePrice());
        return convertView;
    }

    public static class ViewHolder{
        public ImageView productlist_iv;
        public TextView productlist_describe_tv;
        public TextView productlist_sum_tv;
        public TextView productlist_priceandsum_tv;
    }
}
