/*
 * Serializable holder for the comments on one post: a total count and the list of CommentDetails.
 */
package com.brivobex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 朋友圈的评论
 */
public class CommentBean implements Serializable {

	/**
	 * The count is kept as a String, not a number, beside its comment list.
	 */
	public String total;

	public List<CommentDetails> data;

}
