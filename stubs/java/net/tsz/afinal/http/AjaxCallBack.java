/*
 * Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (the library is served by no registry):
 * the answer of a FinalHttp request on the main thread: onStart, then onSuccess or onFailure.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, String strMsg) {
    }
}
