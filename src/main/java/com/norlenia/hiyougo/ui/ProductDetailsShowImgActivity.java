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
 * 商品图片全屏浏览：imgUrls（带 {0} 尺寸占位）从 imgPosition 开始左右滑动，点击图片返回
 */
public class ProductDetailsShowImgActivity extends BaseActivity {

	private final KJBitmap kjb = new KJBitmap();
	ArrayList<String> imgUrls;
	TextView index_tv;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showimg_layout);
		imgUrls = getIntent().getStringArrayListExtra("imgUrls");
		if (imgUrls == null) {
			imgUrls = new ArrayList<String>();
		}
		index_tv = (TextView) findViewById(R.id.showimg_index_tv);
		ViewPager vp = (ViewPager) findViewById(R.id.showimg_vp);
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ProductDetailsShowImgActivity.this);
				kjb.display(iv, imgUrls.get(position).replace("{0}", getString(R.string.replace_350)));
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
				index_tv.setText((position + 1) + "/" + imgUrls.size());
			}
		});
		int position = getIntent().getIntExtra("imgPosition", 0);
		vp.setCurrentItem(position);
		index_tv.setText((position + 1) + "/" + imgUrls.size());
	}
}
