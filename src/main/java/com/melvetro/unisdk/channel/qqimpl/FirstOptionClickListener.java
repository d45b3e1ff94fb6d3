/*
 * Click handler for the first option of the platform selection dialog. It reports position 0 to
 * the static Builder.clickListener and then closes the dialog.
 */
package com.melvetro.unisdk.channel.qqimpl;

import android.view.View;

final class FirstOptionClickListener implements View.OnClickListener {

	final SelectPlatformDialog.Builder builder;
	private final SelectPlatformDialog dialog;

	FirstOptionClickListener(SelectPlatformDialog.Builder builder, SelectPlatformDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// With no listener registered, the click is ignored and the dialog stays open.
		if (SelectPlatformDialog.Builder.clickListener != null) {
			SelectPlatformDialog.Builder.clickListener.onPlatformSelected(0);
			dialog.dismiss();
		}
	}
}
