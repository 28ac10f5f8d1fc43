/*
 * Stand-in for KJFrame's org.kymjs.kjframe.ui.ViewInject (the library is served by no registry):
 * the two toast helpers the app calls.
 */
package org.kymjs.kjframe.ui;

import android.content.Context;
import android.widget.Toast;

public class ViewInject {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
