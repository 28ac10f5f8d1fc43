/*
 * Makes a RecyclerView as large as all its items: with auto-measure off, RecyclerView calls this
 * onMeasure, which measures every item, sums them along the orientation and keeps the largest
 * across it.
 */
package com.norlenia.hiyougo.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 量出所有行的 LinearLayoutManager：放在可滚动的布局里时 RecyclerView 显示全部内容
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

	public FullyLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		return false;
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		boolean vertical = getOrientation() == VERTICAL;
		int width = 0;
		int height = 0;
		// Every item is fetched and measured on each measure pass, so the cost grows with the item
		// count; zero items leave only the padding.
		for (int i = 0; i < state.getItemCount(); i++) {
			View view = recycler.getViewForPosition(i);
			RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
			int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			// The scrolling axis is unbounded while the cross axis follows the parent spec minus
			// padding.
			view.measure(vertical ? ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width) : unbounded,
					vertical ? unbounded : ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));
			int w = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
			int h = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
			if (vertical) {
				height += h;
				width = Math.max(width, w);
			} else {
				width += w;
				height = Math.max(height, h);
			}
			recycler.recycleView(view);
		}
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		// An EXACTLY spec wins; otherwise, vertically, three 50 px items with 4 px top and bottom
		// margins and 8 px padding on each side give 3 × 58 + 16 = 190 px.
		setMeasuredDimension(View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY ? View.MeasureSpec.getSize(widthSpec) : width,
				View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY ? View.MeasureSpec.getSize(heightSpec) : height);
	}
}
