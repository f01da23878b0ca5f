/*
 * Serializable holder for one reply to a feedback item, carrying only its content text.
 */
package com.brivobex.entity;

import java.io.Serializable;

/**
 * 反馈的一条回复
 */
public class BackEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
