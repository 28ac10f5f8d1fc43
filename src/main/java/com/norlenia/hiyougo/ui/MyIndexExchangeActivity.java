/*
 * Static screen whose only behavior is closing when the back image is tapped.
 */
package com.norlenia.hiyougo.ui;

import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.norlenia.hiyougo.R;

public class MyIndexExchangeActivity extends BaseActivity implements
		View.OnClickListener {
	ImageView exchange_back;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myindex_exchange_layout);
		exchange_back = (ImageView) findViewById(R.id.myindex_exchange_back);
		exchange_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myindex_exchange_back:
			finish();
			break;
		}
	}
}
