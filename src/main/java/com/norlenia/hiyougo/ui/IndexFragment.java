/*
 * Builds the home screen. A header view holds the banner pager and the flash-sale, upcoming, brand
 * and recommended lists, and it is attached to the weekly-events RecyclerView so the whole page
 * scrolls as one list. One background task posts to the seven PATHS endpoints in order, and
 * onPostExecute parses each raw reply, by the same index, into its list and adapter. The banner
 * carousel is a Handler runnable started after the banners load and stopped in onDestroyView. The
 * fragment is its own page-change listener, so the indicator dots follow the pager.
 */
package com.norlenia.hiyougo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.CustomViewPageAdapter;
import com.norlenia.hiyougo.adapter.FamousProdAdapter;
import com.norlenia.hiyougo.adapter.IndexCutDownAdapter;
import com.norlenia.hiyougo.adapter.IndexProductAdapter;
import com.norlenia.hiyougo.adapter.TrailerCutDownAdapter;
import com.norlenia.hiyougo.adapter.WeeksRecyclerAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.IndexShowImgJsonObject;
import com.norlenia.hiyougo.productsbean.Product;
import com.norlenia.hiyougo.productsbean.WeeksEventsBean;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.ListViewUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;
import com.norlenia.hiyougo.widgets.CustomInterface;
import com.norlenia.hiyougo.widgets.MyPicDialog;
import com.norlenia.hiyougo.widgets.PageIndicator;
import com.norlenia.hiyougo.widgets.XRecyclerViewHelper;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * 首页：广告轮播、弹窗广告、限时抢购、即将开抢、品牌特卖、推荐商品和每周活动（列表本身）
 */
public class IndexFragment extends BaseFragment implements CustomInterface, PageIndicator {

	/**
	 * Order matters: results[i] in onPostExecute is the reply from PATHS[i]; for example,
	 * results[2] feeds the flash-sale list.
	 */
	private static final String[] PATHS = { "Index/Banner", "Index/PopAd", "Index/CutDown", "Index/Trailer",
			"Index/Famous", "Index/Recommend", "Index/WeeksEvents" };

	private Context mContext;
	private ViewPager index_banner_vp;
	private LinearLayout index_indicator_ll;
	private ListView index_cutdown_lv, index_famous_lv, index_product_lv;
	private XRecyclerView index_trailer_rv, index_weeks_rv;
	private ViewPager.OnPageChangeListener pageListener;
	private final Handler handler = new Handler();
	private final Gson gson = new Gson();

	/**
	 * Filled once by onPostExecute and read by position in the item click listeners.
	 */
	List<IndexShowImgJsonObject.Data> bannerLS = new ArrayList<>(), famousLS = new ArrayList<>();
	List<Product> cutDownLS = new ArrayList<>(), trailerLS = new ArrayList<>(), productLS = new ArrayList<>();
	List<WeeksEventsBean.Data> weeksLS = new ArrayList<>();

	/** 轮播：每3秒翻到下一页 */
	private final Runnable scroll = new Runnable() {
		@Override
		public void run() {
			// Advances one page without animation, then reposts itself, so it keeps running until
			// endScorll removes it.
			setCurrentItem(index_banner_vp.getCurrentItem() + 1);
			handler.postDelayed(this, 3000);
		}
	};

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		mContext = getActivity();
		return inflater.inflate(R.layout.index_fragment, container, false);
	}

	@Override
	public void initView(View parentView) {
		parentView.findViewById(R.id.index_search_tv).setOnClickListener(this);
		parentView.findViewById(R.id.index_classify_tv).setOnClickListener(this);
		parentView.findViewById(R.id.index_indent_tv).setOnClickListener(this);
		View header = LayoutInflater.from(mContext).inflate(R.layout.index_header, null);
		// RecyclerView layout params are set because the header is inflated without a parent and
		// then added as a RecyclerView header.
		header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		index_banner_vp = (ViewPager) header.findViewById(R.id.index_banner_vp);
		index_indicator_ll = (LinearLayout) header.findViewById(R.id.index_indicator_ll);
		index_cutdown_lv = (ListView) header.findViewById(R.id.index_cutdown_lv);
		index_famous_lv = (ListView) header.findViewById(R.id.index_famous_lv);
		index_product_lv = (ListView) header.findViewById(R.id.index_product_lv);
		index_trailer_rv = (XRecyclerView) header.findViewById(R.id.index_trailer_rv);
		// Only the weekly list lives in the fragment layout; the other views come from the header.
		index_weeks_rv = (XRecyclerView) parentView.findViewById(R.id.index_weeks_rv);
		XRecyclerViewHelper.init().setLinearLayout2(mContext, index_trailer_rv);
		XRecyclerViewHelper.init().setLinearLayout(mContext, index_weeks_rv);
		index_weeks_rv.addHeaderView(header);
		setViewPager(index_banner_vp);

		index_cutdown_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 抢购中的商品按活动价打开
				Intent it = new Intent(mContext, ProductDetailsActivity.class);
				it.putExtra("productId", cutDownLS.get(position).getProductId());
				// The flash-sale id is passed as adurl, together with isTrailer true.
				it.putExtra("adurl", cutDownLS.get(position).getCutDownId());
				it.putExtra("isTrailer", true);
				startActivity(it);
			}
		});
		index_product_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(mContext, ProductDetailsActivity.class).putExtra("productId",
						productLS.get(position).getProductId()));
			}
		});
		index_famous_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(mContext, "homepage_click", "品牌");
				IndexShowImgJsonObject.Data data = famousLS.get(position);
				// adType 1 opens a product list filtered by typeId; 2 opens one product whose id
				// is typeId parsed as an integer; anything else opens adUrl in a web view.
				if (data.getAdType().equals("1")) {
					startActivity(new Intent(mContext, IndexShowListActivity.class).putExtra("argsForIndex",
							data.getTypeId().trim()));
				} else if (data.getAdType().equals("2")) {
					startActivity(new Intent(mContext, ProductDetailsActivity.class).putExtra("productId",
							Integer.valueOf(data.getTypeId())));
				} else {
					startActivity(new Intent(mContext, ProductDetailsWebView.class).putExtra("webUrl", data.getAdUrl()));
				}
			}
		});

		// Without a network the sections stay empty and only a toast is shown.
		if (NetWorkUtils.isNetworkAvailable(mContext)) {
			// 在线程池上加载，不占用其他页面共用的串行队列
			new AsyncTaskOperationForIndex().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			ViewInject.toast(mContext, getString(R.string.networkerror));
		}
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.index_search_tv:
			startActivity(new Intent(mContext, SearchActivity.class));
			break;
		case R.id.index_classify_tv:
			startActivity(new Intent(mContext, IndexClassify.class).putExtra("currentCateFlag", "all")
					.putExtra("Name", "全部商品"));
			break;
		case R.id.index_indent_tv:
			// 全部订单，与个人中心同样需要登录
			if (mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", "").equals("")) {
				// No stored user id means no one is signed in, so the login screen opens first,
				// with request code 8.
				startActivityForResult(new Intent(mContext, LoginActivity.class).putExtra("index", "index"), 8);
			} else {
				startActivity(new Intent(mContext, MyIndexIndentActivity.class).putExtra("orderStatus", ""));
			}
			break;
		}
	}

	/** 依次请求首页各块数据，返回各接口的原始JSON */
	class AsyncTaskOperationForIndex extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			JsonUtils ju = new JsonUtils();
			String[] results = new String[PATHS.length];
			for (int i = 0; i < PATHS.length; i++) {
				// Each section is requested with Top 10, one after another on the same background
				// thread.
				results[i] = ju.getJsonForPost(Constants.getAppUrl() + "moblie/MShop/" + PATHS[i],
						new String[] { "Top" }, new String[] { "10" });
			}
			return results;
		}

		@Override
		protected void onPostExecute(String[] results) {
			// The fragment may have been detached while loading; in that case nothing is touched.
			if (getActivity() == null) {
				return;
			}
			// Only the banner reply is checked; an empty first reply is treated as a network
			// failure and no section is filled.
			if (results[0].equals("")) {
				ViewInject.toast(mContext, getString(R.string.networkerror));
				return;
			}
			Type ads = new TypeToken<List<IndexShowImgJsonObject.Data>>() {}.getType();
			Type products = new TypeToken<List<Product>>() {}.getType();
			bannerLS.addAll(IndexFragment.this.<IndexShowImgJsonObject.Data>data(results[0], ads));
			setAdapter(new CustomViewPageAdapter(mContext, bannerLS));
			// Starting at a multiple of the banner count makes position % size equal 0, so the
			// first dot lights; with 4 banners the requested start is item 400.
			setCurrentItem(bannerLS.size() * 100);
			updateIndicatorView(bannerLS.size(), 0);
			startScorll();

			List<IndexShowImgJsonObject.Data> popAd = data(results[1], ads);
			// Only the first popup ad is shown, with the stored user id passed to the dialog.
			if (popAd.size() > 0) {
				String userId = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", "");
				new MyPicDialog(popAd.get(0).getImgUrl(), userId, popAd.get(0).getAdType(), popAd.get(0).getAdUrl())
						.show(getFragmentManager(), "MyPicDialog");
			}
			cutDownLS.addAll(IndexFragment.this.<Product>data(results[2], products));
			index_cutdown_lv.setAdapter(new IndexCutDownAdapter(mContext, cutDownLS, 0));
			ListViewUtils.setListViewHeightBasedOnChildren(index_cutdown_lv);
			trailerLS.addAll(IndexFragment.this.<Product>data(results[3], products));
			// 即将开抢：活动尚未开始，按原价打开
			index_trailer_rv.setAdapter(new TrailerCutDownAdapter(mContext, R.layout.index_trailer_item, trailerLS, -1, ""));
			famousLS.addAll(IndexFragment.this.<IndexShowImgJsonObject.Data>data(results[4], ads));
			index_famous_lv.setAdapter(new FamousProdAdapter(mContext, famousLS));
			ListViewUtils.setListViewHeightBasedOnChildren(index_famous_lv);
			productLS.addAll(IndexFragment.this.<Product>data(results[5], products));
			index_product_lv.setAdapter(new IndexProductAdapter(mContext, productLS));
			ListViewUtils.setListViewHeightBasedOnChildren(index_product_lv);
			weeksLS.addAll(IndexFragment.this.<WeeksEventsBean.Data>data(results[6],
					new TypeToken<List<WeeksEventsBean.Data>>() {}.getType()));
			index_weeks_rv.setAdapter(new WeeksRecyclerAdapter(mContext, R.layout.index_weeks_item, weeksLS));
		}
	}

	/** 取出返回中的data数组；调用失败时为空列表 */
	private <T> List<T> data(String json, Type type) {
		// A missing data array, or a Gson RuntimeException such as a syntax error, gives an empty
		// list instead of failing the whole page.
		JsonElement data = JsonUtils.getDataArray(json);
		try {
			if (data != null) {
				return gson.fromJson(data, type);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}

	@Override
	public void onDestroyView() {
		// Stops the carousel before the views go, so a pending post cannot touch the old pager.
		endScorll();
		super.onDestroyView();
	}

	// ---- CustomInterface：轮播 ----

	@Override
	public void setAdapter(PagerAdapter a) {
		index_banner_vp.setAdapter(a);
	}

	@Override
	public void updateIndicatorView(int Total, int page) {
		// Dots are rebuilt only when their count changes; otherwise only their colours are
		// updated.
		if (index_indicator_ll.getChildCount() != Total) {
			index_indicator_ll.removeAllViews();
			for (int i = 0; i < Total; i++) {
				TextView dot = new TextView(mContext);
				dot.setText("●");
				dot.setPadding(6, 0, 6, 0);
				index_indicator_ll.addView(dot);
			}
		}
		// The dot at page gets appcolor; every other dot gets week_gray.
		for (int i = 0; i < Total; i++) {
			((TextView) index_indicator_ll.getChildAt(i)).setTextColor(getResources().getColor(
					i == page ? R.color.appcolor : R.color.week_gray));
		}
	}

	@Override
	public void startScorll() {
		// Removing any pending runnable first stops a second call from queuing two runnables and
		// doubling the speed.
		endScorll();
		// With zero or one banner, nothing is scheduled.
		if (bannerLS.size() > 1) {
			handler.postDelayed(scroll, 3000);
		}
	}

	@Override
	public void endScorll() {
		handler.removeCallbacks(scroll);
	}

	// ---- PageIndicator：轮播下方的圆点 ----

	@Override
	public void setViewPager(ViewPager view) {
		// Uses addOnPageChangeListener, so other listeners already on the pager are not replaced.
		view.addOnPageChangeListener(this);
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// false jumps without animation, both for the carousel and for the initial position.
		index_banner_vp.setCurrentItem(item, false);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Optional extra listener; each page event is forwarded to it when it is set.
		pageListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Math.max keeps the modulo from dividing by zero when there are no banners.
		updateIndicatorView(bannerLS.size(), index_banner_vp.getCurrentItem() % Math.max(1, bannerLS.size()));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Maps the pager position to a banner; for example, position 401 with 4 banners lights dot
		// 1.
		updateIndicatorView(bannerLS.size(), position % bannerLS.size());
		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}
}
