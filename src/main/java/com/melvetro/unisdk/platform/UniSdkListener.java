/*
 * UniListenerManager forwards each of its Call methods to the matching callback. Only
 * onPayGetOrderId carries a third value, the order id.
 */
package com.melvetro.unisdk.platform;

/**
 * The game's listener for the SDK's results; each code is one of UniErrCode.
 */
public interface UniSdkListener {

	void onInitResult(String msg, int code);

	void onLoginResult(String msg, int code);

	void onLogoutResult(String msg, int code);

	void onPayResult(String msg, int code);

	void onPayGetOrderId(String msg, int code, String orderId);
}
