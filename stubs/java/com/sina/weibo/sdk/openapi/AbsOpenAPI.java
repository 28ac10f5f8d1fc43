/*
 * Stand-in for the Weibo SDK (old 2.x API, served by no registry): com.sina.weibo.sdk.openapi.AbsOpenAPI,
 * the base of the app's ShowAPI. No Weibo server is reached: request answers on the main thread,
 * from this device, users/show for the uid asked (the local identity SsoHandler signs in), with the
 * JSON fields of the Weibo API; a session that is not valid gets Weibo's expired-token error, and
 * any other API an error too.
 */
package com.sina.weibo.sdk.openapi;

import org.json.JSONException;
import org.json.JSONObject;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import android.os.Handler;
import android.os.Looper;

public abstract class AbsOpenAPI {
    protected Oauth2AccessToken mAccessToken;

    public AbsOpenAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    protected void request(final String url, final WeiboParameters params, final String httpMethod,
                           final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(answer(url, params).toString());
                } catch (JSONException e) {
                    listener.onError(new WeiboException(e.getMessage()));
                }
            }
        });
    }

    private JSONObject answer(String url, WeiboParameters params) throws JSONException {
        JSONObject json = new JSONObject();
        if (mAccessToken == null || !mAccessToken.isSessionValid()) {
            return json.put("error", "expired_token").put("error_code", 21327);
        }
        String uid = params.getValue("uid");
        if (!url.endsWith("/users/show.json") || uid == null) {
            return json.put("error", "not supported").put("error_code", 10014);
        }
        return json.put("id", uid).put("idstr", uid)
                .put("name", "微博用户" + uid).put("screen_name", "微博用户" + uid)
                .put("avatar_large", "");
    }
}
