/*
 * Stand-in for the permissions library: a small working replacement; see README.
 */
package com.fengguo.jz.permissions;

import java.util.List;

public interface OnPermission {
	void hasPermission(List<String> granted, boolean isAll);

	void noPermission(List<String> denied, boolean quick);
}
