/*
 * Stand-in for XRecyclerView's com.jcodecraeer.xrecyclerview.XRecyclerView (served by no
 * registry): the support RecyclerView, keeping the look settings the app passes (the pull-to-refresh
 * header of the original is left out).
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private int arrowImageResource;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        arrowImageResource = resId;
    }
}
