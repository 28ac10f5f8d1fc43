/*
 * Stand-in for KJFrame's org.kymjs.kjframe.widget.RoundImageView: an ImageView that layouts
 * inflate (the round clipping of the original is left out).
 */
package org.kymjs.kjframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
