/*
 * Binds coupons for the order screen into cells showing the amount, a minimum-spend label in
 * parentheses, the coupon name and a validity range. getView inflates the coupon layout once per
 * cell and caches its views in a tag-stored ViewHolder. On each call it fills every field again
 * from the coupon at that position. Unlike MyDiscountAdapter_new2, it loads no background image.
 */
package com.norlenia.hiyougo.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.MyDiscount;
import com.norlenia.hiyougo.utils.DateUtils;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.Utils;

import java.text.ParseException;
import java.util.List;

public class MyDiscountForOrderAdapter extends BaseAdapter {
    Activity activity;
    List<MyDiscount.Data> myDistcountLS;
    private LayoutInflater inflater = null;
    TextView myCollectTV;
    JsonUtils ju;
    /**
     * Reassigned on each getView; it points only at the cell being bound.
     */
    ViewHolder holder;

    public MyDiscountForOrderAdapter(Activity activity, List<MyDiscount.Data> myDistcountLS){
        this.activity=activity;
        this.myDistcountLS=myDistcountLS;
        inflater=LayoutInflater.from(activity);
        ju=new JsonUtils();
    }

    @Override
    public int getCount() {
        return myDistcountLS.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers identify coupons by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder=null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_compon, null);
            holder.id_tv_doller=(TextView)convertView.findViewById(R.id.id_tv_doller);
            holder.discount_price = (TextView) convertView.findViewById(R.id.discount_couponprice);
            holder.discount_limitprice = (TextView) convertView.findViewById(R.id.discount_limit_price);
            holder.discount_classname = (TextView) convertView.findViewById(R.id.discount_classname);
            holder.discount_date = (TextView) convertView.findViewById(R.id.discount_date);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // 为字体设置样式
        Typeface fontFace = Typeface.createFromAsset(activity.getAssets(), "BodoniSevITC-BookItal.ttf");
        // The Typeface is built from the asset file on every bind, and the same face styles both
        // the amount and the currency symbol.
        holder.discount_price.setText(Utils.subZeroAndDot(myDistcountLS.get(position).get_couponprice()));
        holder.discount_price.setTypeface(fontFace);
        String temp=Utils.subZeroAndDot(myDistcountLS.get(position).get_limitprice());
        // A limit that subZeroAndDot reduces to "0" means there is no minimum spend.
        if(temp.equals("0")){
            holder.discount_limitprice.setText("(无限制)");
        }else{
            holder.discount_limitprice.setText("(满"+temp + "可用)");
        }
        holder.discount_classname.setText("海优购|" + myDistcountLS.get(position).get_couponname());
        holder.id_tv_doller.setTypeface(fontFace);
        // 截取时间字符串到日期
        String startdate=null,enddate=null;
        try {
            // Dates are cut to their first ten characters and must match yyyy-MM-dd. A shorter
            // string throws from substring, which the ParseException handler does not catch.
            long c= DateUtils.stringToLong(""+myDistcountLS.get(position).get_startdate().substring(0,10),"yyyy-MM-dd");
            long d=DateUtils.stringToLong(""+myDistcountLS.get(position).get_enddate().substring(0,10),"yyyy-MM-dd");
            startdate= DateUtils.longToString(c, "yyyy.MM.dd");
            enddate=DateUtils.longToString(d, "yyyy.MM.dd");

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // After a ParseException both dates are still null, and the concatenation prints null for
        // them.
        holder.discount_date.setText("有效期："  +startdate + "-" +enddate );
        return convertView;
    }

    public static class ViewHolder{
        public TextView discount_price;
        public TextView discount_limitprice;
        public TextView  discount_classname;
        public TextView discount_date;
        public TextView id_tv_doller;
    }
}
