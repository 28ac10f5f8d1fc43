/*
 * Lazily created shared helper that configures an XRecyclerView. Each setter installs a vertical
 * LinearLayoutManager, a vertical FullyLinearLayoutManager or a two-column GridLayoutManager, then
 * applies the same refresh and load-more progress styles and the same arrow drawable. Callers get
 * the instance from init() and call one setter per view. The helper keeps no per-view state.
 */
package com.norlenia.hiyougo.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;

import com.norlenia.hiyougo.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 *
 *        RecyclerView的简单封装   现支持 线性布局和表格布局recyclerview
 */
public class XRecyclerViewHelper {

    static XRecyclerViewHelper ourInstance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static XRecyclerViewHelper init() {
        if (ourInstance == null) {
            ourInstance = new XRecyclerViewHelper();
        }
        return ourInstance;
    }

    /**
     * 设置线性布局
     *
     * @param mRecy
     */
    public void setLinearLayout(Context context, XRecyclerView mRecy) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecy.setLayoutManager(layoutManager);
        mRecy.setRefreshProgressStyle(22);
        mRecy.setLoadingMoreProgressStyle(7);
        mRecy.setArrowImageView(R.drawable.abc_icon_down_arrow);
    }
    public void setLinearLayout2(Context context, XRecyclerView mRecy) {
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecy.setLayoutManager(layoutManager);
        mRecy.setRefreshProgressStyle(22);
        mRecy.setLoadingMoreProgressStyle(7);
        mRecy.setArrowImageView(R.drawable.abc_icon_down_arrow);
    }
    /**
     * 设置表格布局
     *
     * @param mRecy
     */
    public void setGridLayout(Context context, XRecyclerView mRecy) {
        // Two columns: items 0 to 5 fill the rows as (0,1), (2,3) and (4,5).
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        mRecy.setLayoutManager(layoutManager);
        mRecy.setRefreshProgressStyle(22);
        mRecy.setLoadingMoreProgressStyle(7);
        mRecy.setArrowImageView(R.drawable.abc_icon_down_arrow);
    }
}
