/*
 * Stand-in for KJFrame's org.kymjs.kjframe.http.HttpCallBack: the answer of a KJHttp request, on
 * the main thread. On success onSuccess(byte[]) runs, which by default hands new String(t) to
 * onSuccess(String); on failure onFailure(errorNo, message); onFinish() always comes last.
 */
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {

    public void onSuccess(byte[] t) {
        onSuccess(t == null ? null : new String(t));
    }

    public void onSuccess(String t) {
    }

    /** errorNo is the HTTP status, or -1 when no answer came. */
    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}
