/*
 * User profile returned by the login-type endpoints; User subclasses it without change. Every
 * field, including sex and marital_status, is a string stored exactly as received, so its encoding
 * is whatever the server sends. Nothing here validates or normalises values, and unset fields stay
 * null.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

/**
 * 登录、口令登录、是否换机接口返回的用户信息
 */
public class UserInfoEntity extends BaseEntity {
	/**
	 * The user id as a string; CommonUtils.imLogin takes its id from UserInfo rather than from
	 * this entity.
	 */
	private String uid;
	private String user_name;
	private String headimg;
	private String phone;
	private String sex;
	private String lh_num;
	private String marital_status;
	private String truename;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLh_num() {
		return lh_num;
	}

	public void setLh_num(String lh_num) {
		this.lh_num = lh_num;
	}

	public String getMarital_status() {
		return marital_status;
	}

	public void setMarital_status(String marital_status) {
		this.marital_status = marital_status;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}
}
