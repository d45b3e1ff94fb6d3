/*
 * Reads the whole asset in the constructor, and a missing file throws IOException. getValue gives
 * null for an absent key.
 */
package com.melvetro.unisdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the key=value lines of an asset; lines starting with ';' or '#' are comments.
 */
public class IniReader {

	private final Map<String, String> values = new HashMap<>();

	public IniReader(Context context, String fileName) throws IOException {
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				line = line.trim();
				int split = line.indexOf('=');
				// Lines are trimmed first, so an indented ';' still marks a comment. split > 0
				// skips lines with no '=' or an empty key, and a repeated key keeps its last
				// value.
				if (split > 0 && !line.startsWith(";") && !line.startsWith("#")) {
					values.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
				}
			}
		}
	}

	public String getValue(String key) {
		return values.get(key);
	}
}
