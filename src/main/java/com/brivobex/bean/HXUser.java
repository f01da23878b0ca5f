/*
 * Entity of user and friend profile fields, all strings, such as nickname, phone, sex, role and
 * head image, extending BaseEntity.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseEntity;

public class HXUser extends BaseEntity {
	public String companion_num;
	public String confirm_reply;
	public String nickname;
	public String friends_id;
	public String marital_status;
	public String phone;
	public String role_name;
	public String user_id;
	public String headimg;
	public String role_id;
	public String user_sex;
	public String table_id;
	public String friends_name;
	public String head;
}
