/*
 * Shows a list of shipping addresses, one row per address with consignee, phone, full address and
 * a check mark on the default one. The constructor writes both static fields, so every instance
 * and the static helpers see whatever list and selection map were built last. The default comes
 * from an int saved in the "addressFlag" preferences file, which is taken as a row index, and
 * getView draws "√" only for rows the map holds as true.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.Address;

import java.util.HashMap;
import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	// 列表数据
	static List<Address.Data> myAddressLS ;
	Context context;
	
	ViewHolder holder;
	SharedPreferences sp;

	public AddressAdapter(Context context,List<Address.Data> myAddressLS) {
		this.context=context;
		this.myAddressLS=myAddressLS;
		inflater = LayoutInflater.from(context);
		// The map must exist before initDate runs because initDate writes into it, and each new
		// adapter replaces it with a fresh map.
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
		sp = context.getSharedPreferences("addressFlag",
				Context.MODE_PRIVATE);
		// Runs after initDate so the saved index overrides its false: with 3 addresses and a saved
		// 1 the map becomes {0:false, 1:true, 2:false}, and with nothing saved index 0 is marked.
		getIsSelected().put(sp.getInt("addressFlag",0), true);//提取存在默认地址的sharedpreferences
	}

	public static void initDate() {
		for (int i = 0; i < myAddressLS.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	// 用来控制默认地址的选中状况
		public static HashMap<Integer, Boolean> isSelected;
		
	public static void setIsSelected(
			HashMap<Integer, Boolean> isSelected) {
		ShoppingCartAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return myAddressLS.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder=null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.singleview_address_expand, null);

			holder.addressconsignee_tv = (TextView) convertView.findViewById(R.id.addressconsignee_tv);
			holder.addressmobilephone_tv = (TextView) convertView.findViewById(R.id.addressmobilephone_tv);
			holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
			holder.addressflag_tv = (TextView) convertView.findViewById(R.id.addressflag_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.addressconsignee_tv.setText(myAddressLS.get(position).getShipName());
		holder.addressmobilephone_tv.setText(myAddressLS.get(position).getCelPhone());
		holder.address_tv.setText(myAddressLS.get(position).getFullAddress()+" "+myAddressLS.get(position).getAddress());
		// The map value is unboxed here, so each position needs an entry; initDate puts one for
		// every index of the list given at construction.
		if (getIsSelected().get(position)) {
			holder.addressflag_tv.setText("√");
		} else {
			holder.addressflag_tv.setText("");
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView addressconsignee_tv;
		public TextView addressmobilephone_tv;
		public TextView address_tv;
		public TextView addressflag_tv;
	}

}
