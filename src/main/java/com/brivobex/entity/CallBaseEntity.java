/*
 * Plain data holder for one feedback record: each field is a String with a matching getter and
 * setter, plus a list of BackEntity replies, and nothing is validated or derived.
 */
package com.brivobex.entity;

import java.util.List;

public class CallBaseEntity{
	private String feedback_id;
	private String feedback_content;
	private String photo_source;
	private String feedback_start;
	private String user_phone;
	/**
	 * The time is stored as text, and nothing here parses it or checks its format.
	 */
	private String feedback_time;
	private String feedback_label;
	/**
	 * Replies attached to this feedback; null until setReply_content runs, so callers that iterate
	 * it need a null check.
	 */
	private List<BackEntity> reply_content;

	public String getFeedback_id() {
		return feedback_id;
	}

	public void setFeedback_id(String feedback_id) {
		this.feedback_id = feedback_id;
	}

	public String getFeedback_content() {
		return feedback_content;
	}

	public void setFeedback_content(String feedback_content) {
		this.feedback_content = feedback_content;
	}

	public String getPhoto_source() {
		return photo_source;
	}

	public void setPhoto_source(String photo_source) {
		this.photo_source = photo_source;
	}

	public String getFeedback_start() {
		return feedback_start;
	}

	public void setFeedback_start(String feedback_start) {
		this.feedback_start = feedback_start;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getFeedback_time() {
		return feedback_time;
	}

	public void setFeedback_time(String feedback_time) {
		this.feedback_time = feedback_time;
	}

	public String getFeedback_label() {
		return feedback_label;
	}

	public void setFeedback_label(String feedback_label) {
		this.feedback_label = feedback_label;
	}

	public List<BackEntity> getReply_content() {
		return reply_content;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list show through
	 * getReply_content.
	 */
	public void setReply_content(List<BackEntity> reply_content) {
		this.reply_content = reply_content;
	}
}
