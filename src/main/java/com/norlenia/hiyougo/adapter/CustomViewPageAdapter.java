/*
 * Backs an image banner pager in which each page shows one ad image, and tapping the image opens a
 * destination chosen by the ad's type. With two or more ads the count is Integer.MAX_VALUE, so
 * pages can be swiped without end and every page maps back to an ad by its position modulo the
 * list size. Each instantiated page is itself the key object the pager tracks, which is why
 * isViewFromObject compares by identity and destroyItem removes the object as a View.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.IndexShowImgJsonObject;
import com.norlenia.hiyougo.ui.IndexShowListActivity;
import com.norlenia.hiyougo.ui.ProductDetailsWebView;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class CustomViewPageAdapter  extends PagerAdapter {
    private Context context;
    public List<IndexShowImgJsonObject.Data> comm_data_ls;
    private View itemView;
    private int mposition;
    public final KJBitmap kjb = new KJBitmap();
    
    public CustomViewPageAdapter(Context context,List<IndexShowImgJsonObject.Data> comm_data_ls) {
        this.context = context;
        this.comm_data_ls = comm_data_ls;
    }

    @Override
    public int getCount() {
        // An empty list gives 0 pages, one ad gives a single fixed page, and more ads give an
        // effectively endless strip; the modulo in instantiateItem is what keeps that strip inside
        // the list.
        if (comm_data_ls.size() > 0) {
            if (comm_data_ls.size() == 1) {
                return 1;
            } else {
                return Integer.MAX_VALUE;
            }
        } else {
            return 0;
        }

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container,final int position) {
        // The field holds whichever page the pager instantiated last; the click handler reads the
        // position of its own page instead.
        this.mposition=position;
        itemView = View.inflate(context, R.layout.item_viewpage_content, null);
        ImageView image = (ImageView) itemView.findViewById(R.id.image);
        // Loads the ad's image URL at a requested size of 750 by 280; with 2 ads, position 5 shows
        // ad 1.
        kjb.display(image, comm_data_ls.get(position%comm_data_ls.size()).getImgUrl(), 750, 280);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics event for the banner tap before navigating.
                MobclickAgent.onEvent(context, "homepage_click","banner图");
                // The clicked item is this page's own: 3 items and position 7 give 7%3 = 1.
                // adType must be non-null. "1" opens the list with the trimmed
                // typeId, "2" opens product details, and anything else opens adUrl in a web view.
                if(comm_data_ls.get(position%comm_data_ls.size()).getAdType().equals("1")){
                	if(comm_data_ls.get(position%comm_data_ls.size()).getTypeId() != null){
                		Intent it = new Intent(context, IndexShowListActivity.class);
        				it.putExtra("argsForIndex", comm_data_ls.get(position%comm_data_ls.size()).getTypeId().trim());
        				context.startActivity(it);
                	}
                }else if(comm_data_ls.get(position%comm_data_ls.size()).getAdType().equals("2")){
                	if(comm_data_ls.get(position%comm_data_ls.size()).getTypeId() != null){
                		Intent intent = new Intent(context,ProductDetailsActivity.class);
    					// typeId must parse as an int here, because Integer.valueOf throws
    					// NumberFormatException otherwise, while type "1" passes it on as a
    					// trimmed string.
    					intent.putExtra("productId", Integer.valueOf(comm_data_ls.get(position%comm_data_ls.size()).getTypeId()));
    					context.startActivity(intent);
                	}
                }else{
                	jumpToProductDetailsWebView(comm_data_ls.get(position%comm_data_ls.size()).getAdUrl());
                }
            }
        });
        // The page fills the container in both directions, and the same view is returned so the
        // pager can later hand it back to destroyItem.
        container.addView(itemView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        return itemView;
    }
    
	/**
	 * 跳转网页
	 * 
	 * @param url
	 * 
	 */
	private void jumpToProductDetailsWebView(String url) {
		Intent intent = new Intent(context, ProductDetailsWebView.class);
		intent.putExtra("webUrl", url);
		context.startActivity(intent);
	}
    
}
