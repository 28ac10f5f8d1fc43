/*
 * Stand-in for the Weibo SDK (old 2.x API, served by no registry): com.sina.weibo.sdk.auth.sso.SsoHandler.
 * Sign-in services are not rebuilt: authorize completes at once (on the main thread) for a local
 * identity of this device and app, whose uid is made from the app's package and key, with a fresh
 * token valid for 30 days. AbsOpenAPI answers users/show for that uid.
 */
package com.sina.weibo.sdk.auth.sso;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.utils.Utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class SsoHandler {
    private final Activity activity;
    private final WeiboAuth weiboAuth;

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        this.activity = activity;
        this.weiboAuth = weiboAuth;
    }

    public void authorize(final WeiboAuthListener listener) {
        long uid = (activity.getPackageName() + "/" + weiboAuth.getAuthInfo().appKey).hashCode() & 0x7fffffffL;
        final Bundle values = new Bundle();
        values.putString("uid", String.valueOf(1000000000L + uid));
        values.putString("access_token", Utility.generateGUID());
        values.putString("expires_in", String.valueOf(30L * 24 * 3600));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
