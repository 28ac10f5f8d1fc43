/*
 * Row holder for CommonAdapter. The private constructor inflates the row and stores itself as the
 * view's tag. get reads that tag back when ListView reuses the row, so each row view keeps one
 * holder and one cache of child views by id.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * CommonAdapter 的行：缓存行内的 View
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/** 复用 convertView 的 ViewHolder，没有时新建 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A null convertView means ListView has no row to reuse, so a new row is inflated.
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// This expects convertView to come from this class. A view with a different tag throws
		// ClassCastException, and a view with no tag returns null.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	public ViewHolder setVisible(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}
}
