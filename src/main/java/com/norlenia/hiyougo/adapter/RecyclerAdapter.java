/*
 * Base RecyclerView adapter for one item layout. onCreateViewHolder inflates mLayoutId into a
 * RecyclerViewHolder. onBindViewHolder then passes that holder, with the item at its position, to
 * the subclass's convert.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 通用适配器：每项由 layoutId 生成，交给子类的 convert 填充
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
	protected Context mContext;
	protected int mLayoutId;
	protected List<T> mDatas;

	public RecyclerAdapter(Context context, int layoutId, List<T> datas) {
		mContext = context;
		mLayoutId = layoutId;
		mDatas = datas;
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the view itself; parent is passed only
		// so the layout's own params are applied.
		return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerViewHolder holder, int position) {
		convert(holder, mDatas.get(position), position);
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public abstract void convert(RecyclerViewHolder holder, T item, int position);
}
