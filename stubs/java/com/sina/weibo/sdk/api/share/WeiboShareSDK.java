/*
 * Stand-in for the Weibo SDK (old 2.x API, served by no registry): com.sina.weibo.sdk.api.share.WeiboShareSDK.
 * A sign-in and share service is not rebuilt: the share API made here plays the Weibo client. It
 * accepts each share and answers it as the client does, by starting the sending activity again
 * (single top, so it comes to onNewIntent) with the answer in the extras that handleWeiboResponse
 * reads ("_weibo_resp_errcode", 0 = done).
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.constant.WBConstants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    static final String ERRCODE = "_weibo_resp_errcode";

    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return 10351;
            }

            @Override
            public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
                if (request == null || request.multiMessage == null) {
                    return false;
                }
                if (context instanceof Activity) {
                    Intent answer = new Intent(context, context.getClass());
                    answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    answer.putExtra(ERRCODE, WBConstants.ErrorCode.ERR_OK);
                    context.startActivity(answer);
                }
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra(ERRCODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(ERRCODE, WBConstants.ErrorCode.ERR_FAIL);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
