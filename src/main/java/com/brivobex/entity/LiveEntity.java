/*
 * BaseEntity subtype holding String ids, a count, an image list string and its own error code and
 * message, read and written through plain accessors.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

public class LiveEntity extends BaseEntity{

	private String error_code;
	private String uid;
	private String qj_id;
	private String live_id;
	private String count;
	private String imglist;
	private String msg;

	/**
	 * The four overridden accessors for error_code and msg use the fields declared here, so values
	 * set on this object come back from these getters.
	 */
	@Override
	public String getError_code() {
		return error_code;
	}

	@Override
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getQj_id() {
		return qj_id;
	}

	public void setQj_id(String qj_id) {
		this.qj_id = qj_id;
	}

	public String getLive_id() {
		return live_id;
	}

	public void setLive_id(String live_id) {
		this.live_id = live_id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getImglist() {
		return imglist;
	}

	public void setImglist(String imglist) {
		this.imglist = imglist;
	}
}
