/*
 * Shows country or region names in a popup list, one centered black TextView per row. Each
 * TextView is built in code, not inflated. When a row is reused, its style is kept from when it
 * was made, and only the text is set again.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 国家/地区弹出列表：每行一个名称
 */
public class PopupCountryAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> list;

	public PopupCountryAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every view this adapter returns is a TextView, so any reused
		// convertView is one too.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			// This turns 10 dp of padding into pixels. On density 3.0 it gives (int)(10*3.0) = 30
			// px; on 1.5 it gives 15. The cast truncates any fraction.
			int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
			textView.setPadding(padding, padding, padding, padding);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.BLACK);
		}
		textView.setText(list.get(position));
		return textView;
	}
}
