/*
 * Shows the user's favourites, one row per entry with a thumbnail, product name, the first ten
 * characters of its creation date and a remove icon. Rows are bound in getView through a
 * tag-cached ViewHolder, and each bind installs a fresh click listener on the remove icon, tied to
 * that row's position. Confirming the dialog reads the favourite id at that position and passes it
 * to deleteCollect. deleteCollect's AsyncTask posts the id through JsonUtils, then on the UI
 * thread edits the shared list and refreshes the adapter.
 */
package com.norlenia.hiyougo.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.MyCollect;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.widgets.CustomDialog;
import com.google.gson.Gson;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/**
 * Lists favourites. The remove icon asks for confirmation, then deletes the favourite on the
 * server and, once the server confirms, drops the row locally.
 */
public class MyCollectAdapter extends BaseAdapter{
    private LayoutInflater inflater=null;
    private final KJBitmap kjb = new KJBitmap();
    Activity activity;
    /**
     * Shared with the caller and changed in place by deleteCollect, which removes rows from it.
     */
    List<MyCollect.Rows> myCollectLS;
    ViewHolder holder;
    /**
     * Sends the delete post from the AsyncTask's background thread.
     */
    JsonUtils ju;

    public MyCollectAdapter(Activity activity,List<MyCollect.Rows> myCollectLS){
        this.activity=activity;
        this.myCollectLS=myCollectLS;
        inflater=LayoutInflater.from(activity);
        ju=new JsonUtils();
    }


    @Override
    public int getCount() {
        return myCollectLS.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can only be told apart by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder=null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.singleview_mycollect, null);

            holder.productIV = (ImageView) convertView.findViewById(R.id.mycollect_iv);
            holder.productname = (TextView) convertView.findViewById(R.id.productname_tv);
            holder.createdate = (TextView) convertView.findViewById(R.id.createdate_tv);
            holder.mycollectremove = (ImageView)convertView.findViewById(R.id.mycollectremove_iv);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        String imgUrl_all=myCollectLS.get(position).getThumbnailUrl1().toString();
        // The "{0}" placeholder in the thumbnail URL is replaced by a fixed size prefix before
        // loading.
        String imgUrl=imgUrl_all.replace("{0}","T185X254_");
        kjb.display(holder.productIV,imgUrl);
        holder.productname.setText(myCollectLS.get(position).getProductName());
        // substring(0,10) needs a created date of at least ten characters; a shorter one throws.
        holder.createdate.setText("收藏时间："+myCollectLS.get(position).getCreatedDate().substring(0,10));

        // A new listener is set on each bind, replacing the one left from the view's previous row,
        // so a recycled view removes the entry now at its position.
        holder.mycollectremove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.setMessage("您是否要删除该收藏？");
                builder.setTitle("提示信息");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The row is dropped from the list only once the server confirms the delete.
                        deleteCollect(myCollectLS.get(position).getFavoriteId());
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
        });
        return convertView;
    }

    public void deleteCollect(final String favoriteId){
        // The post runs on a background thread. Only a data value of "OK" in its response counts as
        // success.
        AsyncTask<String,Void,String> at=new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... favoriteId) {
                String removeCollectUrl= Constants.getAppUrl()+"moblie/MShop/UsersCenter/RemoveFavorItem";
                // Field names and values are passed as two parallel arrays, so "favoriteId" pairs
                // with the single id given to execute. The varargs parameter shadows the outer
                // favoriteId.
                return ju.getJsonForPost(removeCollectUrl, new String[]{"favoriteId"}, new String[]{favoriteId[0]});
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // If the response string is null or empty, Gson yields null, and the failure toast
                // is shown instead of an exception.
                SimpleJsonObject sjo = new Gson().fromJson(result, SimpleJsonObject.class);
                if (sjo == null || !"OK".equals(sjo.getData())) {
                    new Toast(activity).showToastShort("删除失败");
                    return;
                }
                //将此商品从列表中移除
                for (int i = myCollectLS.size() - 1; i >= 0; i--)
                    if (myCollectLS.get(i).getFavoriteId().equals(favoriteId)) myCollectLS.remove(i);
                new Toast(activity).showToastShort("删除成功");
                // Needed because the list was changed directly; without it the ListView keeps
                // drawing the removed row.
                notifyDataSetChanged();//手动刷新
            }
        };
        // The id is the task's single parameter and is read back as favoriteId[0] in
        // doInBackground.
        at.execute(favoriteId);
    }

    public static class ViewHolder{
        public ImageView productIV;
        public TextView productname;
        public TextView createdate;
        public ImageView mycollectremove;
    }
}
