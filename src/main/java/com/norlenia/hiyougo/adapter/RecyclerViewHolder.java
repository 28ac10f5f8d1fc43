/*
 * Item holder for RecyclerAdapter. getView finds each child by id once and keeps it in a
 * SparseArray, so later calls skip findViewById. Every setter goes through getView and returns the
 * holder, so calls can be chained. Setters that set text or text color cast to TextView, so those
 * ids must name TextViews.
 */
package com.norlenia.hiyougo.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import org.kymjs.kjframe.KJBitmap;

/**
 * RecyclerAdapter 的一项：缓存项内的 View，提供常用的设置方法
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();

	public RecyclerViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * If the id is not in the item, findViewById returns null. A null is not kept as a hit, so
	 * each later call searches again.
	 */
	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public RecyclerViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	/** 设置文字颜色 */
	public RecyclerViewHolder setTextColor(int viewId, int color) {
		((TextView) getView(viewId)).setTextColor(color);
		return this;
	}

	/** background 为 true 时设置背景颜色，否则设置文字颜色 */
	public RecyclerViewHolder setColor(int viewId, int color, boolean background) {
		if (background) {
			getView(viewId).setBackgroundColor(color);
		} else {
			((TextView) getView(viewId)).setTextColor(color);
		}
		return this;
	}

	/** 设置文字及其颜色 */
	public RecyclerViewHolder setText(int viewId, String text, int color) {
		TextView view = (TextView) getView(viewId);
		view.setText(text);
		view.setTextColor(color);
		return this;
	}

	/** 设置文字的 Paint 标志，如删除线 */
	public RecyclerViewHolder setPaint(int viewId, int flags) {
		TextView view = (TextView) getView(viewId);
		// setFlags replaces all of the paint's flags rather than adding one; invalidate then
		// redraws the text with them.
		view.getPaint().setFlags(flags);
		view.invalidate();
		return this;
	}

	public RecyclerViewHolder setVisible(int viewId, boolean visible) {
		// false gives GONE, not INVISIBLE, so the hidden view takes no space in the layout.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	public RecyclerViewHolder setImageByUrl(KJBitmap kjBitmap, int viewId, String url) {
		// The kjBitmap passed in does the loading from url into the view; this holder only finds
		// the view.
		kjBitmap.display(getView(viewId), url);
		return this;
	}
}
