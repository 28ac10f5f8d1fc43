/*
 * Binds the user's sent messages into rows of the inbox layout, reusing the same view ids and
 * relabelling the name column as the recipient. getView recycles convertView when one is passed in
 * and keeps its ViewHolder in the view tag, so the view lookups run once per inflated row.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.Outbox;

import java.util.List;

public class OutboxAdapter extends BaseAdapter {

    List<Outbox.Rows> myOutboxLS;
    Context context;
    private LayoutInflater inflater = null;
    /**
     * Shared across calls and reset at the start of every getView.
     */
    ViewHolder holder;

    public OutboxAdapter(Context context, List<Outbox.Rows> myOutboxLS) {

        this.context=context;
        this.myOutboxLS = myOutboxLS;

        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return myOutboxLS.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the message row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        holder = null;
        // The first use of a row inflates it and caches its views; later calls reuse them through
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.singleview_inbox, null);
            holder.inboxTheme = (TextView) convertView
                    .findViewById(R.id.inbox_theme_tv);
            holder.inboxTime = (TextView) convertView
                    .findViewById(R.id.inbox_time_tv);
            holder.inboxContent = (TextView) convertView
                    .findViewById(R.id.inbox_content_tv);
            holder.inboxSenderuserName = (TextView) convertView
                    .findViewById(R.id.inbox_senderusername_tv);
            holder.sender = (TextView) convertView
                    .findViewById(R.id.sender_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.inboxTheme
                .setText(
                        myOutboxLS
                                .get(position)
                                .getTitle()
                );
        // Keeps the first 19 characters of the send time and swaps the T for a space, so
        // yyyy-MM-ddTHH:mm:ss.fff becomes yyyy-MM-dd HH:mm:ss. Shorter strings throw
        // StringIndexOutOfBoundsException.
        holder.inboxTime
                .setText(
                        myOutboxLS
                                .get(position)
                                .getSendTime().substring(0, 19).replace("T", " ")
                );
        holder.inboxContent
                .setText(
                        myOutboxLS
                                .get(position)
                                .getContent()
                );
        // The receiver's name fills the view the inbox layout uses for the sender.
        holder.inboxSenderuserName
                .setText(
                        myOutboxLS
                                .get(position)
                                .getReceiverUserName()
                );

        // Set on every bind, so a recycled row always carries the recipient label.
        holder.sender.setText("收件人：");

        return convertView;
    }

    public static class ViewHolder {
        public TextView inboxTheme;
        public TextView inboxTime;
        public TextView inboxContent;
        public TextView inboxSenderuserName;
        public TextView sender;
    }

}
