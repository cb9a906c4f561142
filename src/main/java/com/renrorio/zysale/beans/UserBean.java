/*
 * Holds the logged-in user's id, which is null when no user_id is saved in preferences.
 */
package com.renrorio.zysale.beans;

/**
 * 登录用户
 */
public class UserBean {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
