/*
 * Stand-in for Tencent YSDK, a sign-in and billing service that is not rebuilt here; see README.
 */
package com.tencent.ysdk.framework.common;

/** The sign-in platforms; the ordinal is the platform number of a login record. */
public enum ePlatform {
	None, QQ, WX;

	public static ePlatform getEnum(int platform) {
		return platform > 0 && platform < values().length ? values()[platform] : None;
	}
}
