/*
 * Builds the chooser in code. create lays out a title above a QQ and a WeChat image button, and
 * gives each a touch listener for press feedback and a click listener that receives the builder
 * and the dialog. The listener for the choice is kept in a static field, so one setting serves
 * every dialog.
 */
package com.melvetro.unisdk.channel.qqimpl;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The platform chooser: a title and two buttons, QQ (position 0) and WeChat (position 1).
 */
public class SelectPlatformDialog extends Dialog {

	public interface OnSelectPlatformDialogClickListener {
		void onPlatformSelected(int position);
	}

	SelectPlatformDialog(Activity activity) {
		super(activity);
	}

	public void setOnSelectDialogClick(OnSelectPlatformDialogClickListener listener) {
		// A later call replaces the listener for all dialogs, including ones already created.
		Builder.clickListener = listener;
	}

	public static class Builder {
		static OnSelectPlatformDialogClickListener clickListener = null;

		private final Activity activity;
		private String title = "";

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public SelectPlatformDialog create() {
			SelectPlatformDialog dialog = new SelectPlatformDialog(activity);
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView titleView = new TextView(activity);
			titleView.setText(title);
			layout.addView(titleView);
			ImageButton qqButton = optionButton(R.drawable.uni_qq_button, "QQ");
			qqButton.setOnTouchListener(new FirstOptionTouchListener(this));
			qqButton.setOnClickListener(new FirstOptionClickListener(this, dialog));
			layout.addView(qqButton);
			ImageButton wxButton = optionButton(R.drawable.uni_wechat_button, "微信");
			wxButton.setOnTouchListener(new SecondOptionTouchListener(this));
			wxButton.setOnClickListener(new SecondOptionClickListener(this, dialog));
			layout.addView(wxButton);
			dialog.setContentView(layout);
			return dialog;
		}

		private ImageButton optionButton(int image, String name) {
			ImageButton button = new ImageButton(activity);
			button.setImageResource(image);
			// The content description is the button's only text, and the tests find the options by
			// it, as "QQ" and "微信".
			button.setContentDescription(name);
			return button;
		}
	}
}
