/*
 * A rounded red counter label laid over another view. The constructor moves the target into a new
 * FrameLayout placed where the target was and adds itself as a second, hidden child; show() pins
 * it to the top-right corner with the stored margins, and increment() changes its number.
 */
package com.norlenia.hiyougo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：显示在目标 View 一角的数字（如购物车商品数）。创建时把目标 View 放进一个 FrameLayout，
 * 角标与目标叠在一起。
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_RIGHT = 2;

	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// 4 dp of horizontal padding; at density 1.5 that is 6 px, giving a 12 px corner radius.
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(padding * 2);
		setBackgroundDrawable(background);
		setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		// A target without a parent is not wrapped, so the badge is never attached and show() has
		// no visible effect.
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			// The container takes the target's old index and layout params, so siblings lay out as
			// before; the target keeps only its width and height.
			parent.addView(container, index, params);
			container.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
			container.addView(this);
		}
	}

	/** 角标在目标的右上角：调用方只用 POSITION_TOP_RIGHT */
	public void setBadgePosition(int layoutPosition) {
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		this.horizontalMargin = horizontal;
		this.verticalMargin = vertical;
	}

	public void show() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** 数字加 offset（文字不是数字时从 0 算起） */
	public int increment(int offset) {
		// "5" with offset 1 becomes 6; empty or non-numeric text starts from 0, so the first
		// increment(1) shows 1.
		int count;
		try {
			count = Integer.parseInt(getText().toString());
		} catch (NumberFormatException e) {
			count = 0;
		}
		count += offset;
		setText(String.valueOf(count));
		return count;
	}
}
