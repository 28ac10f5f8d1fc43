/*
 * Builds the left-hand category list. Each row shows a second-level category name and, below it, a
 * grid of the third-level entries whose parent is that category. getView filters mlistTh for the
 * row and hands the result to a new PromotionLeftGridViewAdapter in category mode, which displays
 * and opens those entries. Tapping the row's name starts PromotionMore with that category's name
 * and id.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.PromorionAll;
import com.norlenia.hiyougo.ui.PromotionMore;

import java.util.ArrayList;
import java.util.List;

public class PromotionLeftListViewAdapter extends BaseAdapter{
    private List<PromorionAll.Data> mlist;
    /**
     * A flat list of all third-level entries. Each row picks its children by matching
     * getParentCategoryId against its own getCategoryId.
     */
    private List<PromorionAll.Data> mlistTh;
    private Context mContext;
    /**
     * The key string begins with a space, matching the key used by the grid adapter for the same
     * extra.
     */
    private static final String PRODUCTNAME = " productName";
    private static final String CATEGORYID = "categoryId";


    public PromotionLeftListViewAdapter(List<PromorionAll.Data> mList,List<PromorionAll.Data> mlistTh,  Context mContext) {
        this.mlist = mList;
        this.mlistTh = mlistTh;
        this.mContext = mContext;
    }
    
    @Override
    public int getCount() {
        // Only the second-level list sets the row count; mlistTh is read only while filtering.
        return mlist == null ? 0 : mlist.size()  ;
    }

    @Override
    public Object getItem(int position) {
        return mlist == null ? null : mlist.get(position)  ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.catalogue_listview_item, null, false);
            holder.textView = (TextView) convertView.findViewById(R.id.textview_listview_catalogue);
            holder.gridView = (GridView) convertView.findViewById(R.id.listview_item_gridview);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        if (mlist != null) {
            if (holder.textView != null) {
                final  int fposition = position;
                holder.textView.setText(mlist.get(position).getName());
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,PromotionMore.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(PRODUCTNAME, mlist.get(fposition).getName());
                        bundle.putString(CATEGORYID, mlist.get(fposition).getCategoryId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            }
            if (holder.gridView != null) {
                // Rebuilt on every bind. For example, a row whose category id is "7" collects
                // every mlistTh entry with parent id "7", in list order. With no matches, or a
                // null mlistTh, the grid is empty.
                List<PromorionAll.Data> listThird = new ArrayList<>();
                if (mlistTh != null) {
                    for (int i = 0; i < mlistTh.size(); i++) {
                        // Each entry's parent id must be non-null, because equals is called on it.
                        if (mlistTh.get(i).getParentCategoryId().equals(mlist.get(position).getCategoryId())) {
                            listThird.add(mlistTh.get(i));
                        }
                    }
                }
                // A new adapter on each bind replaces whatever the recycled row's grid showed
                // before. Passing null for the brand list keeps that adapter in category mode.
                PromotionLeftGridViewAdapter gridViewAdapter = new PromotionLeftGridViewAdapter(mContext,listThird, null);
                holder.gridView.setAdapter(gridViewAdapter);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView;
        GridView gridView;
    }
}
