package com.norlenia.hiyougo.ui;

import org.kymjs.kjframe.KJActivity;

/**
 * Base of the app's screens: KJFrame's setRootView / initData / widgetClick on a support
 * FragmentActivity.
 */
public abstract class BaseActivity extends KJActivity {

}
