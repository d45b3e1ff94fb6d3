/*
 * Receives YSDK user events: login results, relation queries and wakeups. Login success either
 * ends quietly during a permission check or dismisses the platform dialog and proceeds with
 * loginWithRecord. Failures set a user message, and most of them also log the channel out. The
 * collected message is shown as a long toast at the end. Wakeup events log out for every flag
 * except 3302.
 */
package com.melvetro.unisdk.channel.qqimpl;

import android.util.Log;
import android.widget.Toast;

import com.melvetro.unisdk.utils.UniSdkLog;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

final class QqUserListener implements UserListener {

	final QqChannel channel;
	
	QqUserListener(QqChannel channel) {
		this.channel = channel;
	}
	
	@Override
	public void OnLoginNotify(UserLoginRet ret) {
		// Holds the toast text; it stays empty for success and unknown flags, so no toast is shown
		// for them.
		String str = "";
		Log.d(channel.logTag, "================ OnLoginNotify start=========================");
		Log.d(channel.logTag, "called");
		Log.d(channel.logTag, "ret.flag" + ret.flag);
		Log.d(channel.logTag, ret.toString());
		switch (ret.flag) {
		case 0:
			// A successful login during a permission check needs no further handling
			if (channel.checkingPermission) {
				UniSdkLog.i(channel.logTag, "权限验证成功");
				return;
			}
			// Closes a selection dialog still on screen before continuing with the recorded login.
			if (channel.platformDialog != null && channel.platformDialog.isShowing()) {
				channel.platformDialog.dismiss();
			}
			channel.loginWithRecord();
			break;
		// Cancellation (1001, 2002) and a missing or outdated QQ app (1004, 1005) only set a
		// message; the other failure codes also call logout.
		case 1001:
			str = "用户取消授权，请重试";
			UniSdkLog.d(channel.logTag, str);
			break;
		case 1002:
			str = "QQ登录失败，请重试";
			UniSdkLog.d(channel.logTag, str);
			channel.logout();
			break;

		case 1003:
			str = "QQ登录异常，请重试";
			UniSdkLog.d(channel.logTag, str);
			channel.logout();
			break;

		case 1004:
			str = "手机未安装手Q，请安装后重试";
			UniSdkLog.d(channel.logTag, str);
			break;

		case 1005:
			str = "手机手Q版本太低，请升级后重试";
			UniSdkLog.d(channel.logTag, str);
			break;

		case 2000:
			str = "手机未安装微信，请安装后重试";
			UniSdkLog.d(channel.logTag, str);
			channel.logout();
			break;

		case 2001:
			str = "手机微信版本太低，请升级后重试";
			UniSdkLog.d(channel.logTag, str);
			channel.logout();
			break;

		case 2002:
			str = "用户取消授权，请重试";
			UniSdkLog.d(channel.logTag, str);
			break;

		case 2003:
			str = "用户拒绝了授权，请重试";
			UniSdkLog.d(channel.logTag, str);
			channel.logout();
			break;

		case 2004:
			str = "微信登录失败，请重试";
			UniSdkLog.d(channel.logTag, str);
			channel.logout();
			break;

		case 3100:
			str = "您尚未登录或者之前的登录已过期，请重试";
			UniSdkLog.d(channel.logTag, str);
			channel.logout();
			break;

		case 3101:
			str = "您的账号没有进行实名认证，请实名认证后重试";
			UniSdkLog.d(channel.logTag, str);
			channel.logout();
			break;
		// Unknown flags log out without telling the user.
		default:
			str="";
			channel.logout();
			break;
		}

		// A toast needs both a non-null activity and a non-empty message.
		if (channel.activity != null) {
			if (!str.equals("")) {
				Toast.makeText(channel.activity, str, Toast.LENGTH_LONG).show();
			}
		}

		Log.d(channel.logTag, "================ OnLoginNotify end =========================");
	}
	
	@Override
	public void OnRelationNotify(UserRelationRet relationRet) {
		String str = "";
		str += "flag:" + relationRet.flag + "\n";
		str += "msg:" + relationRet.msg + "\n";
		str += "platform:" + relationRet.platform + "\n";
		if (relationRet.persons != null && relationRet.persons.size() > 0) {
			PersonInfo info = relationRet.persons.firstElement();
			String nickName = "nick_name: " + info.nickName + "\n";
			String openId = "open_id: " + info.openId + "\n";
			String userId = "userId: " + info.userId + "\n";
			String gender = "gender: " + info.gender + "\n";
			String pictureSmall = "picture_small: " + info.pictureSmall + "\n";
			String pictureMiddle = "picture_middle: " + info.pictureMiddle + "\n";
			String pictureLarge = "picture_large: " + info.pictureLarge + "\n";
			String province = "provice: " + info.province + "\n";
			String city = "city: " + info.city + "\n";
			String country = "country: " + info.country + "\n";
			str += "UserInfoResponse json: \n" + nickName + openId + userId + gender
					+ pictureSmall + pictureMiddle + pictureLarge + province + city + country;
		} else {
			str += "relationRet.persons is bad";
		}
		Log.d(channel.logTag, "OnRelationNotify" + str);
		
	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		Log.d(channel.logTag, "called");
		Log.d(channel.logTag, "flag:" + ret.flag);
		Log.d(channel.logTag, "msg:" + ret.msg);
		Log.d(channel.logTag, "platform:" + ret.platform);
		// Flag 3302 leaves the session alone; 3303, 3301 and every other flag log out and differ
		// only in the log text.
		if (3302 != ret.flag) {
			if (ret.flag == 3303) {
				Log.d(channel.logTag, "diff account");
				channel.logout();
			} else if (ret.flag == 3301) {
				Log.d(channel.logTag, "need login");
				channel.logout();
			} else {
				Log.d(channel.logTag, "logout");
				channel.logout();
			}
		}
	}

}
