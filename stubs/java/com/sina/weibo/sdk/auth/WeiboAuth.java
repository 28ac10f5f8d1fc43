/*
 * Stand-in for the Weibo SDK (old 2.x API, served by no registry): com.sina.weibo.sdk.auth.WeiboAuth,
 * the app's settings for an authorization (AuthInfo holds the same).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    private final AuthInfo authInfo;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        authInfo = new AuthInfo(context, appKey, redirectUrl, scope);
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public static class AuthInfo {
        public final Context context;
        public final String appKey;
        public final String redirectUrl;
        public final String scope;

        public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
            this.context = context;
            this.appKey = appKey;
            this.redirectUrl = redirectUrl;
            this.scope = scope;
        }
    }
}
