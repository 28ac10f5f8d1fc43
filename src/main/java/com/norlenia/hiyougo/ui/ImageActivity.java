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
 * 评论晒图全屏浏览：urls 从第 index 张开始左右滑动，点击图片返回
 */
public class ImageActivity extends BaseActivity {

	private final KJBitmap kjb = new KJBitmap();
	ArrayList<String> urls;
	TextView index_tv;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showimg_layout);
		urls = getIntent().getStringArrayListExtra("urls");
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
				kjb.display(iv, urls.get(position));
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
		int index = getIntent().getIntExtra("index", 0);
		vp.setCurrentItem(index);
		index_tv.setText((index + 1) + "/" + urls.size());
	}
}
