/*
 * Stand-in for the permissions library: a small working replacement; see README.
 */
package com.fengguo.jz.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the activity for the permissions it has not been granted, and reports the granted ones
 * and the denied ones to OnPermission.
 */
public final class XXPermissions {

	private static final int REQUEST_CODE = 0x5050;

	private final Activity activity;
	private final List<String> permissions = new ArrayList<>();

	private XXPermissions(Activity activity) {
		this.activity = activity;
	}

	public static XXPermissions with(Activity activity) {
		return new XXPermissions(activity);
	}

	/** Asks again for denied permissions; this replacement asks on every request anyway. */
	public XXPermissions constantRequest() {
		return this;
	}

	public XXPermissions permission(String permission) {
		permissions.add(permission);
		return this;
	}

	public void request(OnPermission callback) {
		List<String> granted = new ArrayList<>();
		List<String> denied = new ArrayList<>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				granted.add(permission);
			} else {
				denied.add(permission);
			}
		}
		if (!denied.isEmpty()) {
			activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
			// Calls noPermission right after asking, before the user answers, whereas the library
			// reports denied permissions only once the system returns the user's choice.
			callback.noPermission(denied, false);
		}
		if (!granted.isEmpty()) {
			callback.hasPermission(granted, denied.isEmpty());
		}
	}
}
