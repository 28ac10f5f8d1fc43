/*
 * Stand-in for KJFrame's org.kymjs.kjframe.bitmap.BitmapCallBack: told when KJBitmap starts a
 * load (onPreLoad) and when it has ended (onFinish), on the main thread.
 */
package org.kymjs.kjframe.bitmap;

public abstract class BitmapCallBack {

    public void onPreLoad() {
    }

    public void onFinish() {
    }
}
