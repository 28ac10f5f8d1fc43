/*
 * Binds product rows for the promotion screen: a thumbnail, the name, the lowest sale price, the
 * struck-through market price and a discount label. getView reuses rows through a ViewHolder kept
 * in the view tag. It loads the thumbnail through the shared KJBitmap after filling the "{0}"
 * placeholder in its URL. The discount is the sale-to-market price ratio times ten, rounded to one
 * decimal. The label reads "暂无折扣" when the market price is zero or the sale price is not below it.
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
import com.norlenia.hiyougo.productsbean.ProductList;
import com.norlenia.hiyougo.utils.Utils;

import java.math.BigDecimal;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/** 网络 商品列表 数据适配器
*/
public class PromotionRightAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Holds the row being bound; it is overwritten on every getView call.
     */
    ViewHolder holder;
    private final KJBitmap kjb = new KJBitmap();
    
    Context context; 
    List<ProductList.Rows> myPromotionLS;
    
    

    public PromotionRightAdapter(Context context, List<ProductList.Rows> myPromotionLS) {
        this.context = context;
        this.myPromotionLS = myPromotionLS;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null, since the size is read with no null check.
        return myPromotionLS.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the product row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = null;
        // 如果缓存convertView为空，则创建convertView，并实例化ViewHolder
        if (convertView == null) {

            holder = new ViewHolder();
            // 根据自定义的Item布局加载布局
            convertView = inflater.inflate(R.layout.singleview_promotion_detail, null);

            holder.id_iv_shuiyin = (ImageView) convertView.findViewById(R.id.id_iv_shuiyin);// 标志水印
            holder.promotion_iv = (ImageView) convertView.findViewById(R.id.promotion_iv);
            holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.promotion_price_tv = (TextView) convertView.findViewById(R.id.promotion_price_tv);
            holder.promotion_price_tv_discount = (TextView) convertView.findViewById(R.id.promotion_price_tv_discount);
            holder.promotion_old_pri_tv = (TextView) convertView.findViewById(R.id.promotion_old_pri_tv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 网络图片
        String replace_after = myPromotionLS.get(position).getThumbnailUrl1().replace("{0}", "T158X158_");
        // Loads the thumbnail URL after its "{0}" placeholder has been replaced with the fixed
        // size token.
        kjb.display(holder.promotion_iv, replace_after);
        holder.tv_describe.setText(myPromotionLS.get(position).getProductName());
        
        /**判断最低销售价，市场价，原价格；
         * 如果 最低销售价<市场价格，进行打折展示：。。。5折（最低销售价格/市场价格*10）,以1位小数点;
         * 如果 最低销售价>=市场价格，显示“暂无折扣”
         * 如果市场价为0，同上
         */
         Double LowestSalePrice = myPromotionLS.get(position).getLowestSalePrice();// 最低销售价
         Double MarketPrice = myPromotionLS.get(position).getMarketPrice();// 市场价格
         holder.promotion_price_tv.setText("￥"+(Utils.get2Double(LowestSalePrice)));
         
         holder.promotion_old_pri_tv.setText("市场价：￥"+(Utils.get2Double(MarketPrice)));
         // setFlags replaces all of the paint's flags, leaving only strike-through and
         // anti-aliasing set. It is reapplied on every bind.
         holder.promotion_old_pri_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中横线          
         
         // Checking for zero first avoids dividing by zero. Both Double values are unboxed here,
         // so both prices must be non-null.
         if(MarketPrice!=0){
             Double priceRatio = LowestSalePrice/MarketPrice;
             if((priceRatio>=1) || (MarketPrice==0)){
                 holder.promotion_price_tv_discount.setText("暂无折扣");
             }else{

                 // Example: with a sale price of 45 and a market price of 60, a quotient of 0.75
                 // from Utils.div at scale 3, times 10, gives 7.5. The label then reads "7.5折".
                 double discount = Utils.div(LowestSalePrice, MarketPrice,3).doubleValue()*10;
                 BigDecimal b   =   new   BigDecimal(discount);  
                 // Rounds half up to one decimal place, so for example 8.56 becomes 8.6, and any
                 // binary residue from the multiplication is dropped.
                 discount   =   b.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();  
                 holder.promotion_price_tv_discount.setText(String.valueOf(discount)+"折"); 
             }
         }else{
             holder.promotion_price_tv_discount.setText("暂无折扣");   
         }
        
        return convertView;
    }

    /**
     * Child views of one product row, looked up once and cached in the row's tag.
     */
    public static class ViewHolder {

        public ImageView promotion_iv;
        public TextView tv_describe;
        public TextView promotion_price_tv;
        public ImageView id_iv_shuiyin;
        public TextView promotion_price_tv_discount;
        public TextView promotion_old_pri_tv;
               
    }
}
