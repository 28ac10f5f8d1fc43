/*
 * Activity shown after a WeChat payment. It hands the launching intent, and any later one, to the
 * WeChat API. onResp turns the screen into a failure state for error codes -1 and -2, and
 * otherwise logs a payment-success analytics event. Buttons close the screen, open the order list,
 * or open this app's page in the first installed app market found. Page start and end are reported
 * to analytics on resume and pause.
 */
package com.norlenia.hiyougo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.ui.MyIndexIndentActivity;
import com.norlenia.hiyougo.utils.MarketUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 *
 *        支付完成Activity
 */
public class WXPayEntryActivity extends Activity implements
        IWXAPIEventHandler, View.OnClickListener {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    ImageView payresult_iv;
    TextView payresult_tv;
    TextView tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paysuccess);

        findViewById(R.id.id_tv_go_market).setOnClickListener(this);
        findViewById(R.id.paysuc_back).setOnClickListener(this);
        findViewById(R.id.jumptoorderdetails_tv).setOnClickListener(this);
        tv = (TextView) findViewById(R.id.id_tv_ordersuccess_detail);
        payresult_iv = (ImageView) findViewById(R.id.payresult_iv);
        payresult_tv = (TextView) findViewById(R.id.payresult_tv);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        // The order detail text slides in with the left_in animation, and a failed payment later
        // hides it.
        Animation anim = AnimationUtils.loadAnimation(WXPayEntryActivity.this, R.anim.left_in);
        tv.startAnimation(anim);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() matching the newest intent, and handleIntent then delivers
        // its response to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled, and all other types are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The code is compared as a string. errCode -1 gives "-1" and matches, while 0 or any
            // other value, including other negatives, counts as success.
            if (String.valueOf(resp.errCode).equals("-1") || String.valueOf(resp.errCode).equals("-2")) {

                payresult_tv.setText("支付失败,请稍后再试!");
                tv.setVisibility(View.GONE);
                payresult_iv.setImageDrawable(getResources().getDrawable(R.drawable.payfai2));
            } else {
                // Success keeps the default layout and only logs the PaySucess event with the
                // weixin label.
                MobclickAgent.onEvent(this, "PaySucess", "weixin");
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.paysuc_back:
                finish();
                break;
            case R.id.jumptoorderdetails_tv://跳转到订单列表
                startActivity(new Intent(WXPayEntryActivity.this, MyIndexIndentActivity.class));
                break;
            case R.id.id_tv_go_market:
                //跳转到应用市场
                try {
// 查询已安装的 market 列表
                    List<String> installedMarketPkgs = MarketUtils.queryInstalledMarketPkgs(WXPayEntryActivity.this);
// 过滤已安装的应用市场
                    List<String> marketPkgs = MarketUtils.filterInstalledPkgs(WXPayEntryActivity.this, installedMarketPkgs);

                    // With no market installed nothing happens. Otherwise the first package in the
                    // filtered list receives the intent.
                    if (marketPkgs.size() > 0) {
                        Uri uri = Uri.parse("market://details?id=com.norlenia.hiyougo");
                        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // 调到指定market
                        goMarket.setPackage(marketPkgs.get(0));
                        goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(goMarket);


                    }
                } catch (Exception e) {
                    // Any exception from the market lookup or launch is only printed, so the tap
                    // shows nothing to the user.
                    e.printStackTrace();
                }


                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one given to onPageStart in onResume so analytics can pair
        // the two calls.
        MobclickAgent.onPageEnd("微信回调");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("微信回调"); // 统计页面
    }

}
