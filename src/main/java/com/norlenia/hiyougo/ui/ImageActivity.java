package com.norlenia.hiyougo.ui;

/** Skeleton: its job's issue writes it. */
public class ImageActivity extends BaseActivity {

	@Override
	public void setRootView() {
	}
}
