/*
 * Serializable record pairing a user_id with one invited friend's id, name and phone, all kept as
 * strings with plain accessors.
 */
package com.brivobex.entity;

import java.io.Serializable;

/**
 * 被某人邀请的一位客人
 */
public class HasInvited implements Serializable {
	private static final long serialVersionUID = 1L;

	private String user_id;
	/**
	 * The phone is stored as a raw string; nothing here checks it against Common.isMobileNO.
	 */
	private String friends_phone;
	private String friends_name;
	private String friends_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getFriends_phone() {
		return friends_phone;
	}

	public void setFriends_phone(String friends_phone) {
		this.friends_phone = friends_phone;
	}

	public String getFriends_name() {
		return friends_name;
	}

	public void setFriends_name(String friends_name) {
		this.friends_name = friends_name;
	}

	public String getFriends_id() {
		return friends_id;
	}

	public void setFriends_id(String friends_id) {
		this.friends_id = friends_id;
	}
}
