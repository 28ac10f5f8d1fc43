/*
 * Animation whose effect is chosen by the flag given to the constructor: a horizontal shake, a
 * vertical bob, a fade-in or a diagonal slide. Any other flag value leaves the transformation
 * untouched.
 */
package com.norlenia.hiyougo.widgets;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CustomAnim extends Animation {

    int typeFlag=0;

    public CustomAnim(int typeFlag) {
        super();
        this.typeFlag = typeFlag;
    }

    public void initialize(int width, int height, int parentWidth,
        int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        switch (typeFlag){
            case 0:
                // x = 15·sin(15t), so the argument runs from 0 to 15 radians, about 2.4 swings of
                // ±15 pixels, ending near x = 9.75.
                t.getMatrix().setTranslate((float)(Math.sin(interpolatedTime*15)*15),0);
                break;
                
            case 1:
                t.getMatrix().setTranslate(0,(float)(Math.sin(interpolatedTime*2)*15));
                break;
                
            case 2:
                t.setAlpha(interpolatedTime); 
                break;
                
            case 3:
                // Slides from (0,0) to (200,200) pixels, so at t = 0.5 the view is at (100,100).
                t.getMatrix().setTranslate(200*interpolatedTime,200*interpolatedTime);
                break;
        }
        super.applyTransformation(interpolatedTime, t);
    }
}
