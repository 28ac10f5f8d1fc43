/*
 * Lists one image row per data item, each image loaded by KJBitmap at a requested size of 750 by
 * 280.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.IndexShowImgJsonObject;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class FamousProdAdapter extends BaseAdapter {
	private List<IndexShowImgJsonObject.Data> datas;
	private LayoutInflater mLayoutInflater;
	private Context contex;
	final KJBitmap kjb = new KJBitmap();
	public FamousProdAdapter(Context contex,List<IndexShowImgJsonObject.Data> datas){
		this.datas=datas;
		this.contex=contex;
		mLayoutInflater=LayoutInflater.from(contex);
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem gives null and getItemId gives 0 for every position, so list callbacks get no
		// per-row data from this adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
			// A fresh row is inflated on every call and convertView is overwritten, so no row is
			// reused; that is why no ViewHolder is kept.
			convertView=mLayoutInflater.inflate(R.layout.list_item_famous, null);
		ImageView iv=(ImageView) convertView.findViewById(R.id.share_image);
		
		String url = datas.get(position).getImgUrl();
		kjb.display(iv, url, 750, 280);
		return convertView;
	}

}
