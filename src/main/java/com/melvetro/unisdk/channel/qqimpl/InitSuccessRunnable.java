/*
 * When run, reports a successful initialization with COMMON_SUCCESS to the shared
 * UniListenerManager singleton.
 */
package com.melvetro.unisdk.channel.qqimpl;

import com.melvetro.unisdk.platform.UniListenerManager;
import com.melvetro.unisdk.utils.UniErrCode;

final class InitSuccessRunnable implements Runnable{
		
	final QqChannel channel;
	
	InitSuccessRunnable(QqChannel channel) {
		this.channel = channel;
	}
	
	@Override
	public void run() {
		UniListenerManager.getInstance().CallInitResult("初始化成功",
				UniErrCode.COMMON_SUCCESS);
	}

}
