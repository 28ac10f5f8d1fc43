/*
 * Activity that receives WeChat and Weibo results, shows them on the paysuccess layout and then
 * closes. onCreate hides the payment views, registers with Weibo and hands the launching intent to
 * the WeChat API, which reports through onResp. Weibo results come through onNewIntent, or from
 * the start intent after a recreation, and reach onResponse. Results set the icon and text, show a
 * toast and finish the activity. A WeChat success with Constants.isWXLogin set stores the auth
 * code in Constants.WX_CODE, and every onResp call clears that flag.
 */
package com.norlenia.hiyougo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.utils.Toast;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.kymjs.kjframe.ui.ViewInject;

public class WXEntryActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler, IWeiboHandler.Response {
    private static final String TAG = WXEntryActivity.class.getName();

    private IWXAPI api;
    ImageView payresult_iv;
    TextView payresult_tv;
    TextView share_result_tv;
    Toast toast;
    private IWeiboShareAPI mWeiboShareAPI = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paysuccess);
        // The paysuccess layout is also used by WXPayEntryActivity, and its payment result views
        // are hidden here.
        findViewById(R.id.paysuccess_fl).setVisibility(View.INVISIBLE);
        findViewById(R.id.payresult_iv).setVisibility(View.INVISIBLE);
        findViewById(R.id.payresult_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.inc).setVisibility(View.INVISIBLE);
        findViewById(R.id.jumptoorderdetails_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.result_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toast = new Toast(this);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // 注册第三方应用到微博
        mWeiboShareAPI.registerApp();
        // Only a recreated activity reads a Weibo response from the launch intent here. A response
        // sent to a running instance arrives through onNewIntent.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        findViewById(R.id.jumptoorderdetails_tv).setVisibility(View.INVISIBLE);
        payresult_iv = (ImageView) findViewById(R.id.payresult_iv);
        share_result_tv = (TextView) findViewById(R.id.share_result_tv);
        payresult_tv = (TextView) findViewById(R.id.payresult_tv);
        share_result_tv.setText("结果");
        payresult_tv.setText("成功");
        // handleIntent passes the response on to onResp, which writes to payresult_tv and
        // payresult_iv, so those views must be bound before this point.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);


        findViewById(R.id.paysuc_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only Weibo responses are read from a new intent, and the WeChat API is not given it.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {


        switch (req.getType()) {


            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {

        // 解调传递数据
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        SendAuth.Resp sp = new SendAuth.Resp(bundle);
        int result = 0;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                payresult_tv.setText("成功");
                payresult_iv.setImageResource(R.drawable.paysuc);

                String code = sp.code;
                if (Constants.isWXLogin) {
                    // The cast holds only for an auth response, so Constants.isWXLogin must be
                    // true only while a login request is outstanding.
                    SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                    Constants.WX_CODE = sendResp.code;
                    // finish() does not return early. The switch still breaks, the success toast
                    // shows, the flag is cleared and finish() runs again.
                    finish();
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                payresult_tv.setText("取消");
                payresult_iv.setImageResource(R.drawable.payfai);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                payresult_iv.setImageResource(R.drawable.payfai);
                payresult_tv.setText("拒绝");

                break;
            default:
                result = R.string.errcode_unknown;
                payresult_iv.setImageResource(R.drawable.payfai);
                payresult_tv.setText("失败");

                break;
        }
        // result is the string resource picked in the switch; a user cancel, for example, shows
        // errcode_cancel.
        ViewInject.toast(this, getString(result));
        Constants.isWXLogin = false;
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }


    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes other than these three leave the views unchanged and show no toast, but the
        // activity still finishes.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                toast.showToastLong(getResources().getString(R.string.errcode_success));
                payresult_iv.setImageResource(R.drawable.paysuc);
                payresult_tv.setText("成功");
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                toast.showToastLong(getResources().getString(R.string.errcode_cancel));
                payresult_iv.setImageResource(R.drawable.payfai);
                payresult_tv.setText("失败");
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                toast.showToastLong(getResources().getString(R.string.errcode_unknown));
                payresult_iv.setImageResource(R.drawable.payfai);
                payresult_tv.setText("失败");
                break;
        }
        finish();
    }
}
