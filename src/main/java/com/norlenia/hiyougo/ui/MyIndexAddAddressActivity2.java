/*
 * Collects a shipping address (consignee, phone with a country dial prefix, a region picked on
 * four cascading wheels, street, ID number and postal code) plus front and back ID-card photos,
 * and posts it to the server as a new or an edited address. When the intent extra isEditFlag is 1,
 * the form is prefilled from a serialized Address.Data and DoCheckCardId runs; its reply decides
 * which fields stay editable and which image URLs are kept. Region data moves through
 * AsyncTaskOperation, where each reply fills one shared list (countries, provinces, cities,
 * districts) and its wheel and then requests the next level, so all lists must be loaded before
 * updataUI or a save reads them. Photos come from CameraActivity, or from the gallery through a
 * crop step, and uploadImg stores each returned URL in idFImgUrl or idBImgUrl according to idFlag.
 * The save tasks pass those URLs to the CombineImage call and return a status string that
 * onPostExecute turns into a toast and navigation.
 */
package com.norlenia.hiyougo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

@SuppressLint("DefaultLocale")
public class MyIndexAddAddressActivity2 extends BaseActivity implements
		View.OnClickListener {

	/* 定义各个控件 */
	// 各个控件TextView

	CheckCardId checkCardId;
	private static  final String ID_FILE_NAME = "IDTemp";
	/**
	 * Stays true until the first region reply succeeds, so a failed load lets the next touch or
	 * focus on the address field retry it from the top level.
	 */
	private  boolean isFirstLoadAddress = true;//是否首次同步选项
	private TextView cancel, commit;
	private TextView addaddress_title, address_flag_tv,addaddress_country_tv;
	/**
	 * Request code for the crop activity started by startPhotoZoom; its result is read back from
	 * uritempFile.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Request code used by showPickDialog; the result is handled by decoding the "filePath" extra.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;

	private JsonUtils ju;
	/**
	 * Output URI given to the crop activity and read again when PHOTO_REQUEST_CUT returns, so it
	 * must be set before that result arrives.
	 */
	private Uri uritempFile;

	/**
	 * Gallery results carrying data are passed on to startPhotoZoom for cropping.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private Bitmap photoBitmap;
	/**
	 * Start empty, are filled by a successful upload or by a DoCheckCardId reply with code "1",
	 * and are cleared on verify code "-1"; if either one is empty, saving skips the CombineImage
	 * call.
	 */
	private String idFImgUrl = "", idBImgUrl = "";

	// 联动的国家、省、市、区
	private List<Region.Data> countries;
	/**
	 * Each list is replaced in doInBackground by the level its flag names, and the wheel listeners
	 * index it by wheel position, so a list and its wheel's adapter must come from the same reply.
	 */
	private List<Region.Data> provinces;
	private List<Region.Data> cities;
	private List<Region.Data> districts;
	private Toast toast;
	/**
	 * These three ids are set only by the wheel change listeners and stay null until the user
	 * turns a wheel; asyncOperationForEditAddress uses which of them are null to choose the
	 * RegionId it sends.
	 */
	private String provincesRegionId;
	private String citiesRegionId;
	private String districtsregionId;

	// 联动控件

	private WheelView address_add_wheel_country;
	private WheelView address_add_wheel_province;
	private WheelView address_add_wheel_city;
	private WheelView address_add_wheel_district;

	private LinearLayout address_add_edit_ll;

	private String userid;
	/**
	 * File posted by uploadImg; the camera result points it at the returned path and
	 * startPhotoZoom points it at the crop output.
	 */
	private File fileImgTemp;
	/**
	 * Set in onClick before the camera opens, and read again by onActivityResult and by the upload
	 * reply; the reply therefore files its URL under whichever side idFlag names when it arrives.
	 */
	private int idFlag = 1; // 正反面FLAG (正面为1，反面为2)

	// 各个控件EditText
	private EditText addaddress_consignee_et, addaddress_phonenumber_et,
			addaddress_address_et, addaddress_streetaddress_et,
			addaddress_IDnumber_et, addaddress_postalcode_et;
	// 各个控件Button
	private Button addaddress_commit_bt;
	// 各个控件ImageView
	private ImageView addaddress_back;
	private ImageView addaddress_add_idf_iv, addaddress_add_idb_iv;
	// 各个字符串
	private String addaddress_country, addaddress_consignee,
			addaddress_phonenumber, addaddress_postalcode,
			addaddress_streetaddress, addaddress_IDnumber;
	/**
	 * Any non-zero value sends the save button to the edit path, while only 1 prefills the form.
	 */
	private int isEditFlag = 0;

	/**
	 * Set only in edit mode; the edit save reads its shipping id and, when no wheel was used, its
	 * region id.
	 */
	private Address.Data addressData;
	private final KJBitmap kjb = new KJBitmap();

	/**
	 * Comes from the district wheel or updataUI; it holds " " when the chosen region has no
	 * postcode and is reset to "" each time districts load.
	 */
	private String postcodeId;

	// Gson 解析出来的Json数据 返回数据类
	private SimpleJsonObject sjo;
	private Gson gson;
	/**
	 * bitmap is the camera preview; bitmap_xiaomi is the decoded crop output that saveBitmap
	 * writes back to disk.
	 */
	private Bitmap bitmap, bitmap_xiaomi;
	/**
	 * Set to true by DoCheckCardId when either image URL is empty, and never set back to false, so
	 * it stays true for the rest of the activity; the edit save uses it to decide whether to call
	 * CombineImage too.
	 */
	private boolean IDIdentification = false;
	/**
	 * Becomes true once the user confirms a wheel selection, which lets the edit save take its
	 * region from the loaded lists instead of from addressData.
	 */
	private boolean edit_Address = false;
	/**
	 * Names from the latest region reply, rebuilt on each request and handed to onPostExecute.
	 */
	private ArrayList<String> regions;//地址区域展示列表
	private View popupcountry;
	private List<String> groups;//国家选择列表
	private ListView lv_group;
	private PopupWindow popupWindow;


	/**
	 * Captured on the UI thread in onPreExecute so that the background step of the add save reads
	 * a fixed wheel position.
	 */
	int address_add_wheel_district_position;


	@Override
	public void setRootView() {
		// requestWindowFeature has to run before setContentView, or the platform throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myindex_address_add_layout);
		toast = new Toast(this);
		ju = new JsonUtils();
		// The default of 0 means add mode.
		isEditFlag = getIntent().getIntExtra("isEditFlag", 0);

		sjo = new SimpleJsonObject();
		gson = new Gson();
		// When no user is stored, "0" is sent as UserId and as the upload's apiGravatarId.
		userid = getSharedPreferences("user", MODE_PRIVATE).getString("userid", "0");
		// 找到布局中的各个控件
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

		// 联动相关控件
		address_add_edit_ll = (LinearLayout) findViewById(R.id.address_add_edit_ll);
		address_add_wheel_country = (WheelView) findViewById(R.id.address_add_wheel_country);
		address_add_wheel_province = (WheelView) findViewById(R.id.address_add_wheel_province);
		address_add_wheel_city = (WheelView) findViewById(R.id.address_add_wheel_city);
		address_add_wheel_district = (WheelView) findViewById(R.id.address_add_wheel_district);
		cancel = (TextView) findViewById(R.id.address_add_cancel);
		commit = (TextView) findViewById(R.id.address_add_commit);

		// 正反面imageview相关
		addaddress_add_idf_iv = (ImageView) findViewById(R.id.addaddress_add_idf_iv);
		addaddress_add_idb_iv = (ImageView) findViewById(R.id.addaddress_add_idb_iv);

		// 若为编辑地址则通过 Activity传过来的 Serializable 读取地址信息
		if (isEditFlag == 1) {
			// Edit mode requires the caller to put a non-null Address.Data under "addressdata".
			addaddress_title.setText("修改地址");
			addressData = (Address.Data) getIntent().getSerializableExtra(
					"addressdata");
			// 填充地址信息
			addaddress_consignee_et.setText(addressData.getShipName());
			// substring(3) drops the three-character dial prefix that the save tasks put in front
			// of the number, so a stored "086" plus the digits shows only the digits; the stored
			// phone must have at least three characters.
			addaddress_phonenumber_et.setText(addressData.getCelPhone()
					.substring(3));
			addaddress_address_et.setText(addressData.getFullAddress().trim());//FullAddress 获取全地址
			addaddress_streetaddress_et.setText(addressData.getAddress().trim());
			addaddress_IDnumber_et.setText(addressData.getCardId());
			addaddress_postalcode_et.setText(addressData.getZipcode());
			// 判断是否已经有正反面身份证，如果有则显示并验证，如果没有显示"身份证未上传"
			if (addressData.getFrontUrl().equals("") || addressData.getBackUrl().equals("")) {
				// If either image URL is empty, only this label is set and no ID check runs.
				address_flag_tv.setText("身份证未上传");
			} else {
				// 判断是否为默认图片
				if (addressData.getFrontUrl().equals("http://203.0.113.10") == false	&& addressData.getBackUrl().equals("http://203.0.113.10") == false) {
					kjb.display(addaddress_add_idf_iv, addressData.getFrontUrl());
					kjb.display(addaddress_add_idb_iv, addressData.getBackUrl());
				}

				// 在初始化地址信息时，执行验证步骤
				DoCheckCardId doCheckCardId = new DoCheckCardId();
				// The prefilled ID number is checked at once, so the lock state and images match
				// the server's record before the user edits anything.
				doCheckCardId.execute(addaddress_IDnumber_et.getText()
						.toString().trim());
			}

		}

		// 设置联动滑轮动可见的item个数
		address_add_wheel_country.setVisibleItems(7);
		address_add_wheel_province.setVisibleItems(7);
		address_add_wheel_city.setVisibleItems(7);
		address_add_wheel_district.setVisibleItems(7);

		// 设置对应监听
		addaddress_add_idf_iv.setOnClickListener(this);
		addaddress_add_idb_iv.setOnClickListener(this);
		addaddress_back.setOnClickListener(this);
		addaddress_commit_bt.setOnClickListener(this);

		cancel.setOnClickListener(this);
		commit.setOnClickListener(this);
		// Hides the keyboard first so that it does not cover the country popup.
		addaddress_country_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 输入法隐藏
				Utils.hideSoftInput(MyIndexAddAddressActivity2.this);
				showWindow(v);
			}
		});



		// 身份证号码失去焦点时 进行身份验证
		addaddress_IDnumber_et
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View arg0, boolean isfocus) {
						// Runs the check on every focus loss, even when the field is empty, and
						// each run starts a new task.
						if (isfocus == false) {
							DoCheckCardId doCheckCardId = new DoCheckCardId();
							doCheckCardId.execute(addaddress_IDnumber_et
									.getText().toString().trim());
						}
					}
				});

		// 地址输入框获取焦点
		addaddress_address_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					// Focus shows the region panel and starts the first load, and losing focus
					// hides the panel again.
					@Override
					public void onFocusChange(View view, boolean flag) {

						if (flag == false) {
							address_add_edit_ll.setVisibility(View.INVISIBLE);
						}
						if (flag) {
							address_add_edit_ll.setVisibility(View.VISIBLE);
							if (isFirstLoadAddress) {
								AsyncTaskOperation("1", "0", "0", "true");
							}

						} else {
							address_add_edit_ll.setVisibility(View.INVISIBLE);
						}
					}
		});
		// On ACTION_DOWN the field's input type is set to TYPE_NULL so no keyboard appears, and
		// returning false still lets the EditText take focus, so the focus listener above also
		// runs.
		addaddress_address_et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					break;

				case MotionEvent.ACTION_DOWN:
					// 禁止弹出系统输入键盘
					addaddress_address_et.setInputType(InputType.TYPE_NULL);
					closeInputMethod();
					address_add_edit_ll.setVisibility(View.VISIBLE);
					// The region load starts only while the device has a network; otherwise a
					// network-error toast is shown and isFirstLoadAddress stays true.
					if (NetWorkUtils.isNetworkAvailable(MyIndexAddAddressActivity2.this)) {
						if (isFirstLoadAddress) {
							AsyncTaskOperation("1", "0", "0", "true");
						}
					} else {
						toast.showToastShort(getString(R.string.networkerror));
					}
					break;
				default:
					break;
				}
				return false; // 不消费触摸事件
			}
		});

		// 滑轮更改之后响应事件
		// 省份滑轮更改 1
		address_add_wheel_province
				.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// Turning the province wheel loads that province's cities (flag "2"),
						// whose reply then loads their districts, and the city wheel returns to
						// its first row.
						provincesRegionId = provinces
								.get(newValue).getRegionId();
						AsyncTaskOperation(provincesRegionId, "1", "2", "true");
						address_add_wheel_city.setCurrentItem(0);
					}
				});
		// 城市滑轮更改 2
		address_add_wheel_city
				.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// Turning the city wheel reloads districts (flag "3") and puts the
						// district wheel back on its first row.
						citiesRegionId = cities
								.get(newValue).getRegionId();
						AsyncTaskOperation(citiesRegionId, "1", "3", "true");
						address_add_wheel_district.setCurrentItem(0);
					}
				});
		// 区县滑轮更改 3
		address_add_wheel_district
				.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// Keeps the chosen district id and postcode; a null postcode becomes " ".
						districtsregionId = districts.get(
								newValue).getRegionId();
						postcodeId = districts.get(
								newValue).getPostcode() == null ? " "
								: districts.get(newValue)
										.getPostcode()
										+ "";
					}
				});

		// These copies only hold the prefilled values; every save task reads the fields again in
		// onPreExecute.
		addaddress_IDnumber = addaddress_IDnumber_et.getText().toString().trim();
		addaddress_consignee = addaddress_consignee_et.getText().toString()
				.trim();
		addaddress_streetaddress = addaddress_streetaddress_et.getText()
				.toString().trim();
		addaddress_phonenumber = addaddress_phonenumber_et.getText().toString()
				.trim();
		addaddress_postalcode = addaddress_postalcode_et.getText().toString()
				.trim();
		addaddress_country = addaddress_country_tv.getText().toString();
	}

	/**
	 * isActive reports whether an input method is active at all, and the hide request targets the
	 * address field's window.
	 */
	private void closeInputMethod() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		boolean isOpen = manager.isActive();
		if(isOpen){
			manager.hideSoftInputFromWindow(addaddress_address_et.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 
	 * @param regionId
	 *            请求的地区ID
	 * @param sibling
	 *            传给接口的 sibling 参数
	 * @param flag
	 *            请求的地址级别 (0 国家, 1 省, 2 市, 其他 区县)
	 * @param nextLevel
	 *            随请求一并传入的参数
	 */
	public void AsyncTaskOperation(final String regionId,final String sibling,final String flag,final String nextLevel) {

		// onPreExecute shows the progress bar and disables the panel's confirm button;
		// doInBackground posts regionId and sibling to GetRegion. A single call with flag "0"
		// chains through all four levels, each time taking item 0 of the reply: countries, then
		// provinces of the first country, then cities of the first province, then districts of the
		// first city.
		new AsyncTask<String, String, List<String>>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// 进度条显示
				findViewById(R.id.address_add_pb).setVisibility(View.VISIBLE);
				// 确认按钮失效
				findViewById(R.id.address_add_commit).setEnabled(false);
			}

			@Override
			protected List<String> doInBackground(String... params) {
				// 获取地区列表的接口
				String getregion_url = Constants.getAppUrl() + "moblie/MShop/UsersCenter/GetRegion";
				String jsonOfRegion = ju
						.getJsonForPost(
								getregion_url,
								new String[] { "regionId", "sibling" },
								new String[] { params[0], params[1] });
				Gson gson = new Gson();
				Region region = gson.fromJson(jsonOfRegion, Region.class);
				// A null reply returns null, which onPostExecute treats as a network error.
				if (region == null) {// 请求失败
					return null;
				}
				// The lists are written on the background thread and first read on the UI thread
				// after onPostExecute has run.
				if(flag.equals("0")){
					countries = region.getData();
				}else if (flag.equals("1")) {
					provinces = region.getData();
				} else if (flag.equals("2")) {
					cities = region.getData();
				} else {
					districts = region.getData();
				}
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
				if (regions == null) {
					// 请求失败：提示网络错误，确认按钮保持失效
					findViewById(R.id.address_add_pb).setVisibility(View.INVISIBLE);
					toast.showToastShort(getString(R.string.networkerror));
					return;
				}
				// Cleared only after a successful reply, so the automatic first load does not
				// repeat afterwards.
				isFirstLoadAddress = false;
				if (flag.equals("0")) {

					// The country wheel ends up showing the single label "中国大陆", while countries
					// keeps the server list, and the province load uses that list's first entry.
					address_add_wheel_country
							.setAdapter(new ArrayWheelAdapter<String>(regions));
					List<String> listregion = new ArrayList<String>();
					listregion.add("中国大陆");
					address_add_wheel_country
							.setAdapter(new ArrayWheelAdapter<String>(listregion));
					// countries must hold at least one entry, since get(0) feeds the next request.
					AsyncTaskOperation(countries.get(0).getRegionId(),"1", "1", "ture");

				}else if (flag.equals("1")) {

					address_add_wheel_province
							.setAdapter(new ArrayWheelAdapter<String>(regions));
					// Same rule as above: the province reply must be non-empty to start the city
					// load.
					AsyncTaskOperation(provinces.get(0).getRegionId(),"1", "2", "ture");

				} else if(flag.equals("2")) {

					address_add_wheel_city
							.setAdapter(new ArrayWheelAdapter<String>(regions));
					AsyncTaskOperation(cities.get(0).getRegionId(),"1", "3", "ture");
				}else {
					// An empty district list puts "暂无" on the wheel, and updataUI checks for that
					// label to fall back to the city for the text and postcode.
					postcodeId = "";
					if (regions == null || regions.isEmpty()) {
						List<String> regionsList = new ArrayList<String>();
						regionsList.add("暂无");
						address_add_wheel_district
								.setAdapter(new ArrayWheelAdapter<String>(regionsList));
					} else {
						address_add_wheel_district
								.setAdapter(new ArrayWheelAdapter<String>(regions));
					}
				}

				// 进度条消失
				findViewById(R.id.address_add_pb).setVisibility(View.INVISIBLE);
				// 确认按钮可用
				findViewById(R.id.address_add_commit).setEnabled(true);
			}
		}.execute(regionId,sibling,nextLevel);
	}



	// 确认联动之后更新UI数据
	public void updataUI() {
		// The positions are read on the UI thread; each one indexes both a wheel adapter and the
		// matching list.
		int countryCurrent = address_add_wheel_country.getCurrentItem();
		int provinceCurrent = address_add_wheel_province.getCurrentItem();
		int cityCurrent = address_add_wheel_city.getCurrentItem();
		int districtsCurrent = address_add_wheel_district.getCurrentItem();

		String countryCurrentStr = address_add_wheel_country.getAdapter().getItem(countryCurrent);
		String provinceCurrentStr = address_add_wheel_province.getAdapter().getItem(provinceCurrent);
		String cityCurrentStr = address_add_wheel_city.getAdapter().getItem(cityCurrent);
		String districtsCurrentStr = address_add_wheel_district.getAdapter().getItem(districtsCurrent);

		// "暂无" means the city has no districts, so the postcode comes from the selected city, e.g.
		// selections A, B, C and "暂无" give the text "ABC" with the city's postcode.
		if (districtsCurrentStr.equals("暂无")) {
			addaddress_address_et.setText(countryCurrentStr + provinceCurrentStr
					+ cityCurrentStr);
			postcodeId = cities
					.get(address_add_wheel_city.getCurrentItem())
					.getPostcode() == null ? " " : cities
					.get(address_add_wheel_city.getCurrentItem())
					.getPostcode()
					+ "";
			// The postal code field is overwritten, so any value typed earlier is replaced by the
			// region's postcode.
			addaddress_postalcode_et.setText(postcodeId + "");
		} else {
			// Names are joined with no separator, e.g. "A" + "B" + "C" + "D" gives "ABCD".
			addaddress_address_et.setText(countryCurrentStr + provinceCurrentStr
					+ cityCurrentStr + districtsCurrentStr);
			postcodeId = districts
					.get(address_add_wheel_district
							.getCurrentItem()).getPostcode() == null ? " "
					: districts
							.get(address_add_wheel_district
									.getCurrentItem()).getPostcode()
							+ "";
			addaddress_postalcode_et.setText(postcodeId + "");
		}
		// The panel is hidden once the text has been filled in.
		address_add_edit_ll.setVisibility(View.INVISIBLE);
	}

	private void showPickDialog() {
		// CameraActivity receives idFlag as "id", and its result returns through
		// PHOTO_REQUEST_CAMERA.
		startActivityForResult(new Intent(this, CameraActivity.class).putExtra(
				"id", idFlag), PHOTO_REQUEST_CAMERA);
	}

	// 上传身份证图片
	private void uploadImg() {
		// Posts the user id and fileImgTemp to AppUploadCard; the reply's data field holds the
		// image URL.
		try {
			AjaxParams params = new AjaxParams();
			params.put("apiGravatarId", userid);
			params.put("fileImgTemp", fileImgTemp);
			String url = Constants.getAppImgUrl() + "Api/AppUploadCard";
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					// A failed request shows the reselect toast and leaves both URLs as they were.
					toast.showToastShort("上传失败,请重新选取");
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@SuppressWarnings("unused")
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					// 处理网络请求返回的Json结果

					if (!TextUtils.isEmpty(result)) {
						try {

							sjo = gson.fromJson(result,
									SimpleJsonObject.class);
							// Only a message of "成功" stores the returned URL. Any other reply
							// leaves both URLs unchanged and shows the upload failure.
							if (sjo.getMsg().equals("成功")) {
								BitmapDrawable drawable_xiaomi = new BitmapDrawable(bitmap_xiaomi);
								if (drawable_xiaomi != null) {
									// idFlag is read when the reply arrives, not when the upload
									// starts.
									if (idFlag == 1) {
										idFImgUrl = sjo.getData();
										toast.showToastShort("正面上传成功");
									} else {
										idBImgUrl = sjo.getData();
										toast.showToastShort("反面上传成功");
									}
								} else {
									toast.showToastShort("请重新上传身份证");
								}
							} else {
								toast.showToastShort("上传失败,请重新选取");
							}

						} catch (Exception e) {
							e.printStackTrace();
							toast.showToastShort("上传失败,请重新选取");
						}

					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void asyncOperationForEditAddress() {

		new AsyncTask<String, Void, String>() {

			private String RegionId;
			private String editAddressJson;//返回json字符串

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The button is disabled and the fields are read here on the UI thread, before the
				// background step uses them.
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
				addaddress_postalcode = addaddress_postalcode_et.getText().toString().trim();
			}

			@Override
			protected String doInBackground(String... params) {

				// Builds a three-digit dial prefix from the country label: "+86" gives "86" and
				// then "086", "+1" gives "001", and "+852" stays "852"; this is the prefix that
				// setRootView strips with substring(3).
				String countryFlag = addaddress_country.substring(1);
				if (countryFlag.length() == 1) {
					countryFlag = "00" + countryFlag;
				} else if (countryFlag.length() == 2) {
					countryFlag = "0" + countryFlag;
				}

				// 三级联动按顺序；所选城市没有区县（"暂无"）时取城市本身
				if (districtsregionId != null) {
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
				String editAddressUrl = Constants.getAppUrl()+ "moblie/MShop/UsersCenter/UpdateShippAddress";
				String status= "0";
				// With IDIdentification set, the address is saved and the ID images are then
				// combined; the result is "1" or "-1" only when the address reply's data is "OK"
				// and the combine code is "1" or "-1", and is "0" otherwise.
				if (IDIdentification) {

					Log.i("修改的 删除身份证为true", "修改 加 保存");

					editAddressJson = ju.getJsonForPost(editAddressUrl,
							new String[] { "ShipName", "RegionId", "Address",
									"CelPhone", "Zipcode", "shippingId",
									"CardId" }, new String[] {
									addaddress_consignee, RegionId,
									addaddress_streetaddress,
									countryFlag + addaddress_phonenumber,
									addaddress_postalcode,
									addressData.getShippingId().toString(),
									addaddress_IDnumber });
					sjo = gson.fromJson(editAddressJson,
							SimpleJsonObject.class);

					String jsonforcombineimage_url = Constants.getAppImgUrl()
							+ "Api/CombineImage";
					String jsonforcombineimage = ju.getJsonForPost(
							jsonforcombineimage_url, new String[] { "idNum",
									"frontImg", "backImg", "idName" },
							new String[] { addaddress_IDnumber, idFImgUrl,
									idBImgUrl, addaddress_consignee });

					SimpleJsonObject sjoForIDCard = gson.fromJson(jsonforcombineimage,
							SimpleJsonObject.class);
					if (sjo != null && sjoForIDCard != null && sjo.getData().equals("OK")
							&& sjoForIDCard.getCode().equals("1")) {
						// On these two outcomes the address list is started and the activity is
						// finished here, in the background step, before onPostExecute runs.
						startActivity(new Intent(MyIndexAddAddressActivity2.this,MyIndexAddressActivity.class));
						finish();
						status = "1";
					} else if (sjo != null && sjoForIDCard != null && sjo.getData().equals("OK")&& sjoForIDCard.getCode().equals("-1")) {
						startActivity(new Intent(MyIndexAddAddressActivity2.this,MyIndexAddressActivity.class));
						finish();
						status = "-1";

					}

				} else {
					editAddressJson = ju.getJsonForPost(editAddressUrl,
							new String[] { "ShipName", "RegionId", "Address","CelPhone", "Zipcode", "shippingId","CardId" }, 
							new String[] { addaddress_consignee,
									RegionId,addaddress_streetaddress,
									countryFlag + addaddress_phonenumber,
									addaddress_postalcode,addressData.getShippingId().toString(),
									addaddress_IDnumber });
					sjo = gson.fromJson(editAddressJson,SimpleJsonObject.class);

					// A code of "1" or "-1" is passed through as is. Any other code, or a failed
					// request, is reported as "0".
					status = sjo == null ? "0" : sjo.getCode().equals("1")?"1":sjo.getCode().equals("-1")?"-1":"0";

				}
				return status;

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// "-1" only shows a toast and leaves the button usable, while "1" also returns to the
				// address list.
				if(result.equals("-1")){
					toast.showToastShort("地址保存成功");
					addaddress_commit_bt.setEnabled(true);
				}else if(result.equals("1")){
					toast.showToastShort("保存成功");
					backAddress();
				}else{
					toast.showToastShort("保存失败，请稍后再试");
					addaddress_commit_bt.setEnabled(true);
				}

				findViewById(R.id.address_add_pb).setVisibility(View.INVISIBLE);

			}

		}.execute();
	}

	/**
	 * The progress bar is hidden after finish(), on a screen that is already closing.
	 */
	private void backAddress() {
		startActivity(new Intent(this,MyIndexAddressActivity.class));
		finish();
		findViewById(R.id.address_add_pb).setVisibility(View.INVISIBLE);
	}


	public void asyncOperationForAddressInfo() {

		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				addaddress_commit_bt.setEnabled(false);
				// The district position is fixed here so that the region sent matches what the
				// wheel showed when the user pressed save.
				address_add_wheel_district_position = address_add_wheel_district.getCurrentItem();

				addaddress_IDnumber = addaddress_IDnumber_et.getText().toString().trim();
				addaddress_consignee = addaddress_consignee_et.getText().toString().trim();
				addaddress_streetaddress = addaddress_streetaddress_et.getText().toString().trim();
				addaddress_phonenumber = addaddress_phonenumber_et.getText().toString().trim();
				addaddress_postalcode = addaddress_postalcode_et.getText().toString().trim();
				addaddress_country = addaddress_country_tv.getText().toString();
			}

			@Override
			protected String doInBackground(String... params) {

				String addAddressJson;
				// Same prefix rule as in the edit save: the label after "+" is left-padded with
				// zeros to three digits.
				String countryFlag = addaddress_country.substring(1);

				if (countryFlag.length() == 1) {
					countryFlag = "00" + countryFlag;
				} else if (countryFlag.length() == 2) {
					countryFlag = "0" + countryFlag;
				}
				//上传地址信息；所选城市没有区县（"暂无"）时地区取城市本身
				String addAddressUrl = Constants.getAppUrl()+ "moblie/MShop/UsersCenter/AddShippAddress";
				// RegionId is the current city when districts is empty, else the district at the
				// captured position; both lists must already be loaded.
				addAddressJson = ju.getJsonForPost(addAddressUrl,new String[] { "ShipName", "RegionId", "Address", "CelPhone", "Zipcode",  "UserId", "CardId" },
						new String[] {addaddress_consignee,(districts.isEmpty() ? cities.get(address_add_wheel_city.getCurrentItem()) : districts.get(address_add_wheel_district_position)).getRegionId(),
								addaddress_streetaddress,
								countryFlag + addaddress_phonenumber,addaddress_postalcode, userid, addaddress_IDnumber });

				sjo = gson.fromJson(addAddressJson,SimpleJsonObject.class);

				String status ;
				// If either image URL is missing, only the address request is made and the status
				// becomes "2" once the server has stored the address, else "0".
				if (idFImgUrl == null || idFImgUrl.equals("") || idBImgUrl == null || idBImgUrl.equals("")) {
					status = sjo != null && "OK".equals(sjo.getData()) ? "2" : "0";
				} else {

					String jsonforcombineimage_url = Constants.getAppImgUrl()
							+ "Api/CombineImage";
					String jsonforcombineimage = ju.getJsonForPost(jsonforcombineimage_url, new String[] { "idNum", "frontImg", "backImg", "idName" }, new String[] { addaddress_IDnumber, idFImgUrl,idBImgUrl, addaddress_consignee });

					SimpleJsonObject sjoForIDCard = gson.fromJson(jsonforcombineimage,SimpleJsonObject.class);

					// With both image URLs present, success needs an address reply of "OK" plus a
					// combine code of "1" or "-1"; any other outcome gives "0".
					if (sjo != null && sjoForIDCard != null && sjo.getData().equals("OK") && sjoForIDCard.getCode().equals("1")) {
						startActivity(new Intent(MyIndexAddAddressActivity2.this,MyIndexAddressActivity.class));
						finish();
						status = "1";
					}else if (sjo != null && sjoForIDCard != null && sjo.getData().equals("OK") && sjoForIDCard.getCode().equals("-1")){
						startActivity(new Intent(MyIndexAddAddressActivity2.this,MyIndexAddressActivity.class));
						finish();
						status = "-1";
					}else {
						status = "0";
					}
				}
				return status;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// The statuses "-1", "1" and "2" all close the screen with their own toast; only
				// "0" keeps it open and re-enables the save button.
				if(result.equals("-1")){
					toast.showToastShort("重复上传了身份证，地址保存成功");
					finish();
				}else if(result.equals("1")){
					toast.showToastShort("保存成功");
					finish();
				}else if(result.equals("2")){
					toast.showToastShort("保存地址成功");
					finish();
				}else{
					toast.showToastShort("保存失败，请稍后再试");
					addaddress_commit_bt.setEnabled(true);
				}
			}

		}.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_CAMERA:
			// With inSampleSize 1 and ARGB_8888 the photo decodes at full size, four bytes per
			// pixel, e.g. 4000 by 3000 pixels needs 48,000,000 bytes.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			// CameraActivity is expected to return the saved photo path as the "filePath" extra.
			// The same path is decoded for preview and uploaded. A cancelled camera returns no data.
			if (data == null) {
				toast.showToastShort("您并未选取照片");
				break;
			}
			bitmap = BitmapFactory.decodeFile(data.getStringExtra("filePath"),
					options);
			// idFlag picks whether the front or the back preview shows the photo.
			if (idFlag == 1) {
				addaddress_add_idf_iv.setImageBitmap(bitmap);
			} else if (idFlag == 2) {
				addaddress_add_idb_iv.setImageBitmap(bitmap);
			}
			// The same file that was decoded is posted by uploadImg.
			fileImgTemp = new File(data.getStringExtra("filePath"));

			uploadImg();
			break;
		case PHOTO_REQUEST_GALLERY:
			// 从相册返回的数据
			if (data != null) {
				// The picked image URI is sent to the crop activity, and its result returns as
				// PHOTO_REQUEST_CUT.
				startPhotoZoom(data.getData());
			} else {
				toast.showToastShort("您并未选取照片");
			}
			break;

		case PHOTO_REQUEST_CUT:
			// Only a RESULT_OK crop is read, so a cancelled crop leaves the earlier image and URLs
			// unchanged.
			if (resultCode == Activity.RESULT_OK) {

				try {
					// If the crop output cannot be opened, a toast is shown and no upload runs.
					bitmap_xiaomi = BitmapFactory
							.decodeStream(getContentResolver().openInputStream(
									uritempFile));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					toast.showToastShort("上传失败,请重新选取");
					break;
				}
				// 保存裁剪后的图片并上传
				try {
					// saveBitmap writes the crop back to the same file and starts the upload when
					// compression succeeds.
					saveBitmap(bitmap_xiaomi, "");
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			break;
		default:
			break;
		}
		// The superclass is called after the request code has been handled, whatever the code is.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		// 设置裁剪区域的宽度和高度
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 8);
		intent.putExtra("aspectY", 5);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 375);

		// fileImgTemp and uritempFile name the same small.jpg file, so the crop output is the file
		// that saveBitmap overwrites and uploadImg posts.
		fileImgTemp = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/hiyougo/small.jpg");
		uritempFile = Uri.parse("file://" + "/"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/hiyougo/small.jpg");

		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uritempFile);

		intent.putExtra("scale", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	public void saveBitmap(Bitmap bitmap, String bitName) throws IOException {

		try {
			FileOutputStream out = new FileOutputStream(
					Environment.getExternalStorageDirectory() + "/hiyougo/small.jpg");
			// Encodes the JPEG at quality 100; the upload runs only when compress returns true.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
				out.close();
				uploadImg();
			}

		} catch (FileNotFoundException e) {
			// File and I/O errors are only printed, so no upload runs and the user gets no toast.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



	@SuppressWarnings("unused")
	private void savaEditAddress() {
		// The background step only builds a URL and the dial prefix and returns null without
		// sending a request; onPostExecute then returns to the address list.
		new AsyncTask<String, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				findViewById(R.id.address_add_pb).setVisibility(View.VISIBLE);
				addaddress_country = addaddress_country_tv.getText().toString();
			}

			@Override
			protected String doInBackground(String... params) {
				String addAddressUrl = Constants.getAppUrl()+ "moblie/MShop/UsersCenter/AddShippAddress";

				ju = new JsonUtils();
				String countryFlag = addaddress_country.substring(1);
				if (countryFlag.length() == 1) {
					countryFlag = "00" + countryFlag;
				} else if (countryFlag.length() == 2) {
					countryFlag = "0" + countryFlag;
				}
				return null;

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				startActivity(new Intent(MyIndexAddAddressActivity2.this,MyIndexAddressActivity.class));

				finish();
				findViewById(R.id.address_add_pb).setVisibility(View.INVISIBLE);
			}


		}.execute();
	}


	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Back always reopens the address list before closing this screen.
		case R.id.addaddress_back:
			startActivity(new Intent(this, MyIndexAddressActivity.class));
			this.finish();
			break;

			// 正面身份证上传

		case R.id.addaddress_add_idf_iv:
			// Records the front side before the camera opens, so the result and the upload go to
			// the front image and idFImgUrl.
			idFlag = 1;
			showPickDialog();
			break;

		// 反面身份证上传
		case R.id.addaddress_add_idb_iv:
			idFlag = 2;
			showPickDialog();
			break;

		// 保存按钮
		case R.id.addaddress_commit_bt:

			// The checks run in order (consignee, phone, address and street, ID, postal code), and
			// the first failure shows its toast and stops the save.
			try {
				// 1.判断收货人是否为空
				if (addaddress_consignee_et.getText().toString().equals("")) {
					toast.showToastShort("收货人不能为空");
				//非空 2.判断手机号格式是否正确
				} else if (Utils.isMobileNO(addaddress_phonenumber_et.getText()
						.toString())
						&& !addaddress_phonenumber_et.getText().toString()
								.equals("")) {
					//手机号为正确格式 3.判断收货地址是否为空
					if (addaddress_streetaddress_et.getText().toString().equals("") || addaddress_address_et.getText().toString().equals("")) {
						toast.showToastShort("地址或街道地址不能为空");
					//收货地址非空 4.判断身份证格式是否正确
					} else if (Utils.IDCardValidate(addaddress_IDnumber_et
							.getText().toString().toUpperCase()) && !addaddress_IDnumber_et.getText().toString().equals("")) {
						//收货人及手机号均为非空及正确格式 5.判断邮编号格式是否正确
						if (Utils.isZipNO(addaddress_postalcode_et.getText().toString()) && !addaddress_postalcode_et.getText().toString().equals("")) {
							// 创建或编辑收货人地址信息
							if (isEditFlag != 0) {
								if (IDIdentification) {
									asyncOperationForEditAddress();
								} else {
									asyncOperationForEditAddress();
								}
							} else {
								asyncOperationForAddressInfo();
							}
						} else {
							toast.showToastShort("邮编错误");
						}
					} else {
						toast.showToastShort("身份证格式错误");
					}
				}
				else {
					toast.showToastShort("电话格式错误");
				}

			} catch (ParseException e) {
				// A ParseException from a validator is only printed, with no toast, so the save
				// silently does nothing.
				e.printStackTrace();
			}
			break;
		case R.id.address_add_cancel:
			// Cancel only hides the panel; the address text and region ids keep their values.
			address_add_edit_ll.setVisibility(View.INVISIBLE);
			break;
		case R.id.address_add_commit:
			updataUI();
			// Setting edit_Address after updataUI tells the edit save to take its region from the
			// wheels.
			edit_Address = true;
			break;
		default:
			break;
		}

	}

	/**
	 * The popup is built once, on first use, at a third of the display width and a fifth of its
	 * height, and is reused after that.
	 */
	private void showWindow(View parent) {
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		//获取系统服务窗口管理器

		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			//获取国家选择布局页面
			popupcountry = layoutInflater.inflate(R.layout.popupcountry, null);
			lv_group = (ListView) popupcountry.findViewById(R.id.lvGroup);
			groups = new ArrayList<String>();
			// Only "中国" is listed, so the item handler below can only choose "+86".
			groups.add("中国");
			PopupCountryAdapter groupAdapter = new PopupCountryAdapter(this, groups);
			lv_group.setAdapter(groupAdapter);
			popupWindow = new PopupWindow(popupcountry, windowManager.getDefaultDisplay().getWidth() / 3,
					windowManager.getDefaultDisplay().getHeight() / 5);

		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable, so that a touch outside
		// the popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置popupWindow的显示位置
		popupWindow.showAsDropDown(parent,(int)addaddress_country_tv.getPivotX(),0);
		// 国家选择列表响应点击事件
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				String[] countryStr = {"+86","+1","+852","+61"};
				//添加国家列表之后需要加相对应的区号 以上均为预留的
				String str = groups.get(position);
				if(str.equals("中国")){
					addaddress_country_tv.setText(countryStr[0]);
				}else if(str.equals("美国")){
					addaddress_country_tv.setText(countryStr[1]);
				}else if(str.equals("香港")){
					addaddress_country_tv.setText(countryStr[2]);
				}else if(str.equals("澳大利亚")){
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
		// Ends the analytics page started in onResume, so each pause closes the page that the
		// matching resume opened.
		MobclickAgent.onPageEnd("填地址");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("填地址");
	}

	/**
	 * 验证身份证号，验证通过后获取身份证正反面图片地址
	 */
	@SuppressWarnings("unused")
	class DoCheckCardId extends AsyncTask<String, Void, String> {
		/**
		 * Shows the progress bar; it is hidden only at the end of a parsed reply, so a
		 * JSONException leaves it visible.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			findViewById(R.id.address_add_pb).setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... Params) {
			// 返回的json
			String jsonforcheckcard = "";
			// 访问验证身份证接口
			String jsonforcheckcard_url = Constants.getAppUrl()+ "moblie/MShop/UsersCenter/CheckCardId";
			// Posts the ID number with startIndex "0" and endIndex "1" to CheckCardId and returns
			// the raw reply.
			jsonforcheckcard = ju.getJsonForPost(jsonforcheckcard_url,
					new String[] { "cardID", "startIndex", "endIndex" },
					new String[] { Params[0], "0", "1" });
			return jsonforcheckcard;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// 创建Json解析对象，转化解析原始json数据
				// A "data" value of "NO" leaves the ID inputs editable. Empty image URLs then mark
				// the form as needing images.
				if (new JSONObject(result).getString("data").equals("NO")) {
					addaddress_IDnumber_et.setEnabled(true);
					addaddress_add_idf_iv.setEnabled(true);
					addaddress_add_idb_iv.setEnabled(true);
					
					if (idFImgUrl.equals("") || idBImgUrl.equals("")) {
						IDIdentification = true;
					}
				} else {
					if (isEditFlag == 1) {

						// In edit mode a reply with code "1" stores the returned relative URLs as
						// they are and shows them with the image host prefix; the verify code then
						// decides whether to reset, lock all fields, or lock only name, ID and
						// images.
						checkCardId = ju.getCardIdForJson(result);

							if (checkCardId.getCode().equals("1")) {
								idFImgUrl = checkCardId.getData().getFrontUrl();
								idBImgUrl = checkCardId.getData().getBackUrl();

							String frontUrl = Constants.getAppImgUrl() + checkCardId.getData().getFrontUrl();
							String backUrl = Constants.getAppImgUrl() + checkCardId.getData().getBackUrl();
							kjb.display(addaddress_add_idf_iv, frontUrl);
							kjb.display(addaddress_add_idb_iv, backUrl);

								// VerifyCode为-1；验证未通过：显示身份照相机按钮
								if (checkCardId.getData().getVerifyCode().equals("-1")) {
									address_flag_tv.setText("*身份证信息验证未通过");
									addaddress_IDnumber_et.setEnabled(true);
									addaddress_add_idf_iv.setEnabled(true);
									addaddress_add_idb_iv.setEnabled(true);
									addaddress_add_idf_iv.setImageDrawable(ContextCompat.getDrawable(MyIndexAddAddressActivity2.this,R.drawable.idf));
									addaddress_add_idb_iv.setImageDrawable(ContextCompat.getDrawable(MyIndexAddAddressActivity2.this,R.drawable.idb));
									// A failed verification clears both URLs, so the check below
									// sets IDIdentification and new photos are needed.
									idFImgUrl = "";
									idBImgUrl = "";
								}
								// 为-2；审核中：灰色身份照相机按钮
								else if (checkCardId.getData().getVerifyCode().equals("-2")) {
									// "-2" locks every field and the country picker, and greys the
									// text while the ID is under review.
									address_flag_tv.setText("*审核中，信息不可编辑");
									addaddress_add_idf_iv.setEnabled(false);
									addaddress_add_idb_iv.setEnabled(false);

									addaddress_country_tv.setEnabled(false);
									addaddress_consignee_et.setEnabled(false);
									addaddress_consignee_et.setTextColor(ContextCompat.getColor(MyIndexAddAddressActivity2.this,R.color.gray02));
									addaddress_phonenumber_et.setEnabled(false);
									addaddress_phonenumber_et.setTextColor(ContextCompat.getColor(MyIndexAddAddressActivity2.this,R.color.gray02));
									addaddress_address_et.setEnabled(false);
									addaddress_address_et.setTextColor(ContextCompat.getColor(MyIndexAddAddressActivity2.this,R.color.gray02));
									addaddress_streetaddress_et.setEnabled(false);
									addaddress_streetaddress_et.setTextColor(ContextCompat.getColor(MyIndexAddAddressActivity2.this,R.color.gray02));
									addaddress_IDnumber_et.setEnabled(false);
									addaddress_IDnumber_et.setTextColor(ContextCompat.getColor(MyIndexAddAddressActivity2.this,R.color.gray02));
									addaddress_postalcode_et.setEnabled(false);
									addaddress_postalcode_et.setTextColor(ContextCompat.getColor(MyIndexAddAddressActivity2.this,R.color.gray02));
								}
								// 其他：显示已认证（不可修改）
									else {
									//已经验证通过身份证信息
									address_flag_tv.setText("*身份证信息已验证通过,不可修改");
									addaddress_consignee_et.setEnabled(false);
									addaddress_consignee_et.setTextColor(ContextCompat.getColor(MyIndexAddAddressActivity2.this,R.color.gray02));
									addaddress_IDnumber_et.setEnabled(false);
									addaddress_IDnumber_et.setTextColor(ContextCompat.getColor(MyIndexAddAddressActivity2.this,R.color.gray02));
									addaddress_add_idf_iv.setEnabled(false);
									addaddress_add_idb_iv.setEnabled(false);
								}
							} else {

								// Any code other than "1" keeps both image buttons usable so the
								// user can upload photos.
								addaddress_add_idf_iv.setEnabled(true);
								addaddress_add_idb_iv.setEnabled(true);
							}
						// 收货人的身份证验证过程结束
						// 如果正反面图片地址为空则标记需要重新提交身份证图片
						if (idFImgUrl.equals("") || idBImgUrl.equals("")) {
							IDIdentification = true;
						}
					} else {

						// In add mode a reply with code "1" reuses the server's images and locks
						// both image buttons; any other code restores the placeholder images.
						checkCardId = ju.getCardIdForJson(result);
						if (checkCardId.getCode().equals("1")) {
							idFImgUrl = checkCardId.getData().getFrontUrl();
							idBImgUrl = checkCardId.getData().getBackUrl();
							String frontUrl = Constants.getAppImgUrl() + checkCardId.getData().getFrontUrl();
							String backUrl = Constants.getAppImgUrl() + checkCardId.getData().getBackUrl();
							kjb.display(addaddress_add_idf_iv, frontUrl);
							kjb.display(addaddress_add_idb_iv, backUrl);
							addaddress_add_idf_iv.setEnabled(false);
							addaddress_add_idb_iv.setEnabled(false);
							toast.showToastLong("身份证信息已验证通过");
						} else {
							addaddress_add_idf_iv.setEnabled(true);
							addaddress_add_idb_iv.setEnabled(true);
							addaddress_add_idf_iv.setImageDrawable(getResources().getDrawable(R.drawable.idf));
							addaddress_add_idb_iv.setImageDrawable(getResources().getDrawable(R.drawable.idb));
						}
					}
				}
				// 验证结束后隐藏进度条
				findViewById(R.id.address_add_pb).setVisibility(View.INVISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


}
