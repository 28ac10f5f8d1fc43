/*
 * Delegates to ImageActivity with the extra keys for the URL list and the start index, and fills
 * each URL's {0} slot from the replace_350 resource.
 */
package com.norlenia.hiyougo.ui;

import com.norlenia.hiyougo.R;

/**
 * 商品图片全屏浏览：imgUrls（带 {0} 尺寸占位）从 imgPosition 开始左右滑动，点击图片返回
 */
public class ProductDetailsShowImgActivity extends ImageActivity {

	@Override
	public void setRootView() {
		showImages("imgUrls", "imgPosition");
	}

	@Override
	protected String imageUrl(String url) {
		return url.replace("{0}", getString(R.string.replace_350));
	}
}
