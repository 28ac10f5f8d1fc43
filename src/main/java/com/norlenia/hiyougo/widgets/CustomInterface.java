/*
 * Contract for a pager widget: set its adapter, update the indicator, start and end scrolling.
 */
package com.norlenia.hiyougo.widgets;

import android.support.v4.view.PagerAdapter;

public interface CustomInterface {
    void setAdapter(PagerAdapter a);
    void updateIndicatorView(int Total,int page);
    void startScorll();
    void endScorll();
}
