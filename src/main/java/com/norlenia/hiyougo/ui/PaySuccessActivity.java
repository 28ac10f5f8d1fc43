/*
 * Confirms a successful Alipay payment. It slides in the detail text, logs an analytics event and
 * brackets the screen as an analytics page. Buttons close the screen, open the order list, or open
 * this app's store page in the first app market returned by MarketUtils.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.utils.MarketUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 支付成功 回调界面
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paysuccess);
        findViewById(R.id.id_tv_go_market).setOnClickListener(this);
        findViewById(R.id.jumptoorderdetails_tv).setOnClickListener(this);
        findViewById(R.id.paysuc_back).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.id_tv_ordersuccess_detail);
        Animation anim = AnimationUtils.loadAnimation(PaySuccessActivity.this, R.anim.left_in);
        tv.startAnimation(anim);

        // Logged on every setup of the layout, tagged as an Alipay success.
        MobclickAgent.onEvent(PaySuccessActivity.this, "PaySucess", "zhifubao");//支付成功 支付宝支付


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.paysuc_back:
                this.finish();
                break;
            case R.id.jumptoorderdetails_tv:
                startActivity(new Intent(PaySuccessActivity.this, MyIndexIndentActivity.class));//跳转到订单详情
                break;
            case R.id.id_tv_go_market:
                try {
                    List<String> allMarket = MarketUtils.queryInstalledMarketPkgs(this);// 获取所有的应用市场
                    List<String> marketWhichHasApp = MarketUtils.filterInstalledPkgs(this, allMarket);
                    // With no market package returned, the tap does nothing.
                    if (marketWhichHasApp.size() > 0) {
                    Uri uri = Uri
                            .parse("market://details?id=com.norlenia.hiyougo");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage(marketWhichHasApp.get(0));// 任意一个应用市场的包名

                    // NEW_TASK lets the market screen start in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    }
                } catch (Exception e) {
                    // Errors from the market lookup or launch are only printed, and the screen
                    // stays as it is.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page that onResume opened under the same name, so analytics measures time on
        // this screen.
        MobclickAgent.onPageEnd("支付宝回调");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("支付宝回调");
    }
}
