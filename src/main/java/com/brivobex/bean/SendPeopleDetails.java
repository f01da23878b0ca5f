/*
 * Serializable entry for one invited friend: phone, name, id, a sentiment value and a confirmation
 * reply. Each field is public and also has a getter and setter that pass the value straight
 * through, so both ways of access see the same state.
 */
package com.brivobex.bean;

import java.io.Serializable;

/**
 * 发送邀请的好友的列表
 */
public class SendPeopleDetails implements Serializable {

	private static final long serialVersionUID = -6700661145258422623L;

	public String friends_phone;
	public String friends_name;
	public String friends_id;
	public String sentiment;
	/**
	 * confirm_reply is also kept as a string in HXUser.
	 */
	public String confirm_reply;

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

	public String getSentiment() {
		return sentiment;
	}

	public void setSentiment(String sentiment) {
		this.sentiment = sentiment;
	}

	public String getConfirm_reply() {
		return confirm_reply;
	}

	public void setConfirm_reply(String confirm_reply) {
		this.confirm_reply = confirm_reply;
	}
}
