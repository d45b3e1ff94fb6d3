/*
 * Starts login when run. With no platform logged in, it shows a selection dialog whose choice goes
 * to PlatformSelectListener. Otherwise it resumes the recorded session through loginWithRecord.
 */
package com.melvetro.unisdk.channel.qqimpl;

import com.melvetro.unisdk.utils.UniSdkLog;
import com.tencent.ysdk.framework.common.ePlatform;

final class LoginRunnable implements Runnable {

	final QqChannel channel;

	LoginRunnable(QqChannel channel) {
		this.channel = channel;
	}

	@Override
	public void run() {
		if (channel.getPlatform() == ePlatform.None) {
			UniSdkLog.d(channel.logTag, "doLogin ePlatform.None");
			// The dialog is kept in channel.platformDialog so QqUserListener can dismiss it after
			// a successful login.
			channel.platformDialog = new SelectPlatformDialog.Builder(
					channel.activity).setTitle("请选择").create();
			channel.platformDialog
					.setOnSelectDialogClick(new PlatformSelectListener(this));
			channel.platformDialog.show();

		} else {
			UniSdkLog.i(channel.logTag, "已经登录成功");
			channel.loginWithRecord();
		}
	}

}
