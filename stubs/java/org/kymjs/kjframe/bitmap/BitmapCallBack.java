/*
 * Stand-in for KJFrame's org.kymjs.kjframe.bitmap.BitmapCallBack: told when KJBitmap starts a
 * load (onPreLoad), how it ended (onSuccess / onFailure) and, last, onFinish; on the main thread.
 */
package org.kymjs.kjframe.bitmap;

import android.graphics.Bitmap;

public abstract class BitmapCallBack {

    public void onPreLoad() {
    }

    public void onSuccess(Bitmap bitmap) {
    }

    public void onFailure(Exception e) {
    }

    public void onFinish() {
    }
}
