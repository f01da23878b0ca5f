/*
 * Serializable record of one comment on a circle post, holding ids, time, text and the commenter's
 * name and avatar as strings.
 */
package com.brivobex.bean;

import java.io.Serializable;

public class CommentDetails implements Serializable {
	private static final long serialVersionUID = 9137538406803594559L;
	public String cc_id;
	public String circle_id;
	public String user_id;
	public String cc_time;
	public String cc_content;
	public String avatar;
	public String user_name;
}
