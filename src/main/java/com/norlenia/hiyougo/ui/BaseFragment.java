/*
 * Abstract fragment base that gives subclasses a shared image loader for showing remote images,
 * and routes the framework's widget-initialisation hook to an abstract initView they must
 * implement.
 */
package com.norlenia.hiyougo.ui;

import android.view.View;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.ui.KJFragment;

public abstract class BaseFragment extends KJFragment {

	public final KJBitmap kjb = new KJBitmap();

	protected void display(View imageView, String imageUrl) {
		kjb.display(imageView, imageUrl);
	}

	private void display(View imageView, String imageUrl, int width, int height) {
		kjb.display(imageView, imageUrl, width, height);
	}

	@Override
	protected void initWidget(View parentView) {
		initView(parentView);

	}

	public abstract void initView(View parentView);

}
