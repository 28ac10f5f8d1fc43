/*
 * Stand-in for the QQ connect SDK (served by no registry): com.tencent.tauth.Tencent.
 * A share service is not rebuilt: this plays the QQ app. A share to QQ needs a title and a target
 * URL (keys of QQShare), one to Qzone a title, a target URL and the image-text type (QzoneShare);
 * it is then done and the listener's onComplete gets {"ret":0} on the main thread, else onError
 * gets a UiError (-6, parameter missing).
 */
package com.tencent.tauth;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(!TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TITLE))
                && !TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL)), listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(params.getInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE) == QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT
                && !TextUtils.isEmpty(params.getString(QzoneShare.SHARE_TO_QQ_TITLE))
                && !TextUtils.isEmpty(params.getString(QzoneShare.SHARE_TO_QQ_TARGET_URL)), listener);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private static void answer(final boolean done, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!done) {
                    listener.onError(new UiError(-6, "parameter missing", null));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
