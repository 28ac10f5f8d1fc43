/*
 * Shows the user's purchase record in a pull-to-refresh list, filled range by range from a POST
 * request. setRootView binds the views, labels both pull directions and asks for the first range,
 * 1 to 20. Pulling down asks for that range again, and pulling up moves both bounds forward by 20.
 * asyncOperation fetches and parses rows in the background, then either replaces the adapter
 * (first range) or appends rows to the shared list, and in both cases ends the refresh spinner.
 */
package com.norlenia.hiyougo.ui;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.ShoppingRecordAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.ShoppingRecord;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class ShoppingRecordActivity extends BaseActivity implements View.OnClickListener {
    JsonUtils ju;
    SharedPreferences sp;

    ImageView shoppingrecord_back;//返回按钮

    TextView defultshow_tv;//默认显示数据为零时，显示图片

    PullToRefreshListView shoppingrecord_lv;

    ShoppingRecordAdapter shoppingRecordAdapter;
    List<ShoppingRecord.Rows> shoppingRecordData;

    /**
     * pageIndex and endIndex are sent as the start and end of the requested range; both move
     * together, so each request spans 20.
     */
    int pageIndex=1;
    int endIndex =20;

    @Override
    public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoppingrecord_layout);

        ju=new JsonUtils();

        sp = getSharedPreferences("user", MODE_PRIVATE);

        shoppingrecord_back=(ImageView)this.findViewById(R.id.shoppingrecord_back);

        defultshow_tv=(TextView)this.findViewById(R.id.defultshow_tv);

        shoppingrecord_lv=(PullToRefreshListView)this.findViewById(R.id.shoppingrecord_lv);

        shoppingrecord_back.setOnClickListener(this);

        // Mode.BOTH enables pulling down (reload) and pulling up (next range); the two label sets
        // below are set separately for each direction.
        shoppingrecord_lv.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = shoppingrecord_lv.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("更新中...");// 刷新时
        startLabels.setReleaseLabel("松手吧 弄的伦家好痛呀...");// 下来达到一定距离时，显示的提示


        ILoadingLayout endLabels = shoppingrecord_lv.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("更新中...");// 刷新时
        endLabels.setReleaseLabel("松手吧 弄的伦家好痛呀...");// 上拉达到一定距离时，显示的提示

        // The first load runs as soon as the layout is set, before the refresh listener is
        // attached.
        asyncOperation(String.valueOf(pageIndex),String.valueOf(endIndex));
        shoppingrecord_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex=1;
                endIndex=20;
                asyncOperation(String.valueOf(pageIndex),String.valueOf(endIndex));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The range moves forward by 20 each pull: 1–20, then 21–40, then 41–60.
                pageIndex += 20;
                endIndex += 20;
                asyncOperation(String.valueOf(pageIndex),String.valueOf(endIndex));
            }

    });


    }

    /**
     * The parameters shadow the fields of the same name, so the check in onPostExecute reads the
     * range start that this request was sent with.
     */
    private void asyncOperation(String pageIndex, String endIndex) {
        new AsyncTask<String, Void, List<ShoppingRecord.Rows>>() {
            @Override
            protected List<ShoppingRecord.Rows> doInBackground(String... params) {
                // The user id comes from the "user" preferences, defaulting to an empty string;
                // the range bounds arrive as the task's params.
                String jsonForRecord=ju.getJsonForPost(Constants.getAppUrl() + "moblie/JsShop/JsShopList/InMallList",
                        new String[]{"uid","pageIndex","endIndex"}, new String[]{sp.getString("userid", ""),params[0],params[1]});
                Gson gson=new Gson();
                ShoppingRecord shoppingRecord=gson.fromJson(jsonForRecord,ShoppingRecord.class);
                return shoppingRecord == null ? null : shoppingRecord.getData().getRows();
            }

            @Override
            protected void onPostExecute(List<ShoppingRecord.Rows> result) {
                super.onPostExecute(result);
                // A failed request or an empty reply parses to null: the spinner ends and the rows
                // shown stay.
                if(result==null){
                    shoppingrecord_lv.onRefreshComplete();
                    return;
                }
                // A start of "1" means a fresh load, so the list and adapter are replaced; any
                // other start appends to the current list and adapter.
                if(pageIndex.equals("1")){
                    shoppingRecordData=result;
                    shoppingRecordAdapter=new ShoppingRecordAdapter(ShoppingRecordActivity.this,shoppingRecordData);
                    shoppingrecord_lv.setAdapter(shoppingRecordAdapter);
                }else{
                    for(int i=0;i<result.size();i++){
                        shoppingRecordData.add(result.get(i));
                    }
                    shoppingRecordAdapter.notifyDataSetChanged();
                }
                // The empty-state view is shown only here and never hidden again in this class.
                if(shoppingRecordData.size()==0){
                    defultshow_tv.setVisibility(View.VISIBLE);
                }
                shoppingrecord_lv.onRefreshComplete();
            }
        }.execute(new String[]{pageIndex, endIndex});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back button only finishes this activity.
            case R.id.shoppingrecord_back:
                finish();
                break;
        }
    }
}
