/*
 * Sets a ListView's height to the sum of all its rows so it does not scroll by itself inside a
 * ScrollView; the height is computed once, so it must be called again after the data changes.
 */
package com.norlenia.hiyougo.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ScrollView 中的 ListView 只显示一行：按所有行的高度设置它的高度
 */
public class ListViewUtils {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		setListViewHeightBasedOnChildren(listView, true);
	}

	/** withDivider：是否把行间分隔线的高度算进去 */
	public static void setListViewHeightBasedOnChildren(ListView listView, boolean withDivider) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// Before the first layout the width is 0, so rows are measured unconstrained; after it
		// they may be at most as wide as the list.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		if (withDivider && adapter.getCount() > 0) {
			// Three 100 px rows with a 2 px divider and 10 px top and bottom padding give 300 + 4
			// + 20 = 324 px; the count check keeps an empty list from adding a negative divider.
			totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
		}
		// The list must already have layout params, for example from being inflated into a parent,
		// or this fails with a NullPointerException.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
