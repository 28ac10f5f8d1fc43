/*
 * Binds search-result products to the order-detail product row layout. Each row shows a thumbnail
 * from KJBitmap, the product name and the lowest sale price to two decimals. The layout's quantity
 * view is hidden. Child views are cached in a ViewHolder kept in the view's tag, so reused rows
 * are only rebound.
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
import com.norlenia.hiyougo.productsbean.SerachProduct;
import com.norlenia.hiyougo.utils.Utils;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class SearchProductAdapter_2 extends BaseAdapter {
	Context context;
	List<SerachProduct> serachProducts;
	private LayoutInflater inflater = null;
    /**
     * This field is shared across getView calls and only holds the row currently being bound.
     */
    ViewHolder holder;
    private final KJBitmap kjb = new KJBitmap();

    public SearchProductAdapter_2(Context context, List<SerachProduct> serachProducts){
        this.context=context;
        this.serachProducts=serachProducts;
        this.inflater =  LayoutInflater.from(context);
    }

    /**
     * 【获得条目总数】
     */
    @Override
    public int getCount() {
        return serachProducts.size();
    }

    /**
     * 【获得条目对象】
     */
    @Override
    public Object getItem(int arg0) {
        // Returns the position as an Integer rather than the product, so callers read
        // serachProducts directly.
        return arg0;
    }

    /**
     * 【获得条目对象ID】
     */
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * 【加载条目对象】
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.singleview_orderdetail_productlist, null);

            holder.productlist_iv=(ImageView)convertView.findViewById(R.id.productlist_iv);
    	    holder.productlist_describe_tv=(TextView)convertView.findViewById(R.id.productlist_describe_tv);
    	    holder.productlist_sum_tv=(TextView)convertView.findViewById(R.id.productlist_sum_tv);
    	    holder.productlist_priceandsum_tv=(TextView)convertView.findViewById(R.id.productlist_priceandsum_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        String imgUrl=serachProducts.get(position).getThumbnailUrl1();
        // The URL template's "{0}" is filled with the replace_158 string resource before loading.
        String replace_after = imgUrl.replace("{0}",context.getString(R.string.replace_158));

		kjb.display(holder.productlist_iv, replace_after);

	    holder.productlist_describe_tv.setText(serachProducts.get(position).getProductName());

	    // The quantity view is hidden on every bind, so reused rows never show it.
	    holder.productlist_sum_tv.setVisibility(View.INVISIBLE);
	    // Only the lowest sale price is shown, formatted by Utils.get2Double and prefixed with the
	    // yuan sign.
	    holder.productlist_priceandsum_tv.setText("￥"+Utils.get2Double(serachProducts.get(position).getLowestSalePrice()));

        return convertView;
    }

    public static class ViewHolder {
        public TextView productlist_describe_tv, productlist_sum_tv,productlist_priceandsum_tv;
		public ImageView productlist_iv;
    }
}
