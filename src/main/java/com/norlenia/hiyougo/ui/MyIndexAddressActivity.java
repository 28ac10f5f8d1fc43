/*
 * Lists the user's shipping addresses, fetched by the "userid" stored in the "user" preferences,
 * and lets each row set the default, edit or delete its address. The list data and adapter are
 * static so selectNone and updata can use them, and AddressAdapter's static isSelected map marks
 * the checked row. addressFlag follows that row's position and is saved to the "addressFlag"
 * preferences on every pause. A delete posts the shippingId and, only after the server answers
 * "OK", removes the row and moves the check so it stays on the same address. When started with
 * isOrderDetail, both choosing an address and pressing back set result code 0 with the launching
 * Intent.
 */
package com.norlenia.hiyougo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.AddressAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.Address;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.ListViewUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.widgets.CustomDialog;
import com.google.gson.Gson;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.ViewInject;

public class MyIndexAddressActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	ImageView address_back;
	private TextView address_flag_tv;
	TextView address_add;
	TextView address_hyg_tv;
	ProgressBar pb;
	ActionSlideExpandableListView list;
	Address address;
	/**
	 * Static and filled by asyncOperation; selectNone and the row actions index into it, so they
	 * depend on the load having finished.
	 */
	static List<Address.Data> data;
	private Toast toast;
	/**
	 * Position of the checked row in data and isSelected.
	 */
	int addressFlag = 0;
	int positionFlag = 0;
	static BaseAdapter addressAdapter;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myindex_address_layout);
		toast = new Toast(this);
		address_back = (ImageView) findViewById(R.id.address_back);
		address_add = (TextView) findViewById(R.id.address_add);
		address_hyg_tv = (TextView) findViewById(R.id.address_hyg_tv);
		pb = (ProgressBar) findViewById(R.id.address_pb);
		address_back.setOnClickListener(this);
		address_add.setOnClickListener(this);
		list = (ActionSlideExpandableListView) findViewById(R.id.addresslistExpand_lv);

			// Without a network only a toast appears and the list is never loaded.
			if (NetWorkUtils.isNetworkAvailable(this)) {
				asyncOperation();
			} else {
				ViewInject.toast(this, getString(R.string.networkerror));
			}

		// 按钮点击事件监听器
		list.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View listView, View buttonview,final int position) {
			
				// Clears every check, marks this row and records it in addressFlag, then finishes;
				// setResult comes before finish so an order-detail caller receives it.
				if (buttonview.getId() == R.id.useaddress_bt) {//设置默认地址
				    positionFlag=position;
					selectNone();
					AddressAdapter.getIsSelected().put(position, true);
				    addressFlag=position;
					addressAdapter.notifyDataSetChanged();
					Intent myIntent =getIntent();
					if(myIntent.getBooleanExtra("isOrderDetail", false)){
						setResult(0, myIntent);
					}
					finish();
				} else if (buttonview.getId() == R.id.editaddress_bt) {//编辑地址
					Intent intentForAddress = new Intent();
					intentForAddress.setClass(MyIndexAddressActivity.this,
							MyIndexAddAddressActivity2.class);
					intentForAddress.putExtra("isEditFlag", 1);
					intentForAddress.putExtra("addressdata", data.get(position));
					startActivity(intentForAddress);
					finish();
				} else {//删除地址
					// Any other button is the remove button, the third id registered for this
					// listener.
					CustomDialog.Builder builder = new CustomDialog.Builder(
							MyIndexAddressActivity.this);
					builder.setTitle("提示信息");
					builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 点击之后删除该地址
								new AsyncTask<String, Void, SimpleJsonObject>(){

									@Override
									protected SimpleJsonObject doInBackground(
											String... params) {
										String deladdress_url = Constants
												.getAppUrl()
												+ "moblie/MShop/UsersCenter/DelShippAddress";

										JsonUtils ju = new JsonUtils();

										// The row's shippingId is read from the static list on the
										// background thread.
										String jsonfordeladdress = ju
												.getJsonForPost(
														deladdress_url,
														new String[] { "shippingId" },
														new String[] { data
																.get(position)
																.getShippingId() });

										Gson gson = new Gson();

										SimpleJsonObject sjo = gson
												.fromJson(
														jsonfordeladdress,
														SimpleJsonObject.class);
										return sjo;
									}
									@Override
									protected void onPostExecute(
											SimpleJsonObject sjo) {
										super.onPostExecute(sjo);
										// 服务器删除成功后，才在界面线程中更新列表和勾选状态
										if (sjo != null && sjo.getData().equals("OK")) {
											// 检测当前勾选的地址，防止勾选的地址被错删
											HashMap<Integer, Boolean> isSelected = AddressAdapter.getIsSelected();
											// Scans keys from 0 upward for the first checked
											// position and stores it in addressFlag, which the
											// three cases below compare against.
											for (int i = 0; i < isSelected.size(); i++) {
												if (isSelected.get(i)) {
													// 当前被勾选的位置
												   addressFlag=i;
													break;
												}
											}
											// 判断删除的地址是否位于被勾选的地址之后
											if (position > addressFlag) {
												// Rows before the checked one keep their positions,
												// so the check stays where it is.
												data.remove(position);
											}  
											// 判断删除的地址是否就是被勾选的地址，若是删除，则状态弹回原状态
											else if (position == addressFlag) {
												// Deleting the checked row moves the check to the
												// first row and resets addressFlag to 0.
												data.remove(position);
												AddressAdapter.getIsSelected().put(position, false);
												AddressAdapter.getIsSelected().put(0, true);

												addressFlag=0;
											} 
											// 判断删除的地址是否位于被勾选的地址之前，若是删除，则勾选上一个，当前勾选的位置对应减一
											else if (position < addressFlag) {
												// Example: checked row 3, deleting row 1 shifts it
												// to 2, so 3 is cleared, 2 is checked and
												// addressFlag becomes 2, keeping the same address
												// checked.
												data.remove(position);
												AddressAdapter.getIsSelected().put(addressFlag, false);
												AddressAdapter.getIsSelected().put(addressFlag-1, true);
												addressFlag=addressFlag-1;
											}
											new Toast(MyIndexAddressActivity.this)
													.showToastShort("删除成功");
											addressAdapter
													.notifyDataSetChanged();
										}
									}

								}.execute();
							// The dialog closes at once, before the delete request finishes.
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		},R.id.useaddress_bt,R.id.editaddress_bt,R.id.removeaddress_bt);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	
		
	}
	/**
	 * Clears entries 0 to data.size()-1 of the shared selection map and refreshes the list.
	 */
	public static void selectNone(){
		  for(int i=0;i<data.size();i++){
			  AddressAdapter.getIsSelected().put(i, false);
		  }
		updata();
	}
	
	public static void updata(){
		addressAdapter.notifyDataSetChanged();
		
	}

	
	public void asyncOperation() {
		// Besides returning the list, doInBackground also assigns the static address and data
		// fields.
		new AsyncTask<String, Void, List<Address.Data>>() {
			@Override
			protected List<Address.Data> doInBackground(String... params) {
				String jsonforaddress_url = Constants.getAppUrl()
						+ "moblie/MShop/UsersCenter/ShippAddressList";

				JsonUtils ju = new JsonUtils();
				// 获取当前用户的id
				SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
				String jsonforaddress = ju.getJsonForPost(jsonforaddress_url,
						new String[] { "userId" },
						new String[] { sp.getString("userid", "") });
				Gson gson = new Gson();
				address = gson.fromJson(jsonforaddress, Address.class);
				if (address == null) {// 请求失败
					return null;
				}
				data = address.getData();
				return data;
			}

			@Override
			protected void onPostExecute(List<Address.Data> data) {
				super.onPostExecute(data);
				if (data == null) {
					ViewInject.toast(MyIndexAddressActivity.this, getString(R.string.networkerror));
					return;
				}
				// 利用用户收获地址的集合去动态添加地址列表

				addressAdapter = new AddressAdapter(MyIndexAddressActivity.this, data);
				list.setAdapter(addressAdapter);

			    ListViewUtils.setListViewHeightBasedOnChildren(list);
				
				// 隐藏进度条和提示文字

				pb.setVisibility(View.INVISIBLE);
				address_hyg_tv.setVisibility(View.INVISIBLE);
				
				// An empty result shows the placeholder view in place of rows.
				if (data.size() == 0) {
					findViewById(R.id.myindex_address_nothing).setVisibility(
							View.VISIBLE);
				}
			}

		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_back:
			
			// Back returns the same result as choosing an address when opened from order detail.
			Intent myIntent =getIntent();
			if(myIntent.getBooleanExtra("isOrderDetail", false)){
				setResult(0, myIntent);
			}
			finish();
			
			
			break;
		case R.id.address_add:
			// Opened without isEditFlag, so the editor starts a new address; this screen finishes
			// and reloads when reopened.
			Intent intentForAddress = new Intent();
			intentForAddress.setClass(this, MyIndexAddAddressActivity2.class);
			startActivity(intentForAddress);
			finish();
			break;
		}
	}
	
	//生命周期方法
	@Override
	protected void onPause() {
		super.onPause();

		//存储默认地址的状态
		SharedPreferences sp = getSharedPreferences("addressFlag",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("addressFlag", addressFlag);
		editor.commit();
	}
}
