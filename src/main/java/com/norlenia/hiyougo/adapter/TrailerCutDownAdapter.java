/*
 * Binds Product rows in a RecyclerView list. Each row shows a thumbnail, name, sale price,
 * struck-through market price and a discount label, and tapping it opens ProductDetailsActivity
 * with the product id and the adapter's adurl. The flag passed to the constructor picks both which
 * price is shown and which marker extra the detail screen gets. A static formatTime helper turns
 * milliseconds into a day-hour-minute-second string.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.Product;
import com.norlenia.hiyougo.utils.Utils;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;

import java.math.BigDecimal;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class TrailerCutDownAdapter extends RecyclerAdapter<Product> {

	/**
	 * One loader is shared by every row this adapter binds.
	 */
	final KJBitmap imageLoader = new KJBitmap();
	/**
	 * A value of 0 selects the promo price and the isTrailer extra. A value of -1 or 1 selects the
	 * lowest sale price and notTrailer. Any other value uses the lowest sale price and adds
	 * neither extra.
	 */
	int flag;
	List<Product> myCutDownLS;
	String adurl;

	public TrailerCutDownAdapter(Context context, int layoutId, List<Product> datas, int flag , String adurl) {
		super(context, layoutId, datas);
		this.flag = flag;
		this.adurl = adurl;
	}

	/**
	 * Splits ms into whole days, hours, minutes and seconds by subtracting each larger unit before
	 * dividing. Every unit is always written, a zero one as 0, and the leftover milliseconds are
	 * not appended. Example: 90061000 gives 1天1小时1分1秒.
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
		Long milliSecond = ms - day * dd - hour * hh - minute * mi - second
				* ss;
		StringBuffer sb = new StringBuffer();
			if (day > 0) {
				sb.append(day + "天");
			}else{
				sb.append("0天");
			}
			if (hour > 0) {
				sb.append(hour + "小时");
			}else{
				sb.append("0小时");
			}
			if (minute > 0) {
				sb.append(minute + "分");
			}else{
				sb.append("0分");
			}
			if (second > 0) {
				sb.append(second + "秒");
			}else{
				sb.append("0秒");
			}
		return sb.toString();
	}

	public void start(){
		new Thread(){
			@Override
			public void run() {
				// keeps waiting after an interrupt until the list is cleared
				while(true){
					try{
						while( myCutDownLS!=null){
							sleep(1);
						}
						return;
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public void convert(RecyclerViewHolder helper, final Product data, int position) {
		//点击Item 根据活动后台执行Item里面的动作
		helper.setOnClickListener(R.id.id_ll_trailer_item, new View.OnClickListener() {
			@Override
			public void onClick(View v){
				Intent it = new Intent(mContext,ProductDetailsActivity.class);
				it.putExtra("productId", data.getProductId());
				it.putExtra("adurl",adurl);
				if(flag == 0){
					it.putExtra("isTrailer",true);
				}else if(flag == -1 || flag == 1){
					it.putExtra("notTrailer",true);
				}
				mContext.startActivity(it);
			}
		});
		String imgUrl_all = data.getThumbnailUrl1();
		// Any {0} placeholder in the thumbnail URL is replaced with the replace_350 string
		// resource before the image loads.
		String replace_after = imgUrl_all.replace("{0}",mContext.getString(R.string.replace_350));
		helper.setImageByUrl(imageLoader, R.id.index_cutdown_iv, replace_after);
		helper.setText(R.id.index_cutdown_describe_tv, data.getProductName());
		final Double LowestSalePrice;
		if(flag == 0){
			LowestSalePrice = data.getProPrice();
		}else{
			LowestSalePrice = data.getLowestSalePrice();
		}
		final Double MarketPrice = data.getMarketPrice();
		helper.setText(R.id.index_cutdown_pri_tv, "￥"
					+ Utils.get2Double(LowestSalePrice));
		helper.setText(R.id.index_cutdown_old_pri_tv, "￥"
					+ Utils.get2Double(MarketPrice));
		// The market price is struck through so it reads as the original price next to the sale
		// price.
		helper.setPaint(R.id.index_cutdown_old_pri_tv, Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		Double priceRatio = LowestSalePrice/MarketPrice;
		// The discount shows only when the sale price is below the market price and the market
		// price is non-zero. Double division by zero does not throw, so the ratio is computed
		// first and the zero case is excluded here. Otherwise the label reads 暂无折扣.
		if(!(priceRatio >= 1) && !(MarketPrice == 0)){
			// The ratio is scaled to tenths and rounded half up to one decimal. A sale price of 45
			// against a market price of 60 gives 0.75, then 7.5, labelled 7.5折.
			double discount = new BigDecimal( Utils.div(LowestSalePrice,MarketPrice,3) * 10).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			helper.setText(R.id.index_products_discount_tv, Utils.subZeroAndDot(String.valueOf(discount)) + "折");
		}else{
			helper.setText(R.id.index_products_discount_tv, "暂无折扣");
		}
	}

}
