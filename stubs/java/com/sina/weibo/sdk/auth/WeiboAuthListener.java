/*
 * Stand-in for the Weibo SDK (old 2.x API, served by no registry): com.sina.weibo.sdk.auth.WeiboAuthListener,
 * the answer of an authorization.
 */
package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.exception.WeiboException;

import android.os.Bundle;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
