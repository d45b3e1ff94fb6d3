/*
 * Stand-in for Tencent YSDK, a sign-in and billing service that is not rebuilt here; see README.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

/**
 * A login records the chosen platform for this device's one player and calls back OnLoginNotify
 * with flag 0; logout clears the record. A recharge answers unpaid (payState 2) unless a test has
 * called setRechargePaid(true), and flag 3100 when nobody is logged in. Lifecycle calls do
 * nothing.
 */
public final class YSDKApi {

	private static final String PLAYER = UUID.randomUUID().toString();

	private static UserListener userListener;
	private static IScreenImageCapturer screenCapturer;
	private static UserLoginRet record = null;
	private static boolean rechargePaid = false;
	private static String lastRecharge = null;

	private YSDKApi() {
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	public static void setScreenCapturer(IScreenImageCapturer capturer) {
		screenCapturer = capturer;
	}

	/** What a share takes: the capturer's bitmap. */
	public static Bitmap captureScreen() {
		return screenCapturer.caputureImage();
	}

	/**
	 * Calls OnLoginNotify at once, on the caller's thread, with no sign-in screen and a new set of
	 * tokens each time. YSDK instead hands off to QQ or WeChat for the user to sign in, and
	 * reports the result to the listener later.
	 */
	public static void login(ePlatform platform) {
		UserLoginRet ret = new UserLoginRet();
		ret.platform = platform.ordinal();
		ret.open_id = platform.name() + "_" + PLAYER;
		ret.accessToken = UUID.randomUUID().toString();
		ret.payToken = UUID.randomUUID().toString();
		ret.pf = "desktop_m_" + platform.name().toLowerCase();
		ret.pf_key = UUID.randomUUID().toString();
		record = ret;
		UserLoginRet notify = new UserLoginRet();
		getLoginRecord(notify);
		userListener.OnLoginNotify(notify);
	}

	/** Copies the login record into ret; ret and flag are non-zero when there is none. */
	public static void getLoginRecord(UserLoginRet ret) {
		if (record == null) {
			ret.ret = 1;
			ret.flag = 3100;
			ret.msg = "not logged in";
			return;
		}
		ret.platform = record.platform;
		ret.open_id = record.open_id;
		ret.accessToken = record.accessToken;
		ret.payToken = record.payToken;
		ret.pf = record.pf;
		ret.pf_key = record.pf_key;
	}

	public static void logout() {
		record = null;
	}

	/**
	 * Answers the listener at once, before returning, with no payment screen, and keeps only
	 * saveValue. YSDK instead opens its own payment view and calls OnPayNotify when the user is
	 * done with it.
	 */
	public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
			String ysdkExt, PayListener listener) {
		lastRecharge = saveValue;
		PayRet ret = new PayRet();
		if (record == null) {
			ret.ret = 1;
			ret.flag = 3100;
		} else {
			ret.payState = rechargePaid ? 0 : 2;
		}
		listener.OnPayNotify(ret);
	}

	/** For tests only: whether the next recharges are paid. */
	public static void setRechargePaid(boolean paid) {
		rechargePaid = paid;
	}

	/** The game coins asked for by the last recharge. */
	public static String getLastRecharge() {
		return lastRecharge;
	}

	public static void onCreate(Activity activity) {
	}

	public static void handleIntent(Intent intent) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onRestart(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
