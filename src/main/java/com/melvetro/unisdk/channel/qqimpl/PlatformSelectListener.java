/*
 * Maps the platform dialog's selection to a YSDK login: position 0 logs in with QQ and position 1
 * with WeChat, and other positions are ignored. The login result is not returned here.
 */
package com.melvetro.unisdk.channel.qqimpl;

import com.melvetro.unisdk.utils.UniSdkLog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

final class PlatformSelectListener implements
		SelectPlatformDialog.OnSelectPlatformDialogClickListener {

	final LoginRunnable loginTask;

	PlatformSelectListener(LoginRunnable loginTask) {
		this.loginTask = loginTask;
	}

	@Override
	public void onPlatformSelected(int position) {
		switch (position) {
		case 0:
			UniSdkLog.i(loginTask.channel.logTag, "未登录，开始登录");
			YSDKApi.login(ePlatform.QQ);
			break;
		case 1:
			UniSdkLog.i(loginTask.channel.logTag, "未登录，开始登录");
			// Only the WeChat branch logs whether it runs on the main thread.
			String threadInfo = "运行在"
					+ (QqChannel.isMainThread() ? "主线程" : "子线程") + "中";
			UniSdkLog.i(loginTask.channel.logTag, threadInfo);
			YSDKApi.login(ePlatform.WX);
			break;
		default:
			break;
		}
	}

}
