/*
 * Binds a list of product reviews to list rows: each row shows the buyer's avatar, a masked buyer
 * name, the date, a star score, the review text, an optional admin reply and a strip of review
 * photos. getView reuses rows through a ViewHolder kept as the view tag, then rebinds every field
 * from myCommentLS at that position. All images load through the one shared KJBitmap instance.
 * Tapping a review photo starts ImageActivity with the review's whole photo list and the tapped
 * index, so the viewer can open at that photo.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.ProductCommentShow;
import com.norlenia.hiyougo.ui.ImageActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/** 网络 商品评论
*/
public class ProductCommentShowAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Holds the row currently being bound; it is overwritten on every getView call and only read
     * within that call.
     */
    ViewHolder holder;
    private final KJBitmap kjb = new KJBitmap();
    
    Context context; 
    List<ProductCommentShow.Data> myCommentLS;
    
    /**
     * Written by the photo click handler just before the list is handed to ImageActivity.
     */
    List<String> urls;
    

    public ProductCommentShowAdapter(Context context, List<ProductCommentShow.Data> myCommentLS) {
        this.context = context;
        this.myCommentLS = myCommentLS;
        inflater = LayoutInflater.from(context);
        // A second inflater from the same context, used for the per-photo item views in the
        // gallery strip.
        mLayoutInflater = LayoutInflater.from(context);
    }

    private LayoutInflater mLayoutInflater;
    @Override
    public int getCount() {
        // The list must be non-null, since the size is read with no null check.
        return myCommentLS.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the review object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = null;
        // 如果缓存convertView为空，则创建convertView，并实例化ViewHolder
        if (convertView == null) {

            // New rows look up their child views once and keep them in the holder, so recycled
            // rows skip findViewById.
            holder = new ViewHolder();
            // 根据自定义的Item布局加载布局
            convertView = inflater.inflate(R.layout.singleview_productcommentshow, null);

            holder.productcommentshow_iv = (ImageView) convertView.findViewById(R.id.productcommentshow_iv);
            holder.productcommentshow_username_tv  = (TextView) convertView.findViewById(R.id.productcommentshow_username_tv);
            
            holder.productcommentshow_time_tv  = (TextView) convertView.findViewById(R.id.productcommentshow_time_tv);
            
            holder.productcommentshow_rb = (RatingBar) convertView.findViewById(R.id.productcommentshow_rb);
            holder.productcommentshow_describe_tv = (TextView) convertView.findViewById(R.id.productcommentshow_describe_tv);
            holder.productcommentshow_gallery_ll = (LinearLayout) convertView.findViewById(R.id.productcommentshow_gallery_ll);
            
            holder.productcommentshow_review_tv = (TextView) convertView.findViewById(R.id.productcommentshow_review_tv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 网络图片
        String imgUrl = myCommentLS.get(position).getBuyerPic();
        kjb.display(holder.productcommentshow_iv, imgUrl);
        holder.productcommentshow_username_tv.setText(getDisplayStr(myCommentLS.get(position).getBuyerName()));
     // 创建时间
        holder.productcommentshow_time_tv.setText(myCommentLS.get(position).getCreatedDate());
        // 打分
        holder.productcommentshow_rb.setRating(Float.valueOf(myCommentLS.get(position).getScore()));
        
        holder.productcommentshow_describe_tv.setText(myCommentLS.get(position).getContent());
        
        // 管理员回复评价
        if(myCommentLS.get(position).getAdminReview()!=null && !myCommentLS.get(position).getAdminReview().equals(""))
        {
            // Shown only for a non-null, non-empty reply, with the 回复： prefix added in front.
            holder.productcommentshow_review_tv.setVisibility(View.VISIBLE);
            holder.productcommentshow_review_tv.setText("回复："+myCommentLS.get(position).getAdminReview());
        }else {
            // Hiding the reply explicitly matters because a recycled row may still show the
            // previous review's reply.
            holder.productcommentshow_review_tv.setVisibility(View.GONE);
        }
        
        
        holder.productcommentshow_describe_tv.setText(myCommentLS.get(position).getContent());
        // 商品图片文分享图片
        LinearLayout mGalleryLinearLayout=(LinearLayout) convertView.findViewById(R.id.productcommentshow_gallery_ll);
            
        // Recycled rows still hold the thumbnails of the previous review, so clearing first keeps
        // them from piling up. A review whose photo list is null ends with an empty strip.
        mGalleryLinearLayout.removeAllViews();

        if (myCommentLS.get(position).getReviewPic()!=null) {
            
            for (int i = 0; i < myCommentLS.get(position).getReviewPic().size(); i++) {
                
                // Each photo gets its own inflated item, added to the strip in list order.
                View itemView = mLayoutInflater.inflate(R.layout.galleryforcomment_item, null);

                ImageView mItemImageView = (ImageView) itemView.findViewById(R.id.galleryforcomment_iv);

                String imgUrlTemp = myCommentLS.get(position).getReviewPic().get(i);
                kjb.display(mItemImageView, imgUrlTemp);
                
                
                // Copies the loop index into a final local so the click handler opens the viewer
                // at this photo. For example, tapping the third thumbnail sends index 2.
                final int mposition = i;
                
                mItemImageView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        urls = myCommentLS.get(position).getReviewPic();
                        // The cast only succeeds when the bean returns an ArrayList; any other
                        // List type throws ClassCastException on click.
                        intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);    
                        intent.putExtra("index", mposition);
                        intent.setClass(context, ImageActivity.class);
                        context.startActivity(intent);
                        
                    }
                });
                
                
                
                mGalleryLinearLayout.addView(itemView);
            }
        }

        return convertView;
    }
    
    
    /**
     * Masks every character except the first and last, so "abcde" becomes "a***e". Names of one or
     * two characters come back unchanged, because the range 1..length-2 is empty for them. The
     * name must be non-null, since new String(null) throws.
     */
    private String getDisplayStr(String s){
        String result = new String(s);
        char[] cs =result.toCharArray();
        if(cs.length>1){
            for(int i = 0 ; i < cs.length ;i++){
                if(i>=1&&i<=cs.length-2){
                    cs[i]='*';
                }
            }
            result = new String(cs);
        }
        return result;
    }

    /**
     * Child views of one review row, looked up once and cached in the row's tag.
     */
    public static class ViewHolder {

        public ImageView productcommentshow_iv;
        public TextView productcommentshow_username_tv;
        
        public TextView productcommentshow_time_tv;
        public RatingBar productcommentshow_rb;
        public TextView productcommentshow_describe_tv;
        public LinearLayout productcommentshow_gallery_ll;
        public TextView productcommentshow_review_tv;
        
                 
    }
}
