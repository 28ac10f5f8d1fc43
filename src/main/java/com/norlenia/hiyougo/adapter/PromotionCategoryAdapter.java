/*
 * Feeds a list of category names to a list in which one selected row is drawn highlighted, with
 * purple text on a white background. The other rows use black text on gray01. The owner calls
 * setSelectedPos when the user picks a row; this stores the index and redraws the visible rows.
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

import java.util.List;

/** 商品分类
*/
public class PromotionCategoryAdapter extends BaseAdapter {

    private List<String> mCategories;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Index of the highlighted row. It is not checked against the list size, so an out-of-range
     * value highlights no row.
     */
    private int mSelectedPos = 0;

    public PromotionCategoryAdapter(Context context, List<String> categories) {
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
        return mCategories == null ? null : mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns no view when the context or data is missing, or when the position is past the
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

        viewHolder.cateCheckedTextView.setText(mCategories.get(position));
        // Both branches set colours because a recycled row may still carry the previous row's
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
