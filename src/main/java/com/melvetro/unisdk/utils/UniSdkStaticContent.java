/*
 * Constants only: task ids that tag WebTask replies, keys for PlatformConfig and the endpoint
 * URLs, all fixed when the class loads.
 */
package com.melvetro.unisdk.utils;

/**
 * Task ids, setting keys and the back end's URLs.
 */
public final class UniSdkStaticContent {

	public static final int TASK_ID_LOGIN = 1;
	public static final int TASK_ID_ORDER = 2;
	public static final int TASK_ID_PAY = 3;
	public static final int TASK_ID_PAY_GET = 4;

	public static final String GAME_ID_KEY = "game_id";
	public static final String CHANNEL_ID_KEY = "channel_id";

	/** The YSDK settings asset, read with IniReader. */
	public static final String QQ_MODE = "ysdkconf.ini";

	/** The back end's address: the system property unisdk.server, by default this machine. */
	public static final String SERVER_URL = System.getProperty("unisdk.server", "http://127.0.0.1:18765");
	/**
	 * SERVER_URL is read once at class load, so unisdk.server must be set before this class is
	 * first used. LOGIN_URL is SERVER_URL followed by /login.
	 */
	public static final String LOGIN_URL = SERVER_URL + "/login";
	public static final String PAY_GET_URL = SERVER_URL + "/pay/balance";
	public static final String ORDER_URL = SERVER_URL + "/pay/order";
	public static final String PAY_URL = SERVER_URL + "/pay/pay";

	private UniSdkStaticContent() {
	}
}
