/*
 * Shows inbox messages, one row per message with its title, send time, body and sender name. Rows
 * are recycled through a ViewHolder kept as the view's tag, and the holder field only carries the
 * one for the row in progress.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.Inbox;

import java.util.List;

public class InboxAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	// 列表数据
	List<Inbox.Rows> myInboxLS ;
	Context context;

	ViewHolder holder;
	
	public InboxAdapter(Context context,List<Inbox.Rows> myInboxLS) {
		this.context=context;
		this.myInboxLS=myInboxLS;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myInboxLS.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the message row, and item ids are positions as
		// well.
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
			convertView = inflater.inflate(R.layout.singleview_inbox, null);

			holder.inboxTheme = (TextView) convertView.findViewById(R.id.inbox_theme_tv);
			holder.inboxTime = (TextView) convertView.findViewById(R.id.inbox_time_tv);
			holder.inboxContent = (TextView) convertView.findViewById(R.id.inbox_content_tv);
			holder.inboxSenderuserName = (TextView) convertView.findViewById(R.id.inbox_senderusername_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.inboxTheme.setText(myInboxLS.get(position).getTitle());
		// The send time must be at least 19 characters long or substring throws; the first 19 are
		// kept and every "T" becomes a space, so a value shaped like yyyy-MM-ddTHH:mm:ss.fff shows
		// as yyyy-MM-dd HH:mm:ss.
		holder.inboxTime.setText(myInboxLS.get(position).getSendTime().substring(0, 19).replace("T", " "));
		holder.inboxContent.setText(myInboxLS.get(position).getContent());
		holder.inboxSenderuserName.setText(myInboxLS.get(position).getSenderUserName());
		return convertView;
	}

	public static class ViewHolder {
		public TextView inboxTheme;
		public TextView inboxTime;
		public TextView inboxContent;
		public TextView inboxSenderuserName;
	}

}
