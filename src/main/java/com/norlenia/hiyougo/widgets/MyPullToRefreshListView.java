/*
 * PullToRefreshListView that sets itself selected each time it is attached to a window, after the
 * parent's attach handling has run.
 */
package com.norlenia.hiyougo.widgets;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyPullToRefreshListView extends PullToRefreshListView {


    public MyPullToRefreshListView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setSelected(true);
    }
}
