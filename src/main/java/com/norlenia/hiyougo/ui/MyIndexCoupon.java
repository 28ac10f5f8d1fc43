/*
 * Coupon screen with a rotating view and two buttons. The look button opens the discount screen
 * with the "coupon" extra set to 1 and finishes this screen. The buy button opens MainActivity and
 * leaves this screen on the back stack. The rotation comes from R.anim.rotate.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.norlenia.hiyougo.MainActivity;
import com.norlenia.hiyougo.R;

public class MyIndexCoupon extends BaseActivity {

	private TextView	coupon_imageview;
	private Button	coupon_look;
	private Button	coupon_buy;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myindex_coupon);
		InitUI();
	}

	private void InitUI() {
		coupon_imageview = (TextView) findViewById(R.id.coupon_imageview);
		coupon_look = (Button) findViewById(R.id.coupon_look);
		coupon_buy = (Button) findViewById(R.id.coupon_buy);
		coupon_look.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentForDiscount = new Intent(MyIndexCoupon.this,
						MyIndexDiscountActivity.class);
				// MyIndexDiscountActivity reads this into its coupon field; its default there is
				// 0.
				intentForDiscount.putExtra("coupon", 1);
				MyIndexCoupon.this.startActivity(intentForDiscount);
				MyIndexCoupon.this.finish();
			}
		});
		coupon_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 购买商品
				startActivity(new Intent(MyIndexCoupon.this,MainActivity.class));
			}
		});
		
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate);
		// A linear interpolator keeps the rotation at a steady speed instead of easing in and out.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			coupon_imageview.startAnimation(operatingAnim);
		}
	}

}
