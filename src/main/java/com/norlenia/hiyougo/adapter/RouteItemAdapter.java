/*
 * Feeds a list that shows an order's tracking history from OrderTrace.Data entries. Each row shows
 * a user name, a remark and a timestamp beside a timeline icon with line segments above and below
 * it. A row view is inflated once, and its child views are cached in a ViewHolder kept in the
 * view's tag so reused rows skip the lookups. The row's position picks its icon, background and
 * which line segments show. The first row marks the newest point, and the last row closes the
 * line.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.OrderTrace;

import java.util.ArrayList;
import java.util.List;

public class RouteItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list reference, so the adapter
     * reads whatever that list holds at each refresh.
     */
    private List<OrderTrace.Data> orderTrace = new ArrayList<>();

    public RouteItemAdapter(Context context, List<OrderTrace.Data> orderTrace) {
        this.context = context;
        this.orderTrace = orderTrace;
    }

    @Override
    public int getCount() {
        return orderTrace.size();
    }

    @Override
    public Object getItem(int position) {
        return orderTrace.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.singleview_route_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.route_icon_iv);
            holder.icon_top_line = convertView.findViewById(R.id.icon_top_line);
            holder.icon_bottom_line = convertView.findViewById(R.id.icon_bottom_line);
            holder.ll_bottom_line = (LinearLayout) convertView.findViewById(R.id.bottom_line_ll);
            holder.name = (TextView) convertView.findViewById(R.id.route_name_tv);
            holder.info = (TextView) convertView.findViewById(R.id.route_info_tv);
            // The autolink mask is set only when the view is first inflated, so links, emails and
            // phone numbers in remarks become clickable and reused rows keep the setting.
            holder.info.setAutoLinkMask(Linkify.ALL);
            holder.time = (TextView) convertView.findViewById(R.id.route_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a single entry, position 0 is also the last position, but this branch wins, so that
        // row shows the arrive icon with its bottom line visible.
        if (position == 0) {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.logistics_track_arrive));
            convertView.setBackgroundColor(Color.WHITE);
            holder.icon_top_line.setVisibility(View.INVISIBLE);
            holder.icon_bottom_line.setVisibility(View.VISIBLE);
            holder.ll_bottom_line.setVisibility(View.VISIBLE);
        } else if (position == orderTrace.size() - 1) {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.logistics_track_point));
            convertView.setBackgroundColor(Color.parseColor("#F4F5F5")	);
            holder.icon_bottom_line.setVisibility(View.INVISIBLE);
            holder.ll_bottom_line.setVisibility(View.INVISIBLE);
            holder.icon_top_line.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.logistics_track_point));
            convertView.setBackgroundColor(Color.parseColor("#F4F5F5"));
            holder.icon_top_line.setVisibility(View.VISIBLE);
            holder.icon_bottom_line.setVisibility(View.VISIBLE);
            holder.ll_bottom_line.setVisibility(View.VISIBLE);
        }
        holder.name.setText(orderTrace.get(position).getUserName());
        holder.info.setText(orderTrace.get(position).getRemark());
        // Every "T" is replaced by a space (replaceAll takes a regex, and "T" matches itself), and
        // the first 19 characters are kept. For example, "yyyy-MM-ddTHH:mm:ss.fff" becomes
        // "yyyy-MM-dd HH:mm:ss". A string shorter than 19 characters throws
        // StringIndexOutOfBoundsException.
        holder.time.setText(orderTrace.get(position).getActionDate().replaceAll("T", " ").substring(0, 19));
        return convertView;
    }

    /**
     * Holds the child views of one inflated row so getView can rebind them without calling
     * findViewById again.
     */
    static class ViewHolder {
        private ImageView icon;
        private View icon_top_line;
        private View icon_bottom_line;
        private LinearLayout ll_bottom_line;
        private TextView name;
        private TextView info;
        private TextView time;
    }

}
