/*
 * Returns PlatformConfig's own Properties, not a copy, so getMap and getData share one set of
 * entries.
 */
package com.melvetro.unisdk.data;

import java.util.Map;

/**
 * The login SDK's settings, such as rate, from the same file as PlatformConfig.
 */
public final class LoginSdkConfig {

	private static final LoginSdkConfig instance = new LoginSdkConfig();

	private LoginSdkConfig() {
	}

	public static LoginSdkConfig getInstance() {
		return instance;
	}

	public Map<Object, Object> getMap() {
		return PlatformConfig.getInstance().settings;
	}
}
