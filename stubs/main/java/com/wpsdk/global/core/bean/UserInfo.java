package com.wpsdk.global.core.bean;

/**
 * Stand-in (not the real SDK): the signed-in user.
 */
public class UserInfo {
	private final String uid;

	public UserInfo(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
}
