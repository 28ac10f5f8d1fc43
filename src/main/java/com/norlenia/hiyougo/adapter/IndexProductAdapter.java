/*
 * Binds a list of products into index product cells, each showing a thumbnail, name, sale price,
 * struck-through market price and a discount label. getView inflates a cell once, caches its views
 * in a ViewHolder stored as the view's tag, and on every call rebinds all views from the product
 * at that position, so a recycled cell shows nothing of its previous product. The discount is the
 * ratio of sale price to market price, scaled to tenths and rounded to one place. It is shown only
 * when the market price is nonzero and the rounded value is above 0 and below 10.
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
import com.norlenia.hiyougo.productsbean.Product;
import com.norlenia.hiyougo.utils.Utils;

import java.math.BigDecimal;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class IndexProductAdapter  extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    final KJBitmap kjb=new KJBitmap();
    List<Product> products;
    /**
     * Reassigned at the start of every getView, so it refers only to the cell being bound during
     * that call.
     */
    ViewHolder holder;
    public IndexProductAdapter(Context context, List<Product> products){
        this.context=context;
        this.products= products;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Product, so callers that need the product
        // must index the list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        holder=null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.singleview_index_cutdown_item2, null);

            holder.index_products_iv = (ImageView) convertView.findViewById(R.id.index_cutdown_iv);
            holder.index_products_describe_tv = (TextView) convertView.findViewById(R.id.index_cutdown_describe_tv);
            holder.index_products_price_tv = (TextView) convertView.findViewById(R.id.index_cutdown_pri_tv);
            holder.index_products_old_pri_tv = (TextView) convertView.findViewById(R.id.index_cutdown_old_pri_tv);
            holder.index_products_discount_tv=(TextView)convertView.findViewById(R.id.index_products_discount_tv);

            holder.tv_tejia= (TextView) convertView.findViewById(R.id.index_cutdown_pro_pri_tv);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        //为商品图片赋值
        String imgUrl=products.get(position).getThumbnailUrl1();
        // The thumbnail URL is a template whose "{0}" is replaced with the size string from
        // R.string.replace_350; a null URL throws here.
        String replace_after=imgUrl.replace("{0}",context.getString(R.string.replace_350));
        // The special-price label is hidden on every bind, so it never shows in this list.
        holder.tv_tejia.setVisibility(View.GONE);
        kjb.display(holder.index_products_iv, replace_after);
        //为商品描述赋值
        holder.index_products_describe_tv.setText(products.get(position).getProductName());

        Double LowestSalePrice = products.get(position).getLowestSalePrice();//活动价格
        Double MarketPrice = products.get(position).getMarketPrice();//原价

        holder.index_products_price_tv.setText("￥"+Utils.get2Double(LowestSalePrice));//活动价
        // MarketPrice must be non-null; its toString result goes through subZeroAndDot before the
        // currency sign is added.
        holder.index_products_old_pri_tv.setText("￥"+Utils.subZeroAndDot(MarketPrice.toString()));//原价


        // setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing; it
        // is applied on each bind because cells are reused.
        holder.index_products_old_pri_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//显示删除线

        // A zero market price hides the label and keeps Utils.div from being called with a zero
        // divisor.
        if(MarketPrice.doubleValue()==0||MarketPrice.doubleValue()==0.0){
            holder.index_products_discount_tv.setVisibility(View.INVISIBLE);
        }else{
            // 复用的视图可能之前被隐藏
            holder.index_products_discount_tv.setVisibility(View.VISIBLE);
            Double discount=Utils.div(LowestSalePrice,MarketPrice,3).doubleValue();//折扣计算
            // Example: a ratio of 0.756 gives 7.56, which ROUND_HALF_UP at one place turns into
            // 7.6; a ratio of 1 gives 10.0, and the check below hides the label.
            BigDecimal b = new BigDecimal(discount*10);
            double f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.index_products_discount_tv.setText(Utils.subZeroAndDot(String.valueOf(f1))+"折");
            //无折扣时不显示
            String rmdot_discount=Utils.subZeroAndDot(String.valueOf(f1));
            // Hidden when the one-place value formats as "0", or reaches 10 (no discount).
            if(rmdot_discount.equals("0")||f1>=10){
                holder.index_products_discount_tv.setVisibility(View.INVISIBLE);
            }
        }



        return convertView;
    }

    public static class ViewHolder{
        public ImageView index_products_iv;
        public TextView index_products_describe_tv;
        public TextView index_products_price_tv;
        public TextView index_products_old_pri_tv;
        public TextView index_products_discount_tv;
        public TextView tv_tejia;
    }
}
