/*
 * Response carrying a list of on-screen comment entries, each a nested Barrage with the sender's
 * uid and user_name and the content text.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseResponse;

import java.util.List;

/**
 * 弹幕列表 live/barrage 的返回
 */
public class BarrageList extends BaseResponse {
	private List<Barrage> list;

	public List<Barrage> getList() {
		return list;
	}

	public void setList(List<Barrage> list) {
		this.list = list;
	}

	/**
	 * Static nested class, so instances can be created without an enclosing BarrageList.
	 */
	public static class Barrage {
		private String uid;
		private String content;
		private String user_name;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
	}
}
