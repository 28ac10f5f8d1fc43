/*
 * Works like the plain category adapter, but each row is a PromorionAll.Data and shows its
 * getName. The owner calls setSelectedPos when a row is picked, which stores the index and
 * redraws. The picked row then gets purple text on white, and the rest get black text on gray01.
 * Row 0 starts selected.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.PromorionAll;

import java.util.List;

public class PromotionOneAdapter extends BaseAdapter {
    private List<PromorionAll.Data> mCategories;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The selected index is not checked against the list size, so a value past the end highlights
     * no row.
     */
    private int mSelectedPos = 0;

    public PromotionOneAdapter(Context context, List<PromorionAll.Data> categories) {
        mContext = context;
        mCategories = categories;
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return mCategories == null ? 0 : mCategories.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the category's name rather than the data object, which matches the declared
        // String return type.
        return mCategories == null ? null : mCategories.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns no view when the context or data is missing, or when the position lies past the
        // end of the list.
        if (mContext == null || mCategories == null || mCategories.size() == 0 || mCategories.size() <= position) {
            return null;
        }

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.promotioncategory_item, parent, false);
            viewHolder.cateCheckedTextView = (CheckedTextView) convertView.findViewById(R.id.cate_tv);
            
            viewHolder.promotionitem_ll = (LinearLayout) convertView.findViewById(R.id.promotionitem_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.cateCheckedTextView.setText(mCategories.get(position).getName());
        // Both branches set colours because a recycled row would otherwise keep the previous row's
        // highlight.
        if (mSelectedPos == position) {
            viewHolder.cateCheckedTextView.setTextColor(ContextCompat.getColor(mContext, R.color.purple));
            viewHolder.promotionitem_ll.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            viewHolder.cateCheckedTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            viewHolder.promotionitem_ll.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray01));
        }
        
        return convertView;
    }

    public void setSelectedPos(int position) {
        mSelectedPos = position;
        // A redraw is needed because the highlight is applied only inside getView.
        notifyDataSetChanged();
    }
    
    class ViewHolder {
        CheckedTextView cateCheckedTextView;
        LinearLayout promotionitem_ll;
    }
}
