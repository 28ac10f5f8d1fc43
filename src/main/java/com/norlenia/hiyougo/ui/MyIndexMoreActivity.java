/*
 * Offers a shopping-record entry and a logout button, and hides both when the stored user id is
 * empty. Logout goes through DemoHelper, blanks the stored id and clears the Weibo and WeChat
 * token stores. It then returns RESULT_OK with moreFlag true to the caller and finishes.
 * shoppingRecord and back take a View, which is the signature of layout click handlers.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.norlenia.hiyougo.DemoHelper;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.utils.WeiBoAccessTokenKeeper;
import com.norlenia.hiyougo.utils.WeiXinAccessTokenKeeper;

/**
 * 更多：购物记录、退出登录。退出后返回 moreFlag=true，个人中心据此刷新头部
 */
public class MyIndexMoreActivity extends BaseActivity implements View.OnClickListener {

	Button more_logout_bt;
	SharedPreferences spforuserid;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myindex_more_layout);
		spforuserid = getSharedPreferences("user", MODE_PRIVATE);
		more_logout_bt = (Button) findViewById(R.id.more_logout_bt);
		more_logout_bt.setOnClickListener(this);
		// 未登录时不显示购物记录和退出按钮
		if (spforuserid.getString("userid", "").equals("")) {
			more_logout_bt.setVisibility(View.GONE);
			findViewById(R.id.more_shoppingrecord_tv).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.more_logout_bt) {
			DemoHelper.getInstance().logout(true, null);
			// commit() writes synchronously, so the empty id is stored before the result reaches
			// the caller.
			spforuserid.edit().putString("userid", "").commit();
			WeiBoAccessTokenKeeper.clear(this);
			WeiXinAccessTokenKeeper.clear(this);
			// The result has to be set before finish() for the caller to receive it.
			setResult(RESULT_OK, new Intent().putExtra("moreFlag", true));
			finish();
			// Shown after finish(), so the toast stays up after the screen closes.
			new Toast(this).showToastShort("已退出登录");
		}
	}

	public void shoppingRecord(View v) {
		startActivity(new Intent(this, ShoppingRecordActivity.class));
	}

	public void back(View v) {
		finish();
	}
}
