/*
 * Permission result callback whose granted and denied handlers both do nothing.
 */
package com.melvetro.unisdk.channel.qqimpl;

import com.fengguo.jz.permissions.OnPermission;

import java.util.List;

final class PermissionCallback implements OnPermission {

	final QqChannel channel;

	PermissionCallback(QqChannel channel) {
		this.channel = channel;
	}

	@Override
	public void hasPermission(List<String> granted, boolean isAll) {

	}

	@Override
	public void noPermission(List<String> denied, boolean quick) {

	}
}
