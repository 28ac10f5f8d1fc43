/*
 * Binds search-result products to product rows. Each row gets a thumbnail loaded by KJBitmap, the
 * name, the lowest sale price, a struck-through market price and a discount label in tenths (折).
 * The thumbnail URL is a template whose "{0}" is filled from a size string resource. Views are
 * cached per row in a ViewHolder stored in the view's tag. getSearchProductData hands back the
 * same list the adapter reads.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.SerachProduct;
import com.norlenia.hiyougo.utils.Utils;

import java.math.BigDecimal;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class SearchProductAdapter extends BaseAdapter {
	Context context;
	List<SerachProduct> serachProducts;
	private LayoutInflater inflater = null;
    /**
     * This field is shared across getView calls and is only meaningful during the call that last
     * set it.
     */
    ViewHolder holder;
    private final KJBitmap kjb = new KJBitmap();

    public SearchProductAdapter(Context context,List<SerachProduct> serachProducts){
        this.context=context;
        this.serachProducts=serachProducts;
        this.inflater =  LayoutInflater.from(context);
    }
    
    public List<SerachProduct> getSearchProductData()
    {
    	return serachProducts;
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
        // Returns the position as an Integer, not the SerachProduct, so callers must index the
        // list themselves.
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
            convertView = inflater.inflate(R.layout.singleview_index_cutdown_item2, null);

            holder.productlist_iv = (ImageView) convertView.findViewById(R.id.index_cutdown_iv);
    	    holder.productlist_describe_tv=(TextView)convertView.findViewById(R.id.index_cutdown_describe_tv);
    	    holder.productlist_priceandsum_tv=(TextView)convertView.findViewById(R.id.index_cutdown_pri_tv);
    	    holder.index_products_old_pri_tv=(TextView)convertView.findViewById(R.id.index_cutdown_old_pri_tv);
    	    holder.index_products_discount_tv=(TextView)convertView.findViewById(R.id.index_products_discount_tv);
    	    holder.tv_tejia=(TextView)convertView.findViewById(R.id.index_cutdown_pro_pri_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            
        }
        
        String imgUrl=serachProducts.get(position).getThumbnailUrl1();
        
		// The "{0}" placeholder in the thumbnail URL is filled with the replace_158 string
		// resource to request that image variant.
		String replace_after = imgUrl.replace("{0}",context.getString(R.string.replace_158));

		// The special-price label is hidden on every bind, so it never shows in this list, even on
		// reused rows.
		holder.tv_tejia.setVisibility(View.GONE);

		kjb.display(holder.productlist_iv, replace_after);

	    holder.productlist_describe_tv.setText(serachProducts.get(position).getProductName());

		Double LowestSalePrice =serachProducts.get(position).getLowestSalePrice();
		Double MarketPrice = serachProducts.get(position).getMarketPrice();

	    holder.productlist_priceandsum_tv.setText("￥"+Utils.get2Double(serachProducts.get(position).getLowestSalePrice()));

		holder.index_products_old_pri_tv.setText("￥"+Utils.subZeroAndDot(MarketPrice.toString()));
		// setFlags overwrites all paint flags with anti-aliasing plus strike-through. Because it
		// runs on every bind, reused views stay struck through.
		holder.index_products_old_pri_tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

		// Comparing with 0 unboxes MarketPrice. A zero market price skips the division and hides
		// the discount label.
		if(MarketPrice==0){
			holder.index_products_discount_tv.setVisibility(View.INVISIBLE);
		}
		else{
			// 复用的视图可能之前被隐藏
			holder.index_products_discount_tv.setVisibility(View.VISIBLE);
			// The sale-to-market price ratio from Utils.div is scaled by 10 to get tenths. For
			// example, 45 over 60 gives 0.75, which becomes 7.5.
			double price = Utils.div(LowestSalePrice, MarketPrice, 3).doubleValue()*10;
			// The value is rounded half-up to one decimal. For example, a ratio of 0.833 gives
			// 8.33, which becomes 8.3.
			BigDecimal bigprice = new BigDecimal(price).setScale(1,BigDecimal.ROUND_HALF_UP);
			price = bigprice.doubleValue();

			holder.index_products_discount_tv.setText(Utils.subZeroAndDot(String.valueOf(price)) + "折");

			// When the formatted discount is "0", for instance when a tiny sale price rounds to
			// 0.0, the label is hidden instead of reading zero tenths.
			if(Utils.subZeroAndDot(String.valueOf(price)).equals("0")){
				holder.index_products_discount_tv.setVisibility(View.INVISIBLE);
			}
		}

        return convertView;
    }

    public static class ViewHolder {
        public TextView productlist_describe_tv, productlist_priceandsum_tv,index_products_old_pri_tv,
                index_products_discount_tv,tv_tejia;
        public ImageView productlist_iv;
    }
}
