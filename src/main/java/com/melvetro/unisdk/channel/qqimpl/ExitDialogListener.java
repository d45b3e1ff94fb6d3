/*
 * Dialog listener that ends the whole application on confirm and leaves it running on cancel.
 */
package com.melvetro.unisdk.channel.qqimpl;

import com.melvetro.unisdk.utils.CommonDialog;

final class ExitDialogListener implements CommonDialog.OnCommonDialogClickListener {

	final QqChannel channel;

	ExitDialogListener(QqChannel channel) {
		this.channel = channel;
	}

	@Override
	public void confirm() {
		// Kills the current process by its own pid; System.exit(0) is only reached if killProcess
		// returns.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
	public void cancel() {
	}
}
