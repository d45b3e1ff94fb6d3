/*
 * Loads the properties file lazily, on the first getInstance, and answers every lookup from it.
 */
package com.melvetro.unisdk.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The game's settings on the SDK's back end (game_id, channel_id, rate), read once from
 * unisdk_config.properties on the class path.
 */
public final class PlatformConfig {

	private static PlatformConfig instance = null;

	final Properties settings = new Properties();

	/**
	 * A read error reaches the caller of getInstance as an IllegalStateException.
	 */
	private PlatformConfig() {
		try (InputStream in = PlatformConfig.class.getResourceAsStream("/unisdk_config.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("unisdk_config.properties cannot be read", e);
		}
	}

	/**
	 * Synchronized, so concurrent first calls load the file once. If loading throws, instance
	 * stays null and the next call tries again.
	 */
	public static synchronized PlatformConfig getInstance() {
		if (instance == null) {
			instance = new PlatformConfig();
		}
		return instance;
	}

	/**
	 * Gives defaultValue for a key the file lacks.
	 */
	public String getData(String key, String defaultValue) {
		return settings.getProperty(key, defaultValue);
	}
}
