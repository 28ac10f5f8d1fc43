/*
 * Stand-in for afinal's net.tsz.afinal.FinalHttp: a POST of AjaxParams (url-encoded, or multipart
 * with files) done by the KJFrame stand-in's KJHttp; the AjaxCallBack runs on the main thread.
 */
package net.tsz.afinal;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {

    public void post(String url, AjaxParams params, final AjaxCallBack<String> callBack) {
        callBack.onStart();
        new KJHttp().post(url, params == null ? null : params.toHttpParams(), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                callBack.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                callBack.onFailure(new Exception("HTTP " + errorNo + ": " + strMsg), strMsg);
            }
        });
    }
}
