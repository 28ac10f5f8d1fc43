/*
 * Stand-in for KJFrame's org.kymjs.kjframe.KJActivity (the library is served by no registry).
 * A support FragmentActivity whose onCreate runs setRootView(), injects the @BindView fields,
 * then initData() and initWidget(); onClick hands every click on to widgetClick().
 */
package org.kymjs.kjframe;

import java.lang.reflect.Field;

import org.kymjs.kjframe.ui.BindView;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

    public abstract void setRootView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootView();
        injectViews();
        initData();
        initWidget();
    }

    /** Sets each field marked @BindView to the view of its id, and this as its click listener when asked. */
    private void injectViews() {
        for (Class<?> c = getClass(); c != null && c != KJActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                View view = findViewById(bind.id());
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (bind.click() && view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    protected void initData() {
    }

    protected void initWidget() {
    }

    protected void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }
}
