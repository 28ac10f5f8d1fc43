/*
 * Stand-in for EaseUI's com.easemob.easeui.ui.EaseBaseActivity (served by no registry): the base
 * of the chat screens, a support FragmentActivity (no content view, no theme of its own).
 */
package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
