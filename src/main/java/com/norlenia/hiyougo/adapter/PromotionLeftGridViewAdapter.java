/*
 * Fills a grid in one of two modes, chosen by which list the constructor receives: promotion
 * categories (mList) or brands (mList1). When both are non-null, mList wins in every method. In
 * category mode each cell shows a name and an image, and tapping either starts PromotionMore with
 * the category's name and id in a Bundle; tapping the image also records a "promotion_all"
 * analytics event through MobclickAgent. In brand mode the name view is hidden and only the logo
 * shows. Tapping the logo records a "brand_list" event and starts BoutiqueTypeActivity with the
 * brand name as "action" and the brand id.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.BrandCategoryBean;
import com.norlenia.hiyougo.productsbean.PromorionAll;
import com.norlenia.hiyougo.ui.BoutiqueTypeActivity;
import com.norlenia.hiyougo.ui.PromotionMore;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class PromotionLeftGridViewAdapter extends BaseAdapter {

    private List<PromorionAll.Data> mList;
    private List<BrandCategoryBean> mList1;
    private Context mContext;
    /**
     * The key string begins with a space, so the receiving screen must read it with exactly this
     * string.
     */
    private static final String PRODUCTNAME = " productName";
    private static final String CATEGORYID = "categoryId";
    private final KJBitmap kjb = new KJBitmap();


    public PromotionLeftGridViewAdapter(Context mContext,List<PromorionAll.Data> mList, List<BrandCategoryBean> mList1) {
        this.mContext = mContext;
        this.mList = mList;
        this.mList1 = mList1;
    }


    @Override
    public int getCount() {
        // Uses the same precedence as the rest of the adapter: mList is counted if present, else
        // mList1, else 0.
        return mList != null ? mList.size() : mList1 != null ? mList1.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : mList1 != null ? mList1.get(position) : null;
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
            // The layout is picked only when a cell is first created, so recycled cells assume the
            // adapter's mode has not changed.
            if (mList != null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.catalogue_gridview_item, null, false);
            } else if (mList1 != null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.catalogue_gridview_item1, null, false);
            }
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_gridview_item);
            holder.textView = (TextView) convertView.findViewById(R.id.textview_gridview_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList != null) {
            //首页 全部促销分类逻辑
            if (holder.textView != null) {
                holder.textView.setText(mList.get(position).getName());
                // Listeners are set on every bind, so a recycled cell opens the entry for its
                // current position rather than the one it was created for.
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,PromotionMore.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(PRODUCTNAME, mList.get(position).getName());
                        bundle.putString(CATEGORYID, mList.get(position).getCategoryId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            }
            if (holder.imageView != null) {
                kjb.display(holder.imageView,mList.get(position).getImageUrl());
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the image tap logs the analytics event; the text tap opens the same
                        // screen without it.
                        MobclickAgent.onEvent(mContext,"promotion_all", mList.get(position).getName());
                        Intent intent = new Intent(mContext,PromotionMore.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(PRODUCTNAME, mList.get(position).getName());
                        bundle.putString(CATEGORYID, mList.get(position).getCategoryId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            }
            //品牌选区逻辑
        } else if (mList1 != null) {
            if (holder.textView != null) {
                // Brand cells show only the logo, so the name view is hidden rather than filled.
                holder.textView.setVisibility(View.GONE);
            }
            if (holder.imageView != null) {
                // The logo URL comes straight from the brand bean and loads through the shared
                // KJBitmap.
                kjb.display(holder.imageView,mList1.get(position).getLogo());
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mContext,"brand_list", mList1.get(position).getBrandName());
                        Intent intent = new Intent(mContext,BoutiqueTypeActivity.class);
                        intent.putExtra("action", mList1.get(position).getBrandName());
                        intent.putExtra("brandId", mList1.get(position).getBrandId());
                        mContext.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView textView;
    }


}
