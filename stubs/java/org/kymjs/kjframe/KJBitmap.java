/*
 * Stand-in for KJFrame's org.kymjs.kjframe.KJBitmap: downloads an image on a background thread
 * (HttpURLConnection), keeps it in a memory cache and shows it on the main thread in an ImageView,
 * or as the background of any other view.
 */
package org.kymjs.kjframe;

import java.net.HttpURLConnection;
import java.net.URL;

import org.kymjs.kjframe.bitmap.BitmapCallBack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

public class KJBitmap {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public void display(View view, String url) {
        display(view, url, 0, 0, null);
    }

    /** width and height (0 = as downloaded) scale the image before it is shown. */
    public void display(View view, String url, int width, int height) {
        display(view, url, width, height, null);
    }

    public void display(View view, String url, BitmapCallBack callBack) {
        display(view, url, 0, 0, callBack);
    }

    public void cleanCache() {
        CACHE.evictAll();
    }

    private void display(final View view, final String url, final int width, final int height,
                         final BitmapCallBack callBack) {
        if (callBack != null) {
            callBack.onPreLoad();
        }
        final String key = url + "#" + width + "x" + height;
        Bitmap cached = url == null ? null : CACHE.get(key);
        if (cached != null) {
            show(view, cached, callBack);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    byte[] data = KJHttp.readAll(conn.getInputStream());
                    conn.disconnect();
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap == null) {
                        throw new IllegalArgumentException("not an image: " + url);
                    }
                    if (width > 0 && height > 0) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    }
                    CACHE.put(key, bitmap);
                } catch (Exception e) {
                    // not loaded: the view keeps what it shows
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        show(view, result, callBack);
                    }
                });
            }
        }).start();
    }

    private static void show(View view, Bitmap bitmap, BitmapCallBack callBack) {
        if (bitmap != null) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else if (view != null) {
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
            }
        }
        if (callBack != null) {
            callBack.onFinish();
        }
    }
}
