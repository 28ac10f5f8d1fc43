/*
 * Lets the user add a new shipping address or edit an existing one: consignee, phone with a
 * country prefix, a four-level region picked on wheels, street, postcode, ID number and front and
 * back ID-card photos. setRootView binds the views, fills the fields from the passed Address.Data
 * in edit mode, and wires the listeners. Touching or focusing the region field opens the wheel
 * panel and starts a chain of region loads in AsyncTaskOperation. Each loaded level fills its
 * wheel and requests the level below it. Photos go from camera or gallery to the crop screen, then
 * saveBitmap, then uploadImg, which stores the returned server path for the side chosen by idFlag.
 * DoCheckCardId asks the server about the typed ID number and locks or unlocks fields, and onClick
 * validates the form before starting the add or edit submit task.
 */
package com.norlenia.hiyougo.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlenia.hiyougo.Interface.OnWheelChangedListener;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.ArrayWheelAdapter;
import com.norlenia.hiyougo.adapter.PopupCountryAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.Address;
import com.norlenia.hiyougo.productsbean.CheckCardId;
import com.norlenia.hiyougo.productsbean.Region;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.utils.Utils;
import com.norlenia.hiyougo.widgets.WheelView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

/**
 * 我的地址添加页面
 * 
 */
@SuppressLint("DefaultLocale")
public class MyIndexAddAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView addaddress_back;
	private TextView addaddress_title;
	private TextView address_flag_tv;/* 地址管理提示信息 */
	private TextView addaddress_country_tv;/* 中国+86 */
	private ImageView addaddress_add_idf_iv, addaddress_add_idb_iv;/* 身份证正反面 */
	private EditText addaddress_consignee_et;/* 收货人 */
	private EditText addaddress_phonenumber_et;/* 电话 */
	private EditText addaddress_address_et;/* 地址 */
	private EditText addaddress_streetaddress_et;/* 街道地址 */
	private EditText addaddress_IDnumber_et;/* 身份证号码 */
	private EditText addaddress_postalcode_et;/* 邮政编码 */
	private Button addaddress_commit_bt;/* 提交 */
	/**
	 * Container for the four wheels and the cancel and confirm texts. It is shown when the region
	 * field is touched or focused, and hidden by cancel, by updataUI, or when the region field
	 * loses focus.
	 */
	private LinearLayout address_add_edit_ll;/* 滚轮布局 */
	private WheelView address_add_wheel_country;// 国家
	private WheelView address_add_wheel_province;// 洲市
	private WheelView address_add_wheel_city;// 城市
	private WheelView address_add_wheel_district;// 地区
	private TextView cancel;// 取消
	private TextView commit;// 确定

	// JSON
	private Gson gson;
	/**
	 * Shared response holder, reassigned by uploadImg and by both submit tasks; each caller reads
	 * it right after assigning it.
	 */
	private SimpleJsonObject sjo;
	private JsonUtils ju;

	// Array
	private List<Region.Data> countries;
	/**
	 * These lists are replaced inside AsyncTaskOperation's background step and read by index in
	 * the wheel listeners, in updataUI and in the submit tasks. The list at index i must therefore
	 * describe the item at index i of the matching wheel's adapter.
	 */
	private List<Region.Data> provinces;
	private List<Region.Data> cities;
	private List<Region.Data> districts;
	/**
	 * Names of the level loaded most recently, in server order, so a wheel position maps
	 * one-to-one onto the matching Region.Data list.
	 */
	private ArrayList<String> regions;

	/**
	 * The country popup list, its item texts, the inflated layout and the window. All four are
	 * built once on the first showWindow call and then reused.
	 */
	private ListView lv_group;// 下拉列表
	private List<String> groups;// 下拉列表内容
	private View popupcountry;// 下拉布局
	private PopupWindow popupWindow;// 下拉窗口

	/**
	 * District wheel index read on the UI thread in asyncOperationForAddressInfo's onPreExecute,
	 * so that doInBackground uses the selection made at submit time.
	 */
	int address_add_wheel_district_position;

	/**
	 * Set only by the wheel change listeners. They stay null until the user scrolls that wheel,
	 * and asyncOperationForEditAddress uses that null state to decide where RegionId comes from.
	 */
	private String citiesRegionId;// 城市RegionId
	private String provincesRegionId;// 省市RegionId

	/**
	 * Postcode of the selected region. It becomes a single space when the region has no postcode
	 * and is reset to empty each time a district level loads.
	 */
	private String postcodeId;// 邮编
	/**
	 * Logged-in user id from the "user" preferences, or "0" when none is stored. It is sent with
	 * uploads and new addresses.
	 */
	private String userid;// appUserId
	/**
	 * Snapshots of the form fields, taken on the UI thread in the submit tasks' onPreExecute so
	 * their background steps never touch the views.
	 */
	private String addaddress_IDnumber, addaddress_country,
			addaddress_consignee, addaddress_streetaddress,
			addaddress_phonenumber, addaddress_postalcode, districtsregionId;

	/**
	 * Loads the ID-card images from the returned URLs into the image views.
	 */
	private final KJBitmap kjb = new KJBitmap();// 网络图片加载框架

	// 拍照上传图片
	private File fileImgTemp;// 图片文件
	/**
	 * Cropped photo decoded in onActivityResult. It is shown in the matching ID image view only
	 * after the upload succeeds.
	 */
	private Bitmap bitmap_xiaomi;// 裁剪后的图片
	private Bitmap photoBitmap;// 图片

	private Toast toast;

	private Address.Data addressData;

	CheckCardId checkCardId;

	/**
	 * Server paths of the uploaded front and back images. An empty string means that side is
	 * missing, and the submit button refuses to continue while either one is empty.
	 */
	private String idFImgUrl = "";
	private String idBImgUrl = "";

	/**
	 * 1 means front and any other value means back. onClick sets it before the picker opens, and
	 * uploadImg reads it when the reply arrives.
	 */
	private int idFlag = 1;// 拍照正反面选择
	/**
	 * Request codes that let onActivityResult tell the camera, gallery and crop results apart.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private static final String ID_FILE_NAME = "IDTemp";// 文件
	/**
	 * Output location of the crop screen. startPhotoZoom sets it and the PHOTO_REQUEST_CUT branch
	 * reads it.
	 */
	private Uri uritempFile;
	/**
	 * 0 means a new address and 1 means editing. It comes from the "isEditFlag" intent extra and
	 * defaults to 0.
	 */
	private int isEditFlag = 0;// 新增或编辑地址

	/**
	 * Set to true by DoCheckCardId when, after a check, either image path is still empty. In edit
	 * mode it makes the submit task also send both images to the combine endpoint.
	 */
	private boolean IDIdentification = false;// 身份证正反面是否已经上传完整
	/**
	 * Becomes true once the wheel confirm button is pressed. It is the last fallback
	 * asyncOperationForEditAddress checks before it keeps the stored region.
	 */
	private boolean edit_Address = false;// 修改地址
	/**
	 * Cleared after the first successful region load, so opening the wheel panel again reuses the
	 * wheels instead of reloading from the country level.
	 */
	private boolean isFirstLoadAddress = true;// 是否第一次加载三级地址

	/**
	 * Builds the whole screen in one pass: it removes the title bar, inflates the layout, creates
	 * the helpers, reads the intent, binds every view, fills the fields in edit mode, and attaches
	 * all listeners.
	 */
	@Override
	public void setRootView() {
		// 去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置页面
		setContentView(R.layout.myindex_address_add_layout);
		toast = new Toast(this);
		ju = new JsonUtils();
		isEditFlag = this.getIntent().getIntExtra("isEditFlag", 0);
		sjo = new SimpleJsonObject();
		gson = new Gson();
		// A missing stored id falls back to "0" rather than null, so string requests that include
		// it always carry a value.
		userid = getSharedPreferences("user", MODE_PRIVATE).getString("userid", "0");
		addaddress_back = (ImageView) findViewById(R.id.addaddress_back);
		addaddress_title = (TextView) findViewById(R.id.addaddress_title);
		address_flag_tv = (TextView) findViewById(R.id.address_flag_tv);
		addaddress_country_tv = (TextView) findViewById(R.id.addaddress_country_tv);
		addaddress_consignee_et = (EditText) findViewById(R.id.addaddress_consignee_et);
		addaddress_phonenumber_et = (EditText) findViewById(R.id.addaddress_phonenumber_et);
		addaddress_address_et = (EditText) findViewById(R.id.addaddress_address_et);
		addaddress_streetaddress_et = (EditText) findViewById(R.id.addaddress_streetaddress_et);
		addaddress_IDnumber_et = (EditText) findViewById(R.id.addaddress_IDnumber_et);
		addaddress_postalcode_et = (EditText) findViewById(R.id.addaddress_postalcode_et);
		addaddress_commit_bt = (Button) findViewById(R.id.addaddress_commit_bt);
		address_add_edit_ll = (LinearLayout) findViewById(R.id.address_add_edit_ll);
		address_add_wheel_country = (WheelView) findViewById(R.id.address_add_wheel_country);
		address_add_wheel_province = (WheelView) findViewById(R.id.address_add_wheel_province);
		address_add_wheel_city = (WheelView) findViewById(R.id.address_add_wheel_city);
		address_add_wheel_district = (WheelView) findViewById(R.id.address_add_wheel_district);
		cancel = (TextView) findViewById(R.id.address_add_cancel);
		commit = (TextView) findViewById(R.id.address_add_commit);
		addaddress_add_idf_iv = (ImageView) findViewById(R.id.addaddress_add_idf_iv);
		addaddress_add_idb_iv = (ImageView) findViewById(R.id.addaddress_add_idb_iv);
		// 选择编辑地址
		if (isEditFlag == 1) {
			// Edit mode requires a serializable Address.Data under the "addressdata" extra; it is
			// read without a null check and used immediately to fill the fields.
			addaddress_title.setText("修改地址");
			addressData = (Address.Data) this.getIntent()
					.getSerializableExtra("addressdata");

			// 填充地址信息
			addaddress_consignee_et.setText(addressData.getShipName());
			// The stored phone starts with a three-digit country code, because submit prepends the
			// padded prefix. substring(3) strips it, so "08613800000000" is shown as
			// "13800000000".
			addaddress_phonenumber_et.setText(addressData.getCelPhone()
					.substring(3));
			addaddress_address_et.setText(addressData.getFullAddress()
					.trim());
			addaddress_streetaddress_et.setText(addressData.getAddress()
					.trim());
			addaddress_IDnumber_et.setText(addressData.getCardId());
			addaddress_postalcode_et.setText(addressData.getZipcode());
			// 判断是否传递身份证图片信息
			if (!addressData.getFrontUrl().equals("")
					&& !addressData.getBackUrl().equals("")) {
				// Both stored image URLs must be non-empty to show them and run the ID check,
				// which may then lock fields. If either is empty, only the "not uploaded" notice
				// is shown.
				kjb.display(addaddress_add_idf_iv, addressData.getFrontUrl());
				kjb.display(addaddress_add_idb_iv, addressData.getBackUrl());

				// 身份证验证
				DoCheckCardId dcc = new DoCheckCardId();
				// The check uses the ID number just written into the field, trimmed, so it runs
				// against the stored card number.
				dcc.execute(addaddress_IDnumber_et.getText().toString()
						.trim());
			} else {
				address_flag_tv.setText("身份证未上传");
			}

		}

		// Each wheel shows seven rows at once.
		address_add_wheel_country.setVisibleItems(7);// 设置可见条目数量
		address_add_wheel_province.setVisibleItems(7);// 设置可见条目数量
		address_add_wheel_city.setVisibleItems(7);// 设置可见条目数量
		address_add_wheel_district.setVisibleItems(7);// 设置可见条目数量
		addaddress_add_idf_iv.setOnClickListener(this);// 添加身份证正面
		addaddress_add_idb_iv.setOnClickListener(this);// 添加身份证背面

		addaddress_back.setOnClickListener(this);// 返回
		addaddress_commit_bt.setOnClickListener(this);// 提交
		cancel.setOnClickListener(this);// 取消
		commit.setOnClickListener(this);// 确定
		// Hides the keyboard first so the country popup anchored below the prefix text is not
		// covered.
		addaddress_country_tv.setOnClickListener(new View.OnClickListener() {// 选择国家信息
					@Override
					public void onClick(View v) {
						// 隐藏键盘
						Utils.hideSoftInput(MyIndexAddAddressActivity.this);
						showWindow(v);
					}
				});

		// Every time the ID field loses focus, the number is checked again on the server. The
		// result can fill in previously uploaded images or lock the form.
		addaddress_IDnumber_et
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							// 身份证验证
							DoCheckCardId dcc = new DoCheckCardId();
							dcc.execute(addaddress_IDnumber_et.getText()
									.toString().trim());
						}
					}
				});

		// 判断地址管理焦点是否移位置
		addaddress_address_et
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					// On gaining focus, the panel is shown, and only on the first visit the chain
					// starts at the country level: region "1", sibling "0", flag "0". On losing
					// focus the panel is hidden.
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus)
							address_add_edit_ll.setVisibility(View.INVISIBLE);
						if (hasFocus) {
							address_add_edit_ll.setVisibility(View.VISIBLE);
							if (isFirstLoadAddress)
								AsyncTaskOperation("1", "0", "0", "true");
						} else {
							address_add_edit_ll.setVisibility(View.INVISIBLE);
						}
					}
				});
		// 设置监听
		addaddress_address_et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					addaddress_address_et.setInputType(InputType.TYPE_NULL);
					// 关闭软键盘
					closeInputMethod();
					address_add_edit_ll.setVisibility(View.VISIBLE);
					// 地址管理
					if (NetWorkUtils
							.isNetworkAvailable(MyIndexAddAddressActivity.this)) {
						if (isFirstLoadAddress)
							AsyncTaskOperation("1", "0", "0", "true");
					} else {
						// Only this touch path checks the network before loading; when offline it
						// just shows the error toast and leaves the panel open.
						toast.showToastShort(getString(R.string.networkerror));
					}
				}
				return false;
			}
		});

		// Picking a province stores its id, loads its cities with flag "2", and moves the city
		// wheel back to the top. The city load then goes on to load districts.
		address_add_wheel_province
				.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						provincesRegionId = provinces.get(newValue)
								.getRegionId();
						AsyncTaskOperation(provincesRegionId, "1", "2",
								"true");
						address_add_wheel_city.setCurrentItem(0);
					}

				});
		// Picking a city stores its id, loads its districts with flag "3", and moves the district
		// wheel back to the top.
		address_add_wheel_city
				.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						citiesRegionId = cities.get(newValue).getRegionId();
						AsyncTaskOperation(citiesRegionId, "1", "3", "true");
						address_add_wheel_district.setCurrentItem(0);
					}
				});
		// Picking a district stores its id and postcode. A null postcode becomes " ", and any
		// other value is turned into a string with a leading "".
		address_add_wheel_district
				.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						districtsregionId = districts.get(newValue)
								.getRegionId();
						// 邮编
						postcodeId = districts.get(newValue).getPostcode() == null ? " "
								: ""
										+ districts.get(newValue)
												.getPostcode();
					}
				});

		// refresh address
		addaddress_IDnumber = addaddress_IDnumber_et.getText().toString()
				.trim();
		// First snapshot of the form, taken during setup. Both submit tasks read the fields again
		// before they send anything.
		addaddress_consignee = addaddress_consignee_et.getText().toString()
				.trim();
		addaddress_streetaddress = addaddress_streetaddress_et.getText()
				.toString().trim();
		addaddress_phonenumber = addaddress_phonenumber_et.getText()
				.toString().trim();
		addaddress_postalcode = addaddress_postalcode_et.getText().toString()
				.trim();
		addaddress_country = addaddress_country_tv.getText().toString();

	}

	/**
	 * Hides the keyboard through the region field's window token, and only when the input method
	 * manager reports that it is active.
	 */
	private void closeInputMethod() {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = inputMgr.isActive();
		if (isOpen) {
			inputMgr.hideSoftInputFromWindow(
					addaddress_address_et.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// ************************ 异步获取地址信息 ************************//
	public void AsyncTaskOperation(String regionId, String sibling,
			final String flag, String nextLevel) {
		// Fetches one region level by POSTing regionId and sibling to GetRegion. flag chooses the
		// target: "0" countries, "1" provinces, "2" cities, anything else districts. When it
		// succeeds, it fills that wheel and recursively requests the first child of the new level.
		new AsyncTask<String, String, List<String>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The progress bar shows and the wheel confirm button is disabled until this load
				// finishes, so updataUI cannot read wheels that are only partly filled.
				findViewById(R.id.address_add_pb).setVisibility(View.VISIBLE);
				findViewById(R.id.address_add_commit).setEnabled(false);
			}

			@Override
			protected List<String> doInBackground(String... params) {
				String getregion_url = Constants.getAppUrl()
						+ "moblie/MShop/UsersCenter/GetRegion";
				String jsonOfRegion = ju.getJsonForPost(getregion_url,
						new String[] { "regionId", "sibling" }, new String[] {
								params[0], params[1] });
				Gson gson = new Gson();
				// A reply that Gson cannot map yields null here. The method then returns null and
				// the post step handles it as a network failure.
				Region region = gson.fromJson(jsonOfRegion, Region.class);
				if (region == null) {// 请求失败
					return null;
				}
				// The shared list for the chosen level is replaced here, before the wheel adapter
				// is swapped in onPostExecute.
				if (flag.equals("0"))
				// 国家
				{
					countries = region.getData();
				} else if (flag.equals("1"))
				// 洲市
				{
					provinces = region.getData();
				} else if (flag.equals("2"))
				// 城市
				{
					cities = region.getData();
				} else
				// 地区
				{
					districts = region.getData();
				}
				// Names are collected in the same order as region.getData(), so the wheel index
				// and the list index match.
				regions = new ArrayList<String>();
				List<Region.Data> temp = region.getData();
				for (int i = 0; i < temp.size(); i++) {
					regions.add(temp.get(i).getRegionName());
				}
				return regions;
			}

			@Override
			protected void onPostExecute(List<String> regions) {
				super.onPostExecute(regions);
				// On failure the spinner is hidden and a toast is shown. The confirm button stays
				// disabled, so no partial selection can be confirmed.
				if (regions == null) {// 请求失败：提示网络错误，确认按钮保持失效
					findViewById(R.id.address_add_pb).setVisibility(View.INVISIBLE);
					toast.showToastShort(getString(R.string.networkerror));
					return;
				}
				// Any successful load marks the first load as done, even when it is a deeper level
				// triggered by a wheel change.
				isFirstLoadAddress = false;
				if (flag.equals("0"))
				// 国家
				{
					// The country wheel is filled from the server list but then replaced by a
					// single entry "中国大陆". Provinces are then loaded for countries.get(0),
					// whatever country that list holds first.
					address_add_wheel_country
							.setAdapter(new ArrayWheelAdapter<String>(regions));
					List<String> listregion = new ArrayList<String>();
					listregion.add("中国大陆");// 默认中国大陆
					address_add_wheel_country.setAdapter(new ArrayWheelAdapter<String>(
							listregion));
					AsyncTaskOperation(countries.get(0).getRegionId(), "1", "1",
							"ture");
				} else if (flag.equals("1"))
				// 洲市
				{
					// Each level passes its first child id down the chain. A full open makes four
					// requests in turn: country, province, city, district.
					address_add_wheel_province
							.setAdapter(new ArrayWheelAdapter<String>(regions));
					AsyncTaskOperation(provinces.get(0).getRegionId(), "1", "2",
							"ture");

				} else if (flag.equals("2"))
				// 城市
				{
					address_add_wheel_city
							.setAdapter(new ArrayWheelAdapter<String>(regions));
					AsyncTaskOperation(cities.get(0).getRegionId(), "1", "3",
							"ture");

				} else
				// 地区
				{
					// For districts the postcode is cleared. An empty list is shown as the single
					// placeholder "暂无", which updataUI and the submit tasks treat as "use the city
					// itself".
					postcodeId = "";
					if (regions != null && !regions.isEmpty()) {
						address_add_wheel_district
								.setAdapter(new ArrayWheelAdapter<String>(
										regions));
					} else {
						List<String> regionsList = new ArrayList<String>();
						regionsList.add("暂无");// 无下级地区
						address_add_wheel_district
								.setAdapter(new ArrayWheelAdapter<String>(
										regionsList));
					}
				}
				// The spinner is hidden and confirm is enabled again only on the success path,
				// after the wheel adapter has been set.
				findViewById(R.id.address_add_pb).setVisibility(View.INVISIBLE);
				findViewById(R.id.address_add_commit).setEnabled(true);
			}
		}.execute(regionId, sibling, nextLevel);
	}

	/**
	 * Builds the region text by joining the current item of all four wheels without separators. It
	 * also fills the postcode field from the Region.Data at the same index as the wheel, then
	 * hides the panel.
	 */
	public void updataUI() {
		int address_add_wheel_country_current_item = address_add_wheel_country
				.getCurrentItem();
		int address_add_wheel_province_current_item = address_add_wheel_province
				.getCurrentItem();
		int address_add_wheel_city_current_item = address_add_wheel_city
				.getCurrentItem();
		int address_add_wheel_district_current_item = address_add_wheel_district
				.getCurrentItem();

		String address_add_wheel_country_string = address_add_wheel_country
				.getAdapter()
				.getItem(address_add_wheel_country_current_item);

		String address_add_wheel_province_string = address_add_wheel_province
				.getAdapter().getItem(address_add_wheel_province_current_item);
		String address_add_wheel_city_string = address_add_wheel_city
				.getAdapter().getItem(address_add_wheel_city_current_item);
		String address_add_wheel_district_string = address_add_wheel_district
				.getAdapter().getItem(address_add_wheel_district_current_item);
		// With the "暂无" placeholder there is no district row, so the text is country, province and
		// city only, and the postcode comes from the current city. With cities postcode null the
		// field shows " ".
		if (address_add_wheel_district_string.equals("暂无")) {
			addaddress_address_et
					.setText(address_add_wheel_country_string
							+ address_add_wheel_province_string
							+ address_add_wheel_city_string);
			postcodeId = cities.get(address_add_wheel_city.getCurrentItem())
					.getPostcode() == null ? " " : ""
					+ cities.get(address_add_wheel_city.getCurrentItem())
							.getPostcode();
			addaddress_postalcode_et.setText("" + postcodeId);
		} else {
			// Example: wheels on "中国大陆", P, C, D give "中国大陆PCD", and the postcode is taken from
			// districts at the district wheel's current index.
			addaddress_address_et
					.setText(address_add_wheel_country_string
							+ address_add_wheel_province_string
							+ address_add_wheel_city_string
							+ address_add_wheel_district_string);
			postcodeId = districts.get(
					address_add_wheel_district.getCurrentItem()).getPostcode() == null ? " "
					: ""
							+ districts.get(
									address_add_wheel_district
											.getCurrentItem()).getPostcode();
			addaddress_postalcode_et.setText("" + postcodeId);
		}
		address_add_edit_ll.setVisibility(View.INVISIBLE);
	}

	// 选择身份证照片获取
	private void showPickDialog() {
		// 新建AlertDialog对象
		new AlertDialog.Builder(MyIndexAddAddressActivity.this)
				.setTitle("上传身份证")
				.setMessage("对于上传的身份证件，海优购承诺保密原则，不透露给第三方，只负责海关工作。")
				.setNegativeButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 退出该对话框
						dialog.dismiss();
						// The camera is asked to write the full photo to hiyougo/idTemp.jpg on
						// external storage, but only when an SD card is present. The camera result
						// handler always reads that fixed path.
						Intent intentForPickPhoto = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);// 调用android自带的照相机
						if (Utils.hasSdcard()) {
						intentForPickPhoto.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
										"/hiyougo/idTemp.jpg")));
						}else {
							toast.showToastShort("请确认已经插入SD卡");
						}

						// The camera opens even without an SD card. In that case only a toast is
						// shown and no output path is passed.
						startActivityForResult(intentForPickPhoto,
								PHOTO_REQUEST_CAMERA);
					}
				})
				.setPositiveButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// 退出该对话框
						dialog.dismiss();
						// A gallery pick returns the image URI in the result Intent's data, which
						// the gallery branch of onActivityResult passes to the crop screen.
						Intent intent = new Intent(Intent.ACTION_PICK, null);// 调用android的图库(相册)
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
						startActivityForResult(intent,
								PHOTO_REQUEST_GALLERY);
					}
				}).show();
	}

	// 上传图片
	private void uploadImg() {
		// Sends the cropped file fileImgTemp and the user id as a multipart POST to AppUploadCard.
		// Which side the reply belongs to is decided by idFlag when the reply arrives, not when
		// the request is sent.
		try {
			AjaxParams params = new AjaxParams();
			params.put("apiGravatarId", userid);
			params.put("fileImgTemp", fileImgTemp);
			String url = Constants.getAppImgUrl() + "Api/AppUploadCard";
			final FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					toast.showToastShort("上传失败,请重新选取");
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);

					// An empty reply body produces no toast and no state change.
					if (!TextUtils.isEmpty(result)) {
						try {
							sjo = gson.fromJson(result, SimpleJsonObject.class);
							// Success is recognized by msg equal to "成功". data then holds the
							// server path, which is stored as the front or back path and later
							// sent to CombineImage on submit.
							if (sjo.getMsg().equals("成功")) {

								BitmapDrawable drawable_xiaomi = new BitmapDrawable(
										bitmap_xiaomi);
								if (drawable_xiaomi != null) {
									if (idFlag == 1) {
										idFImgUrl = sjo.getData();// 身份证正面
										addaddress_add_idf_iv
												.setImageDrawable(drawable_xiaomi);
										toast.showToastShort("正面上传成功");
									} else {
										idBImgUrl = sjo.getData();// 身份证反面
										addaddress_add_idb_iv
												.setImageDrawable(drawable_xiaomi);
										toast.showToastShort("反面上传成功");
									}
								} else
									toast.showToastShort("请重新上传身份证");
							} else {
								toast.showToastShort("上传失败,请重新选取");
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A reply that cannot be parsed, or that has no msg, ends up here and
							// is reported to the user the same way as a failed upload.
							toast.showToastShort("上传失败,请重新选取");
						}
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks an ID number by POSTing cardID with startIndex "0" and endIndex "1" to CheckCardId.
	 * The reply then decides which fields are editable and which stored images are shown.
	 */
	class DoCheckCardId extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only this step shows the spinner. onPostExecute hides it at the end of the try
			// block.
			findViewById(R.id.address_add_pb).setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... args) {
			String jsonforcheckcard_url = Constants.getAppUrl()
					+ "moblie/MShop/UsersCenter/CheckCardId";
			String jsonforcheckcard = ju.getJsonForPost(jsonforcheckcard_url,
					new String[] { "cardID", "startIndex", "endIndex" },
					new String[] { args[0], "0", "1" });
			return jsonforcheckcard;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A reply that is not JSON, or that has no "data", throws JSONException. That goes
				// to the catch, which skips hiding the progress bar.
				JSONObject jo = new JSONObject(result);
				// "NO" means the server knows no record for this number. ID and images become
				// editable, and IDIdentification is set when either image path is still empty.
				if (jo.getString("data").equals("NO")) {
					addaddress_IDnumber_et.setEnabled(true);
					addaddress_add_idf_iv.setEnabled(true);
					addaddress_add_idb_iv.setEnabled(true);
					if (idFImgUrl.equals("") || idBImgUrl.equals("")) {
						IDIdentification = true;
					}
				} else {
					// In edit mode, a reply with code "1" fills in the stored image paths and
					// shows them from the image host. verifyCode then decides whether the form
					// locks.
					if (isEditFlag == 1) {// 编辑
						checkCardId = ju.getCardIdForJson(result);
						if (checkCardId.getCode().equals("1")) {
							idFImgUrl = checkCardId.getData().getFrontUrl();
							idBImgUrl = checkCardId.getData().getBackUrl();
							String frontUrl = Constants.getAppImgUrl()
									+ checkCardId.getData().getFrontUrl();
							String backUrl = Constants.getAppImgUrl()
									+ checkCardId.getData().getBackUrl();
							kjb.display(addaddress_add_idf_iv, frontUrl);
							kjb.display(addaddress_add_idb_iv, backUrl);

							// "-1" means verification was rejected. The fields are unlocked, the
							// images go back to the placeholder drawables, and both paths are
							// cleared, which forces a fresh upload before submit.
							if (checkCardId.getData().getVerifyCode()
									.equals("-1")) {
								address_flag_tv.setText("*身份证信息验证未通过");
								addaddress_IDnumber_et.setEnabled(true);
								addaddress_add_idf_iv.setEnabled(true);
								addaddress_add_idb_iv.setEnabled(true);
								addaddress_add_idf_iv
										.setImageDrawable(ContextCompat
												.getDrawable(
														MyIndexAddAddressActivity.this,
														R.drawable.idf));
								addaddress_add_idb_iv
										.setImageDrawable(ContextCompat
												.getDrawable(
														MyIndexAddAddressActivity.this,
														R.drawable.idb));
								idFImgUrl = "";
								idBImgUrl = "";
							}else if (checkCardId.getData().getVerifyCode().equals("-2")) {
								// "-2" means under review. The images, prefix, consignee, phone,
								// region, street, ID and postcode are all disabled and greyed.
								address_flag_tv.setText("*审核中，信息不可编辑");
								addaddress_add_idf_iv.setEnabled(false);
								addaddress_add_idb_iv.setEnabled(false);
								addaddress_country_tv.setEnabled(false);
								addaddress_consignee_et.setEnabled(false);
								addaddress_consignee_et
										.setTextColor(ContextCompat.getColor(
												MyIndexAddAddressActivity.this,
												R.color.gray02));
								addaddress_phonenumber_et.setEnabled(false);
								addaddress_phonenumber_et
										.setTextColor(ContextCompat.getColor(
												MyIndexAddAddressActivity.this,
												R.color.gray02));
								addaddress_address_et.setEnabled(false);
								addaddress_address_et
										.setTextColor(ContextCompat.getColor(
												MyIndexAddAddressActivity.this,
												R.color.gray02));
								addaddress_streetaddress_et.setEnabled(false);
								addaddress_streetaddress_et
										.setTextColor(ContextCompat.getColor(
												MyIndexAddAddressActivity.this,
												R.color.gray02));
								addaddress_IDnumber_et.setEnabled(false);
								addaddress_IDnumber_et
										.setTextColor(ContextCompat.getColor(
												MyIndexAddAddressActivity.this,
												R.color.gray02));
								addaddress_postalcode_et.setEnabled(false);
								addaddress_postalcode_et
										.setTextColor(ContextCompat.getColor(
												MyIndexAddAddressActivity.this,
												R.color.gray02));
							} else {
								// Any other verifyCode counts as already verified. Only consignee,
								// ID and both images are locked; phone, street and postcode stay
								// editable.
								address_flag_tv.setText("*身份证信息已验证通过,不可修改");
								addaddress_consignee_et.setEnabled(false);
								addaddress_consignee_et
										.setTextColor(ContextCompat.getColor(
												MyIndexAddAddressActivity.this,
												R.color.gray02));
								addaddress_IDnumber_et.setEnabled(false);
								addaddress_IDnumber_et
										.setTextColor(ContextCompat.getColor(
												MyIndexAddAddressActivity.this,
												R.color.gray02));
								addaddress_add_idf_iv.setEnabled(false);
								addaddress_add_idb_iv.setEnabled(false);
							}

						} else {
							addaddress_add_idf_iv.setEnabled(true);
							addaddress_add_idb_iv.setEnabled(true);
						}
						// Runs after the verifyCode branches, so a "-1" result, which cleared both
						// paths, always sets IDIdentification here.
						if (idFImgUrl.equals("") || idBImgUrl.equals("")) {
							IDIdentification = true;
						}
					} else {
						// 新增
						checkCardId = ju.getCardIdForJson(result);
						// In add mode, code "1" reuses the server's stored images and locks both
						// image views, so no new upload is possible.
						if (checkCardId.getCode().equals("1")) {// 1通过验证
							idFImgUrl = checkCardId.getData().getFrontUrl();
							idBImgUrl = checkCardId.getData().getBackUrl();
							String frontUrl = Constants.getAppImgUrl()
									+ checkCardId.getData().getFrontUrl();
							String backUrl = Constants.getAppImgUrl()
									+ checkCardId.getData().getBackUrl();
							kjb.display(addaddress_add_idf_iv, frontUrl);
							kjb.display(addaddress_add_idb_iv, backUrl);
							addaddress_add_idf_iv.setEnabled(false);
							addaddress_add_idb_iv.setEnabled(false);
							toast.showToastLong("身份证信息已验证通过");
						} else {
							// Otherwise the image views are unlocked and reset to the placeholder
							// drawables. The path fields keep whatever they held.
							addaddress_add_idf_iv.setEnabled(true);
							addaddress_add_idb_iv.setEnabled(true);
							addaddress_add_idf_iv.setImageDrawable(getResources().getDrawable(R.drawable.idf));
							addaddress_add_idb_iv.setImageDrawable(getResources().getDrawable(R.drawable.idb));
						}
					}
				}
				findViewById(R.id.address_add_pb).setVisibility(View.INVISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Submits changes to an existing address. Fields are read again on the UI thread, RegionId is
	 * chosen, UpdateShippAddress is POSTed, and when IDIdentification is set the images are also
	 * combined through CombineImage.
	 */
	public void asyncOperationForEditAddress() {
		new AsyncTask<String, Void, String>() {
			private String editAddressJson;
			private String RegionId;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				addaddress_commit_bt.setEnabled(false);
				findViewById(R.id.address_add_pb).setVisibility(View.VISIBLE);
				addaddress_IDnumber = addaddress_IDnumber_et.getText()
						.toString().trim();
				addaddress_country = addaddress_country_tv.getText().toString();
				addaddress_consignee = addaddress_consignee_et.getText()
						.toString().trim();
				addaddress_streetaddress = addaddress_streetaddress_et
						.getText().toString().trim();
				addaddress_phonenumber = addaddress_phonenumber_et.getText()
						.toString().trim();
				addaddress_postalcode = addaddress_postalcode_et.getText()
						.toString().trim();
			}

			@Override
			protected String doInBackground(String... params) {
				// The prefix text drops its leading "+" and is left-padded to three digits, for
				// example "+86" to "086", "+1" to "001", and "+852" left as "852". The result is
				// prepended to the phone number.
				String countryFlag = addaddress_country.substring(1);
				// 拼接国家前缀
				if (countryFlag.length() == 1) {
					countryFlag = "00" + countryFlag;
				} else if (countryFlag.length() == 2) {
					countryFlag = "0" + countryFlag;
				}
				// 为地址重新赋值；所选城市没有区县（"暂无"）时取城市本身
				if (districtsregionId != null) {
					// The RegionId source depends on what the user touched. A scrolled district
					// wheel gives its own id. A scrolled city or province, or a pressed confirm,
					// gives districts.get(0) or the current city when there are no districts.
					// Otherwise the stored region is kept.
					RegionId = districtsregionId;
				} else if (districtsregionId == null && citiesRegionId != null) {
					RegionId = (districts.isEmpty() ? cities.get(address_add_wheel_city.getCurrentItem()) : districts.get(0)).getRegionId();
				} else if (districtsregionId == null && citiesRegionId == null
						&& provincesRegionId != null) {
					RegionId = (districts.isEmpty() ? cities.get(address_add_wheel_city.getCurrentItem()) : districts.get(0)).getRegionId();
				} else if (districtsregionId == null && citiesRegionId == null
						&& provincesRegionId == null && edit_Address) {
					RegionId = (districts.isEmpty() ? cities.get(address_add_wheel_city.getCurrentItem()) : districts.get(0)).getRegionId();
				} else {
					RegionId = addressData.getRegionId();
				}
				String editAddressUrl = Constants.getAppUrl()
						+ "moblie/MShop/UsersCenter/UpdateShippAddress";
				String editResult = "0";
				// This branch sends the same update as the plain path and then posts ID number,
				// both image paths and consignee name to CombineImage.
				if (IDIdentification) {
					Log.i("修改的 删除身份证为true", "修改 加 保存");
					editAddressJson = ju
							.getJsonForPost(
									editAddressUrl,
									new String[] {
											"ShipName",
											"RegionId",
											"Address",
											"CelPhone",
											"Zipcode",
											"shippingId",
											"CardId" },
									new String[] {
											addaddress_consignee,
											RegionId,
											addaddress_streetaddress,
											countryFlag + addaddress_phonenumber,
											addaddress_postalcode,
											addressData.getShippingId()
													.toString(),
											addaddress_IDnumber });
					sjo = gson.fromJson(editAddressJson, SimpleJsonObject.class);

					// json for combine image
					String jsonforcombineimage_url = Constants.getAppImgUrl()
							+ "Api/CombineImage";
					String jsonforcombineimage = ju.getJsonForPost(
							jsonforcombineimage_url, new String[] { "idNum",
									"frontImg", "backImg", "idName" },
							new String[] { addaddress_IDnumber, idFImgUrl,
									idBImgUrl, addaddress_consignee });
					SimpleJsonObject sjoForIDCard = gson.fromJson(jsonforcombineimage,
							SimpleJsonObject.class);

					// Both calls must succeed: the update data must be "OK" and the combine code
					// "1". A combine code of "-1" is also treated as saved. Both branches open the
					// address list and finish from inside doInBackground.
					if (sjo != null && sjoForIDCard != null && sjo.getData().equals("OK")
							&& sjoForIDCard.getCode().equals("1")) {
						editResult = "1";
						startActivity(new Intent(
								MyIndexAddAddressActivity.this,
								MyIndexAddressActivity.class));
						finish();
					} else if (sjo != null && sjoForIDCard != null && sjo.getData().equals("OK")
							&& sjoForIDCard.getCode().equals("-1")) {
						startActivity(new Intent(MyIndexAddAddressActivity.this,
								MyIndexAddressActivity.class));
						finish();
						editResult = "-1";
					} else {
						editResult = "0";
					}
				} else {
					// Without IDIdentification only the address update is sent, and its code maps
					// straight to the result: "1" saved, "-1" kept as "-1", anything else or no
					// reply gives "0".
					editAddressJson = ju
							.getJsonForPost(
									editAddressUrl,
									new String[] {
											"ShipName",
											"RegionId",
											"Address",
											"CelPhone",
											"Zipcode",
											"shippingId",
											"CardId" },
									new String[] {
											addaddress_consignee,
											RegionId,
											addaddress_streetaddress,
											countryFlag + addaddress_phonenumber,
											addaddress_postalcode,
											addressData.getShippingId()
													.toString(),
											addaddress_IDnumber });
					sjo = gson.fromJson(editAddressJson, SimpleJsonObject.class);
					if (sjo == null) {// 请求失败
						editResult = "0";
					} else if (sjo.getCode().equals("1")) {
						editResult = "1";
					} else {
						if (sjo.getCode().equals("-1")) {
							editResult = "-1";
						} else {
							editResult = "0";
						}
					}
				}
				return editResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// "-1" reports success but keeps the page open with the button re-enabled. "1"
				// returns to the address list. Anything else re-enables the button so the user can
				// retry.
				if (result.equals("-1")) {
					toast.showToastShort("地址保存成功");
					addaddress_commit_bt.setEnabled(true);
				} else if (result.equals("1")) {
					toast.showToastShort("保存成功");
					backAddress();
				} else {
					toast.showToastShort("保存失败，请稍后再试");
					addaddress_commit_bt.setEnabled(true);
				}
				findViewById(R.id.address_add_pb).setVisibility(View.INVISIBLE);
			}

		}.execute();
	}

	// 地址管理
	private void backAddress() {
		// Opens the address list and closes this screen. The spinner is hidden after finish so it
		// is not left visible while the activity goes away.
		startActivity(new Intent(this, MyIndexAddressActivity.class));
		finish();
		findViewById(R.id.address_add_pb).setVisibility(View.INVISIBLE);
	}

	/**
	 * Creates a new address. The form is read again on the UI thread, AddShippAddress is POSTed
	 * with the user id, and the ID images are combined. Both replies must succeed for the save to
	 * count.
	 */
	public void asyncOperationForAddressInfo() {
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				addaddress_commit_bt.setEnabled(false);
				// The district position is captured here because doInBackground may not read the
				// wheel view.
				address_add_wheel_district_position = address_add_wheel_district
						.getCurrentItem();
				addaddress_IDnumber = addaddress_IDnumber_et.getText()
						.toString().trim();
				addaddress_consignee = addaddress_consignee_et.getText()
						.toString().trim();
				addaddress_streetaddress = addaddress_streetaddress_et
						.getText().toString().trim();
				addaddress_phonenumber = addaddress_phonenumber_et.getText()
						.toString().trim();
				addaddress_postalcode = addaddress_postalcode_et.getText()
						.toString().trim();
				addaddress_country = addaddress_country_tv.getText().toString();
			}

			@Override
			protected String doInBackground(String... params) {
				String result;
				// Same prefix padding as in the edit task: "+86" gives "086", which is prepended
				// to the phone number.
				String countryFlag = addaddress_country.substring(1);
				if (countryFlag.length() == 1) {
					countryFlag = "00" + countryFlag;
				} else if (countryFlag.length() == 2) {
					countryFlag = "0" + countryFlag;
				}
				String addAddressUrl = Constants.getAppUrl()
						+ "moblie/MShop/UsersCenter/AddShippAddress";
				// RegionId is the district at the captured wheel position, or the current city
				// when the district list is empty, matching the "暂无" placeholder case.
				String addAddressJson = ju.getJsonForPost(addAddressUrl,
						new String[] { "ShipName", "RegionId", "Address",
								"CelPhone", "Zipcode", "UserId", "CardId" },
						new String[] {
								addaddress_consignee,
								// 所选城市没有区县（"暂无"）时地区取城市本身
								(districts.isEmpty() ? cities.get(address_add_wheel_city.getCurrentItem()) : districts.get(
										address_add_wheel_district_position))
										.getRegionId(), addaddress_streetaddress,
								countryFlag + addaddress_phonenumber,
								addaddress_postalcode, userid,
								addaddress_IDnumber });
				sjo = gson.fromJson(addAddressJson, SimpleJsonObject.class);

				// json for combine image
				String jsonforcombineimage_url = Constants.getAppImgUrl()
						+ "Api/CombineImage";
				String jsonforcombineimage = ju.getJsonForPost(
						jsonforcombineimage_url, new String[] { "idNum",
								"frontImg", "backImg", "idName" }, new String[] {
								addaddress_IDnumber, idFImgUrl, idBImgUrl,
								addaddress_consignee });
				SimpleJsonObject sjoForIDCard = gson.fromJson(jsonforcombineimage,
						SimpleJsonObject.class);

				// The address data must be "OK" and the combine code "1" or "-1". In either case
				// the address list opens and the screen finishes inside doInBackground;
				// onPostExecute then only shows the toast.
				if (sjo != null && sjoForIDCard != null && sjo.getData().equals("OK")
						&& sjoForIDCard.getCode().equals("1")) {
					result = "1";// 身份验证通过
					startActivity(new Intent(MyIndexAddAddressActivity.this,
							MyIndexAddressActivity.class));
					finish();
				} else if (sjo != null && sjoForIDCard != null && sjo.getData().equals("OK")
						&& sjoForIDCard.getCode().equals("-1")) {
					result = "-1";// 重复上传了身份证
					startActivity(new Intent(MyIndexAddAddressActivity.this,
							MyIndexAddressActivity.class));
					finish();
				} else {
					result = "0";// 失败
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// "-1" means the ID images were already on file but the address was saved. Failure
				// re-enables the submit button.
				if (result.equals("-1")) {
					toast.showToastShort("重复上传了身份证，地址保存成功");
					finish();
				} else if (result.equals("1")) {
					toast.showToastShort("保存成功");
					finish();
				} else {
					toast.showToastShort("保存失败，请稍后再试");
					addaddress_commit_bt.setEnabled(true);
				}
			}
		}.execute();
	}

	// 设置拍照后回调方法
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes picker results. The camera reads the fixed idTemp.jpg, the gallery uses the
		// returned URI, and both lead to the crop screen, whose result is decoded, saved and
		// uploaded.
		switch (requestCode) {
		case PHOTO_REQUEST_CAMERA:
			try {
				// Runs whatever resultCode is, so cancelling the camera still opens the crop
				// screen on any older idTemp.jpg.
				startPhotoZoom(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "/hiyougo/idTemp.jpg")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case PHOTO_REQUEST_GALLERY:
			// A cancelled gallery pick returns null data, which only shows the "no photo chosen"
			// toast.
			if (data != null){
				startPhotoZoom(data.getData());
	        	}else{
	            	toast.showToastShort("您并未选取照片");
	        	}
			break;

		case PHOTO_REQUEST_CUT:
			// Only a confirmed crop is processed. A cancelled crop leaves the images and paths as
			// they were.
			if (resultCode == RESULT_OK) {
				try {
					// 从裁剪结果文件读取图片
					bitmap_xiaomi = BitmapFactory
							.decodeStream(getContentResolver().openInputStream(
									uritempFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					toast.showToastShort("上传失败,请重新选取");
					break;
				}
				try {
					saveBitmap(bitmap_xiaomi, "");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 开始剪切照片
	 * 
	 * @param uri 要裁剪的图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop screen for an 8:5 crop scaled to 600 by 375, which is 75 times 8 by
		// 75 times 5, so the output keeps the requested ratio.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY是宽高的比例
		intent.putExtra("aspectX", 8);
		intent.putExtra("aspectY", 5);
		// outputX outputY是裁剪图片宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 375);

		// fileImgTemp and uritempFile both point to hiyougo/small.jpg. The crop writes there, and
		// uploadImg later sends that same file.
		fileImgTemp = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/hiyougo/small.jpg");
		uritempFile = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/hiyougo/" + "small.jpg");

		intent.putExtra("output", uritempFile);
		intent.putExtra("scale", true);

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Re-encodes the decoded bitmap as JPEG at quality 100 over small.jpg and starts the upload
	 * only when compress reports success. The upload side comes from the idFlag field.
	 */
	public void saveBitmap(Bitmap bitmap, String idFlag) throws IOException {
		try {
			FileOutputStream out = new FileOutputStream(Environment
					.getExternalStorageDirectory()
					+ "/hiyougo/"
					+ "small.jpg");
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
				out.close();
				uploadImg();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void savaEditAddress() {
		new AsyncTask<String, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				findViewById(R.id.address_add_pb).setVisibility(View.VISIBLE);
				addaddress_country = addaddress_country_tv.getText().toString();
			}

			@Override
			protected String doInBackground(String... params) {
				String addAddressUrl = Constants.getAppUrl()
						+ "moblie/MShop/UsersCenter/AddShippAddress";
				ju = new JsonUtils();
				String CountryFlag = addaddress_country.substring(1);
				if (CountryFlag.length() == 1) {
					CountryFlag = "00" + CountryFlag;
				} else if (CountryFlag.length() == 2) {
					CountryFlag = "0" + CountryFlag;
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				startActivity(new Intent(MyIndexAddAddressActivity.this,
						MyIndexAddressActivity.class));
				finish();

				findViewById(R.id.address_add_pb).setVisibility(View.INVISIBLE);
			}
		}.execute();
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		// Dispatches every click registered with this as listener: back, front and back image,
		// submit, wheel cancel and wheel confirm.
		switch (v.getId()) {
		case R.id.addaddress_back:
			startActivity(new Intent(this, MyIndexAddressActivity.class));
			finish();
			break;
		case R.id.addaddress_add_idf_iv:// 身份证正面
			// idFlag must be set before the picker opens, because uploadImg reads it only when the
			// upload reply arrives.
			idFlag = 1;
			showPickDialog();
			break;
		case R.id.addaddress_add_idb_iv:// 身份证反面
			idFlag = 2;
			showPickDialog();
			break;
		case R.id.addaddress_commit_bt:// 提交
			// Validation runs in this order and stops at the first failure: consignee not empty,
			// phone passes isMobileNO, street and region not empty, postcode passes isZipNO, and
			// both image paths present.
			if (addaddress_consignee_et.getText().toString().equals("")) {
				toast.showToastShort("收货人不能为空");
			} else if (!Utils.isMobileNO(addaddress_phonenumber_et.getText().toString()) || addaddress_phonenumber_et.getText().toString().equals("")) {
				toast.showToastShort("电话格式错误");
			} else if (addaddress_streetaddress_et.getText().toString()
					.equals("") || addaddress_address_et.getText().toString().equals("")
					) {
				toast.showToastShort("地址或街道地址不能为空");
			} else if (!Utils.isZipNO(addaddress_postalcode_et.getText()
					.toString()) || addaddress_postalcode_et.getText().toString().equals("")) {
				toast.showToastShort("邮编错误");
			}  else if (idFImgUrl.equals("") || idBImgUrl.equals("")) {
				toast.showToastShort("请上传身份证图片");
			} else {
				// isEditFlag 0 adds a new address; otherwise the edit task runs, which reads
				// IDIdentification itself to decide whether to combine images.
				if (isEditFlag == 0)// 新增地址
				{
					asyncOperationForAddressInfo();
				} else {
					if (IDIdentification)// 身份证信息需要重新提交
					{
						asyncOperationForEditAddress();
					} else {
						// 编辑 异步网络加载
						asyncOperationForEditAddress();
					}
				}
			}
			break;
		case R.id.address_add_cancel:// 取消
			address_add_edit_ll.setVisibility(View.INVISIBLE);
			break;
		// Confirm copies the wheel selection and postcode into the form and sets edit_Address,
		// which the edit task uses when choosing RegionId.
		case R.id.address_add_commit:// 确定
			updataUI();
			edit_Address = true;
			break;

		default:
			break;
		}
	}

	/**
	 * popupwindow，国家选择
	 * 
	 * @param parent
	 */
	private void showWindow(View parent) {
		// The popup is built once, one third of the display wide and one fifth high, with "中国" as
		// the only list entry.
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popupcountry = layoutInflater.inflate(R.layout.popupcountry, null);
			lv_group = (ListView) popupcountry.findViewById(R.id.lvGroup);
			groups = new ArrayList<String>();
			groups.add("中国");

			// 自定义适配器
			PopupCountryAdapter popwAdapter = new PopupCountryAdapter(
					MyIndexAddAddressActivity.this, groups);
			lv_group.setAdapter(popwAdapter);
			popupWindow = new PopupWindow(popupcountry, wm.getDefaultDisplay()
					.getWidth() / 3, wm.getDefaultDisplay().getHeight() / 5);
		}
		// Focusable and outside-touchable with a background drawable, so a tap outside closes the
		// popup. It opens below the prefix text, shifted by its pivot X.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, (int) addaddress_country_tv.getPivotX(), 0); // 确定显示的位置

		// The item listener is set again on every show; it always refers to the same shared list
		// and window.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Maps an entry name to its dialing prefix. Only "中国" is in the list, so choosing
				// it sets "+86", which the submit tasks pad to "086".
				String[] countryStr = new String[] { "+86", "+1", "+852",
						"+61" };
				String str = groups.get(position);
				if (str.equals("中国")) {
					addaddress_country_tv.setText(countryStr[0]);
				} else if (str.equals("美国")) {
					addaddress_country_tv.setText(countryStr[1]);
				} else if (str.equals("香港")) {
					addaddress_country_tv.setText(countryStr[2]);
				} else if (str.equals("澳大利亚")) {
					addaddress_country_tv.setText(countryStr[3]);
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page "填地址" that onResume started, so the two calls always come in
		// pairs.
		MobclickAgent.onPageEnd("填地址");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page timing under the same name that onPause closes.
		MobclickAgent.onPageStart("填地址"); // 统计页面
	}

}
