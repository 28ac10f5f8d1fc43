/*
 * A two-button confirmation dialog assembled through its Builder: the setters only store texts and
 * listeners, and create() inflates custom_dialog, fills its views and wires the buttons. Nothing
 * is shown until the caller calls show() on the result, and create() can be called again to get a
 * fresh dialog from the same settings.
 */
package com.norlenia.hiyougo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norlenia.hiyougo.R;

/**
 * 确认对话框：标题、内容、确定/取消两个按钮。按钮的监听收到这个对话框，由调用方 dismiss()。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Must come before setContentView, since requesting a window feature after content is
			// set throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog);
			((TextView) dialog.findViewById(R.id.custom_dialog_title)).setText(title);
			TextView messageView = (TextView) dialog.findViewById(R.id.custom_dialog_message);
			messageView.setText(message);
			// A null message hides its view so the dialog shrinks to title and buttons; an empty
			// string still leaves it visible.
			messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
			bind(dialog, R.id.custom_dialog_positive, positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, R.id.custom_dialog_negative, negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bind(final CustomDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			// A null text hides the button, so a builder without setNegativeButton yields a
			// one-button dialog.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A click never closes the dialog by itself; with a null listener it does
					// nothing and the dialog stays open. which is BUTTON_POSITIVE or
					// BUTTON_NEGATIVE, so one listener can serve both buttons.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
