/*
 * Shows discounted products, each row with a thumbnail, the name, a sale price, a struck-through
 * market price and a discount label in tenths (折). The flag passed to the constructor picks the
 * sale price: the promotion price when it is 0, the lowest sale price otherwise. The static
 * formatTime turns milliseconds into a day, hour, minute and second string, and start launches a
 * background thread that runs until the product list field becomes null.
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

public class IndexCutDownAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	// 列表数据
	List<Product> myCutDownLS ;
	Context context;
	
	ViewHolder holder;
	int flag;
	final KJBitmap kjb = new KJBitmap();

	public IndexCutDownAdapter(Context context,List<Product> myCutDownLS,int flag) {
		this.context=context;
		this.myCutDownLS=myCutDownLS;
		inflater = LayoutInflater.from(context);
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return myCutDownLS.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = inflater.inflate(R.layout.singleview_index_cutdown_item, null);
			
			holder.promotion_price_tv = (ImageView) convertView.findViewById(R.id.promotion_price_tv);
			
			holder.index_cutdown_iv = (ImageView) convertView.findViewById(R.id.index_cutdown_iv);
			holder.index_cutdown_describe_tv = (TextView) convertView.findViewById(R.id.index_cutdown_describe_tv);
			holder.index_cutdown_pro_pri_tv = (TextView) convertView.findViewById(R.id.index_cutdown_pro_pri_tv);
			
			holder.index_cutdown_pri_tv = (TextView) convertView.findViewById(R.id.index_cutdown_pri_tv);
			holder.index_cutdown_old_pri_tv = (TextView) convertView.findViewById(R.id.index_cutdown_old_pri_tv);
			
			holder.index_products_discount_tv = (TextView)convertView.findViewById(R.id.index_products_discount_tv);
			holder.textview_countdown = (TextView) convertView.findViewById(R.id.textview_countdown);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The thumbnail URL's "{0}" placeholder is replaced by the replace_350 string resource,
		// and a null thumbnail URL throws here.
		kjb.display(holder.index_cutdown_iv, myCutDownLS.get(position).getThumbnailUrl1().
				replace("{0}", context.getString(R.string.replace_350)));
		holder.index_cutdown_describe_tv.setText(myCutDownLS.get(position).getProductName());
		Double LowestSalePrice ;
		// Prices are boxed Doubles, so a null price throws when it is unboxed for the ratio below.
		if(flag==0){
			LowestSalePrice = myCutDownLS.get(position).getProPrice();
		}else{
			LowestSalePrice = myCutDownLS.get(position).getLowestSalePrice();
		}
		Double MarketPrice = myCutDownLS.get(position).getMarketPrice();
		holder.index_cutdown_pri_tv.setText("￥"+
				Utils.get2Double(LowestSalePrice));
			holder.index_cutdown_old_pri_tv.setText("￥"+
					Utils.get2Double(MarketPrice));
		// setFlags replaces all paint flags, so only strike-through and anti-aliasing remain set
		// on the old-price text.
		holder.index_cutdown_old_pri_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
		// Double division never throws: a zero market price gives Infinity, which the >= 1 test
		// catches, or NaN when both prices are zero, which only the MarketPrice == 0 test catches.
		double priceRatio = LowestSalePrice/MarketPrice;
		if(priceRatio >= 1||MarketPrice == 0){
			holder.index_products_discount_tv.setText("暂无折扣");
		}else{
			// With a sale price of 68 and a market price of 100, the quotient 0.68 times 10 is
			// 6.8, which stays 6.8 after rounding half up to one decimal, and the label shows that
			// number, formatted by Utils.subZeroAndDot, followed by 折.
			double discount = new BigDecimal(Utils.div(LowestSalePrice,MarketPrice, 3).doubleValue() * 10).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
			holder.index_products_discount_tv.setText(Utils.subZeroAndDot(String.valueOf(discount)) + "折");
		}
		
		return convertView;
	}

	public static class ViewHolder {
		public ImageView promotion_price_tv;
		
		public TextView index_cutdown_describe_tv;
		public TextView index_cutdown_pro_pri_tv;
		public TextView index_cutdown_pro_pri_tv_scj;
		public TextView index_cutdown_pro_pri_tv_hyg;
		public ImageView index_cutdown_iv;
		public TextView index_cutdown_pri_tv_hyg;
		public TextView index_cutdown_pri_tv;
		public TextView index_cutdown_old_pri_tv;
		
		public TextView index_products_discount_tv;//产品折扣
		public TextView textview_countdown;//提醒
	}
	/**
	 * Splits a millisecond count into whole days, hours, minutes and seconds, each taken from what
	 * the larger units leave over. Every unit is always written, with 0 for a zero or negative
	 * part: 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, giving "1天1小时1分1秒". Leftover
	 * milliseconds do not appear in the string, and a null argument throws on unboxing.
	 */
	public static String formatTime(Long ms) {  
        Integer ss = 1000;  
        Integer mi = ss * 60;  
        Integer hh = mi * 60;  
        Integer dd = hh * 24;  
        
        Long day = ms / dd;  
        Long hour = (ms - day * dd) / hh;  
        Long minute = (ms - day * dd - hour * hh) / mi;  
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;  
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;  
        
        StringBuffer sb = new StringBuffer();  
        if(day > 0) {  
            sb.append(day + "天");  
        }  else {
        	sb.append("0天"); 
        }
        if(hour > 0) {  
            sb.append(hour + "小时");  
        } else {
        	sb.append("0小时"); 
        }
        if(minute > 0) {  
            sb.append(minute + "分");  
        } else {
        	sb.append("0分"); 
        }
        if(second > 0) {
        	sb.append(second + "秒"); 
        } else {
            sb.append("0秒");
        }
        if(milliSecond > 0) {  
        } 
        
        return sb.toString();  
    }  
	
	/**
	 * Starts a thread that wakes every millisecond while myCutDownLS is non-null and ends once the
	 * field is null; an interrupt is printed and the loop resumes instead of ending the thread.
	 */
	public void start(){
		Thread t  = new Thread(){
				@Override
				public void run() {
					while (true) {
						try {
							while (myCutDownLS != null) {
								sleep(1);
							}
							return;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
		};
		t.start();		
	}
}
