/*
 * Binds coupons into cells showing the amount, a minimum-spend label, the coupon name, a validity
 * range and a background image downloaded per coupon. getView caches views in a tag-stored
 * ViewHolder and rebinds every field on each call. The background comes from a KJHttp GET whose
 * onSuccess keeps the bytes. onFinish then decodes them with Bytes2Bimap and applies the bitmap
 * only if the layout's tag still equals the requested URL, a tag that getView sets before starting
 * the request.
 */
package com.norlenia.hiyougo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.MyDiscount;
import com.norlenia.hiyougo.utils.DateUtils;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.Utils;

import java.text.ParseException;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

public class MyDiscountAdapter_new2 extends BaseAdapter {
    Activity activity;
    List<MyDiscount.Data> myDistcountLS;
    private LayoutInflater inflater = null;
    TextView myCollectTV;
    JsonUtils ju;
    /**
     * Reset at the start of every getView and valid only during that call.
     */
    ViewHolder holder;

    public MyDiscountAdapter_new2(Activity activity,List<MyDiscount.Data> myDistcountLS){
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
        return 0;
    }

    @SuppressLint("ResourceAsColor")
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
            holder.ll_bg=(LinearLayout)convertView.findViewById(R.id.id_ll_discount_bg);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // 为字体设置样式
        Typeface fontFace = Typeface.createFromAsset(activity.getAssets(), "BodoniSevITC-BookItal.ttf");
        holder.discount_price.setText(Utils.subZeroAndDot(myDistcountLS.get(position).get_couponprice()));
        holder.discount_price.setTypeface(fontFace);
        // When subZeroAndDot reduces the limit price to "0", the coupon has no minimum and the
        // unlimited label is shown; otherwise the label names the minimum, so "100" gives 满100可用.
        String temp=Utils.subZeroAndDot(myDistcountLS.get(position).get_limitprice());
        if(temp.equals("0")){
            holder.discount_limitprice.setText("【 无限制 】");
        }else{
            holder.discount_limitprice.setText("【 满"+temp + "可用 】");
        }
        holder.discount_classname.setText("海优购|" + myDistcountLS.get(position).get_couponname());
        holder.id_tv_doller.setTypeface(fontFace);
        // 截取时间字符串到日期
        String startdate=null,enddate=null;
        try {
            // Only the first ten characters are parsed, in yyyy-MM-dd form, then reformatted with
            // dots. A shorter string throws from substring, which the ParseException handler does
            // not catch.
            long c= DateUtils.stringToLong(""+myDistcountLS.get(position).get_startdate().substring(0,10),"yyyy-MM-dd");
            long d=DateUtils.stringToLong(""+myDistcountLS.get(position).get_enddate().substring(0,10),"yyyy-MM-dd");
            startdate= DateUtils.longToString(c, "yyyy.MM.dd");
            enddate=DateUtils.longToString(d, "yyyy.MM.dd");

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing throws ParseException, both dates stay null and the label shows the word null
        // in their place.
        holder.discount_date.setText("有效期："  +startdate + "-" +enddate );

        //设置背景
        KJHttp kjh=new KJHttp();
        final String urlss=myDistcountLS.get(position).get_imageUrl();
        // 回调异步执行，需保留本行的holder
        final ViewHolder itemHolder=holder;
        // The image URL must be non-null. The background of the coupon this view showed before is
        // cleared, and the view keeps the URL of its coupon, so a late image for an earlier coupon
        // is not set. An empty URL skips the fetch.
        itemHolder.ll_bg.setBackgroundDrawable(null);
        itemHolder.ll_bg.setTag(urlss);
        if(!urlss.equals("")) {

            // Requests the same URL as urlss, read again from the list.
            kjh.get(myDistcountLS.get(position).get_imageUrl(), new HttpCallBack() {
                // Filled by onSuccess and left null if the request fails, so onFinish then sets no
                // background.
                byte bytt[];
                Bitmap bmp;
                @Override
                public void onFinish() {
                    super.onFinish();
                    // Bytes2Bimap returns null for missing, empty or undecodable bytes. The tag
                    // test drops a bitmap whose view has since been rebound to a different URL.
                    bmp=Bytes2Bimap(bytt);
                    if(bmp!=null&&urlss.equals(itemHolder.ll_bg.getTag())){
                        Drawable drawable=new BitmapDrawable(bmp);
                        itemHolder.ll_bg.setBackgroundDrawable(drawable);
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                }

                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    bytt=t;
                }
            });
        }
        return convertView;
    }

    //将图片的byte[] 转成Bitmap加载到LinearLayout
    public  Bitmap Bytes2Bimap(byte[] b) {
        // BitmapFactory.decodeByteArray decodes the whole array and returns null when the bytes
        // are not a decodable image.
        if (b != null && b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        else {
            return null;
        }
    }
    /**
     * One is created per inflated cell and stored as the view's tag, so recycled cells skip
     * findViewById.
     */
    public static class ViewHolder{
        public TextView discount_price;
        public TextView discount_limitprice;
        public TextView  discount_classname;
        public TextView discount_date;
        public TextView id_tv_doller;
        /**
         * Holds the downloaded background, and its tag carries the URL of the coupon it currently
         * shows.
         */
        public LinearLayout ll_bg;
    }
}
