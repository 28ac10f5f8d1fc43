/*
 * Full-screen image pager. showImages reads a URL list and a start index from the intent under the
 * given keys, and fills a ViewPager with one ImageView per URL, loaded through KJBitmap. A
 * position label stays in sync with the pager. Subclasses can call showImages with other keys and
 * override imageUrl to change each address.
 */
package com.norlenia.hiyougo.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

/**
 * 评论晒图全屏浏览：urls 从第 index 张开始左右滑动，点击图片返回（商品图片浏览也用它）
 */
public class ImageActivity extends BaseActivity {

	private final KJBitmap kjb = new KJBitmap();
	ArrayList<String> urls;
	TextView index_tv;

	@Override
	public void setRootView() {
		showImages("urls", "index");
	}

	/** 图片的下载地址：评论晒图的地址原样使用 */
	protected String imageUrl(String url) {
		// Hook for subclasses; here the stored URL is returned unchanged.
		return url;
	}

	/** 全屏显示 urlsKey 里的图片，从第 indexKey 张开始 */
	protected void showImages(String urlsKey, String indexKey) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showimg_layout);
		urls = getIntent().getStringArrayListExtra(urlsKey);
		// A missing list becomes an empty one, giving zero pages and a label such as 1/0.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		index_tv = (TextView) findViewById(R.id.showimg_index_tv);
		ViewPager vp = (ViewPager) findViewById(R.id.showimg_vp);
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImageActivity.this);
				kjb.display(iv, imageUrl(urls.get(position)));
				// Tapping any image closes the viewer.
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				index_tv.setText((position + 1) + "/" + urls.size());
			}
		});
		int index = getIntent().getIntExtra(indexKey, 0);
		vp.setCurrentItem(index);
		// The label is written here as well as in onPageSelected, so it is correct before any
		// swipe; for example, index 2 of five images shows 3/5.
		index_tv.setText((index + 1) + "/" + urls.size());
	}
}
