/*
 * Shows the signed-in user's favourites. When the network is available, a background task posts
 * the stored user id to the FavorList endpoint and parses the reply with Gson. On the UI thread,
 * the rows go to a MyCollectAdapter, or the empty view is shown if nothing was parsed. Tapping a
 * row opens the product details screen for that row's product. myCollectLS is set only when
 * parsing succeeded and is the list that clicks index into.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.MyCollectAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.MyCollect;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;
import com.google.gson.Gson;

import java.util.List;

import org.kymjs.kjframe.ui.ViewInject;

public class MyIndexCollectActivity extends BaseActivity {
    ListView myCollectLV;
    JsonUtils ju;
    ProgressBar pb;
    /**
     * Holds the same list object given to the adapter, so a clicked position maps straight to its
     * row.
     */
    List<MyCollect.Rows> myCollectLS;
    SharedPreferences sp;
    TextView mycollect_hyg_tv;

    @Override
    public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myindex_collect_layout);
        ju = new JsonUtils();
        sp = getSharedPreferences("user", MODE_PRIVATE);
        myCollectLV = (ListView) findViewById(R.id.mycollet_lv);
        pb = (ProgressBar) findViewById(R.id.mycollet_pb);
        mycollect_hyg_tv = (TextView) findViewById(R.id.mycollect_hyg_tv);
        myCollectLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intentOfCollect = new Intent(MyIndexCollectActivity.this,
                        ProductDetailsActivity.class);
                // The product id is converted with Integer.valueOf, so a non-numeric id throws
                // NumberFormatException.
                intentOfCollect.putExtra("productId",Integer.valueOf(myCollectLS.get(position).getProductId()));
                startActivity(intentOfCollect);
            }
        });
        // load the favorites only when the network is available
        if (NetWorkUtils.isNetworkAvailable(this) == true) {
            new AsyncTask<String, Void, MyCollect>() {
                @Override
                protected MyCollect doInBackground(String... params) {
                    MyCollect mycollect = null;
                    // -------------------------------------call collect
                    // json---------------------------//
                    String jsonForCollect_url = Constants.getAppUrl()
                            + "moblie/MShop/UsersCenter/FavorList";
                    String jsonForCollect = ju.getJsonForPost(
                            jsonForCollect_url, new String[]{"userId"},
                            new String[]{sp.getString("userid", "")});
                    Log.e("myt", jsonForCollect + "dd");

                    // A reply of 33 characters or fewer is treated as having no favourites:
                    // mycollect stays null and the empty view is shown.
                    if (jsonForCollect.length() > 33) {
                        Gson gson = new Gson();
                        mycollect = gson.fromJson(jsonForCollect,
                                MyCollect.class);
                    }
                    return mycollect;
                }

                @Override
                protected void onPostExecute(MyCollect mycollect) {
                    super.onPostExecute(mycollect);
                    if (mycollect != null) {
                        myCollectLS = mycollect.getData().getRows();
                        MyCollectAdapter myCollectAdapter = new MyCollectAdapter(
                                MyIndexCollectActivity.this, myCollectLS);
                        myCollectLV.setAdapter(myCollectAdapter);
                    } else {
                        findViewById(R.id.mycollet_nothing).setVisibility(
                                View.VISIBLE);
                    }
                    // The progress bar and the text view are hidden in both branches, once loading
                    // has ended.
                    pb.setVisibility(View.GONE);
                    mycollect_hyg_tv.setVisibility(View.GONE);
                }

            }.execute();
        } else {
            // Without a network only a toast appears; no task runs, so the progress bar stays
            // visible.
            ViewInject.toast(this, getString(R.string.networkerror));
        }
    }

    /**
     * Closes the screen; the View parameter matches the click-handler signature.
     */
    public void back(View v) {
        finish();
    }
}
