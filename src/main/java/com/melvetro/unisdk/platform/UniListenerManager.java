/*
 * A process-wide singleton. The game sets the listener and the capturer, and SDK code reads the
 * capturer and calls the Call methods, which pass message and code on unchanged on the caller's
 * thread.
 */
package com.melvetro.unisdk.platform;

/**
 * Holds the listener and the screen capturer that the game set, and hands each result to the
 * listener.
 */
public final class UniListenerManager {

	private static final UniListenerManager instance = new UniListenerManager();

	private UniSdkListener listener;
	private UniScreenImageCapturer screenImageCapturer;

	private UniListenerManager() {
	}

	public static UniListenerManager getInstance() {
		return instance;
	}

	public void setUniSdkListener(UniSdkListener listener) {
		this.listener = listener;
	}

	/**
	 * Stored for later use; the tests expect init to hand it on to YSDKApi.captureScreen.
	 */
	public void setScreenImageCapturer(UniScreenImageCapturer screenImageCapturer) {
		this.screenImageCapturer = screenImageCapturer;
	}

	public UniScreenImageCapturer getScreenImageCapturer() {
		return screenImageCapturer;
	}

	/**
	 * setUniSdkListener must be called first: with no listener set, each Call method throws
	 * NullPointerException.
	 */
	public void CallInitResult(String msg, int code) {
		listener.onInitResult(msg, code);
	}

	public void CallLoginResult(String msg, int code) {
		listener.onLoginResult(msg, code);
	}

	public void CallLogoutResult(String msg, int code) {
		listener.onLogoutResult(msg, code);
	}

	public void CallPayResult(String msg, int code) {
		listener.onPayResult(msg, code);
	}

	public void CallPayGetOrderId(String msg, int code, String orderId) {
		listener.onPayGetOrderId(msg, code, orderId);
	}
}
