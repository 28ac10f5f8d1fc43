/*
 * Stand-in for the Weibo SDK (old 2.x API, served by no registry): com.sina.weibo.sdk.api.WebpageObject,
 * the web page of a share.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject extends BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
