/*
 * Response for a single circle post: the post fields of FriendGroupBean without the praise and
 * comment counts, plus the full list of its comments rather than one.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

import java.util.List;

public class FriendGroupItemBean extends BaseResponse {
	private static final long serialVersionUID = 8847309446301264147L;

	public String circle_id;
	public String circle_content;
	public String qj_id;
	public List<String> circle_photo;
	public String user_name;
	public String user_id;
	public String circle_time;
	public String circle_sum;
	public String avatar;

	public List<CommentBean> commentlist;

}
