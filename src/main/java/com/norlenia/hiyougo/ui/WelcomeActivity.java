/*
 * Splash screen. initWidget posts a delayed Runnable that, after DELAY milliseconds, opens
 * MainActivity and finishes, unless the screen is already finishing.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.Window;

import com.norlenia.hiyougo.MainActivity;
import com.norlenia.hiyougo.R;

/**
 * The start screen: shows the app's name, then opens the main screen.
 */
public class WelcomeActivity extends BaseActivity {

	private static final long DELAY = 2000;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
	}

	@Override
	protected void initWidget() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The posted runnable still fires if the user leaves during the delay; this check
				// stops it from launching the main screen then.
				if (!isFinishing()) {
					startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
					finish();
				}
			}
		}, DELAY);
	}
}
