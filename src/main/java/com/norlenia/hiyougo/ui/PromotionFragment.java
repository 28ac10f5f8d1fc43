/*
 * Category browser. initView sets up the views and, when online, runs one task that fetches every
 * category and every brand in a single background pass. onPostExecute fills allLS with all
 * categories, brandLS with all brands and oneLS with the top-level ones (parent id "0"), then
 * selects the first. Selecting a top-level entry filters allLS by parent id for the second list
 * and brandLS by type id for the brand grid. The filtering happens in memory, so selecting makes
 * no request.
 */
package com.norlenia.hiyougo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.PromotionLeftGridViewAdapter;
import com.norlenia.hiyougo.adapter.PromotionLeftListViewAdapter;
import com.norlenia.hiyougo.adapter.PromotionOneAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.BrandCategoryBean;
import com.norlenia.hiyougo.productsbean.PromorionAll;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * 分类：左边一级分类，右边所选分类的二级分类（每行带三级分类的格子）和它的品牌
 */
public class PromotionFragment extends BaseFragment {

	private Context mContext;
	private ListView promotion_one_lv, promotion_two_lv;
	private GridView promotion_brand_gv;
	private PromotionOneAdapter oneAdapter;
	private final Gson gson = new Gson();

	/**
	 * allLS holds categories of every level, and oneLS only the top-level ones. Both lists are
	 * only appended to, in onPostExecute.
	 */
	List<PromorionAll.Data> allLS = new ArrayList<>(), oneLS = new ArrayList<>();
	List<BrandCategoryBean> brandLS = new ArrayList<>();

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		mContext = getActivity();
		return inflater.inflate(R.layout.promotion_fragment, container, false);
	}

	@Override
	public void initView(View parentView) {
		promotion_one_lv = (ListView) parentView.findViewById(R.id.promotion_one_lv);
		promotion_two_lv = (ListView) parentView.findViewById(R.id.promotion_two_lv);
		promotion_brand_gv = (GridView) parentView.findViewById(R.id.promotion_brand_gv);
		parentView.findViewById(R.id.promotion_search_tv).setOnClickListener(this);
		// The adapter is built while oneLS is still empty and is refreshed with
		// notifyDataSetChanged once the fetch fills the list.
		oneAdapter = new PromotionOneAdapter(mContext, oneLS);
		promotion_one_lv.setAdapter(oneAdapter);
		promotion_one_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showCategory(position);
			}
		});
		if (NetWorkUtils.isNetworkAvailable(mContext)) {
			// Uses the thread pool rather than the default serial executor, so the task does not
			// wait behind other AsyncTasks.
			new AsyncTaskOperationForCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			ViewInject.toast(mContext, getString(R.string.networkerror));
		}
	}

	@Override
	protected void widgetClick(View v) {
		if (v.getId() == R.id.promotion_search_tv) {
			startActivity(new Intent(mContext, SearchActivity.class));
		}
	}

	/** 选中一级分类：列出它的二级分类和品牌 */
	private void showCategory(int position) {
		// The highlight is set first. The right side then gets new adapters on every selection
		// rather than being updated in place.
		oneAdapter.setSelectedPos(position);
		String categoryId = oneLS.get(position).getCategoryId();
		List<PromorionAll.Data> twoLS = new ArrayList<>();
		for (PromorionAll.Data data : allLS) {
			// For example, picking category 12 keeps every entry whose parent id is 12, wherever
			// it sits in allLS.
			if (data.getParentCategoryId().equals(categoryId)) {
				twoLS.add(data);
			}
		}
		List<BrandCategoryBean> brands = new ArrayList<>();
		for (BrandCategoryBean brand : brandLS) {
			// categoryId is the receiver of equals, so brands with a null type id are simply
			// skipped.
			if (categoryId.equals(brand.getTypeId())) {
				brands.add(brand);
			}
		}
		// The second-level adapter also receives the full allLS along with the filtered rows.
		promotion_two_lv.setAdapter(new PromotionLeftListViewAdapter(twoLS, allLS, mContext));
		promotion_brand_gv.setAdapter(new PromotionLeftGridViewAdapter(mContext, null, brands));
	}

	/** 全部分类和全部品牌 */
	class AsyncTaskOperationForCategory extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			JsonUtils ju = new JsonUtils();
			// The two requests run one after the other on the same background thread, each with an
			// empty filter value.
			return new String[] {
					ju.getJsonForPost(Constants.getAppUrl() + "moblie/MShop/Product/CategoryAll",
							new String[] { "parentId" }, new String[] { "" }),
					ju.getJsonForPost(Constants.getAppUrl() + "moblie/MShop/Product/BrandCategory",
							new String[] { "typeId" }, new String[] { "" }) };
		}

		@Override
		protected void onPostExecute(String[] results) {
			// The fragment may have been detached while the requests ran. getString and the
			// adapters need a live activity, so the result is dropped.
			if (getActivity() == null) {
				return;
			}
			// A null category result ends with the network toast. A null brand result only leaves
			// brandLS empty, so the grid shows nothing.
			JsonElement categories = JsonUtils.getDataArray(results[0]), brands = JsonUtils.getDataArray(results[1]);
			if (categories == null) {
				ViewInject.toast(mContext, getString(R.string.networkerror));
				return;
			}
			allLS.addAll(gson.<List<PromorionAll.Data>>fromJson(categories,
					new TypeToken<List<PromorionAll.Data>>() {}.getType()));
			if (brands != null) {
				brandLS.addAll(gson.<List<BrandCategoryBean>>fromJson(brands,
						new TypeToken<List<BrandCategoryBean>>() {}.getType()));
			}
			for (PromorionAll.Data data : allLS) {
				// Top-level entries keep the order they have in the server's list.
				if (data.getParentCategoryId().equals("0")) {
					oneLS.add(data);
				}
			}
			oneAdapter.notifyDataSetChanged();
			// Selecting position 0 runs the same filtering as a tap, so the right side is filled
			// on first load.
			if (oneLS.size() > 0) {
				showCategory(0);
			}
		}
	}
}
