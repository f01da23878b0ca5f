/*
 * Data holder for one live item with a like count, a like status, a numeric id, a name, time text,
 * a user name and a URL, each behind a plain getter and setter.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

public class LiveDetail extends BaseEntity {

	private static final long serialVersionUID = -8101471957320983171L;

	private int like_num;

	/**
	 * like_status and like_num are separate fields; setting one never updates the other, so
	 * callers must keep them in step.
	 */
	private int like_status;

	private int lp_id;

	/**
	 * The time is stored as text, unlike the long time in CommentDetail.
	 */
	private String lp_time;

	private String lp_name;

	private String user_name;

	private String lp_url;

	public int getLike_num() {
		return like_num;
	}

	public void setLike_num(int like_num) {
		this.like_num = like_num;
	}

	public int getLike_status() {
		return like_status;
	}

	public void setLike_status(int like_status) {
		this.like_status = like_status;
	}

	public int getLp_id() {
		return lp_id;
	}

	public void setLp_id(int lp_id) {
		this.lp_id = lp_id;
	}

	public String getLp_time() {
		return lp_time;
	}

	public void setLp_time(String lp_time) {
		this.lp_time = lp_time;
	}

	public String getLp_name() {
		return lp_name;
	}

	public void setLp_name(String lp_name) {
		this.lp_name = lp_name;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getLp_url() {
		return lp_url;
	}

	public void setLp_url(String lp_url) {
		this.lp_url = lp_url;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}


}
