/*
 * Lets the user search products by a typed or tapped keyword and shows the results twenty at a
 * time in a pull-to-refresh list, with a panel of hot keyword tags fetched from the server shown
 * before the first result. setRootView wires the views, starts the hot keyword request and fills
 * the autocomplete from a comma-separated history string in SharedPreferences. The search button,
 * the tags and the pull gesture all go through asyncOperationForSearch, passing the shared
 * startIndex and endIndex fields as strings. A reply for startIndex "0" replaces the list and
 * enables pulling, and any other reply appends to it.
 */
package com.norlenia.hiyougo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.SearchProductAdapter_2;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.HostSearch;
import com.norlenia.hiyougo.productsbean.SerachProduct;
import com.norlenia.hiyougo.productsbean.SerachProductBean;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;
import com.norlenia.hiyougo.utils.Utils;
import com.norlenia.hiyougo.widgets.XCFlowLayout;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

	/**
	 * Starts hidden and is only made visible once a first page returns at least one product.
	 */
	public PullToRefreshListView products_lv;
	TextView search_tv;
	SearchProductAdapter_2 searchProductAdapter;

	private XCFlowLayout mFlowLayout;
	private static final String TAG = "SearchActivity";
	private static final int PADDING_LEFT_RIGHT = 20;
	private static final int PADDING_TOP_BOTTOM = 15;
	private static final int MARGIN_LEFT_RIGHT = 15;
	private static final int MARGIN_TOP_BOTTOM = 20;
	private ArrayList<String> mList;
	/**
	 * The same list object given to the adapter on the first page; later pages add to it, and item
	 * clicks index into it by row id.
	 */
	List<SerachProduct> serachProductsTemp;
	SharedPreferences sp;
	private RelativeLayout relativelayout_hot_sear;
	/**
	 * Holds the keyword of the last search so pull-to-refresh keeps asking for it even if the text
	 * box has changed since.
	 */
	private String searchString;
	private AutoCompleteTextView autoTv;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_layout);
		// Without a network no request is made, so initChildViews never runs and no tags appear.
		if (NetWorkUtils.isNetworkAvailable(SearchActivity.this))
			loadHotKeywords(HOT_KEYWORD_COUNT);
		// sp has to be set before initAutoComplete below reads the history; the hot keyword reply
		// is handled on the main thread only after setRootView returns.
		sp = getSharedPreferences("network_url", MODE_PRIVATE);
		products_lv = (PullToRefreshListView) findViewById(R.id.products_lv);
		products_lv.setVisibility(View.GONE);
		relativelayout_hot_sear = (RelativeLayout) findViewById(R.id.relativelayout_hot_sear);
		relativelayout_hot_sear.setVisibility(View.VISIBLE);
		autoTv = (AutoCompleteTextView) findViewById(R.id.search_actv);
		Utils.ShowSoftInput(SearchActivity.this);
		autoTv.setFocusable(true);
		autoTv.requestFocus();
		search_tv = (TextView) findViewById(R.id.search_tv);
		initAutoComplete("history", autoTv);
		mList = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			mList.add("list :" + i);
		}
		// Pulling stays off until a first page with products arrives and switches the list to
		// PULL_FROM_END.
		products_lv.setMode(Mode.DISABLED);

		products_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(SearchActivity.this,
						ProductDetailsActivity.class);
				intent.putExtra("productId",
						Integer.valueOf(serachProductsTemp.get((int) id)
								.getProductId()));
				// A countDownId of "0" means no countdown, so the extra is only added for a
				// present, non-"0" value, parsed from its string form.
				if (serachProductsTemp.get((int) id).getCountDownId() != null
						&& !serachProductsTemp.get((int) id)
								.getCountDownId().equals("0")) {
					intent.putExtra("countDownId",
							Integer.valueOf(serachProductsTemp.get(
									(int) id).getCountDownId()));
				}
				startActivity(intent);

			}
		});
		products_lv
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Moves the window one page on, for example from 0–20 to 20–40; a failed
						// reply moves it back.
						startIndex = startIndex + 20;
						endIndex = endIndex + 20;
						asyncOperationForSearch(searchString,
								String.valueOf(startIndex),
								String.valueOf(endIndex));
					}
				});
		search_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Resetting to 0 and 20 makes the reply count as a first page, so it replaces the
				// old results instead of appending.
				startIndex = 0;
				endIndex = 20;
				searchString = autoTv.getText().toString();

				asyncOperationForSearch(autoTv.getText().toString(),
						String.valueOf(startIndex), String.valueOf(endIndex));
				saveHistory("history", autoTv);
			}
		});

	}

	/**
	 * Sent as the "Top" parameter, asking for at most this many hot keywords.
	 */
	private final String HOT_KEYWORD_COUNT = "10";

	private List<HostSearch.Data> hostData;
	private Gson gson = new Gson();
	private JsonUtils ju = new JsonUtils();

	public void loadHotKeywords(String top) {
		new AsyncTask<String, Void, HostSearch>() {

			@Override
			protected HostSearch doInBackground(String... params) {
				// 根据定义好的方法获取json字符串，并传入定好的url
				String jsonForHostSearch_url = Constants.getAppUrl()
						+ "moblie/MShop/Product/GetHotKeyword";
				// The reply is parsed with Gson; a null reply yields null, which onPostExecute
				// handles.
				String jsonForHostSearch = ju.getJsonForPost(
						jsonForHostSearch_url, new String[] { "Top" },
						new String[] { params[0] });
				// 解析json字符串
				HostSearch hostSearch = gson.fromJson(jsonForHostSearch,
						HostSearch.class);
				return hostSearch;
			}

			protected void onPostExecute(HostSearch hostSearch) {
				super.onPostExecute(hostSearch);
				// The tags come from the keyword list only when msg equals the success text.
				// Otherwise, or when the request failed, mNames is empty and no tags are added.
				if (hostSearch != null && hostSearch.getMsg().equals("调用成功")) {
					hostData = hostSearch.getData();

					mNames = new String[hostData.size()];
					for (int i = 0; i < hostData.size(); i++) {
						mNames[i] = hostData.get(i).get_keywords();
					}
				} else {
					mNames = new String[0];
				}
				// Called on both branches; with an empty mNames it adds no tags.
				initChildViews();
			}
		}.execute(top);
	}

	private void initAutoComplete(String field, AutoCompleteTextView auto) {
		String longhistory = sp.getString("history", "");
		if (longhistory.length() == 0) {
			longhistory = "";
		}
		// History is stored as "newest,older,…," with a trailing comma, so appending the clear
		// entry makes it the last item after split, e.g. "shoes,bag," gives shoes, bag and the
		// clear entry.
		if (!longhistory.equals("")) {
			StringBuilder sb = new StringBuilder(longhistory);

			sb.append("清除历史记录");

			longhistory = sb.toString();
			Log.e("test", "2");
		} else {
			Log.e("test", "3");
		}
		String[] hisArrays = longhistory.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.activity_auto_complete_new_style, hisArrays);
		// Only the first 50 entries are kept, which are the newest, followed by the clear entry.
		// Note that this branch uses a different row layout.
		if (hisArrays.length > 50) {
			// Fifty history entries plus one slot for the clear entry.
			String[] newArrays = new String[51];
			System.arraycopy(hisArrays, 0, newArrays, 0, 50);
			newArrays[50] = "清除历史记录";
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, newArrays);
		}
		auto.setAdapter(adapter);
		// The dropdown is 650 pixels tall and opens after one typed character.
		auto.setDropDownHeight(650);
		auto.setThreshold(1);
		auto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing the clear entry puts its text in the box, which is how it is recognised
				// here; the box is emptied before asking for confirmation.
				if (autoTv.getText().toString().equals("清除历史记录")) {
					autoTv.setText("");
					new AlertDialog.Builder(SearchActivity.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle("提示").setMessage("您是否要删除记录？")
							.setPositiveButton("删除", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Confirming empties the stored history and calls
											// initAutoComplete again, which rebuilds the adapter
											// and reattaches these listeners.
											sp.edit().putString("history", "")
													.commit();
											initAutoComplete("history",
													autoTv);
										}
									}).setNegativeButton("取消", null)
							.show();
				}
			}
		});

		auto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				((AutoCompleteTextView) view).showDropDown();
			}
		});
		auto.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					view.showDropDown();
				}
			}
		});
	}

	/**
	 * Prepends the keyword with a comma so the newest entry comes first, e.g. "bag," plus "shoes"
	 * becomes "shoes,bag,". The presence check is a substring match, so a keyword that ends an
	 * existing entry, such as "ag" against "bag,", is treated as already saved.
	 */
	private void saveHistory(String field, AutoCompleteTextView auto) {
		String text = auto.getText().toString();
		String longhistory = sp.getString(field, "");
		if (!longhistory.contains(text + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			sp.edit().putString("history", sb.toString()).commit();
		}
	}

	/**
	 * The request window of twenty items shared by the search button, the tags and
	 * pull-to-refresh.
	 */
	private int startIndex = 0;
	private int endIndex = 20;

	/**
	 * The parameters shadow the fields of the same names, so inside the task the fields must be
	 * reached through SearchActivity.this.
	 */
	public void asyncOperationForSearch(final String keyString,
			final String startIndex, final String endIndex) {
		new AsyncTask<String, Void, SerachProductBean>() {
			@Override
			protected SerachProductBean doInBackground(String... params) {
				// 根据定义好的方法获取json字符串，并传入定好的url
				String searchUrl = Constants.getAppUrl()
						+ "moblie/MShop/Product/SerachProduct";

				String jsonForSearch = ju.getJsonForPost(
						searchUrl, new String[] { "keyword",
								"startIndex", "endIndex" }, new String[] {
								keyString, startIndex,
								endIndex });

				// 解析json字符串
				SerachProductBean serachProduct = gson.fromJson(
						jsonForSearch, SerachProductBean.class);
				return serachProduct;
			}

			protected void onPostExecute(SerachProductBean serachProduct) {
				super.onPostExecute(serachProduct);
				// 请求失败：提示网络错误，翻页退回，下次上拉重新加载这一页
				if (serachProduct == null) {
					Toast.makeText(SearchActivity.this, getString(R.string.networkerror),
							Toast.LENGTH_SHORT).show();
					// Only later pages were advanced before the request, so only they are rolled
					// back; the next pull then asks for the same page again.
					if (!startIndex.equals("0")) {
						SearchActivity.this.startIndex -= 20;
						SearchActivity.this.endIndex -= 20;
					}
					products_lv.onRefreshComplete();
					return;
				}
				List<SerachProduct> serachProducts = serachProduct.getData();
				// A first page with no products only shows a toast and leaves the hot keyword
				// panel and any earlier list as they were.
				if (startIndex.equals("0")) {
					if (serachProducts.size() == 0) {
						Toast.makeText(SearchActivity.this, "暂无商品",
								Toast.LENGTH_SHORT).show();
					} else {
						relativelayout_hot_sear.setVisibility(View.INVISIBLE);
						products_lv.setVisibility(View.VISIBLE);
						serachProductsTemp = serachProducts;
						searchProductAdapter = new SearchProductAdapter_2(
								SearchActivity.this, serachProducts);
						products_lv.setAdapter(searchProductAdapter);
						products_lv.setMode(Mode.PULL_FROM_END);
					}
				} else {
					// Appends to the list shared with the adapter before telling it to redraw; an
					// empty later page leaves the window advanced and shows a no-more-data toast.
					for (int i = 0; i < serachProducts.size(); i++) {
						serachProductsTemp.add(serachProducts.get(i));
					}
					searchProductAdapter.notifyDataSetChanged();
					if (serachProducts.size() == 0)
						Toast.makeText(SearchActivity.this,
								getString(R.string.no_more_data),
								Toast.LENGTH_SHORT).show();
				}
				// Runs on every reply, as the failure branch above does, so the pull indicator always stops.
				products_lv.onRefreshComplete();
			}
		}.execute();
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Builds one keyword label with 15-pixel side margins, 20-pixel top and bottom margins and
	 * 20×15 pixels of padding.
	 */
	private TextView createTextView(String text) {
		LayoutParams lp;
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = MARGIN_LEFT_RIGHT;
		lp.rightMargin = MARGIN_LEFT_RIGHT;
		lp.topMargin = MARGIN_TOP_BOTTOM;
		lp.bottomMargin = MARGIN_TOP_BOTTOM;
		TextView view = new TextView(getApplicationContext());
		view.setText(text);
		view.setLayoutParams(lp);
		view.setGravity(Gravity.CENTER_VERTICAL);

		view.setPadding(PADDING_LEFT_RIGHT, PADDING_TOP_BOTTOM, PADDING_LEFT_RIGHT,
				PADDING_TOP_BOTTOM);
		view.setFocusableInTouchMode(false);

		view.setGravity(Gravity.CENTER);
		return view;
	}

	/**
	 * Packs keywords into horizontal rows, estimating each width as text width plus 40 plus twice
	 * the side margin and opening a new row when the running total passes the display width. With
	 * a 720-pixel display and items of 300, the first two share a row and the third starts a new
	 * one.
	 */
	private void initSearchKeywordsView(ArrayList<String> keywords) {
		LayoutParams lp;
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView keywordView;
		float widthTmp = 0;
		float measureWidth_area = 40;
		int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		int padding = MARGIN_LEFT_RIGHT * 2;
		LinearLayout linearLayout = null;
		for (int i = 0, len = keywords.size(); i < len; i++) {
			String text = keywords.get(i);
			keywordView = createTextView(text);
			float measureWidth = keywordView.getPaint().measureText(text);
			measureWidth = measureWidth + measureWidth_area + padding;
			widthTmp += measureWidth;
			if (linearLayout == null || widthTmp > displayWidth) {
				widthTmp = measureWidth;
				linearLayout = getHorizontalLinearLayout(lp);
			}
			linearLayout.addView(keywordView);
		}
	}

	@SuppressWarnings("deprecation")
	private LinearLayout getHorizontalLinearLayout(LayoutParams lp) {
		LinearLayout linearLayout = new LinearLayout(getApplicationContext());
		linearLayout.setLayoutParams(lp);
		linearLayout.setGravity(Gravity.CENTER);
		return linearLayout;
	}

	/**
	 * Filled by loadHotKeywords just before initChildViews reads it.
	 */
	private String[] mNames;

	/**
	 * All tags share a single MarginLayoutParams with 15-pixel side margins and vertical margins
	 * halved to 10 pixels.
	 */
	private void initChildViews() {
		mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = MARGIN_LEFT_RIGHT;
		lp.rightMargin = MARGIN_LEFT_RIGHT;
		lp.topMargin = MARGIN_TOP_BOTTOM / 2;
		lp.bottomMargin = MARGIN_TOP_BOTTOM / 2;
		for (int i = 0; i < mNames.length; i++) {
			final String mNameString = mNames[i];
			TextView view = new TextView(this);

			view.setText(mNames[i]);
			view.setTextColor(Color.WHITE);
			view.setClickable(true);
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.hot_textview));

			mFlowLayout.addView(view, lp);
			// A tag search passes the paging fields as they stand without resetting them, so its
			// reply replaces the list only when they are still 0 and 20.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					autoTv.setText(mNameString);
					autoTv.clearFocus();
					searchString = autoTv.getText().toString();
					asyncOperationForSearch(
							mNameString,
							String.valueOf(SearchActivity.this.startIndex),
							String.valueOf(SearchActivity.this.endIndex));
					saveHistory("history", autoTv);
				}
			});
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so the analytics page time covers only the period the
		// screen is in the foreground.
		MobclickAgent.onPageEnd("搜索");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("搜索"); // 统计页面
	}
}
