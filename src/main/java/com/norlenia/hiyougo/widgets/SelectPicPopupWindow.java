/*
 * A full-width bottom menu whose two photo buttons both call the one listener passed in, so that
 * listener must tell them apart by view id.
 */
package com.norlenia.hiyougo.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norlenia.hiyougo.R;

/**
 * 底部弹出的选择框：拍照、从相册选择，两个按钮交给传入的 itemsOnClick 处理；点击外部关闭。
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// Inflated without a parent, so the root's XML size is ignored and width and height are
		// set below.
		View menuView = LayoutInflater.from(context).inflate(R.layout.select_pic_popup, null);
		menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 半透明背景，点击窗口外部关闭
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
