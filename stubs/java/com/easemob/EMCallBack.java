/*
 * Stand-in for EaseMob chat 2.x (served by no registry at this API): com.easemob.EMCallBack,
 * the answer of a login, logout or send, called on a background thread.
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
