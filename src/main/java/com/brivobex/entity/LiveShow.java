/*
 * Detail response for one on-site photo: its URL, praise and comment counts, and the comment rows
 * as nested LiveUser entries. The counts are strings, so callers must parse them before doing
 * arithmetic. comment_list and comment_count are separate fields, and nothing here keeps them in
 * step.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseResponse;

import java.util.List;

/**
 * 一张现场照片的详情 live/livelistone 的返回
 */
public class LiveShow extends BaseResponse {
	private String lp_url;
	private String praise_count;
	private String comment_count;
	private List<LiveUser> comment_list;

	public String getLp_url() {
		return lp_url;
	}

	public void setLp_url(String lp_url) {
		this.lp_url = lp_url;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public List<LiveUser> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<LiveUser> comment_list) {
		this.comment_list = comment_list;
	}

	/** 新建一条评论行，每次都是新的对象 */
	public LiveUser getLiveUser() {
		// Nothing here adds the row to comment_list, so the caller fills it and stores it wherever
		// it is needed.
		return new LiveUser();
	}

	/**
	 * One comment row: the commenter's user_id, user_name and headerimg, plus lpc_content as the
	 * comment text.
	 */
	public static class LiveUser {
		private String headerimg;
		private String lpc_content;
		private String user_id;
		private String user_name;

		public String getHeaderimg() {
			return headerimg;
		}

		public void setHeaderimg(String headerimg) {
			this.headerimg = headerimg;
		}

		public String getLpc_content() {
			return lpc_content;
		}

		public void setLpc_content(String lpc_content) {
			this.lpc_content = lpc_content;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
	}
}
