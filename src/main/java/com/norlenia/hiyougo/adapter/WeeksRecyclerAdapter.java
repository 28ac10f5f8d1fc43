/*
 * Binds one weekly-deal row per day: Glide images, struck-through original and market prices,
 * title, end time and description, then a weekday label and a colour scheme. The colours depend on
 * whether the deal has not started, is running or has ended. convert resets the shared flag, lets
 * setEndDate compare the row's start and end times with the current clock and fill a
 * remaining-time label, then reads flag at once to pick green, pink or gray. Tapping a row opens
 * ProductDetailsActivity with the product id and cut-down id, logs an analytics event, and repeats
 * the time check to choose the isTrailer or notTrailer extra.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.WeeksEventsBean;
import com.norlenia.hiyougo.utils.DateUtils;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WeeksRecyclerAdapter extends RecyclerAdapter<WeeksEventsBean.Data> {


	/**
	 * This is static, so every instance shares it. Each bind resets it to -1, setEndDate writes it
	 * and the colour switch below reads it in the same bind.
	 */
	public static int flag = -1;

	public WeeksRecyclerAdapter(Context context, int layoutId, List<WeeksEventsBean.Data> datas) {
		super(context, layoutId, datas);
	}

	@Override
	public void convert(RecyclerViewHolder holder, final WeeksEventsBean.Data item, int position) {
		Glide.with(mContext).load(item.getThumbnailUrl1())
				.into((ImageView) holder.getView(R.id.id_iv_week_img));
		holder.setText(R.id.id_tv_hyg_price, "示例商城原价:￥" + item.getLowerstSalePrice());
		holder.setText(R.id.id_tv_market_price, "市场价:￥" + item.getMarketPrice());
		holder.setText(R.id.id_tv_week_title, item.getProductName() + "");
		// The raw end time is shown first. setEndDate then replaces it with the remaining time
		// while the deal runs, or with an empty string otherwise.
		holder.setText(R.id.id_tv_week_endtime, item.getEndTime() + "");
		holder.setText(R.id.id_tv_week_content, item.getProductDetail() + "");
		Glide.with(mContext).load(item.getPinpaiUrl())
				.into((ImageView) holder.getView(R.id.id_iv_week_pinpai));
			//判断哪种活动
			flag = -1;
			// The status check reads row data at adapter position minus two, and only when that
			// index is below 7. Both start and end times must be non-empty. Otherwise flag stays
			// -1 and the row is styled as not started.
			if((holder.getAdapterPosition()-2)<7) {
				if(!mDatas.get(holder.getAdapterPosition()-2).getStartTime().equals("") && !mDatas.get(holder.getAdapterPosition()-2).getEndTime().equals("")) {
					holder.setVisible(R.id.id_tv_week_endtime,true);
					setEndDate(mDatas.get(holder.getAdapterPosition()-2).getStartTime(),mDatas.get(holder.getAdapterPosition()-2).getEndTime(),holder);
				}
			}

		// Positions 0 to 6 are labelled Monday to Sunday. This switch sets no weekday text for
		// later positions.
		switch (position){
			case 0:
				holder.setText(R.id.id_tv_week_xingqi, "Monday");
				break;
			case 1:
				holder.setText(R.id.id_tv_week_xingqi, "Tuesday");
				break;
			case 2:
				holder.setText(R.id.id_tv_week_xingqi, "Wednesday");
				break;
			case 3:
				holder.setText(R.id.id_tv_week_xingqi, "Thursday");
				break;
			case 4:
				holder.setText(R.id.id_tv_week_xingqi, "Friday");
				break;
			case 5:
				holder.setText(R.id.id_tv_week_xingqi, "Saturday");
				break;
			case 6:
				holder.setText(R.id.id_tv_week_xingqi, "Sunday");
				break;
			default:
				break;
		}
		// -1 (not started or unknown) is green with the sale-type icon hidden. 0 (running) is pink
		// with the icon shown. 1 (ended) is gray with the icon hidden. The same colour goes to the
		// price label, the weekday label and the week price.
		switch (flag){
			case -1:
				holder.setTextColor(R.id.id_tv_week_price_1,mContext.getResources().getColor(R.color.week_green));
				holder.setVisible(R.id.id_iv_week_saletype,false);
				holder.setColor(R.id.id_tv_week_xingqi,mContext.getResources().getColor(R.color.week_green),true);
				holder.setText(R.id.id_tv_week_price,"￥"+item.getWeekPrice(),mContext.getResources().getColor(R.color.week_green));
				break;
			case 0:
				holder.setTextColor(R.id.id_tv_week_price_1,mContext.getResources().getColor(R.color.week_pink));
				holder.setVisible(R.id.id_iv_week_saletype,true);
				holder.setColor(R.id.id_tv_week_xingqi,mContext.getResources().getColor(R.color.week_pink),true);
				holder.setText(R.id.id_tv_week_price,"￥"+item.getWeekPrice(),mContext.getResources().getColor(R.color.week_pink));
				break;
			case 1:
				holder.setTextColor(R.id.id_tv_week_price_1,mContext.getResources().getColor(R.color.week_gray));
				holder.setVisible(R.id.id_iv_week_saletype,false);
				holder.setColor(R.id.id_tv_week_xingqi,mContext.getResources().getColor(R.color.week_gray),true);
				holder.setText(R.id.id_tv_week_price,"￥"+item.getWeekPrice(),mContext.getResources().getColor(R.color.week_gray));
				break;
		}

		holder.setPaint(R.id.id_tv_hyg_price, Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		holder.setPaint(R.id.id_tv_market_price, Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

		holder.setOnClickListener(R.id.id_ll_week, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ProductDetailsActivity.class);

					it.putExtra("productId", item.getProductId());
					// adurl is set to the cut-down id whatever the deal's status.
					it.putExtra("adurl", item.getCutDownId());
				MobclickAgent.onEvent(mContext,"weekevents_fragment",item.getProductId()+item.getProductName());
				String proSalesEndDate = item.getEndTime();
				String proSalesStartDate = item.getStartTime();
				// The current time is formatted and parsed again with the same pattern, so it
				// compares with the parsed start and end at whole-second precision.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				try {
					// Times with a T between date and time have it swapped for a space so the
					// yyyy-MM-dd HH:mm:ss pattern can parse them.
					Date end = formatter.parse(proSalesEndDate.replace("T", " ")); // 活动 结束时间
					Date start = formatter.parse(proSalesStartDate.replace("T", " "));
					Date date = formatter.parse(str);
					if (start.getTime() < date.getTime() && end.getTime() > date.getTime()) {
						it.putExtra("isTrailer", true);
						it.putExtra("adurl", item.getCutDownId());
					} else {
						it.putExtra("notTrailer", true);
					}
				} catch (ParseException e) {
					// When a time cannot be parsed, neither marker extra is added, but the detail
					// screen still opens below.
					e.printStackTrace();
				}
				mContext.startActivity(it);

				}
		});
	}

	//活动时间

	private void setEndDate(String proSalesStartDate, String proSalesEndDate, RecyclerViewHolder holder) {
		// Compares now with start and end. Strictly between them gives flag 0 and a remaining-time
		// label from DateUtils. Before start gives -1 and a blank label. Any other case, including
		// now equal to start or end, gives 1 and a blank label. A parse failure leaves flag at the
		// -1 that convert set.
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			Date end = formatter.parse(proSalesEndDate.replace("T", " ")); // 活动 结束时间
			Date start = formatter.parse(proSalesStartDate.replace("T", " "));
			Date date = formatter.parse(str);
			if (start.getTime() < date.getTime() && end.getTime() > date.getTime()) {
				flag = 0;
				// If the end is two hours after now, DateUtils.formatRemainingTime receives
				// 7200000 ms.
				holder.setText(R.id.id_tv_week_endtime, DateUtils.formatRemainingTime(end.getTime() - date.getTime()));
			} else if (start.getTime() > date.getTime()) {
				flag = -1;
				holder.setText(R.id.id_tv_week_endtime, "");
			} else {
				flag = 1;
				holder.setText(R.id.id_tv_week_endtime, "");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}


	public void start(){
		new Thread(){
			@Override
			public void run() {
				// keeps sleeping forever, also after an interrupt
				while(true){
					try{
						while( true){
							sleep(1);
						}
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

}
