/*
 * Stand-in for KJFrame's org.kymjs.kjframe.ui.BindView: marks a field that KJActivity sets to the
 * view of the given id; with click = true the activity becomes the view's click listener.
 */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    int id();

    boolean click() default false;
}
