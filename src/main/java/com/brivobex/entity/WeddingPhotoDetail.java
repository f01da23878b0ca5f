/*
 * Data holder for one photo in an album: String id, name, content and two image strings, a Long
 * time and three int counters, each behind a plain getter and setter.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

public class WeddingPhotoDetail extends BaseEntity {

	private static final long serialVersionUID = -2733302518738382507L;
	private String ap_id;
	private String ap_name;
	private String ap_large;
	/**
	 * Boxed Long, so getAp_time returns null when unset, and assigning that to a long, as in long
	 * t = detail.getAp_time(), then throws NullPointerException.
	 */
	private Long ap_time;
	private String ap_thumb;
	/**
	 * album_content and ap_content are separate fields with separate accessors.
	 */
	private String album_content;
	private String ap_content;
	/**
	 * praise_count, comment_count and praise_start are primitive ints that start at 0 and change
	 * only through their setters; nothing here increments them.
	 */
	private int praise_count;
	private int comment_count;
	private int praise_start;

	public String getAp_content() {
		return ap_content;
	}

	public void setAp_content(String ap_content) {
		this.ap_content = ap_content;
	}


	public String getAlbum_content() {
		return album_content;
	}

	public void setAlbum_content(String album_content) {
		this.album_content = album_content;
	}

	public String getAp_thumb() {
		return ap_thumb;
	}

	public void setAp_thumb(String ap_thumb) {
		this.ap_thumb = ap_thumb;
	}

	public Long getAp_time() {
		return ap_time;
	}

	public void setAp_time(Long ap_time) {
		this.ap_time = ap_time;
	}

	public String getAp_name() {
		return ap_name;
	}

	public void setAp_name(String ap_name) {
		this.ap_name = ap_name;
	}

	public String getAp_large() {
		return ap_large;
	}

	public void setAp_large(String ap_large) {
		this.ap_large = ap_large;
	}

	public String getAp_id() {
		return ap_id;
	}

	public void setAp_id(String ap_id) {
		this.ap_id = ap_id;
	}

	public int getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(int praise_count) {
		this.praise_count = praise_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getPraise_start() {
		return praise_start;
	}

	public void setPraise_start(int praise_start) {
		this.praise_start = praise_start;
	}

}
