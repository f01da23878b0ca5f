/*
 * Data holder for one comment: text, author name, header image, numeric ids and a long time value,
 * each read and written through a plain getter and setter.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

public class CommentDetail extends BaseEntity {

	private static final long serialVersionUID = -2981646332853141006L;

	/**
	 * Primitive int ids default to 0, so an id of 0 cannot be told apart from an unset one.
	 */
	private int apc_id;
	private String apc_content;
	private String user_name;
	private String headerimg;
	private int user_id;
	/**
	 * Held as a long rather than as text; it reads 0 until setApc_time is called.
	 */
	private long apc_time;

	public int getApc_id() {
		return apc_id;
	}

	public void setApc_id(int apc_id) {
		this.apc_id = apc_id;
	}

	public String getApc_content() {
		return apc_content;
	}

	public void setApc_content(String apc_content) {
		this.apc_content = apc_content;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getHeaderimg() {
		return headerimg;
	}

	public void setHeaderimg(String headerimg) {
		this.headerimg = headerimg;
	}

	public long getApc_time() {
		return apc_time;
	}

	public void setApc_time(long apc_time) {
		this.apc_time = apc_time;
	}

}
