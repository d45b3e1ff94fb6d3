/*
 * Click handler for the second option of the platform selection dialog. It reports position 1,
 * which selects WeChat login, to the static Builder.clickListener and then dismisses the dialog.
 */
package com.melvetro.unisdk.channel.qqimpl;

import android.view.View;

final class SecondOptionClickListener implements View.OnClickListener {

	final SelectPlatformDialog.Builder builder;
	private final SelectPlatformDialog dialog;

	SecondOptionClickListener(SelectPlatformDialog.Builder builder, SelectPlatformDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// If no listener is set, the click does nothing and the dialog remains shown.
		if (SelectPlatformDialog.Builder.clickListener != null) {
			SelectPlatformDialog.Builder.clickListener.onPlatformSelected(1);
			dialog.dismiss();
		}
	}
}
