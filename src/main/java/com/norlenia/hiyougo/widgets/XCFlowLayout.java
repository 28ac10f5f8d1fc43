/*
 * Subclass of the library FlowLayout that only forwards the three standard view constructors, so
 * layouts and code can use it by this name.
 */
package com.norlenia.hiyougo.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * 流式布局：子 View 从左到右排列，一行放不下就换行（带 margin，热门搜索标签）。排列即 FlowLayout 的排列。
 */
public class XCFlowLayout extends FlowLayout {

	public XCFlowLayout(Context context) {
		super(context);
	}

	public XCFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
