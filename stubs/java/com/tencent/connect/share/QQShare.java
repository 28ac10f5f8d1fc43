/*
 * Stand-in for the QQ connect SDK (served by no registry): com.tencent.connect.share.QQShare,
 * the keys of a share to QQ.
 */
package com.tencent.connect.share;

public class QQShare {
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final String SHARE_TO_QQ_EXT_STR = "share_qq_ext_str";
}
