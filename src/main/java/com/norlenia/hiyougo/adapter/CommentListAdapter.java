/*
 * Fills one row per order line in a review list, showing the product thumbnail, the name and a
 * label that tells whether that line has been reviewed. Rows are recycled through a ViewHolder
 * stored as the view's tag, and the single holder field only carries the holder for the row being
 * built.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.OrderInfo;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class CommentListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	// 列表数据
	List<OrderInfo.OrderDetails> myOrderDetailsLS ;
	Context context;
	private final KJBitmap kjb = new KJBitmap();
	ViewHolder holder;

	public CommentListAdapter(Context context,List<OrderInfo.OrderDetails> myOrderDetailsLS) {
		this.context=context;
		this.myOrderDetailsLS=myOrderDetailsLS;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myOrderDetailsLS.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the order line, so callers that want the data must
		// index the list themselves.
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
			// The row is inflated with a null parent, so the layout parameters on the XML root are
			// not applied.
			convertView = inflater.inflate(R.layout.singleview_comment_list, null);

			holder.commentlist_iv = (ImageView) convertView.findViewById(R.id.commentlist_iv);
			holder.commentlist_describe_tv = (TextView) convertView.findViewById(R.id.commentlist_describe_tv);
			holder.commentlist_bt = (TextView) convertView.findViewById(R.id.commentlist_bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The image address is the app image base from Constants followed by the item's thumbnail
		// path; its "{0}" placeholder is then swapped for the replace_158 string resource before
		// KJBitmap loads it into the row's ImageView.
		String imgUrl = Constants.getAppImgUrl()+myOrderDetailsLS.get(position).getThumbnailsUrl();
		String replace_after = imgUrl.replace("{0}", context.getString(R.string.replace_158));
		kjb.display(holder.commentlist_iv, replace_after);
		holder.commentlist_describe_tv.setText(myOrderDetailsLS.get(position).getName());
		// Any value other than "0" shows the reviewed label, and a null value throws. A recycled
		// row gets the layout's "评价" back for "0".
		if (!myOrderDetailsLS.get(position).getIsReview().equals("0")) {
			holder.commentlist_bt.setText("已评价");
		} else {
			holder.commentlist_bt.setText("评价");
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView commentlist_iv;
		public TextView commentlist_describe_tv;
		public TextView commentlist_bt;
	}

}
