/*
 * Binds the shopping cart's ProductCart list to rows with a selection checkbox, image, name, unit
 * price, quantity and minus, add and delete controls. Selection lives in a static
 * position-to-Boolean map shared with ShoppingCartFragment, and each new adapter resets it to all
 * false. The minus and add buttons change stored quantities through DataUtils, then refresh this
 * adapter, the fragment's total and MainActivity's overall product count. Delete asks for
 * confirmation in a CustomDialog, removes the product from storage and from the list, then
 * rebuilds the selection map for the shifted positions.
 */
package com.norlenia.hiyougo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenia.hiyougo.MainActivity;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.ProductCart;
import com.norlenia.hiyougo.ui.ShoppingCartFragment;
import com.norlenia.hiyougo.utils.DataUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.utils.Utils;
import com.norlenia.hiyougo.widgets.CustomDialog;

import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.ViewInject;

public class ShoppingCartAdapter extends BaseAdapter {
	private Context context;
	private List<ProductCart> products;
	private LayoutInflater inflater;
	DataUtils du;
	/**
	 * One map serves every instance and ShoppingCartFragment. It needs a key for each position
	 * from 0 to size-1, because getView unboxes get(position), and a missing key gives null, which
	 * throws NullPointerException.
	 */
	public static HashMap<Integer, Boolean> isSelected;
	Toast toast;
	private final KJBitmap kjb = new KJBitmap();
	ViewHolder holder;
	KJDB db;
	@SuppressLint("UseSparseArrays")
	public ShoppingCartAdapter(Context context, List<ProductCart> products) {
		this.context = context;
		this.products = products;
		this.inflater = LayoutInflater.from(context);
		du = new DataUtils(context);
		// The map must exist before initData fills it. Creating it here also drops any selection
		// left by an earlier adapter.
		isSelected = new HashMap<>();
		toast = new Toast(context);
		initData();
	}

	/**
	 * Marks each current position as unselected. Keys exist only for the list size at
	 * construction, so items added later have no entry.
	 */
	private void initData() {
		for (int i = 0; i < products.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the shared map for all users. The new map must cover every row position.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ShoppingCartAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return this.products.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ProductCart.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.singleview_shoppingcart, null);
			holder.flagCB = (CheckBox) convertView.findViewById(R.id.flagCB);
			holder.productIV = (ImageView) convertView.findViewById(R.id.cart_iv);
			holder.nameTV = (TextView) convertView.findViewById(R.id.cartname_tv);
			holder.priceTV = (TextView) convertView.findViewById(R.id.cartprice_tv);
			holder.minusTV = (TextView) convertView.findViewById(R.id.numberminus_tv);
			holder.numberET = (TextView) convertView.findViewById(R.id.numbershow_et);
			holder.addTV = (TextView) convertView.findViewById(R.id.numberadd_tv);
			holder.deleteIV = (ImageView) convertView.findViewById(R.id.delete_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The checkbox is reset from the map on every bind, since a reused view keeps the previous
		// row's checked state.
		holder.flagCB.setChecked(getIsSelected().get(position));
		String imgUrl_all=products.get(position).getImgUrl();
		// The image URL's "{0}" is filled with the replace_350 string resource.
		String replace_after = imgUrl_all.replace("{0}",context.getString(R.string.replace_350));

		kjb.display(holder.productIV, replace_after);

		holder.nameTV.setText(products.get(position).getProductName());
		holder.priceTV.setText("单价： ￥"+Utils.get2Double(products.get(position).getSalePrice()));
		holder.numberET.setText(String.valueOf(products.get(position).getProductNum()));
		// Listeners are set again on each bind so they capture this row's final position; a reused
		// view would otherwise act on its old row.
		holder.minusTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				@SuppressWarnings("unused")
				int productnum = products.get(position).getProductNum();
				// The list and total refresh only when minusProductNum returns 1. The overall
				// product count below is refreshed either way.
				int result = du.minusProductNum(products.get(position),context);
				if (result == 1) {
					notifyDataSetChanged();
					ShoppingCartFragment.showTotal();
				}
				MainActivity.seachAllPruductSum();
			}
		});
		holder.addTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks adding when the cart sum has reached stock, or when a nonzero limit is
				// already reached. For example, with a limit of 3 and a sum of 3 the add is
				// refused. A limit of 0 means there is no limit.
				if (DataUtils.seachProductSum(products.get(position).getProductId()+"")>=products.get(position).getStock()) {
					ViewInject.toast(context,"所选商品数目超出库存");
				}else if(products.get(position).getLimitCount()!=0&&DataUtils.seachProductSum(products.get(position).getProductId()+"")>=products.get(position).getLimitCount()){
					ViewInject.toast(context,"所选商品超过了限定数量");
				}
				else {
					// Both limit checks passed, so one unit is added, and then the row, the cart
					// total and the overall count are refreshed.
					du.addProductNum(products.get(position),context);
					notifyDataSetChanged();
					ShoppingCartFragment.showTotal();
					MainActivity.seachAllPruductSum();
				}
			}
		});
		holder.flagCB.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {				
				// Toggles this row, then scans positions 0 to size-1. Any unselected row clears
				// the fragment's select-all flag. For example, with {true, true, false} the flag
				// becomes false and select-all is unchecked.
				Boolean flag = ShoppingCartAdapter.getIsSelected().get(position);
				ShoppingCartAdapter.getIsSelected().put(position, !flag);
				for (int i = 0; i < ShoppingCartAdapter.isSelected.size(); i++) {
					if (!ShoppingCartAdapter.getIsSelected().get(i)) {
						ShoppingCartFragment.flagCB = false;
					}					
				}
				if (ShoppingCartFragment.flagCB) {
					ShoppingCartFragment.checkSelectAll();
				} else {
					ShoppingCartFragment.uncheckSelectAll();
				}
				ShoppingCartFragment.showTotal();
				// The flag is set back to true so the next click's scan starts from "all
				// selected".
				ShoppingCartFragment.flagCB = true;
			}
		});
		holder.deleteIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(context);
				builder.setTitle( "提示信息");
				builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						// The stored copy is deleted before the list entry is removed, while the
						// captured position still points at this product.
						DataUtils.deleteProduct(products.get(position));
						products.remove(position);
						// Later rows shift down by one, so indices 0..size-1 are rewritten, all as
						// selected, and the old last index is dropped.
						for (int i = 0; i < products.size(); i++) {
							getIsSelected().put(i, true);
						}												
						// After removal, the size equals the old last index. For example, deleting
						// index 1 of 3 rewrites keys 0 and 1 and removes key 2.
						getIsSelected().remove(products.size());
						notifyDataSetChanged();
						dialog.dismiss();
						ShoppingCartFragment.showTotal();
						// An empty cart triggers the fragment's empty-state icon.
						if (products.size()==0) {
							ShoppingCartFragment.setIconVisible();
						}
						toast.showToastShort("删除成功");
						MainActivity.seachAllPruductSum();
					}
				});
				// Cancel only closes the dialog and leaves the cart unchanged.
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		return convertView;
	}
	
	public static class ViewHolder {
		public ImageView productIV;
		public TextView addTV;
		public CheckBox flagCB;
		public TextView nameTV;
		public TextView priceTV;
		public TextView minusTV;
		public TextView numberET;
		public ImageView deleteIV;
	}
	
}
