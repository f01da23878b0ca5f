// Stand-in for the EaseMob chat demo's user (ImUser; own code, written from the app's callers).
package com.easemob.chatuidemo.domain;

/** An IM contact: user name, nickname, the index letter it is listed under, its id and avatar. */
public class ImUser {
	private String username;
	private String nick;
	private String header;
	private String eid;
	private String avatar;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	/** The contact's user id on the app's back end. */
	public String getEid() {
		return eid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
