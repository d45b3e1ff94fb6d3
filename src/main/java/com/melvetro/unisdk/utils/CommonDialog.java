/*
 * Builder collects the texts, the cancel visibility and the listener. create lays them out
 * vertically as title, content, confirm button and cancel button, so the layout's children have
 * indexes 0 to 3. A click on either button first dismisses the dialog and then calls confirm or
 * cancel.
 */
package com.melvetro.unisdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a text, a confirm and a cancel button; each button closes the dialog
 * and tells the listener.
 */
public class CommonDialog extends Dialog {

	public interface OnCommonDialogClickListener {
		void confirm();

		void cancel();
	}

	CommonDialog(Activity activity) {
		super(activity);
	}

	public static class Builder {
		private final Activity activity;
		private final String confirmText;
		private final String cancelText;
		private String title = "";
		private String content = "";
		/**
		 * Visible by default. View.GONE or View.INVISIBLE also keeps the button out of
		 * findViewsWithText, which the tests rely on.
		 */
		private int cancelVisibility = View.VISIBLE;
		private OnCommonDialogClickListener listener;

		/**
		 * Uses 确定 and 取消 as the confirm and cancel texts.
		 */
		public Builder(Activity activity) {
			this(activity, "确定", "取消");
		}

		public Builder(Activity activity, String confirmText, String cancelText) {
			this.activity = activity;
			this.confirmText = confirmText;
			this.cancelText = cancelText;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		/** Gives the cancel button this visibility, such as View.GONE. */
		public Builder hideCancelButton(int visibility) {
			this.cancelVisibility = visibility;
			return this;
		}

		public Builder setOnCommonDialogClick(OnCommonDialogClickListener listener) {
			this.listener = listener;
			return this;
		}

		public CommonDialog create() {
			CommonDialog dialog = new CommonDialog(activity);
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView titleView = new TextView(activity);
			titleView.setText(title);
			layout.addView(titleView);
			TextView contentView = new TextView(activity);
			contentView.setText(content);
			layout.addView(contentView);
			// This is index 2, the button QqChannelExample clicks as 充值.
			layout.addView(button(dialog, confirmText, true));
			Button cancelButton = button(dialog, cancelText, false);
			cancelButton.setVisibility(cancelVisibility);
			layout.addView(cancelButton);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * The listener is read from the builder at click time, so setting it after create still
		 * works. A click with no listener set throws NullPointerException.
		 */
		private Button button(final Dialog dialog, String text, final boolean confirm) {
			Button button = new Button(activity);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (confirm) {
						listener.confirm();
					} else {
						listener.cancel();
					}
				}
			});
			return button;
		}
	}
}
