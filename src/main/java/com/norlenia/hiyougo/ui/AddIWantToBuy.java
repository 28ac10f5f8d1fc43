/*
 * Screen with only a back arrow: onCreate inflates the layout without a title bar and makes the
 * activity the arrow's click listener, and onClick closes the screen when that view is tapped.
 */
package com.norlenia.hiyougo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.norlenia.hiyougo.R;

public class AddIWantToBuy extends Activity implements View.OnClickListener {

	ImageView addiwanttobuy_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addiwanttobuy_layout);
		addiwanttobuy_back = (ImageView) findViewById(R.id.addiwanttobuy_back);
		addiwanttobuy_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addiwanttobuy_back:
			finish();
			break;
		default:
			break;
		}

	}

}
