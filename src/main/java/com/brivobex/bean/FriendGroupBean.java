/*
 * Serializable record of one circle post in a feed list: post id and text, a photo list, author,
 * time, counts, avatar, and a comment held in commentlist. Every field is public and also has a
 * getter and setter that read or write it with no checks, so both ways of access see the same
 * value.
 */
package com.brivobex.bean;

import java.io.Serializable;
import java.util.List;

public class FriendGroupBean implements Serializable {
	private static final long serialVersionUID = 5361410865472791863L;

	public String circle_id;
	public String circle_content;
	public String qj_id;
	/**
	 * Photo entries for the post, one string per item; the getter returns this same list
	 * reference, so a caller's changes to the list show up here.
	 */
	public List<String> circle_photo;
	public String user_name;
	public String user_id;
	public String circle_time;
	/**
	 * circle_sum, praise_count and comment_count are strings, so callers must parse them before
	 * doing arithmetic.
	 */
	public String circle_sum;
	public String praise_count;
	public String comment_count;
	public String praise_start;
	public String avatar;
	/**
	 * Holds a single CommentBean, not a list, unlike the list-typed commentlist of
	 * FriendGroupItemBean.
	 */
	public CommentBean commentlist;//评论的内容

	public String getCircle_id() {
		return circle_id;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public String getCircle_content() {
		return circle_content;
	}

	public void setCircle_content(String circle_content) {
		this.circle_content = circle_content;
	}

	public String getQj_id() {
		return qj_id;
	}

	public void setQj_id(String qj_id) {
		this.qj_id = qj_id;
	}

	public List<String> getCircle_photo() {
		return circle_photo;
	}

	public void setCircle_photo(List<String> circle_photo) {
		this.circle_photo = circle_photo;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCircle_time() {
		return circle_time;
	}

	public void setCircle_time(String circle_time) {
		this.circle_time = circle_time;
	}

	public String getCircle_sum() {
		return circle_sum;
	}

	public void setCircle_sum(String circle_sum) {
		this.circle_sum = circle_sum;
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

	public String getPraise_start() {
		return praise_start;
	}

	public void setPraise_start(String praise_start) {
		this.praise_start = praise_start;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public CommentBean getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(CommentBean commentlist) {
		this.commentlist = commentlist;
	}
}
