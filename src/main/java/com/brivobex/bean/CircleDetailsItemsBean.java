/*
 * One circle detail entry: the post text, its author's id, avatar and name, and the comments
 * attached to it.
 */
package com.brivobex.bean;

import java.util.List;

/**
 * 返回的参数
 */
public class CircleDetailsItemsBean {
	private static final long serialVersionUID = -2338451297560652668L;

	public String circle_content;
	public String user_id;
	public String avatar;
	public String user_name;

	public List<CommentBean> commentlist;

}
