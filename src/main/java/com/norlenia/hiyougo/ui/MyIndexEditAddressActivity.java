/*
 * Edits one saved shipping address: the record arrives as a serializable intent extra, fills the
 * form, and is posted back to the server when the form is submitted. A chain of background
 * requests fills four linked wheels for country, province, city and district. Each level that
 * finishes loading requests the children of its own first entry, and turning a wheel reloads the
 * levels below it. Confirming the wheels writes the joined region names into the address field and
 * stores the chosen region id that the submit sends. A separate card-id check runs on open and
 * whenever the ID field loses focus, and it locks or unlocks fields according to the server's
 * verification state.
 */
package com.norlenia.hiyougo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

public class MyIndexEditAddressActivity extends BaseActivity implements OnClickListener {
    LinearLayout address_edit_ll;
    EditText editaddress_consignee_et, editaddress_phonenumber_et, editaddress_address_et, editaddress_streetaddress_et,
            editaddress_IDnumber_et, editaddress_postalcode_et;
    ImageView myaddressedit_back;
    Button editaddress_commit_bt;
    TextView editaddress_country_tv, editaddress_flag_tv;
    WheelView wheel_country, wheel_province, wheel_city, wheel_district;
    /**
     * Region lists behind the four wheels, written by the background task in AsyncTaskOperation
     * according to its flag. Each wheel adapter is built from the names of one list in order, so
     * wheel index n always matches element n of the matching list.
     */
    List<Region.Data> countries, provinces, cities, districts;
    ImageView editaddress_idf_iv, editaddress_idb_iv;
    private List<String> groups;
    JsonUtils ju;
    Address.Data addressData;
    private String regionId;// 保存的地区，确认滚轮后改为所选地区
    /**
     * Set by DoCheckCardId: -1 when no card record exists or verification failed, -2 while the
     * card is under review, 1 when it is verified.
     */
    private int checkIdFlag = -1;
    private ListView lv_group;
    private PopupWindow popupWindow;
    private View popupcountry;
    Toast toast = new Toast(this);
    TextView cancel, commit;
    private final KJBitmap kjb = new KJBitmap();

    @Override
    public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myindex_address_edit_layout);
        // The caller must pass an Address.Data under "addressdata". Its region id seeds regionId,
        // so an address whose wheels are never confirmed is resubmitted with its stored region.
        addressData = (Address.Data) getIntent().getSerializableExtra("addressdata");
        regionId = addressData.getRegionId();

        editaddress_country_tv = (TextView) findViewById(R.id.editaddress_country_tv);
        editaddress_consignee_et = (EditText) findViewById(R.id.editaddress_consignee_et);
        editaddress_phonenumber_et = (EditText) findViewById(R.id.editaddress_phonenumber_et);
        editaddress_address_et = (EditText) findViewById(R.id.editaddress_address_et);
        editaddress_streetaddress_et = (EditText) findViewById(R.id.editaddress_streetaddress_et);
        editaddress_IDnumber_et = (EditText) findViewById(R.id.editaddress_IDnumber_et);
        editaddress_postalcode_et = (EditText) findViewById(R.id.editaddress_postalcode_et);
        editaddress_commit_bt = (Button) findViewById(R.id.editaddress_commit_bt);
        myaddressedit_back = (ImageView) findViewById(R.id.myaddressedit_back);
        editaddress_flag_tv = (TextView) findViewById(R.id.editaddress_flag_tv);
        editaddress_idf_iv = (ImageView) findViewById(R.id.editaddress_idf_iv);
        editaddress_idb_iv = (ImageView) findViewById(R.id.editaddress_idb_iv);
        address_edit_ll = (LinearLayout) findViewById(R.id.address_edit_ll);
        wheel_country = (WheelView) findViewById(R.id.wheel_country);
        wheel_province = (WheelView) findViewById(R.id.wheel_province);
        wheel_city = (WheelView) findViewById(R.id.wheel_city);
        wheel_district = (WheelView) findViewById(R.id.wheel_district);
        cancel = (TextView) findViewById(R.id.cancel);
        commit = (TextView) findViewById(R.id.commit);
        editaddress_country_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.hideSoftInput(MyIndexEditAddressActivity.this);
                showWindow(v);
            }
        });
        //初始化布局
        if (!addressData.getFrontUrl().equals("") && !addressData.getBackUrl().equals("")) {
            kjb.display(editaddress_idf_iv, addressData.getFrontUrl());
            kjb.display(editaddress_idb_iv, addressData.getBackUrl());
        } else {
            editaddress_flag_tv.setText("身份证未上传");
        }
        //失去焦点后子线程刷新身份证验证状态
        editaddress_IDnumber_et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isfocus) {
                // The check runs only when focus leaves the field, so it fires once per edit
                // rather than on every keystroke. A new task is created each time because an
                // AsyncTask instance can execute only once.
                if (!isfocus) {
                    DoCheckCardId doCheckCardId = new DoCheckCardId();
                    doCheckCardId.execute(editaddress_IDnumber_et.getText().toString().trim());
                }
            }
        });

        wheel_country.setVisibleItems(7);
        wheel_province.setVisibleItems(7);
        wheel_city.setVisibleItems(7);
        wheel_district.setVisibleItems(7);
        editaddress_consignee_et.setText(addressData.getShipName());
        // The stored phone begins with a three-character country prefix, and substring(3) drops it
        // so that only the local number is editable. On submit the prefix is rebuilt from the
        // country code text, e.g. "+86" becomes "086", and placed back in front.
        editaddress_phonenumber_et.setText(addressData.getCelPhone().substring(3));
        editaddress_address_et.setText(addressData.getFullAddress().trim());
        editaddress_streetaddress_et.setText(addressData.getAddress().trim());
        editaddress_IDnumber_et.setText(addressData.getCardId());
        editaddress_postalcode_et.setText(addressData.getZipcode());
        // This first check runs right after the stored ID is filled in, so fields are locked
        // according to the record before the user starts editing.
        DoCheckCardId doCheckCardId = new DoCheckCardId();
        doCheckCardId.execute(editaddress_IDnumber_et.getText().toString().trim());

        cancel.setOnClickListener(this);
        commit.setOnClickListener(this);
        myaddressedit_back.setOnClickListener(this);
        editaddress_commit_bt.setOnClickListener(this);

        // Leaving the area field hides the wheel panel without applying the current wheel
        // selection.
        editaddress_address_et.setOnFocusChangeListener(new OnFocusChangeListener() {
            // 焦点变化时触发 focus true/false
            @Override
            public void onFocusChange(View view, boolean flag) {
                if (!flag) {
                    address_edit_ll.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 当点击输入框时 开启输入区域
        editaddress_address_et.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // On press the field switches to TYPE_NULL and the keyboard is hidden, so the
                // wheel panel acts as its editor. Returning false lets the touch continue to the
                // EditText, which still takes focus. Each press reloads from the top: regionId "1"
                // with sibling "0" and flag "0" fills the country wheel, and that load cascades
                // down through the lower levels.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 禁止弹出软键盘
                    editaddress_address_et.setInputType(InputType.TYPE_NULL);
                    closeInputMethod();
                    address_edit_ll.setVisibility(View.VISIBLE);

                    if (NetWorkUtils.isNetworkAvailable(MyIndexEditAddressActivity.this)) {
                        AsyncTaskOperation("1", "0", "0", "true");
                    } else {
                        toast.showToastShort(getString(R.string.networkerror));
                    }
                }
                return false;
            }
        });
        // Turning the country wheel refetches the provinces of the newly selected country. The
        // province wheel is reset to 0 because the cascade then loads the cities of the first
        // province.
        wheel_country.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                AsyncTaskOperation(countries.get(newValue).getRegionId(), "1", "1", "true");
                wheel_province.setCurrentItem(0);
            }
        });

        wheel_province.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                AsyncTaskOperation(provinces.get(newValue).getRegionId(), "1", "2", "true");
                wheel_city.setCurrentItem(0);
            }
        });

        wheel_city.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                AsyncTaskOperation(cities.get(newValue).getRegionId(), "1", "3", "true");
                wheel_district.setCurrentItem(0);
            }
        });

    }

    /*
     * 关闭输入法
     */
    private void closeInputMethod() {
        // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly. The window
        // token is taken from the area field, which is the view being touched when this runs.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(editaddress_address_et.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
        }
    }

    //更新View
    public void updataUI() {
        // Without a district adapter the cascade has not reached its last level, so the field and
        // regionId are left as they were.
        if (wheel_district.getAdapter() == null) {// 地区尚未加载（无网络或加载中）
            return;
        }
        int countryIndex = wheel_country.getCurrentItem();
        int provinceIndex = wheel_province.getCurrentItem();
        int cityIndex = wheel_city.getCurrentItem();
        int districtIndex = wheel_district.getCurrentItem();

        String country = wheel_country.getAdapter().getItem(countryIndex);
        String province = wheel_province.getAdapter().getItem(provinceIndex);
        String city = wheel_city.getAdapter().getItem(cityIndex);
        // A null item concatenates to "null", so adding a space and comparing with "null " detects
        // a missing district. In that case the text stops at the city and the city's id becomes
        // regionId. Otherwise the district's id is used, e.g. index 2 on the district wheel
        // selects districts.get(2).
        String district = wheel_district.getAdapter().getItem(districtIndex) + " ";

        if (district.equals("null ")) {
            System.out.println("=======" + district);
            editaddress_address_et.setText(country + province + city);
            regionId = cities.get(cityIndex).getRegionId();
        } else {
            editaddress_address_et.setText(country + province + city + district);
            regionId = districts.get(districtIndex).getRegionId();
        }
    }

    // 子线程查询地址信息 0为国家，1为省，2为市，3为地区
    public void AsyncTaskOperation(String regionId, String sibling, final String flag, String nextLevel) {
        // regionId and sibling are posted as the request fields. flag decides which list and which
        // wheel receive the result, with 0 meaning country, 1 province, 2 city and anything else
        // district.
        new AsyncTask<String, String, List<String>>() {

            @Override
            protected List<String> doInBackground(String... params) {
                String getregion_url = Constants.getAppUrl() + "moblie/MShop/UsersCenter/GetRegion";
                JsonUtils ju = new JsonUtils();
                String jsonOfRegion = ju.getJsonForPost(getregion_url, new String[]{"regionId", "sibling"}, new String[]{params[0], params[1]});
                Gson gson = new Gson();
                Region region = gson.fromJson(jsonOfRegion, Region.class);
                // If the response does not parse into a Region, null is returned so that
                // onPostExecute shows the network error and the cascade stops at this level.
                if (region == null) {// 请求失败
                    return null;
                }
                // Each list field is replaced before the matching wheel gets its adapter in
                // onPostExecute, so a wheel's change listener reads the list for the level it is
                // showing.
                if (flag.equals("0")) {
                    countries = region.getData();
                } else if (flag.equals("1")) {
                    provinces = region.getData();
                } else if (flag.equals("2")) {
                    cities = region.getData();
                } else {
                    districts = region.getData();
                }
                List<String> regions = new ArrayList<String>();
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
                    toast.showToastShort(getString(R.string.networkerror));
                    return;
                }
                // Each level, once shown, requests the children of its first entry, so one touch
                // loads country, province, city and district in turn, and the district level ends
                // the chain. get(0) reads that first entry, so each level is expected to return at
                // least one region.
                if (flag.equals("0")) {
                    wheel_country.setAdapter(new ArrayWheelAdapter<String>(regions));
                    AsyncTaskOperation(countries.get(0).getRegionId(), "1", "1", "ture");
                } else if (flag.equals("1")) {
                    wheel_province.setAdapter(new ArrayWheelAdapter<String>(regions));
                    AsyncTaskOperation(provinces.get(0).getRegionId(), "1", "2", "ture");
                } else if (flag.equals("2")) {
                    wheel_city.setAdapter(new ArrayWheelAdapter<String>(regions));
                    AsyncTaskOperation(cities.get(0).getRegionId(), "1", "3", "ture");
                } else {
                    wheel_district.setAdapter(new ArrayWheelAdapter<String>(regions));
                }
            }
        }.execute(regionId, sibling, nextLevel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myaddressedit_back:
                // Back starts the address list screen explicitly and closes this one, and nothing
                // from the form is saved.
                startActivity(new Intent(this, MyIndexAddressActivity.class));
                finish();
                break;
            case R.id.editaddress_commit_bt:
                Toast toast = new Toast(this);
                try {
                    // The checks run in order and only the first failing field is reported. The ID
                    // is upper-cased before validation so that letter case does not change the
                    // result.
                    if (editaddress_consignee_et.getText().toString().equals("")) {
                        toast.showToastShort("收货人不能为空");
                    } else if (!Utils.isMobileNO(editaddress_phonenumber_et.getText().toString()) || editaddress_phonenumber_et.getText().toString().equals("")) {
                        toast.showToastShort("电话格式错误");
                    } else if (editaddress_streetaddress_et.getText().toString().equals("") || editaddress_address_et.getText().toString().equals("")) {
                        toast.showToastShort("地址或街道地址不能为空");
                    } else if (!Utils.IDCardValidate(editaddress_IDnumber_et.getText().toString().toUpperCase()) || editaddress_IDnumber_et.getText().toString().equals("")) {
                        toast.showToastShort("身份证格式错误");
                    } else if (!Utils.isZipNO(editaddress_postalcode_et.getText().toString()) || editaddress_postalcode_et.getText().toString().equals("")) {
                        toast.showToastShort("邮编错误");
                    } else {
                        new AsyncTask<String, Void, String>() {
                            @Override
                            protected String doInBackground(String... params) {
                                String editAddressUrl = Constants.getAppUrl() + "moblie/MShop/UsersCenter/UpdateShippAddress";
                                ju = new JsonUtils();
                                // The country text holds a code such as "+1" chosen in the popup.
                                // Dropping the first character and left-padding to three digits
                                // gives "+1" → "001" and "+86" → "086", while "+852" stays "852".
                                // This prefix restores the three characters that were stripped
                                // when the form was filled.
                                String countryFlag = editaddress_country_tv.getText().toString().trim().substring(1);
                                if (countryFlag.length() == 1) {
                                    countryFlag = "00" + countryFlag;
                                } else if (countryFlag.length() == 2) {
                                    countryFlag = "0" + countryFlag;
                                }
                                // Address is sent as the wheel-built area text, a single space,
                                // then the street text. RegionId is the region confirmed on the
                                // wheels, else the record's; ShippingId comes from the record.
                                return ju.getJsonForPost(editAddressUrl, new String[]{"ShipName", "RegionId", "Address", "CelPhone", "Zipcode", "ShippingId", "CardId"}, new String[]{
                                        editaddress_consignee_et.getText().toString(), regionId,
                                        editaddress_address_et.getText().toString().trim() + " " + editaddress_streetaddress_et.getText().toString(),
                                        countryFlag + editaddress_phonenumber_et.getText().toString(),
                                        editaddress_postalcode_et.getText().toString(), addressData.getShippingId(), editaddress_IDnumber_et.getText().toString()});
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                super.onPostExecute(result);
                                // Once the server has saved the address, the list screen is
                                // reopened and this one closed; otherwise the edits stay here.
                                SimpleJsonObject sjo = new Gson().fromJson(result, SimpleJsonObject.class);
                                if (sjo != null && "OK".equals(sjo.getData())) {
                                    startActivity(new Intent(MyIndexEditAddressActivity.this, MyIndexAddressActivity.class));
                                    finish();
                                } else {
                                    toast.showToastShort("保存失败，请稍后再试");
                                }
                            }
                        }.execute();
                    }
                } catch (ParseException e) {
                    // ParseException is declared by one of the Utils validators called above. It
                    // is only logged, so the submit simply does nothing further.
                    e.printStackTrace();
                }
                break;
            case R.id.cancel:
                // Cancel hides the panel and leaves both the area text and regionId unchanged.
                address_edit_ll.setVisibility(View.INVISIBLE);
                break;
            case R.id.commit:
                // Confirm copies the current wheel selection into the area field and regionId
                // before hiding the panel.
                updataUI();
                address_edit_ll.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void showWindow(View parent) {
        // 获取WindowManager
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // The popup and its list are built once on first use and reused afterwards. Their size is
        // a third of the screen width by a fifth of its height.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            popupcountry = layoutInflater.inflate(R.layout.popupcountry, null);
            lv_group = (ListView) popupcountry.findViewById(R.id.lvGroup);
            // 设置自定义Adapter
            groups = new ArrayList<String>();
            groups.add("中国");
            groups.add("美国");
            groups.add("香港");
            groups.add("澳大利亚");
            PopupCountryAdapter groupAdapter = new PopupCountryAdapter(this, groups);
            lv_group.setAdapter(groupAdapter);

            popupWindow = new PopupWindow(popupcountry, windowManager.getDefaultDisplay().getWidth() / 3, windowManager.getDefaultDisplay().getHeight() / 5);
        }
        // Focusable lets the list receive item clicks. The background drawable together with
        // outside-touchable lets a touch outside the popup close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // The popup is shifted right by the country view's pivot X, which by default is half the
        // view's width.
        popupWindow.showAsDropDown(parent, (int) editaddress_country_tv.getPivotX(), 0);

        lv_group.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen label is matched by its text, and countryStr follows the same order
                // as groups, e.g. position 1, "美国", sets "+1". That code later becomes the phone
                // prefix on submit.
                String[] countryStr = new String[]{"+86", "+1", "+852", "+61"};
                String str = groups.get(position);
                if (str.equals("中国")) {
                    editaddress_country_tv.setText(countryStr[0]);
                } else if (str.equals("美国")) {
                    editaddress_country_tv.setText(countryStr[1]);
                } else if (str.equals("香港")) {
                    editaddress_country_tv.setText(countryStr[2]);
                } else if (str.equals("澳大利亚")) {
                    editaddress_country_tv.setText(countryStr[3]);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }

    //身份证号码验证异步子线程
    class DoCheckCardId extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress view is hidden before the request, and hidden again after a card record
            // is handled.
            findViewById(R.id.address_edit_pb).setVisibility(View.INVISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            String jsonforcheckcard_url = Constants.getAppUrl() + "moblie/MShop/UsersCenter/CheckCardId";
            JsonUtils ju = new JsonUtils();
            String jsonforcheckcard = ju.getJsonForPost(
                    jsonforcheckcard_url,
                    new String[]{"cardID", "startIndex", "endIndex"},
                    new String[]{args[0], "0", "1"});
            android.util.Log.e("test", "checkCardId:"
                    + jsonforcheckcard);
            return jsonforcheckcard;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject json = new JSONObject(result);
                // A data value of "NO" means there is no card record, so the ID field and both
                // image views stay editable.
                if (json.getString("data").equals("NO")) {
                    editaddress_IDnumber_et.setEnabled(true);
                    editaddress_idf_iv.setEnabled(true);
                    editaddress_idb_iv.setEnabled(true);
                    android.util.Log.e("test", "sd");
                    checkIdFlag = -1;
                } else {
                    JsonUtils ju = new JsonUtils();
                    CheckCardId checkCardId = ju.getCardIdForJson(result);
                    android.util.Log.e("test", "checkCardId11:" + checkCardId);
                    // When code is "1", verifyCode selects the state: "-1" means verification
                    // failed, "-2" means the card is under review, and any other value means it is
                    // verified.
                    if (checkCardId.getCode().equals("1")) {
                        if (checkCardId.getData().getVerifyCode().equals("-1")) {
                            editaddress_flag_tv.setText("*身份证信息验证未通过");
                            editaddress_IDnumber_et.setEnabled(true);
                            editaddress_idf_iv.setEnabled(true);
                            editaddress_idb_iv.setEnabled(true);
                            checkIdFlag = -1;
                        } else if (checkCardId.getData().getVerifyCode().equals("-2")) {
                            editaddress_flag_tv.setText("*审核中，信息不可编辑");
                            // While the card is under review, all six text fields are disabled and
                            // grayed, so no part of the address can be changed. The image views
                            // keep their previous state.
                            editaddress_consignee_et.setEnabled(false);
                            editaddress_consignee_et.setTextColor(ContextCompat.getColor(MyIndexEditAddressActivity.this, R.color.gray02));
                            editaddress_phonenumber_et.setEnabled(false);
                            editaddress_phonenumber_et.setTextColor(ContextCompat.getColor(MyIndexEditAddressActivity.this, R.color.gray02));
                            editaddress_address_et.setEnabled(false);
                            editaddress_address_et.setTextColor(ContextCompat.getColor(MyIndexEditAddressActivity.this, R.color.gray02));
                            editaddress_streetaddress_et.setEnabled(false);
                            editaddress_streetaddress_et.setTextColor(ContextCompat.getColor(MyIndexEditAddressActivity.this, R.color.gray02));
                            editaddress_IDnumber_et.setEnabled(false);
                            editaddress_IDnumber_et.setTextColor(ContextCompat.getColor(MyIndexEditAddressActivity.this, R.color.gray02));
                            editaddress_postalcode_et.setEnabled(false);
                            editaddress_postalcode_et.setTextColor(ContextCompat.getColor(MyIndexEditAddressActivity.this, R.color.gray02));
                            checkIdFlag = -2;
                        } else {
                            // A verified card locks only the consignee, the ID and both images;
                            // phone, area, street and postal code stay editable.
                            editaddress_flag_tv.setText("*身份证信息已验证通过,不可修改");
                            editaddress_consignee_et.setEnabled(false);
                            editaddress_consignee_et.setTextColor(ContextCompat.getColor(MyIndexEditAddressActivity.this, R.color.gray02));
                            editaddress_IDnumber_et.setEnabled(false);
                            editaddress_IDnumber_et.setTextColor(ContextCompat.getColor(MyIndexEditAddressActivity.this, R.color.gray02));
                            editaddress_idf_iv.setEnabled(false);
                            editaddress_idb_iv.setEnabled(false);
                            checkIdFlag = 1;
                        }
                    } else {
                        // A code other than "1" leaves the images editable and the text fields as
                        // they were.
                        editaddress_idf_iv.setEnabled(true);
                        editaddress_idb_iv.setEnabled(true);
                        checkIdFlag = -1;
                    }
                    findViewById(R.id.address_edit_pb).setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
