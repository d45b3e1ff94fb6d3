/*
 * An immutable holder: the constructor sets the two ids once, and the getters only read them back.
 */
package com.melvetro.unisdk.data;

/**
 * The player's role and server in the game, which the game hands to startPay.
 */
public class UniGameData {

	private final String roleId;
	private final String serverId;

	public UniGameData(String roleId, String serverId) {
		this.roleId = roleId;
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getServerId() {
		return serverId;
	}
}
