/*
 * Shows the protocol layout without a title bar and closes itself when its back image is tapped.
 */
package com.norlenia.hiyougo.ui;

import android.view.View;
import android.widget.ImageView;

import com.norlenia.hiyougo.R;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {
    ImageView protocol_back;

    @Override
    public void setRootView() {
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.protocol_layout);


        protocol_back = (ImageView) findViewById(R.id.protocol_back);
        protocol_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is wired to this listener, so any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.protocol_back:
                finish();
                break;
        }
    }
}
