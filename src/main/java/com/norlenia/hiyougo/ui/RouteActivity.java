/*
 * Loads the logistics traces of one order, whose id comes from the intent, and lists the steps of
 * one trace at a time. initData starts asyncOperationForOrderTrace, which posts the id, keeps the
 * parsed list in orderTrace and its count in traceSize, shows the first trace, and reveals two or
 * three selector buttons. Taps on those buttons reach widgetClick. It passes traceSize and the
 * button number to checked, which highlights that button and swaps the list to the matching trace.
 * With no traces the screen closes with a toast.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.RouteItemAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.OrderTrace;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class RouteActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RouteActivity.class.getSimpleName();
    /**
     * Created in initData and used on the background thread of the trace request.
     */
    private JsonUtils jsonUtils;
    private Gson gson;
    private ListView route_list_lv;
    List<OrderTrace.Data> dataFrom;
    RouteItemAdapter mAdapter=null;
    /**
     * Number of traces in the last reply, set in onPostExecute and passed to checked as its type
     * argument.
     */
    int traceSize;
    /**
     * Written on the background thread by doInBackground and read later by checked to pick a trace
     * by index.
     */
    List<OrderTrace> orderTrace;
    /**
     * click = true routes taps on this view to widgetClick, as with the three selector buttons
     * below.
     */
    @BindView(click = true, id = R.id.route_back)
    private Button back;
    @BindView(id = R.id.promotion_pb)
    private ProgressBar promotion_pb;
    @BindView(id = R.id.promotion_hyg_tv)
    private TextView promotion_hyg_tv;
    @BindView(click = true, id = R.id.id_btn_pcg1)
    private Button btn1;
    @BindView(click = true,id=R.id.id_btn_pcg2)
    private Button btn2;
    @BindView(click = true,id=R.id.id_btn_pcg3)
    private Button btn3;

    public void asyncOperationForOrderTrace(String orderId) {
        AsyncTask<String, Void, List<OrderTrace>> mAsyncTask = new AsyncTask<String, Void, List<OrderTrace>>() {
            @Override
            protected void onPreExecute() {
                promotion_pb.setVisibility(View.VISIBLE);
                promotion_hyg_tv.setVisibility(View.VISIBLE);
            }

            @Override
            protected List<OrderTrace> doInBackground(String... params) {
                String jsonForOrderTrace_url = Constants.getAppUrl() + "moblie/MShop/UsersCenter/OrderTraceNew";
                String jsonForOrderTrace = jsonUtils.getJsonForPost(jsonForOrderTrace_url, new String[]{"orderId"}, new String[]{params[0]});
                // Stored in the field as well as returned, so checked can later index into the
                // same list.
                orderTrace = jsonUtils.getOrderTrace(jsonForOrderTrace);
                return orderTrace;
            }

            @Override
            protected void onPostExecute(List<OrderTrace> orderTrace) {
                super.onPostExecute(orderTrace);
                dataFrom=new ArrayList<>();
                traceSize= orderTrace.size();
                // Counts 2 and 3 reveal that many selector buttons. A single trace needs none, and
                // counts above 3 also reveal none, so only the first trace can be seen.
                switch (orderTrace.size()){
                    case 0:
                        // An order with no traces closes the screen and tells the user that no
                        // logistics information exists.
                        finish();
                        ViewInject.toast(RouteActivity.this,"没有物流信息");
                        break;
                    case 2:
                        btn1.setVisibility(View.VISIBLE);
                        btn2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        btn1.setVisibility(View.VISIBLE);
                        btn2.setVisibility(View.VISIBLE);
                        btn3.setVisibility(View.VISIBLE);
                        break;
                }
                // The first trace is shown by default, matching the highlight that checked gives
                // button 1.
                if (orderTrace.size()!=0){
                    dataFrom = orderTrace.get(0).getData();
                    if (orderTrace != null) {
                        route_list_lv.setAdapter(new RouteItemAdapter(RouteActivity.this, dataFrom));
                    }
                }
                // The spinner and label are hidden once the reply is handled, including when it
                // was empty.
                promotion_pb.setVisibility(View.INVISIBLE);
                promotion_hyg_tv.setVisibility(View.INVISIBLE);
            }
        };
        mAsyncTask.execute(orderId);

    }

    /**
     * type is the trace count and id the tapped button number. For 3 traces and id 2, button 2
     * gets circle_corner_button, the other two get circle_corner_button_pressed, and the list
     * shows orderTrace.get(1). Any type other than 2 or 3 hides all three buttons instead.
     */
    public void checked(int type,int id){
        dataFrom=new ArrayList<>();
        if (type == 2) {
            switch (id){
                case 1:
                    btn1.setBackgroundResource(R.drawable.circle_corner_button);
                    btn2.setBackgroundResource(R.drawable.circle_corner_button_pressed);
                    dataFrom = orderTrace.get(0).getData();
                    if (orderTrace != null) {
                        route_list_lv.setAdapter(new RouteItemAdapter(RouteActivity.this, dataFrom));
                    }
                    break;
                case 2:
                    btn1.setBackgroundResource(R.drawable.circle_corner_button_pressed);
                    btn2.setBackgroundResource(R.drawable.circle_corner_button);
                    dataFrom = orderTrace.get(1).getData();
                    if (orderTrace != null) {
                        mAdapter = new RouteItemAdapter(RouteActivity.this, dataFrom);
                        route_list_lv.setAdapter(mAdapter);
                    }
                    break;
            }
        }else if (type==3){
            switch (id){
                case 1:
                    btn1.setBackgroundResource(R.drawable.circle_corner_button);
                    btn2.setBackgroundResource(R.drawable.circle_corner_button_pressed);
                    btn3.setBackgroundResource(R.drawable.circle_corner_button_pressed);

                    dataFrom = orderTrace.get(0).getData();
                    if (orderTrace != null) {
                        mAdapter = new RouteItemAdapter(RouteActivity.this, dataFrom);
                        route_list_lv.setAdapter(mAdapter);
                    }
                    break;
                case 2:
                    btn2.setBackgroundResource(R.drawable.circle_corner_button);
                    btn1.setBackgroundResource(R.drawable.circle_corner_button_pressed);
                    btn3.setBackgroundResource(R.drawable.circle_corner_button_pressed);
                    dataFrom = orderTrace.get(1).getData();
                    if (orderTrace != null) {
                        mAdapter = new RouteItemAdapter(RouteActivity.this, dataFrom);
                        route_list_lv.setAdapter(mAdapter);
                    }
                    break;
                case 3:
                    btn3.setBackgroundResource(R.drawable.circle_corner_button);
                    btn2.setBackgroundResource(R.drawable.circle_corner_button_pressed);
                    btn1.setBackgroundResource(R.drawable.circle_corner_button_pressed);
                    dataFrom = orderTrace.get(2).getData();
                    if (orderTrace != null) {
                        mAdapter = new RouteItemAdapter(RouteActivity.this, dataFrom);
                        route_list_lv.setAdapter(mAdapter);
                    }
                    break;
            }
        }else {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
        }

    }


    @Override
    public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.route_layout);
    }

    @Override
    public void initData() {
        super.initData();
        jsonUtils = new JsonUtils();
        gson = new Gson();
        route_list_lv = (ListView) findViewById(R.id.route_list_lv);
        Intent intent = getIntent();
        // The order id extra is sent unchanged as the request's only orderId value.
        asyncOperationForOrderTrace(intent.getStringExtra("orderId"));

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Buttons 1 to 3 map to ids 1 to 3 of checked, each time with the current traceSize.
        switch (v.getId()) {
            case R.id.route_back:
                finish();
                break;
            case R.id.id_btn_pcg1:
                checked(traceSize,1);
                break;
            case R.id.id_btn_pcg2:
                checked(traceSize,2);
                break;
            case R.id.id_btn_pcg3:
                checked(traceSize,3);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume under the same name, so the two names must
        // stay equal.
        MobclickAgent.onPageEnd("物流");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("物流");
    }
}
