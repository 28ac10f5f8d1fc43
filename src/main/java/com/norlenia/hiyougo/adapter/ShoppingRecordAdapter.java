/*
 * Binds purchase-history rows from ShoppingRecord.Rows. Each row shows a start-to-end time range,
 * an address, a product total and an order total. The row view is inflated once, and its text
 * views are cached in a ViewHolder kept in the view's tag so reused rows are only rebound. getItem
 * returns the position and getItemId returns 0 for every row, so callers read the list directly.
 */
package com.norlenia.hiyougo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.ShoppingRecord;

import java.util.List;

public class ShoppingRecordAdapter extends BaseAdapter {

    Activity activity;
    List<ShoppingRecord.Rows> shoppingRecord;
    private LayoutInflater inflater = null;
    /**
     * This field is shared across getView calls and only holds the row currently being bound.
     */
    ViewHolder holder;

    public ShoppingRecordAdapter(Activity activity,List<ShoppingRecord.Rows> shoppingRecord){
        this.activity=activity;
        this.shoppingRecord=shoppingRecord;
        this.inflater =  LayoutInflater.from(activity);
    }

    /**
     * 【获得条目总数】
     */
    @Override
    public int getCount() {
        return shoppingRecord.size();
    }

    /**
     * 【获得条目对象】
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * 【获得条目对象ID】
     */
    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * 【加载条目对象】
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.singleview_shoppingrecord, null);

            holder.shoppingrecord_time_tv = (TextView)convertView.findViewById(R.id.shoppingrecord_time_tv);
            holder.shoppingrecord_location_tv = (TextView)convertView.findViewById(R.id.shoppingrecord_location_tv);
            holder.shoppingrecord_productsnum_tv = (TextView)convertView.findViewById(R.id.shoppingrecord_productsnum_tv);
            holder.shoppingrecord_ordersnum_tv=(TextView)convertView.findViewById(R.id.shoppingrecord_ordersnum_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShoppingRecord.Rows record=shoppingRecord.get(position);

        // Each date has every "T" replaced by a space (replace is literal) and is cut to its first
        // 19 characters, so "yyyy-MM-ddTHH:mm:ss.fff" becomes "yyyy-MM-dd HH:mm:ss". The two dates
        // are joined with " ~ ". A date shorter than 19 characters throws
        // StringIndexOutOfBoundsException.
        holder.shoppingrecord_time_tv.setText(record.getStartDate().replace("T"," ").substring(0,19)+" ~ "+record.getEndDate().replace("T"," ").substring(0,19));
        holder.shoppingrecord_location_tv.setText(record.getAddress());
        holder.shoppingrecord_productsnum_tv.setText(record.getTotalProducts());
        holder.shoppingrecord_ordersnum_tv.setText(record.getTotalOrders());

        return convertView;
    }

    public static class ViewHolder {
        public TextView shoppingrecord_time_tv, shoppingrecord_location_tv,shoppingrecord_productsnum_tv,shoppingrecord_ordersnum_tv;
    }
}
