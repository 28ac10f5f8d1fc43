package com.norlenia.hiyougo.ui;

/** Skeleton: its job's issue writes it. */
public class ChatActivity extends BaseActivity {

	public static ChatActivity activityInstance;

	@Override
	public void setRootView() {
	}
}
