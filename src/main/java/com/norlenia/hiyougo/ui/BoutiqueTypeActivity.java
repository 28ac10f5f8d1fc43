/*
 * Reuses the product list screen, filtered to one brand, and shows the brand name as a visible
 * title.
 */
package com.norlenia.hiyougo.ui;

import android.view.View;
import android.widget.TextView;

import com.norlenia.hiyougo.R;

/**
 * 品牌商品列表：品牌名（action）作标题，按品牌（brandId）分页列出商品，同首页广告的商品列表
 */
public class BoutiqueTypeActivity extends IndexShowListActivity {

	@Override
	public void setRootView() {
		// cId/brandId/keyWord，"0"表示不限
		getIntent().putExtra("argsForIndex", "0/" + getIntent().getStringExtra("brandId") + "/0");
		// argsForIndex has already been rewritten on the intent; for example, brandId "12" becomes
		// "0/12/0".
		super.setRootView();
		TextView title = (TextView) findViewById(R.id.text_hot);
		title.setText(getIntent().getStringExtra("action"));
		title.setVisibility(View.VISIBLE);
	}
}
