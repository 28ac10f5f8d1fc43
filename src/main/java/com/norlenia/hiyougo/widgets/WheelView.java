/*
 * A vertical picker that draws adapter texts in rows twice the text height around a framed centre
 * row. Dragging adds pixels to scrollOffset; each time it passes half a row the current item steps
 * by one through setCurrentItem, which notifies the listeners, and releasing returns the offset to
 * zero. setAdapter clamps the current index without notifying.
 */
package com.norlenia.hiyougo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norlenia.hiyougo.Interface.OnWheelChangedListener;
import com.norlenia.hiyougo.Interface.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖向显示 visibleItems 项，中间一项为当前项；上下拖动切换当前项，
 * 当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	/**
	 * Pixels dragged since the last item change; every row is drawn shifted by it, and it returns
	 * to 0 on release or cancel.
	 */
	private float scrollOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.set(itemPaint);
		currentPaint.setColor(Color.BLACK);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** 换数据；当前项超出新数据时取最后一项 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (currentItem >= count) {
			// Clamping does not notify listeners; an empty or null adapter leaves index 0.
			currentItem = Math.max(0, count - 1);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设为当前项；有改变时通知监听 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Iterates a copy, so a listener may add listeners during the callback without a
		// ConcurrentModificationException.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float itemHeight() {
		// 16 sp text at scaled density 1.5 is 24 px, so each row is 48 px and five visible rows
		// need 240 px plus padding.
		return itemPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		float itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, itemPaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, itemPaint);
		// With five visible items i runs from -3 to 3: one extra row on each side so rows sliding
		// in during a drag are drawn. The adapter must return null, not throw, for indexes below 0
		// or past its end.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				// Subtracting half of descent plus ascent centres the glyphs vertically on the
				// row's middle.
				float y = centerY + i * itemHeight + scrollOffset - (itemPaint.descent() + itemPaint.ascent()) / 2;
				canvas.drawText(text, x, y, i == 0 ? currentPaint : itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a surrounding ScrollView from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			float half = itemHeight() / 2;
			// 向下拖动超过半项：前一项成为当前项；向上：后一项
			while (scrollOffset > half && currentItem > 0) {
				scrollOffset -= 2 * half;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -half && currentItem < adapter.getItemsCount() - 1) {
				scrollOffset += 2 * half;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
