/*
 * Shows the account screen without a title bar; the back image is the only click handled, and it
 * simply finishes the activity.
 */
package com.norlenia.hiyougo.ui;

import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.utils.Toast;

public class MyIndexAccountActivity extends BaseActivity implements View.OnClickListener{
ImageView account_back;
Toast t;
	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myindex_account_layout);
		account_back=(ImageView) findViewById(R.id.account_back);
		account_back.setOnClickListener(this);
		t=new Toast(this);
	}

	@Override
	public void onClick(View v) {
		// setRootView registers only account_back with this listener, so no other id reaches the
		// switch.
		switch(v.getId()){
		case R.id.account_back:
			finish();
			break;
		}
	}

	
}
