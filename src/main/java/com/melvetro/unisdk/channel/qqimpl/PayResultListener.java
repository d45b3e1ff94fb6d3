/*
 * Handles YSDK payment results. It first branches on ret.ret, then on payState for success or on
 * flag for errors.
 */
package com.melvetro.unisdk.channel.qqimpl;

import com.melvetro.unisdk.utils.UniSdkLog;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

final class PayResultListener implements PayListener {

	final QqChannel channel;

	PayResultListener(QqChannel channel) {
		this.channel = channel;
	}

	@Override
	public void OnPayNotify(PayRet ret) {
		if (ret.ret == 0) {
			// Only payState 0 continues the order flow through requestOrder; failure, cancel and
			// unknown states are just logged.
			switch (ret.payState) {
			case 0:
				UniSdkLog.d(channel.logTag, "支付成功");
				channel.requestOrder();
				break;
			case 2:
				UniSdkLog.d(channel.logTag, "支付失败");
				break;
			case 1:
				UniSdkLog.d(channel.logTag, "用户取消支付");
				break;
			case -1:
				UniSdkLog.d(channel.logTag, "支付结果未知");
				break;
			default:
				break;
			}
		} else {
			switch (ret.flag) {
			case 4001:
				UniSdkLog.d(channel.logTag, "用户取消支付");
				break;
			case 4002:
				UniSdkLog.d(channel.logTag, "支付失败，参数错误");
				break;
			// Flag 3100 means the login session has expired, so the channel logs out.
			case 3100:
				UniSdkLog.d(channel.logTag, "登陆态过期，请重新登陆");
				channel.logout();
				break;
			default:
				UniSdkLog.d(channel.logTag, "支付异常" + ret.toString());
				break;
			}
		}
	}

}
