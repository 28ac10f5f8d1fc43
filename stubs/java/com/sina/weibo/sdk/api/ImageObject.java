/*
 * Stand-in for the Weibo SDK (old 2.x API, served by no registry): com.sina.weibo.sdk.api.ImageObject,
 * the image of a share.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
