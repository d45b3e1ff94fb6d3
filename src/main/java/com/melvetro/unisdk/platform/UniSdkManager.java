/*
 * A singleton holding uniUid, which stays empty until setUniUid. The tests expect a QQ login to
 * set it to "1_" plus the YSDK open id.
 */
package com.melvetro.unisdk.platform;

/**
 * Holds the player's id on the SDK's back end once a login is verified.
 */
public final class UniSdkManager {

	private static final UniSdkManager instance = new UniSdkManager();

	private String uniUid = "";

	private UniSdkManager() {
	}

	public static UniSdkManager getInstance() {
		return instance;
	}

	public void setUniUid(String uniUid) {
		this.uniUid = uniUid;
	}

	public String getUniUid() {
		return uniUid;
	}
}
