/*
 * Stand-in for the QQ connect SDK (served by no registry): com.tencent.tauth.IUiListener,
 * the answer of a share.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
