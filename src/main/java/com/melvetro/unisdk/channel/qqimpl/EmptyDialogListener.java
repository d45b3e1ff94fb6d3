/*
 * Dialog click listener whose confirm and cancel callbacks both do nothing, so clicking either
 * button triggers no channel action.
 */
package com.melvetro.unisdk.channel.qqimpl;

import com.melvetro.unisdk.utils.CommonDialog;

final class EmptyDialogListener implements CommonDialog.OnCommonDialogClickListener{

	final QqChannel channel;
	
	EmptyDialogListener(QqChannel channel) {
		this.channel = channel;
	}
	
	@Override
	public void confirm() {
	}

	@Override
	public void cancel() {
	}

}
